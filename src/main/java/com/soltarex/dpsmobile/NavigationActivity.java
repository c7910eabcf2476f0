/*
 * Builds the shared toolbar and drawer in onCreate, then fills the drawer menu from
 * Util.UserTypeConst. STUD, STF and PRN each get a fixed list of screens, and any other type gets
 * an empty drawer. Each menu item's id is its index in the screens list, so a selection maps
 * straight back to the activity class to start. Subclasses must call super.onCreate before
 * addContent, because addContent looks up views in the navigation layout.
 */
package com.soltarex.dpsmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of the screens with the toolbar and the navigation drawer: the screen adds its own view to
 * R.id.frame. The drawer lists the screens of the signed-in user type; an item sets
 * Util.toolbarName to its title and opens its screen.
 */
public class NavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    /**
     * Index i holds the screen for the menu item with id i; add() keeps the two in step.
     */
    private final ArrayList<Class<?>> screens = new ArrayList<>();
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden; addContent writes the screen label into toolbar_title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu = navigationView.getMenu();
        // A null type is treated as empty, which matches no branch and leaves the menu empty.
        String type = Util.UserTypeConst == null ? "" : Util.UserTypeConst;
        // Matching ignores case, so "stud" selects the same screens.
        if (type.equalsIgnoreCase("STUD")) {
            add("Bus Tracking", ViewStatus.class);
            add("Pick & Drop Point", PickDropPoint.class);
            add("Alerts & Notification", AlertNotification.class);
            add("Principal's Desk", PrincipalDesk.class);
            add("Homework", HomeworkStudent.class);
            add("Parent Details", EditProfile.class);
        } else if (type.equalsIgnoreCase("STF")) {
            add("Principal's Desk", PrincipalDesk.class);
            add("Alerts & Notification", AlertNotification.class);
            add("Homework Sent", HomeworkStaff.class);
            add("Send Homework", SendHomeWork.class);
        } else if (type.equalsIgnoreCase("PRN")) {
            add("Dashboard", DashBoard.class);
            add("Circulars", PrincipalCircular.class);
            add("Alerts & Notification", AlertNotification.class);
        }
    }

    /** Adds this screen's layout under the toolbar, titled with the screen's label. */
    protected void addContent(int layout) {
        FrameLayout frameLayout = findViewById(R.id.frame);
        frameLayout.addView(LayoutInflater.from(this).inflate(layout, frameLayout, false));
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
    }

    private void add(String title, Class<?> screen) {
        // The id and order are both the current count. For example, the third STUD item gets id 2
        // and maps to AlertNotification.
        menu.add(Menu.NONE, screens.size(), screens.size(), title);
        screens.add(screen);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed before leaving, and finish then removes this screen from the back
        // stack.
        drawer.closeDrawer(GravityCompat.START);
        Util.toolbarName = item.getTitle().toString();
        // The item id is used directly as the index into screens.
        startActivity(new Intent(this, screens.get(item.getItemId())));
        finish();
        return true;
    }
}
