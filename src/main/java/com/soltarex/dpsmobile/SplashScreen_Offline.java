/*
 * Marks the app offline, reads every cached account from the database, and refills the parallel
 * Util account lists in the same order, one entry per account in each. The first account becomes
 * current, and PrincipalDeskOffline then lists its cached alerts. With no cached accounts, the
 * current ids keep their earlier values.
 */
package com.soltarex.dpsmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.soltarex.dpsmobile.database.DatabaseHandler;

import java.util.ArrayList;

/**
 * Offline start: loads the accounts cached in SQLite into the Util lists, sets the current
 * account and opens its cached alerts (PrincipalDeskOffline).
 */
public class SplashScreen_Offline extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // Set first, before any list is refilled or screen opened.
        Util.offline = true;
        ArrayList<GetChildrenList> accounts = new DatabaseHandler(this).getAllChildrenList();
        // All lists are cleared together, so equal indexes keep referring to the same account.
        Util.uaSTUserId.clear();
        Util.uaUserID.clear();
        Util.uaUserName.clear();
        Util.uaUserTypeConst.clear();
        Util.uaClassName.clear();
        Util.uaDivisionName.clear();
        Util.uaDesignation.clear();
        Util.uaAcademicYear.clear();
        Util.uaClassDivMappedID.clear();
        Util.uaSchoolIDs.clear();
        Util.uauserimages.clear();
        for (GetChildrenList account : accounts) {
            Util.uaSTUserId.add(account.getSTUserId());
            Util.uaUserID.add(account.getUserID());
            Util.uaUserName.add(account.getUserName());
            Util.uaUserTypeConst.add(account.getUserTypeConst());
            Util.uaClassName.add(account.getClassName());
            Util.uaDivisionName.add(account.getDivisionName());
            Util.uaDesignation.add(account.getDesignation());
            Util.uaAcademicYear.add(account.getAcademicYear());
            Util.uaClassDivMappedID.add(account.getClassDivMappedID());
            Util.uaSchoolIDs.add(account.getSchoolID());
            // The bytes are decoded here. An array BitmapFactory cannot decode yields null, which
            // hides the picture in list rows.
            Util.uauserimages.add(BitmapFactory.decodeByteArray(account.getImage(), 0, account.getImage().length));
        }
        if (!accounts.isEmpty()) {
            // The first cached account becomes current; STID and StudentId both take its id.
            Util.SchoolID = Util.uaSchoolIDs.get(0);
            Util.STID = Util.StudentId = Util.uaSTUserId.get(0);
            Util.strUserID = Util.uaUserID.get(0);
        }
        // finish removes this splash screen from the back stack.
        startActivity(new Intent(this, PrincipalDeskOffline.class));
        finish();
    }
}
