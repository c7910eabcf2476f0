/*
 * Shows one message from the shared list Util.arrListPrincipal, picked by
 * Util.selectedPrincipalID. It shows the title, date, time and body, and for image attachments a
 * web view plus a download control. onCreate copies the ids into DigitalDiaryId and calls
 * SetDataDetail, which fills the views, queues a READON update through ReadOn and rewires the
 * previous/next buttons with checkpreviousnextbuttonsettings. The buttons move the static
 * Util.selectedpositionPrincipal and Util.selectedPrincipalID together and call SetDataDetail
 * again. DownloadImg saves the attachment at url as a JPEG off the main thread, and back
 * navigation clears the shared list before opening a list screen.
 */
package com.soltarex.dpsmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.anuja.chkinternet.CheckInternet;
import com.soltarex.dpsmobile.app.AppController;
import com.soltarex.dpsmobile.utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state that decides what is shown lives in static Util fields shared with other screens, not
 * in this activity, so it survives a restart of this screen through the Retry path in ReadOn.
 */
public class PrincipalDesk_Details extends AppCompatActivity {
    private ImageButton prev_button,next_button;
    /**
     * Holds the ids in the same order as Util.arrListPrincipal, so a position in this list is also
     * a position in the shared list; the button handlers rely on that when they read
     * arrListPrincipal at Util.selectedpositionPrincipal.
     */
    private  ArrayList<String> DigitalDiaryId = new ArrayList<String>();
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    private AlertDialog alt_Dialog;
    private WebView webView1;
    /**
     * Rebuilt on every button press at the current position and used only for its index
     * arithmetic, never to walk the list.
     */
    private ListIterator<String> itr;
    private TextView txtSubject,txtDateDetail,txtTimeDetail,textmassage;
    private Button btnDeleteMessage;
    private LinearLayout downloadLay;
    private boolean connectivityState;
    /**
     * Address of the image attachment of the message last shown, written by SetDataDetail and read
     * by DownloadImg on its background thread.
     */
    String url;
    // Progress dialog
    private ProgressDialog pDialog;
    // Log tag
    private String TAG = PrincipalDesk_Details.class.getSimpleName();

    /**
     * Tag under which ReadOn adds its request to the shared Volley queue.
     */
    private String tag_json_obj = "PrincipalDesk_Details_string";
    /**
     * Util.arrListPrincipal, Util.selectedpositionPrincipal and Util.selectedPrincipalID are read
     * here and never set before the first SetDataDetail, so they must already hold the list and
     * the chosen entry when this screen starts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the first layout already uses the
        // whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.details_digital_diary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Principal's Desk Details");
        getSupportActionBar().setIcon( new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable( new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // Non-cancelable loading dialog; ReadOn shows it and both of ReadOn's listeners hide it,
        // so a request that never answers leaves it up.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());
        connectivityState = checkInternet.isConnected(connectivityManager);
        // One dialog is reused for every connection error; each caller sets the message and shows
        // it again.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);  //Icon for AlertDialog
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        prev_button = (ImageButton)findViewById(R.id.prev_button);
        next_button = (ImageButton)findViewById(R.id.next_button);
        txtSubject = (TextView)findViewById(R.id.txtSubjectDetail);
        txtDateDetail = (TextView)findViewById(R.id.txtDateDetail);
        txtTimeDetail = (TextView)findViewById(R.id.txtTimeDetail);
        downloadLay = (LinearLayout)findViewById(R.id.downloadLay);

        webView1 = (WebView)findViewById(R.id.webView1);
        btnDeleteMessage = (Button)findViewById(R.id.btnDeleteMessage);
        textmassage = (TextView)findViewById(R.id.textmassage);

        // The delete button is hidden unconditionally on this screen.
        btnDeleteMessage.setVisibility(View.GONE);

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Without a connection the id list stays empty and SetDataDetail is not called, so only
        // the error dialog appears and the views stay as laid out.
        if (cd.isConnectingToInternet())
        {
            // Ids are copied in list order; an empty shared list leaves DigitalDiaryId empty.
            for(int i=0;i<Util.arrListPrincipal.size();i++) {
                DigitalDiaryId.add(Util.arrListPrincipal.get(i).getCommunicationUserID());
            }
            Log.v("DigitalDiaryId",String.valueOf(DigitalDiaryId));

            // SetDataDetail looks the message up by Util.selectedPrincipalID, not by position, so
            // both static fields must agree for the buttons to match the message shown.
            SetDataDetail();
        }
        else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }

    }

    /**
     * Picks button visibility and listeners from Util.selectedpositionPrincipal and the list size,
     * installing new listeners each call. With three ids, position 0 shows only next, 1 shows both
     * and 2 shows only prev; a single id hides both. It runs from SetDataDetail and again from
     * ReadOn's success path.
     */
    private void checkpreviousnextbuttonsettings() {
        if(DigitalDiaryId.size()==1)
        {
            prev_button.setVisibility(View.GONE);
            next_button.setVisibility(View.GONE);
        }
        // First entry of a list with more than one id: there is nowhere to go back to, so only
        // next is offered.
        if (Util.selectedpositionPrincipal==0 && DigitalDiaryId.size()>1) {
            // first element
            prev_button.setVisibility(View.GONE);
            next_button.setVisibility(View.VISIBLE);
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked again on every press, because the state read in
                    // onCreate may be stale.
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                    if (cd.isConnectingToInternet())
                    {

                        // listIterator(pos).next() returns the element at pos and leaves nextIndex
                        // at pos + 1; from position 0 in a list of 3 the new position is 1.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);

                        if(itr.hasNext()){

                            String st = itr.next();
                            Util.selectedpositionPrincipal = itr.nextIndex();

                            Log.v("ssssssss",st);
                        }
                        // The new id is read from the shared list at the new position and stored
                        // as Util.selectedPrincipalID, which SetDataDetail then searches for; the
                        // id text must be a decimal integer for Integer.parseInt.
                        Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get(Util.selectedpositionPrincipal).getCommunicationUserID());
                        SetDataDetail();
                    }
                    else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });
        }
        // Strictly between the first and last positions, so both directions are offered and both
        // listeners are replaced.
        if (Util.selectedpositionPrincipal > 0 && Util.selectedpositionPrincipal < (DigitalDiaryId.size() - 1)) {
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                    if (cd.isConnectingToInternet())
                    {
                        // For a move back, the iterator is placed at the current position; its
                        // previousIndex is that position minus one.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);

                        // hasPrevious is false only at position 0, which this branch excludes;
                        // from position 2 the new position becomes 1 and its id is stored.
                        if (itr.hasPrevious()) {
                            Util.selectedpositionPrincipal = itr.previousIndex();
                            Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get(Util.selectedpositionPrincipal).getCommunicationUserID());
                        }
                        SetDataDetail();
                    }
                    else
                    {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                    if (cd.isConnectingToInternet())
                    {
                        // Same step forward as the first-element handler: next() consumes the
                        // current element and nextIndex becomes the position plus one.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);

                        if(itr.hasNext()){

                            String st = itr.next();
                            Util.selectedpositionPrincipal = itr.nextIndex();
                        }
                        // Stores the id at the new position so the following SetDataDetail finds
                        // that message.
                        Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get(Util.selectedpositionPrincipal).getCommunicationUserID());

                        SetDataDetail();
                    }
                    else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });
        }

        // Last entry of a list with more than one id: next is hidden and made unclickable, leaving
        // only prev.
        if (Util.selectedpositionPrincipal == DigitalDiaryId.size() - 1 &&  DigitalDiaryId.size()>1) {
            // last element
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setClickable(false);
            next_button.setVisibility(View.GONE);
            prev_button.setVisibility(View.VISIBLE);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

                    if (cd.isConnectingToInternet())
                    {
                        // From the last position, previousIndex gives the one before it; with 3
                        // ids, position 2 becomes 1, which then shows both buttons.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);

                        if (itr.hasPrevious()) {
                            Util.selectedpositionPrincipal = itr.previousIndex();
                            Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get(Util.selectedpositionPrincipal).getCommunicationUserID());
                        }
                        SetDataDetail();
                    }
                    else
                    {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });

        }

    }

    /**
     * Searches the shared list for the entry whose id equals Util.selectedPrincipalID; if none
     * matches, no view changes and no request is sent. On a match it records
     * Util.selectedPRNDeskID, queues ReadOn, resets the buttons, fills the views and stops at that
     * first match, so a duplicated id always shows its earliest entry.
     */
    private void SetDataDetail() {
            for(int i=0;i < Util.arrListPrincipal.size();i++)
            {
                // Each entry's id is parsed as an integer for the comparison, so every id in the
                // list must be numeric text.
                int id = Integer.valueOf(Util.arrListPrincipal.get(i).getCommunicationUserID());
                if(Util.selectedPrincipalID==id)
                {
                    Log.v("CommunicationUserID",Util.arrListPrincipal.get(i).getCommunicationUserID());
                    // ReadOn's request body reads this field when Volley builds it, so it must be
                    // set before ReadOn is called.
                    Util.selectedPRNDeskID=Integer.parseInt(Util.arrListPrincipal.get(i).getCommunicationUserID());
                    Log.v("CreatedOn",Util.arrListPrincipal.get(i).getCreatedOn());
                    Log.v("Message",Util.arrListPrincipal.get(i).getMessage());
                    Log.v("Title",Util.arrListPrincipal.get(i).getTitle());
                    Log.v("SubjectName",Util.arrListPrincipal.get(i).getSource());
                    Log.v("AttachmentID",Util.arrListPrincipal.get(i).getAttachmentID());
                    Log.v("Attachment",Util.arrListPrincipal.get(i).getAttachment());
                    Log.v("UtilselectedPRNDeskID",String.valueOf(Util.selectedPRNDeskID));
                    // ReadOn only queues the request; its reply arrives later on the main thread
                    // and may call checkpreviousnextbuttonsettings a second time.
                    ReadOn();
                    checkpreviousnextbuttonsettings();

                    Spanned Subject =  Html.fromHtml(Util.arrListPrincipal.get(i).getTitle());
                    txtSubject.setText(Subject);

                    // CreatedOn is read as "yyyy-MM-dd HH:mm"; parse(String) may stop before the
                    // end of the text, so trailing seconds after the minutes do not stop parsing.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = formatter.parse(Util.arrListPrincipal.get(i).getCreatedOn());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    SimpleDateFormat month_date = new SimpleDateFormat("MM");
                    SimpleDateFormat year_date = new SimpleDateFormat("yyyy");
                    // The day comes from Calendar without a leading zero while the month keeps two
                    // digits, so day 5 of month 3 is shown as 5/03/ followed by the four-digit
                    // year.
                    int dobDate = cal.get(Calendar.DATE);
                    String month_name = month_date.format(date).toUpperCase();
                    String year_name = year_date.format(date);

                    // "hh:mm a" gives a 12-hour clock with the locale's AM/PM marker, so 14:30 is
                    // shown as 02:30 followed by the PM marker.
                    SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
                    String time_name = time.format(date);

                    txtDateDetail.setText(String.valueOf(dobDate)+"/"+String.valueOf(month_name)+"/"+String.valueOf(year_name));
                    txtTimeDetail.setText(time_name);

                    // AttachmentID is compared with the text "null", as the server data carries
                    // it, not with a Java null. These visibilities are overwritten by the
                    // extension check further down.
                    if(Util.arrListPrincipal.get(i).getAttachmentID().equalsIgnoreCase("null"))
                    {
                        downloadLay.setVisibility(View.GONE);
                        webView1.setVisibility(View.GONE);
                    }else
                    {
                        downloadLay.setVisibility(View.VISIBLE);
                        webView1.setVisibility(View.VISIBLE);
                    }

                    // Web view settings are applied again each time a message is shown, since
                    // navigation reuses the same view.
                    webView1.getSettings().setDomStorageEnabled(true);
                    webView1.getSettings().setLoadsImagesAutomatically (true);
                    webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                    webView1.getSettings().setStandardFontFamily("courgetteregular.ttf");
                    webView1.getSettings().setLoadsImagesAutomatically (true);
                    webView1.getSettings().setJavaScriptEnabled(true);
                    webView1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                    webView1.getSettings().setLoadWithOverviewMode(true);
                    webView1.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                    webView1.setHorizontalScrollBarEnabled(true);
                    webView1.setVerticalScrollBarEnabled(true);
                    webView1.getSettings().setUseWideViewPort(true);
                    webView1.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                    webView1.getSettings().setBuiltInZoomControls(true);
                    webView1.getSettings().setDisplayZoomControls(true);

                    // "<br/>" tags are turned into newlines before Util.escape and Html.fromHtml
                    // run on the body.
                    Spanned text = Html.fromHtml(Util.escape(Util.arrListPrincipal.get(i).getMessage().replaceAll("<br/>","\n")));
                    textmassage.setText(text);

                    // Only the log line replaces "</br>"; the displayed text was built from the
                    // "<br/>" replacement above.
                    Log.v("Util.arrListPrincipal",Util.arrListPrincipal.get(i).getMessage().replaceAll("</br>","\n"));

                    webView1.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });

                    // A WebView keeps only the last client set, so MyWebView is the one that
                    // handles navigation for this view.
                    webView1.setWebViewClient(new MyWebView());

                    // Image attachments are shown in the web view and can be downloaded
                    if(Util.arrListPrincipal.get(i).getAttachment().contains(".jpg") || Util.arrListPrincipal.get(i).getAttachment().contains(".JPG")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".jpeg") || Util.arrListPrincipal.get(i).getAttachment().contains(".JPEG")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".bmp") || Util.arrListPrincipal.get(i).getAttachment().contains(".BMP")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".png") || Util.arrListPrincipal.get(i).getAttachment().contains(".PNG")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".gif") || Util.arrListPrincipal.get(i).getAttachment().contains(".GIF")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".jpe") || Util.arrListPrincipal.get(i).getAttachment().contains(".JPE")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".dib") || Util.arrListPrincipal.get(i).getAttachment().contains(".DIB")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".jfif") || Util.arrListPrincipal.get(i).getAttachment().contains(".JFIF")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".tif") || Util.arrListPrincipal.get(i).getAttachment().contains(".TIF")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".tiff") || Util.arrListPrincipal.get(i).getAttachment().contains(".TIFF")
                            || Util.arrListPrincipal.get(i).getAttachment().contains(".GIF") || Util.arrListPrincipal.get(i).getAttachment().contains(".gif"))
                    {
                        // The extension checks are case-sensitive substring matches anywhere in
                        // the attachment text, listing lower and upper case forms of each
                        // extension.
                        downloadLay.setVisibility(View.VISIBLE);
                        webView1.setVisibility(View.VISIBLE);
                        // The address is kept in the field so DownloadImg, which takes no
                        // parameters, can read it when the download control is tapped.
                        url = Util.arrListPrincipal.get(i).getAttachment();

                        downloadLay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new task is created per tap because an AsyncTask instance can
                                // be executed only once.
                                new DownloadImg().execute();
                            }
                        });

                        webView1.loadUrl(url);
                    }else
                    {
                        // Any attachment not matched as an image hides both the web view and the
                        // download control, leaving only the message text.
                        downloadLay.setVisibility(View.GONE);
                        webView1.setVisibility(View.GONE);
                        Spanned text1 = Html.fromHtml(Util.escape(Util.arrListPrincipal.get(i).getMessage().replaceAll("<br/>","\n")));
                        textmassage.setText(text1);
                    }

                    // Leaves the search at the first matching id.
                    break;
                }else
                {
                    continue;
                }
            }



    }


    /**
     * The home arrow goes through onBackPressed so it also clears the shared list and opens the
     * list screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed finishes this screen first. The shared list is then cleared, so the
     * screen opened here must load it again. STUD and STF open PrincipalDesk, PRN opens
     * PrincipalCircular, and any other Util.UserTypeConst value opens nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.arrListPrincipal.clear();
        if(Util.UserTypeConst.equalsIgnoreCase("STUD"))
        {
            startActivity(new Intent(PrincipalDesk_Details.this, PrincipalDesk.class));
            finish();
        } else if(Util.UserTypeConst.equalsIgnoreCase("STF"))
        {
            startActivity(new Intent(PrincipalDesk_Details.this, PrincipalDesk.class));
            finish();
        } else if(Util.UserTypeConst.equalsIgnoreCase("PRN"))
        {
            startActivity(new Intent(PrincipalDesk_Details.this, PrincipalCircular.class));
            finish();
        }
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
     * Keeps link navigation inside the web view by loading each requested address itself and
     * returning true so no other app takes it.
     */
    private class MyWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onLoadResource (WebView view, String url) {

            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    // Marks the selected message as read on the server
    private void ReadOn()
    {
        // The loading dialog is shown before the request is queued; the success and error
        // listeners both hide it.
        showProgressDialog();

        // POSTs the READON command for the current message to the CommunicationUpdate endpoint
        // under Const.APPLICATION_HOST_URL.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.APPLICATION_HOST_URL+"/Homework/CommunicationUpdate", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                JSONArray response_value = null;
                String deleteresponsevalue = null;
                try {
                    // The server returns a JSON array wrapped as a quoted string. The first and
                    // last characters are dropped and every backslash is removed, so
                    // "[{\"ACK\":\"Record Is Updated\"}]" becomes [{"ACK":"Record Is Updated"}].
                    String resp = response.toString().substring(1, response.toString().length() - 1);


                    // Compared with the server's text spelled "Invalide"; the toast shows the
                    // corrected wording.
                    if (resp.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else {
                        // In Java source this is the regex \\, which matches a single backslash.
                        String REMOVE_ESCAPE_SLASHES = "\\\\";
                        String removeEscapeSlashes = resp.toString().replaceAll(REMOVE_ESCAPE_SLASHES, "");

                        Log.v("RespDeleteDigitalDiary",removeEscapeSlashes);
                        response_value = new JSONArray(removeEscapeSlashes.toString());
                        int leval_length_response = response_value.length();
                        // The loop keeps the ACK of the last object in the array; an object
                        // without ACK is skipped after printing its error.
                        for (int b = 0; b < leval_length_response; b++) {
                            try {
                                JSONObject jObj = response_value.getJSONObject(b);
                                deleteresponsevalue = jObj.getString("ACK");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only an ACK equal to "Record Is Updated", ignoring case, refreshes the
                        // navigation buttons; any other value leaves them as set by SetDataDetail.
                        if (deleteresponsevalue.equalsIgnoreCase("Record Is Updated")) {

                            checkpreviousnextbuttonsettings();

                        }
                    }
                }catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error dialog cannot be dismissed without a choice: Retry restarts this
                // activity and Close ends the whole process with System.exit(0).
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalDesk_Details.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // The restarted screen reads the same static Util fields, so it loads the
                        // same message again.
                        Intent intent = new Intent(PrincipalDesk_Details.this, PrincipalDesk_Details.class);
                        startActivity(intent);
                        finish();

                    }
                });
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        System.exit(0);

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }) {

            @Override
            public String getBodyContentType()
            {
                // Marks the body as JSON so the server parses the map built in getBody.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody()
            {
                // The body is built when Volley sends the request, from Util.selectedPRNDeskID at
                // that moment. For id 42 it is a JSON object with CommunicationUserID "42" and
                // Command "READON", keys in HashMap order.
                Map<String, String> params = new HashMap<String, String>();

                params.put("CommunicationUserID", String.valueOf(Util.selectedPRNDeskID));
                params.put("Command", "READON");

                Log.v("requestpar",String.valueOf(params));
                String httpPostBody = new JSONObject(params).toString();
                // getBytes uses the platform default charset, which on Android is UTF-8 and
                // matches the declared content type.
                return httpPostBody.getBytes();
            }


        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);

    }

    /**
     * Guards against showing the same dialog twice when ReadOn runs again before the previous
     * reply arrives.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();

        }
    }

    /**
     * Dismisses only a visible dialog, so both listeners can call it without checking first.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Downloads the attachment at url and saves it as a JPEG. It goes to a "DPSFulbari" folder on
     * mounted external storage, or otherwise to an app-name folder under getFilesDir. The saved
     * path is then shown in a toast and passed to the media scanner; a failed download or save is
     * told in a toast instead.
     */
    public class DownloadImg extends AsyncTask<Void, Void, Void> {

        /**
         * Set to the saved file on success, and null when nothing was downloaded or saving failed;
         * onPostExecute reads it on the main thread to pick its toast.
         */
        File filename;
        /**
         * Created with the task, so each tap gets its own progress dialog tied to this activity.
         */
        ProgressDialog pd = new ProgressDialog(PrincipalDesk_Details.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("Downloading Image..");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The download dialog is dismissed before either toast so it never covers the result.
            if(pd!=null){
                if(pd.isShowing()){
                    pd.dismiss();
                }
            }
            if (filename == null) {
                Toast.makeText(PrincipalDesk_Details.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(PrincipalDesk_Details.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // Registers the saved file with the media scanner so gallery apps can list it; the
            // completion listener only logs.
            MediaScannerConnection.scanFile(PrincipalDesk_Details.this, new String[]{filename.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("finished scanning", filename.getAbsolutePath());
                        }
                    });

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A malformed url leaves connection null; openConnection then throws a
            // NullPointerException caught below, so bmp stays null and no file is written.
            URL connection = null;
            try {
                connection = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap bmp = null;
            try {

                HttpURLConnection urlConnection = (HttpURLConnection) connection
                        .openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream input = urlConnection.getInputStream();
                Log.i("im connected", "Download");
                // decodeStream returns null for data that is not a decodable image; the dimension
                // log then throws a NullPointerException, which is caught, and bmp is still null.
                bmp = BitmapFactory.decodeStream(input);
                input.close();
                urlConnection.disconnect();
                Log.v("bitmap dimensions::",String.valueOf(bmp.getWidth())+" "+String.valueOf(bmp.getHeight()));

            } catch (NullPointerException ob) {
                ob.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nothing was downloaded, so no file is made and filename stays null.
            if (bmp == null) {
                return null;
            }

            try {

                // Mounted external storage gets the DPSFulbari folder; any other state falls back
                // to app-private storage.
                String sdcardstate = Environment.getExternalStorageState();
                Log.v("sdcardstate",sdcardstate);
                if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {

                    File path = new File(Environment.getExternalStorageDirectory().getPath() + "/DPSFulbari");
                    if (!(path.exists() && path.isDirectory()))
                        path.mkdirs();
                    Log.v("in save()", "after mkdir" + path.toString());
                    // The formatted time only goes to the log; the file name comes from
                    // Random.nextInt, which can be negative, so a name like -381.jpeg is possible.
                    Calendar now = Calendar.getInstance();
                    Log.v(" today'sDate::", "" + now.getTime());
                    Date date = now.getTime();
                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String strDate = simpleDateFormat.format(date);
                    Log.v("File name::", "" + strDate);

                    Random generator = new Random();
                    String fname = String.valueOf(generator.nextInt());

                    filename = new File(path, fname + ".jpeg");
                    // A file already holding the same random name is deleted before the new image
                    // is written.
                    if (filename.exists())
                        filename.delete();
                    Log.i("in save()", "after file"
                            + filename.toString());
                    FileOutputStream fOut = new FileOutputStream(filename);
                    Log.i("in save()", "after outputstream");

                    // Scaling happens only when both sides exceed 1200 pixels; a 2000x1000 image
                    // is saved at full size because its height is not over 1200.
                    if(bmp.getWidth()>1200 && bmp.getHeight()>1200) {
                        Bitmap img = scaleDown(bmp, 1024, true);
                        Log.v("before compress", img.getWidth() + " " + img.getHeight());
                        // JPEG quality 90 is used for scaled and unscaled images alike.
                        img.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    }else
                    {
                        Log.v("before compress", bmp.getWidth() + " " + bmp.getHeight());
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    }
                    // The stream is flushed and closed before the task ends, so the scanner and
                    // the toast refer to a complete file.
                    fOut.flush();
                    fOut.close();

                    Log.i("in save()", "after outputstream closed");
                }else
                {
                    // App-private folder named after the app under getFilesDir, used when external
                    // storage is not mounted.
                    File path = new File(getFilesDir(), getResources().getString(R.string.app_name));
                    if (!(path.exists() && path.isDirectory()))
                        path.mkdirs();
                    Log.v("in save()", "after mkdir " + path.getAbsolutePath());
                    Calendar now = Calendar.getInstance();
                    Log.v(" today'sDate::", "" + now.getTime());
                    Date date = now.getTime();
                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String strDate = simpleDateFormat.format(date);
                    Log.v("File name::", "" + strDate);

                    Random generator = new Random();
                    String fname = String.valueOf(generator.nextInt());

                    filename = new File(path, fname + ".jpeg");
                    // createNewFile creates the empty file unless the path is an existing
                    // directory, before the stream writes into it.
                    if (!(filename.exists() && filename.isDirectory()))
                        filename.createNewFile();
                    Log.i("in save()", "after file");
                    FileOutputStream fOut = new FileOutputStream(filename);
                    Log.i("in save()", "after outputstream");

                    if(bmp.getWidth()>1200 && bmp.getHeight()>1200) {
                        Bitmap img = scaleDown(bmp, 1024, true);
                        Log.v("before compress", img.getWidth() + " " + img.getHeight());
                        img.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    }else
                    {
                        Log.v("before compress", bmp.getWidth() + " " + bmp.getHeight());
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    }
                    fOut.flush();
                    fOut.close();
                    Log.i("in save()", "after outputstream closed");

                    // Also inserts the image into the system image store, using the file name as
                    // both title and description.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
                }

            } catch (Exception e) {
                // Any failure while saving clears filename so onPostExecute shows the failure
                // toast and skips the media scan.
                e.printStackTrace();
                filename = null;
            }
            return null;
        }
        /**
         * Fits the bitmap inside a square of maxImageSize pixels, keeping its aspect ratio; filter
         * true asks for filtered scaling. For 2400x1800 and 1024 the ratio is min(0.4267, 0.5689)
         * = 0.4267, giving 1024x768.
         */
        private Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                 boolean filter) {
            float ratio = Math.min(
                    (float) maxImageSize / realImage.getWidth(),
                    (float) maxImageSize / realImage.getHeight());
            // Both sides use the same ratio and are rounded to whole pixels, so the longer side
            // lands on maxImageSize and the shorter one is at most that.
            int width = Math.round((float) ratio * realImage.getWidth());
            int height = Math.round((float) ratio * realImage.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                    height, filter);
            return newBitmap;
        }
    }
}
