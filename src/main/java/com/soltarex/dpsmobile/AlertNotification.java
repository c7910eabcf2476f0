/*
 * Loads the school's circulars for the signed-in user with a POST request and shows them in a
 * searchable ListView. Each item in the reply is also inserted into or updated in the local
 * database, keyed there by Util.STID and its CommunicationUserID. The parsed rows live in
 * Util.arrListPrincipal, and the list adapter holds that same list object, so the toolbar search
 * reshapes the list that the row click handlers read by position. A tap stores the chosen row in
 * Util and opens the details screen. A long press opens a dialog that fetches who has read that
 * item and shows it through StudentAdapter, which the dialog's search box filters via this
 * activity's onQueryTextChange. Both requests share one progress dialog, and on a failed request
 * both offer Retry, which restarts this screen, or Close, which ends the process.
 */
package com.soltarex.dpsmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltarex.dpsmobile.app.AppController;
import com.soltarex.dpsmobile.database.DatabaseHandler;
import com.soltarex.dpsmobile.utils.Const;
import com.soltarex.dpsmobile.utils.MsgHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnQueryTextListener methods of this class serve only the search box inside the read-history
 * dialog; the toolbar search gets its own anonymous listener in onCreateOptionsMenu.
 */
public class AlertNotification extends NavigationActivity implements SearchView.OnQueryTextListener {
    /**
     * Replaced, together with filter, each time the history list is rebuilt or the history search
     * is reset, so filter always belongs to the adapter currently on the RecyclerView.
     */
    StudentAdapter adapter;
    /**
     * Stays unset until a history response with at least one row arrives; the history search
     * listener is attached only at that point, so onQueryTextChange never runs before it is set.
     */
    Filter filter;

    // for message history dialog
    RecyclerView history_recyclerView;
    SearchView searchStudent;

    private String TAG = AlertNotification.class.getSimpleName();
    /**
     * Tag under which the circular list request is queued through AppController.
     */
    private String tag_json_obj = "AlertNotification_string";
    /**
     * Shared by the circular request and the history request; showProgressDialog and
     * hideProgressDialog guard against a second show or a needless dismiss.
     */
    private ProgressDialog pDialog;
    private ListView list;
    private DatabaseHandler db;
    /**
     * Null until the first non-empty circular list is parsed, which is why the toolbar search
     * checks it before filtering.
     */
    private PrincipalDeskLogs adpter;
    private TextView text;
    private LinearLayout layClass, lnr_ok, no_rec_lay,stud_list_lay,btnOk_lay;
    private TextView txtClass;
    private SearchView searchView;
    /**
     * One dialog reused for every "no connection" message; its OK button ends the whole process
     * with System.exit(0), not just this screen.
     */
    private AlertDialog alt_Dialog;
    private SwipeRefreshLayout swipeView;
    private Dialog studDialog;

    /**
     * Cleared and refilled on each history response; every new StudentAdapter is built on this
     * list, so it is the full, unfiltered read history of the item last opened.
     */
    List<MsgHistory> msgHistoryList = new ArrayList<>();
    /**
     * Filled in step with the JSON array index, so entry i always belongs to item i of the latest
     * reply; it is cleared at the start of each parse.
     */
    ArrayList<String> CommunicationUserID = new ArrayList<>();
    public String communication_user_id="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made fullscreen before the screen's own layout is added to it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // R.id.frame is looked up only after super.onCreate, so the container must already be in
        // the window by then; the screen's layout is added into it rather than set as the content
        // view.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.alert_and_notification, null, false);
        frameLayout.addView(contentView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(Util.toolbarName);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        // Not cancelable, so it stays up until the response or error handler hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        // Instantiate Alert Dialog
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        db = new DatabaseHandler(this);
        layClass = (LinearLayout) findViewById(R.id.spi_arr3);

        txtClass = (TextView) findViewById(R.id.spinrsubject);
        // Declared final because the swipe-refresh listener below reuses the same detector.
        final ConnectionDetector cd = new ConnectionDetector(
                getApplicationContext());
        // The request is queued before list and text are looked up further down; Volley delivers
        // its reply later on the main thread, after onCreate has returned, so those fields are set
        // by the time the reply is handled.
        if (cd.isConnectingToInternet()) {
            SchoolCircularLogs();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
        list = (ListView) findViewById(R.id.listview);
        text = (TextView) findViewById(R.id.textView1);
        swipeView = findViewById(R.id.swipe);
        swipeView.setColorSchemeResources(R.color.swipeblue, R.color.swipebluelight,
                R.color.swipegreen, R.color.swipegreenlight);
        // A pull starts a new request when online, and otherwise shows the shared no-connection
        // dialog.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                if (cd.isConnectingToInternet()) {
                    SchoolCircularLogs();
                } else {
                    alt_Dialog.setMessage("Internet Connection not Available..");
                    alt_Dialog.show();
                }
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row, so pull-to-refresh is only enabled while the list
                // shows its first row; at any other scroll position, pulling down scrolls the list
                // instead.
                swipeView.setEnabled(i == 0);
            }
        });
    }



    /**
     * Sets up the toolbar search view: white query text, a custom search icon, and a listener that
     * forwards each text change to the circular list adapter.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search_digital_diary, menu);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        MenuItem search = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setSubmitButtonEnabled(false);
        search.setVisible(true);
        searchView.setVisibility(View.VISIBLE);
        // The inner query text and search icon of SearchView have no public accessor, so the
        // platform ids are looked up by name to restyle them.
        int searchTextID = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(searchTextID);
        searchText.setTextColor(Color.WHITE);
        int id = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView imageView = (ImageView) searchView.findViewById(id);
        imageView.setImageResource(R.drawable.search_lay);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Both branches pass the lowercased text to the adapter; an empty query restores
                // every row. The non-empty branch also makes textView1 the list's empty view, so a
                // query that matches nothing shows that text instead of a blank list.
                if (TextUtils.isEmpty(newText)) {
                    if (adpter != null) {
                        adpter.filter(newText.toString().toLowerCase());
                    }
                } else {
                    list.setEmptyView(findViewById(R.id.textView1));
                    if (adpter != null) {
                        adpter.filter(newText.toString().toLowerCase());
                    }
                }
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // Clearing focus hides the keyboard; returning false leaves the default submit
                // handling to the view.
                searchView.clearFocus();
                return false;
            }
        });
        return true;

    }

    /**
     * The toolbar home button is routed to the same exit confirmation as the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never just leaves this screen; it asks for confirmation first. OK wipes the session
     * data kept in Util statics and closes every activity in the task, while Cancel only closes
     * the dialog.
     */
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_app);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView msgDialog = dialog.findViewById(R.id.txtOldPasswordtitle);
        msgDialog.setText("Exit Application?");
        Button button = dialog.findViewById(R.id.btnOK);
        Button button1 = dialog.findViewById(R.id.btnCancel);

        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {

                // Clearing these shared static lists keeps a later launch in the same process from
                // seeing the previous session's users, paths and images.
                Util.uaResponcelist.clear();
                Util.uaSTUserId.clear();
                Util.uaUserID.clear();
                Util.uaUserName.clear();
                Util.uaUserTypeConst.clear();
                Util.uaClassName.clear();
                Util.uaDivisionName.clear();
                Util.uaDesignation.clear();
                Util.uaPath.clear();
                Util.uaAcademicYear.clear();
                Util.uaClassDivMappedID.clear();
                Util.uauserimages.clear();
                Util.uaPath.clear();
                Util.arrayimage.clear();
                Util.arrayimagenew.clear();
                Util.arrayimagenew1.clear();
                Util.bitmapimg = null;

                dialog.dismiss();
                // finishAffinity needs API 16, which is why the click handler carries the
                // RequiresApi annotation.
                finishAffinity();

            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Only shows when hidden, so a second request started while one is pending does not stack
     * dialogs.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Fetches the circular list and handles the reply in two ways. The text "NO RECORD FOUND"
     * shows the empty message. Anything else is parsed as a JSON array into Util.arrListPrincipal,
     * written to the database item by item, and shown through a new PrincipalDeskLogs.
     */
    private void SchoolCircularLogs() {
        showProgressDialog();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/SchoolCircular",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        hideProgressDialog();
                        try {

                            // Drops the first and last characters, which are the quotes around the
                            // JSON string body, so a body of "NO RECORD FOUND" in quotes compares
                            // equal, ignoring case.
                            String str = response.substring(1,response.length()-1);
                            if(str.toString().equalsIgnoreCase("NO RECORD FOUND")){
                                // In this branch only the views change; adpter and
                                // Util.arrListPrincipal keep whatever the previous load held.
                                text.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                                text.setText("NO RECORD FOUND ");
                            }else {

                                text.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                                // The body is one JSON string literal holding the JSON text; it is
                                // read as such, so a quote or backslash inside a value keeps its
                                // escape. Escaped newlines (backslash then n) in that text become
                                // <br>. A body that is no such literal fails to parse below.
                                String newString = JsonPost.unwrap(response);

                                Log.v("Response DIgitalDialogs", newString);

                                // If the unwrapped text is not a JSON array, parsing throws here
                                // and the outer catch shows the "please Try Again" toast, leaving
                                // the list as it was.
                                JSONArray jsonArray = new JSONArray(newString.toString());
                                SearchClassForPrincipalDesk scfpd = null;
                                ArrayList<String> arrayListAttachmentID = new ArrayList<String>();
                                ArrayList<String> arrayListTitle = new ArrayList<String>();
                                ArrayList<String> arrayListMessage = new ArrayList<String>();
                                ArrayList<String> arrayListSource = new ArrayList<String>();
                                ArrayList<String> arrayListCreatedOn = new ArrayList<String>();
                                ArrayList<String> arrayListReadOn = new ArrayList<String>();
                                ArrayList<String> arrayListAttachment = new ArrayList<String>();
                                ArrayList<String> arrayListDivisionName = new ArrayList<String>();
                                ArrayList<Integer> arrayListbadge = new ArrayList<Integer>();
                                 // Cleared in place; the adapter from an earlier load holds this
                                 // same list object, so its rows are rebuilt from this reply too.
                                 Util.arrListPrincipal.clear();
                                CommunicationUserID.clear();

                                // badge number cycles 1, 2, 3
                                int count = 1;

                                // Every per-field list and CommunicationUserID gain exactly one
                                // entry per item, because each row is rebuilt with get(i). A
                                // JSONException skips the rest of that item and fills its missing
                                // entries with null, and count is not advanced for it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Any getString here throws JSONException when the key is
                                        // missing; the catch below then pads every list for this
                                        // index.
                                        CommunicationUserID.add(jsonObject.getString("CommunicationUserID"));
                                        arrayListAttachmentID
                                                .add(jsonObject.getString("AttachmentID"));
                                        arrayListTitle
                                                .add(jsonObject.getString("Title"));
                                        arrayListMessage
                                                .add(jsonObject.getString("Message"));
                                        arrayListSource
                                                .add(jsonObject.getString("Source"));
                                        arrayListCreatedOn
                                                .add(jsonObject.getString("CreatedOn"));
                                        arrayListAttachment.add(jsonObject.getString("Attachment"));
                                        arrayListDivisionName
                                                .add(jsonObject.getString("ClassName"));
                                        // On 3 the counter is reset to 0, so the increment at the
                                        // end of the item brings it back to 1. Five parsed items
                                        // get badges 1, 2, 3, 1, 2.
                                        if (count == 3) {
                                            arrayListbadge.add(count);
                                            count = 0;
                                        } else {
                                            arrayListbadge.add(count);
                                        }

                                        // The row shown on screen keeps the Attachment value from
                                        // the reply, while both database writes below pass an
                                        // empty string in its place.
                                        scfpd = new SearchClassForPrincipalDesk(CommunicationUserID.get(i),
                                                arrayListAttachmentID.get(i),
                                                arrayListTitle.get(i),
                                                arrayListMessage.get(i),
                                                arrayListSource.get(i),
                                                arrayListCreatedOn.get(i),
                                                arrayListAttachment.get(i),
                                                arrayListbadge.get(i), arrayListDivisionName.get(i));

                                        //  ======================  data store database ==========================


                                        boolean isQuery = db.hasObjectNotification(Util.STID,
                                                String.valueOf(CommunicationUserID.get(i)));
                                        Log.v("boolean", String.valueOf(isQuery));
                                        // When no database row exists for this student and
                                        // CommunicationUserID, one is added; otherwise the
                                        // existing row is updated with the same fields.
                                        if (isQuery == false) {

                                            db.addGetNotification(Util.STID, Util.UserTypeConst,
                                                    new SearchClassForPrincipalDesk(CommunicationUserID.get(i),

                                                            arrayListAttachmentID.get(i),


                                                            arrayListTitle.get(i),
                                                            arrayListMessage.get(i),
                                                            arrayListSource.get(i),
                                                            arrayListCreatedOn.get(i),
                                                            "",
                                                            arrayListbadge.get(i),
                                                            arrayListDivisionName.get(i)));
                                        } else {
                                            db.updateNotification(
                                                    Util.STID,
                                                    Util.UserTypeConst,
                                                    new SearchClassForPrincipalDesk(CommunicationUserID.get(i),
                                                            arrayListAttachmentID.get(i),
                                                            arrayListTitle.get(i),
                                                            arrayListMessage.get(i),
                                                            arrayListSource.get(i),
                                                            arrayListCreatedOn.get(i),
                                                            "",
                                                            arrayListbadge.get(i),
                                                            arrayListDivisionName.get(i)));


                                        }
                                        // Only fully parsed items reach the shown list. After a
                                        // skipped item, positions in Util.arrListPrincipal no
                                        // longer match indexes in the JSON array or in
                                        // CommunicationUserID.
                                        Util.arrListPrincipal.add(scfpd);
                                        count++;

                                    } catch (JSONException e) {
                                        // Each list is only raised to size i + 1, so entries
                                        // already parsed for this item are kept and only the
                                        // missing ones become null.
                                        for (ArrayList<?> fields : Arrays.asList(CommunicationUserID, arrayListAttachmentID, arrayListTitle,
                                                arrayListMessage, arrayListSource, arrayListCreatedOn, arrayListAttachment, arrayListDivisionName, arrayListbadge)) {
                                            while (fields.size() <= i) fields.add(null);
                                        }
                                        e.printStackTrace();
                                    }
                                }
                                // A new adapter for each load: its constructor copies the current
                                // rows as the full set the toolbar search filters against, so a
                                // search typed now only sees this load.
                                adpter = new PrincipalDeskLogs(AlertNotification.this, Util.arrListPrincipal);
                                list.setAdapter(adpter);
                                adpter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            // Reached when the reply is not valid JSON; the screen keeps its
                            // previous content.
                            Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retry launches a fresh instance of this screen and finishes the current one,
                // which repeats the whole load from onCreate. Close ends the process.
                hideProgressDialog();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AlertNotification.this);
                alertDialogBuilder.setMessage(Util.ErrorResonseMsg);
                alertDialogBuilder.setTitle("Error Message");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        Intent int1 = new Intent(AlertNotification.this, AlertNotification.class);
                        startActivity(int1);
                        finish();

                    }
                });
                alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        System.exit(0);
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }) {

            @Override
            public byte[] getBody() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("CommunicationID", null);
                params.put("StaffRoleID", null);
                params.put("ClassDivMappedID", null);
                params.put("MobileIMEI", Util.MobileIMEI);
                params.put("Title", null);
                params.put("AttachmentName", null);
                params.put("Message", null);
                params.put("SchoolID", Util.SchoolID);
                params.put("UserID", Util.strUserID);
                params.put("Command", "GETSTUDENT_TRANSPORTATION");
                params.put("Source", null);

                Log.v("requestpar", String.valueOf(params));
                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();

            }

            @Override
            public String getBodyContentType() {
                // Tells the server the body is JSON, matching the JSONObject text returned by
                // getBody.
                return "application/json; charset=utf-8";
            }

        };


        // Queued through the app-wide controller under tag_json_obj.
        AppController.getInstance().addToRequestQueue(postRequest, tag_json_obj);
    }



    // Start Principal Desk Logs views
    public class PrincipalDeskLogs extends BaseAdapter {
        /**
         * The activity the adapter was made in; used for inflating rows and loading fonts.
         */
        Context context;
        /**
         * The very list passed to the constructor, which is Util.arrListPrincipal here, not a
         * copy: filter clears and refills it, and the row click handlers read it through Util by
         * position.
         */
        ArrayList<SearchClassForPrincipalDesk> arraylit;
        LayoutInflater minflator;
        /**
         * Snapshot of all rows taken in the constructor; filter always starts again from this full
         * set, so narrowing the query never loses rows.
         */
        private ArrayList<SearchClassForPrincipalDesk> arraylist2;
        /**
         * Positions marked as selected; only the selection methods at the end of the adapter
         * change it.
         */
        private SparseBooleanArray mSelectedItemsIds;
        /**
         * These four are scratch values, overwritten on every getView call for the row being
         * bound.
         */
        int date;
        String month_year;
        String year1;
        String time;

        Typeface tf, tf1, tf2, tf3;

        /**
         * Copies the passed list into arraylist2 before any filtering, so the full set is fixed at
         * construction time.
         */
        public PrincipalDeskLogs(AlertNotification listviewCropDivisons,
                                 ArrayList<SearchClassForPrincipalDesk> listClassDivClassTeachers) {
            context = listviewCropDivisons;
            arraylit = listClassDivClassTeachers;
            arraylist2 = new ArrayList<SearchClassForPrincipalDesk>();
            arraylist2.addAll(arraylit);
            mSelectedItemsIds = new SparseBooleanArray();

            // Typefaces are loaded once per adapter here, not once per row in getView.
            tf = Typeface.createFromAsset(context.getAssets(), "regular.ttf");
            tf1 = Typeface.createFromAsset(context.getAssets(), "regular.ttf");
            tf2 = Typeface.createFromAsset(context.getAssets(), "HindSiliguri-Medium.ttf");
            tf3 = Typeface.createFromAsset(context.getAssets(), "raavi.ttf");

        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public int getItemViewType(int arg0) {
            // Each position is its own view type, so ListView only hands back a recycled view that
            // was made for the same position. That keeps the click listeners, which capture
            // position when the view is created, pointing at the right row.
            return arg0;
        }

        /**
         * ListView reads the type count when the adapter is set, and needs at least one. Filtering
         * only shrinks arraylit, so positions stay below this count.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, arraylit.size());
        }

        public class ViewHolder {

            public TextView txtSubject, txtTitle, txtMsg, dayDD, monthDD, yearDD, timeDD;
            public CardView cardView;
            public TextView text_viewMore;
            public LinearLayout layoutDigitalDiary;
        }




        @Override
        public int getCount() {
            // Counts the rows left after the current filter, not the full set.
            return arraylit.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position as an Integer, not the row object.
            return arg0;
        }

        /**
         * Matches the query, lowercased in the default locale, as a substring of title, message,
         * source, CreatedOn, CommunicationUserID, attachment or badge number, in that order. The
         * else-if chain adds each row at most once, even if several fields match. For example, the
         * query "2" keeps every row with badge 2 as well as any row whose text contains a 2.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing arraylit also empties Util.arrListPrincipal, since both are the same list;
            // the loop then refills it with only the matches.
            arraylit.clear();
            if (charText.length() == 0) {
                // An empty query puts back every row from the snapshot, in its original order.
                arraylit.addAll(arraylist2);
            } else {
                for (SearchClassForPrincipalDesk cst : arraylist2) {
                    if (cst.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    } else if (cst.getMessage().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    } else if (cst.getSource().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    } else if (cst.getCreatedOn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    } else if (cst.getCommunicationUserID().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    } else if (cst.getAttachment().toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    } else if (String.valueOf(cst.getNumber()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylit.add(cst);
                    }
                }
            }
            // Row count and content change in place, so the ListView has to redraw.
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            minflator = LayoutInflater.from(context);
            // Listeners, fonts and the holder are set only when a row view is first inflated; a
            // recycled view keeps them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = minflator.inflate(R.layout.alertnotification_row2, parent, false);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is read from Util.arrListPrincipal, the same list the adapter
                        // shows, so after a search this is the filtered row at that position. Its
                        // id is parsed as an int and stored with the position in Util for the
                        // details screen.
                        Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get(position).getCommunicationUserID());
                        Util.selectedpositionPrincipal =position;
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        if (cd.isConnectingToInternet()) {
                            Intent intent = new Intent(getApplicationContext(), AlertNotification_Details.class);
                            startActivity(intent);
                            // This screen finishes when the details screen opens, so returning
                            // from details does not come back to this instance.
                            finish();
                        } else {
                            alt_Dialog.setMessage("Internet Connection not Available..");
                            alt_Dialog.show();
                        }
                    }
                });
                // A long press opens the read history of that row.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showHistoryDialog(Util.arrListPrincipal.get(position).getCommunicationUserID());
                        return true;
                    }
                });

                holder.txtSubject = (TextView) convertView.findViewById(R.id.subjexttxt);
                holder.txtTitle = (TextView) convertView.findViewById(R.id.titletxt);
                holder.txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
                holder.dayDD = (TextView) convertView.findViewById(R.id.dayDD);
                holder.monthDD = (TextView) convertView.findViewById(R.id.monthDD);
                holder.yearDD = (TextView) convertView.findViewById(R.id.yearDD);
                holder.timeDD = (TextView) convertView.findViewById(R.id.timeDD);
                holder.cardView = (CardView) convertView.findViewById(R.id.cardview);

                holder.text_viewMore = (TextView) convertView.findViewById(R.id.text_viewMore);
                holder.text_viewMore.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.text_viewMore.setTypeface(tf);

                holder.txtSubject.setTypeface(tf2);
                holder.txtTitle.setTypeface(tf2);
                holder.txtMsg.setTypeface(tf2);
                holder.dayDD.setTypeface(tf);
                holder.monthDD.setTypeface(tf);
                holder.yearDD.setTypeface(tf1);
                holder.timeDD.setTypeface(tf1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Looked up on every bind rather than once when the view is created.
            holder.layoutDigitalDiary = (LinearLayout) convertView.findViewById(R.id.layoutDigitalDiary);
            holder.txtSubject.setText(arraylit.get(position).getSource());
            // Title and message are rendered as HTML, which is where the <br> tags produced from
            // escaped newlines while parsing the reply turn into line breaks.
            Spanned sp = Html.fromHtml(arraylit.get(position).getTitle());
            holder.txtTitle.setText(sp);
            Spanned sp1 = Html.fromHtml(arraylit.get(position).getMessage());
            holder.txtMsg.setText(sp1);

            Html.fromHtml(arraylit.get(position).getMessage());
            // Colour comes from the badge: 3 gives blue, 2 green, 1 orange. The % 3 test runs
            // first, so a number divisible by both 2 and 3 would be blue; the loader only produces
            // 1 to 3.
            if (arraylit.get(position).getNumber() % 3 == 0) {
                holder.txtSubject.setTextColor(getResources().getColor(R.color.subblue));
                holder.layoutDigitalDiary.setBackgroundResource(R.drawable.blue_bg);
                holder.text_viewMore.setTextColor(getResources().getColor(R.color.subblue));
            } else if (arraylit.get(position).getNumber() % 2 == 0) {
                holder.txtSubject.setTextColor(getResources().getColor(R.color.subgreen));
                holder.layoutDigitalDiary.setBackgroundResource(R.drawable.green_bg);
                holder.text_viewMore.setTextColor(getResources().getColor(R.color.subgreen));
            } else {
                holder.txtSubject.setTextColor(getResources().getColor(R.color.subornage));
                holder.layoutDigitalDiary.setBackgroundResource(R.drawable.ornage_bg);
                holder.text_viewMore.setTextColor(getResources().getColor(R.color.subornage));
            }

            // Date format
            Date dt = null;
            // CreatedOn has to be in "yyyy-MM-dd HH:mm" form; a value that does not parse only
            // logs the ParseException here.
            SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                dt = dff.parse(arraylit.get(position).getCreatedOn());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c2 = Calendar.getInstance();
            c2.setTime(dt);
            SimpleDateFormat month_date = new SimpleDateFormat("MMM");
            SimpleDateFormat year = new SimpleDateFormat("yyyy");
            // Shows the day of the month without a leading zero, the month as an upper-case short
            // name in the default locale, a four-digit year, and a 12-hour time with AM or PM.
            date = c2.get(Calendar.DAY_OF_MONTH);
            month_year = month_date.format(dt).toUpperCase();
            year1 = year.format(dt);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            time = sdf.format(dt);
            holder.dayDD.setText(String.valueOf(date));
            holder.monthDD.setText(month_year);
            holder.yearDD.setText(year1);
            holder.timeDD.setText(time);

            return convertView;
        }

        public void remove(String string) {
            arraylit.remove(string);
            notifyDataSetChanged();
        }

        /**
         * Returns the live, currently filtered list, not a copy.
         */
        public ArrayList<SearchClassForPrincipalDesk> getMyList() {
            return arraylit;
        }

        /**
         * Flips the selected state of a position through selectView.
         */
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void removeSelection() {
            // Replacing the array drops every selection at once.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            // A false value deletes the key instead of storing false, so getSelectedCount counts
            // only the positions that are selected.
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
    }
    // End Principal Desk Logs views

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true consumes the submit, so the history search box takes no default action;
        // filtering already happens on each text change.
        return true;
    }

    /**
     * For a non-empty query, the current adapter's filter runs on a background thread and swaps
     * the shown list when it finishes. The notify call here runs before those results arrive. For
     * an empty query, the search is reset by building a new adapter over the full msgHistoryList
     * and taking its filter.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            // This null constraint goes to the previous adapter's filter, which is replaced on the
            // next lines by a new adapter over the full list.
            filter.filter(null);
            adapter = new StudentAdapter(getApplicationContext(), msgHistoryList);
            history_recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            filter = adapter.getFilter();
        } else {
            filter.filter(newText);
            adapter.notifyDataSetChanged();
        }
        return true;
    }


    /**
     * studInfoList holds the rows shown, and the filter replaces it; origStudList keeps the list
     * the filter searches.
     */
    public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.MyViewHolder> implements Filterable {
        Context context;
        List<MsgHistory> studInfoList;
        /**
         * Set on the first filtering to the list shown at that moment, so later queries always
         * search that full list rather than the narrowed result.
         */
        public List<MsgHistory> origStudList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_name,date;
            ImageView imgStud;
            ImageView flagImage;
            LinearLayout callLay;

            public MyViewHolder(View view) {
                super(view);
                txt_name = view.findViewById(R.id.nameStud);
                flagImage = view.findViewById(R.id.checkbox_stud);
                date = view.findViewById(R.id.date);
                callLay = view.findViewById(R.id.callLay);
            }
        }

        public StudentAdapter(Context context, List<MsgHistory> studInfoList) {
            this.context = context;
            // Holds the passed list by reference; for msgHistoryList this means a later history
            // response that clears and refills it also changes this adapter's data.
            this.studInfoList = studInfoList;


        }

        @Override
        public int getItemCount() {
            Log.e("swize", "Size" + studInfoList.size());
            return studInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, so RecyclerView only reuses a holder for the same
            // position; the date text therefore never carries over from another row.
            return position;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_lay, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            holder.txt_name.setText(studInfoList.get(position).getUserName());

            // Date format
            if (!studInfoList.get(position).getReadOn().equalsIgnoreCase("null")) {
                holder.date.setText(studInfoList.get(position).getReadOn());
            }

            if (!studInfoList.get(position).getReadOn().equalsIgnoreCase("null")) {
                holder.flagImage.setImageDrawable(getResources()
                        .getDrawable(R.drawable.history_deliver));
                // The call layout is hidden in both cases.
                holder.callLay.setVisibility(View.INVISIBLE);
            } else {
                holder.flagImage.setImageDrawable(getResources()
                        .getDrawable(R.drawable.history_nondeliver));
                holder.callLay.setVisibility(View.INVISIBLE);
            }
        }



        @Override
        public Filter getFilter() {
            // A new Filter object on each call. The activity keeps the one returned after each
            // adapter swap and reuses it for every keystroke.
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    final ArrayList<MsgHistory> filteredlist = new ArrayList<MsgHistory>();

                    // Taken only once, before any narrowing, so origStudList stays the full list
                    // even after studInfoList has been replaced by results.
                    if (origStudList == null)
                        origStudList = studInfoList;
                    // Matching is a case-insensitive substring test on UserName; for example, "AB"
                    // keeps every user whose name contains "ab" in any letter case.
                    if (constraint != null) {
                        if (origStudList != null && origStudList.size() > 0) {
                            for (final MsgHistory g : origStudList) {
                                if (g.getUserName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                    filteredlist.add(g);
                            }
                        }
                        results.values = filteredlist;
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Runs on the main thread after performFiltering; the cast relies on
                    // performFiltering always storing an ArrayList.
                    studInfoList = (ArrayList<MsgHistory>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Builds the read-history dialog at 95% of the screen in each direction, stores its views in
     * fields, and starts the history request. The fields must be assigned before the request,
     * because the response handler shows or hides lnr-less layouts through btnOk_lay,
     * stud_list_lay and no_rec_lay. Both the close icon and the OK row only dismiss the dialog.
     */
    private void showHistoryDialog(final String communicationUserId) {
        final Dialog studentPresentAbsentDailog = new Dialog(this);
        studentPresentAbsentDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        studentPresentAbsentDailog.setCanceledOnTouchOutside(false);
        studentPresentAbsentDailog.setContentView(R.layout.custom);
        // The cast truncates: a 1080-pixel-wide screen gives 1080 * 0.95 = 1026.0, which becomes
        // 1026.
        int StWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int StHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        studentPresentAbsentDailog.getWindow().setLayout(StWidth, StHeight);
        studentPresentAbsentDailog.show();

        studDialog = studentPresentAbsentDailog;
        TextView titledialog = studentPresentAbsentDailog.findViewById(R.id.titledialog);
        lnr_ok = studentPresentAbsentDailog.findViewById(R.id.lnr_ok);
        no_rec_lay = studentPresentAbsentDailog.findViewById(R.id.no_rec_lay);
        stud_list_lay =  studentPresentAbsentDailog.findViewById(R.id.pr_abs_lst_lay);
        btnOk_lay =  studentPresentAbsentDailog.findViewById(R.id.btnOk_lay);


        // Kept in fields because onQueryTextChange and setupSearchView rebuild the adapter on this
        // view after this method returns.
        history_recyclerView = studentPresentAbsentDailog.findViewById(R.id.list_stud);
        searchStudent =  studentPresentAbsentDailog.findViewById(R.id.studentSearch);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        history_recyclerView.setLayoutManager(mLayoutManager);
        history_recyclerView.setItemAnimator(new DefaultItemAnimator());

        ImageView imageView = studentPresentAbsentDailog.findViewById(R.id.btnCancelDetailsDialog);
        // Started after every view lookup above, so the response handler finds its layouts already
        // set.
        showStudListDialog(studentPresentAbsentDailog, communicationUserId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentPresentAbsentDailog.dismiss();
            }
        });
        lnr_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentPresentAbsentDailog.dismiss();
            }
        });
    }

    /**
     * Posts GetReadUserMessageHistory for one CommunicationUserID on the shared AppController
     * queue.
     */
    private void showStudListDialog(final Dialog dialog, final String communication_user_id) {
        showProgressDialog();
        RequestQueue MyRequestQueue = AppController.getInstance().getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/CommunicationUpdate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {

                    // Removes the outer quotes, then unescapes step by step: each backslash-r is
                    // dropped, each backslash-n becomes <br>, and every remaining backslash is
                    // removed. For example, [{\"UserName\":\"x\"}] between quotes becomes
                    // [{"UserName":"x"}].
                    String newString = response.substring(1, response.length() - 1).toString()
                            .replaceAll("\\\\r", "").replaceAll("\\\\n", "<br>").replaceAll("\\\\","");

                    // The list layout is shown first and switched to the no-record layout further
                    // down if the reply holds no rows or cannot be parsed.
                    btnOk_lay.setVisibility(View.VISIBLE);
                    stud_list_lay.setVisibility(View.VISIBLE);
                    no_rec_lay.setVisibility(View.GONE);
                    JSONArray jsonArray = new JSONArray(newString);
                    msgHistoryList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing key in any item throws to the catch below, which shows the
                        // no-record layout for the whole reply.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String userName = jsonObject.getString("UserName");
                        int userId = jsonObject.getInt("UserID");
                        String readOn = jsonObject.getString("ReadOn");

                        msgHistoryList.add(new MsgHistory(userId, userName, readOn));
                    }
                    // The adapter, filter and search listener are only set up when there are rows;
                    // an empty array shows the no-record layout instead.
                    if (!msgHistoryList.isEmpty()) {
                        adapter = new StudentAdapter(getApplicationContext(), msgHistoryList);
                        history_recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        filter = adapter.getFilter();
                        setupSearchView();
                    }else {
                        btnOk_lay.setVisibility(View.GONE);
                        stud_list_lay.setVisibility(View.GONE);
                        no_rec_lay.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    btnOk_lay.setVisibility(View.GONE);
                    stud_list_lay.setVisibility(View.GONE);
                    no_rec_lay.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                // A failed request closes the history dialog before the error dialog appears.
                // Retry restarts this screen; Close ends the process.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AlertNotification.this);
                alertDialogBuilder.setMessage(Util.ErrorResonseMsg);
                alertDialogBuilder.setIcon(R.drawable.error);
                alertDialogBuilder.setTitle("Error Message");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        dialog.dismiss();
                        Intent int1 = new Intent(AlertNotification.this, AlertNotification.class);
                        startActivity(int1);
                        finish();

                    }
                });
                alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        System.exit(0);
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<String, String>();
                // The body carries only the item's CommunicationUserID and the command name.
                params.put("CommunicationUserID", communication_user_id);
                params.put("Command", "GetReadUserMessageHistory");
                Log.v("MEssageLsit_", Const.APPLICATION_HOST_URL + "/Homework/CommunicationUpdate");
                Log.v("requestpar", String.valueOf(params));
                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.toString().getBytes();

            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Added straight to the controller's queue, without the tag the circular list request
        // uses.
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Connects the dialog's search box to this activity's query listener. Closing the box puts
     * back the full history by building a new adapter over msgHistoryList and taking its filter.
     */
    private void setupSearchView() {

        searchStudent.setOnQueryTextListener(this);
        searchStudent.setQueryHint("Search Here");
        searchStudent.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                adapter = new StudentAdapter(getApplicationContext(), msgHistoryList);
                history_recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                filter = adapter.getFilter();
                // Returning false lets SearchView go on with its own close handling, such as
                // clearing the query.
                return false;
            }
        });
    }


}
