/*
 * Shows one alert or notification taken from the shared list in Util.arrListPrincipal, chosen by
 * Util.selectedPrincipalID, and lets the user step to the previous or next entry by list position.
 * Each display finds the matching entry, posts a READON update for it to the server when online,
 * resets the previous and next buttons, and fills the subject, date, time, message text and any
 * image attachment. Navigation works only through the static Util fields: a click moves
 * Util.selectedpositionPrincipal, derives Util.selectedPrincipalID from it, and calls
 * SetDataDetail again. An image attachment can be saved to the device by a background task, and
 * going back clears the shared list and opens a list screen picked by the offline flag.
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
 * Expects the calling screen to have filled Util.arrListPrincipal and set Util.selectedPrincipalID
 * and Util.selectedpositionPrincipal before it starts, since onCreate reads them at once.
 */
public class AlertNotification_Details extends AppCompatActivity {

    private TextView txtSubject, txtDateDetail, txtTimeDetail, textmassage;
    private ProgressDialog pDialog;
    private String TAG = AlertNotification_Details.class.getSimpleName();
    /**
     * Tag under which the READON request is added to the shared Volley queue in ReadOn.
     */
    private String tag_json_obj = "AlertNotification_Details_string";
    private LinearLayout downloadLay;
    private AlertDialog alt_Dialog;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    private boolean connectivityState;
    private ImageButton prev_button, next_button;
    /**
     * Rebuilt at the current position on every previous or next click, so no iterator state
     * carries over between clicks.
     */
    private ListIterator<String> itr;
    private Button btnDeleteMessage;
    /**
     * Attachment address of the image entry shown most recently; DownloadImg reads it through the
     * outer instance when it runs.
     */
    String url;
    /**
     * CommunicationUserID strings in the same order as Util.arrListPrincipal, so an index here
     * matches Util.selectedpositionPrincipal; filled once in onCreate.
     */
    private ArrayList<String> DigitalDiaryId = new ArrayList<>();
    private WebView webView1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the first layout already fills the
        // window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.details_digital_diary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Alerts & Notification Details");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // One progress dialog is shared by every READON request; the show and hide helpers check
        // isShowing so repeated calls do not stack it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());
        // Connectivity is sampled once here; SetDataDetail checks again through ConnectionDetector
        // on each display.
        connectivityState = checkInternet.isConnected(connectivityManager);
        //Alert Dialog
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        // Setting OK Button
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        prev_button = (ImageButton) findViewById(R.id.prev_button);
        next_button = (ImageButton) findViewById(R.id.next_button);
        txtSubject = (TextView) findViewById(R.id.txtSubjectDetail);
        txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
        txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);
        downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
        webView1 = (WebView) findViewById(R.id.webView1);
        btnDeleteMessage = (Button) findViewById(R.id.btnDeleteMessage);
        textmassage = (TextView) findViewById(R.id.textmassage);
        // The delete button is hidden on this screen whatever entry is shown.
        btnDeleteMessage.setVisibility(View.GONE);
        // An empty shared list leaves this ID list empty, and SetDataDetail then finds no match
        // and leaves the views as laid out.
        for (int i = 0; i < Util.arrListPrincipal.size(); i++) {
            DigitalDiaryId.add(Util.arrListPrincipal.get(i).getCommunicationUserID());
        }
        Log.v("DigitalDiaryId", String.valueOf(DigitalDiaryId));
        // Shows the entry whose ID the calling screen stored in Util.selectedPrincipalID.
        SetDataDetail();
    }

    /**
     * Sets the buttons from the current position and the list size, and binds fresh click
     * listeners each time. A size of 1 hides both, position 0 shows only next, a middle position
     * shows both, and the last position shows only prev. For example, with 3 entries, position 1
     * takes the middle branch and position 2 the last one. With an empty list no branch matches,
     * because size minus one is -1.
     */
    private void checkpreviousnextbuttonsettings() {

        if (DigitalDiaryId.size() == 1) {
            prev_button.setVisibility(View.GONE);
            next_button.setVisibility(View.GONE);
        }
        if (Util.selectedpositionPrincipal == 0 && DigitalDiaryId.size() > 1) {
            prev_button.setVisibility(View.GONE);
            next_button.setVisibility(View.VISIBLE);
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // next() returns the element at the current position and nextIndex() is then
                    // one past it, so position 0 becomes 1; the new ID is then read from the
                    // shared list at that position.
                    itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);
                    if (itr.hasNext()) {
                        String element = (String) itr.next();
                        Util.selectedpositionPrincipal = itr.nextIndex();
                        Log.v("ssssssss", element);
                    }
                    Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get
                            (Util.selectedpositionPrincipal).getCommunicationUserID());
                    SetDataDetail();
                }
            });
        }
        if (Util.selectedpositionPrincipal > 0 && Util.selectedpositionPrincipal <
                DigitalDiaryId.size() - 1) {
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // previousIndex() is the current position minus one, so position 2 becomes 1;
                    // hasPrevious() is false at position 0, and the position is left unchanged
                    // there.
                    itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);
                    if (itr.hasPrevious()) {
                        Util.selectedpositionPrincipal = itr.previousIndex();
                        Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get
                                (Util.selectedpositionPrincipal).getCommunicationUserID());
                    }
                    SetDataDetail();
                }
            });
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same step forward as the first-position listener: position p becomes p + 1,
                    // which is still a valid index because this branch only runs while p is below
                    // the last index.
                    itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);
                    if (itr.hasNext()) {
                        String element = (String) itr.next();
                        Util.selectedpositionPrincipal = itr.nextIndex();
                    }
                    Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get
                            (Util.selectedpositionPrincipal).getCommunicationUserID());
                    SetDataDetail();
                }
            });
        }
        // On the last entry there is nothing to step forward to, so next is hidden and made
        // non-clickable, and only prev is bound.
        if (Util.selectedpositionPrincipal == DigitalDiaryId.size() - 1 && DigitalDiaryId.size() > 1) {
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setClickable(false);
            next_button.setVisibility(View.GONE);
            prev_button.setVisibility(View.VISIBLE);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itr = DigitalDiaryId.listIterator(Util.selectedpositionPrincipal);
                    if (itr.hasPrevious()) {
                        Util.selectedpositionPrincipal = itr.previousIndex();
                        Util.selectedPrincipalID = Integer.parseInt(Util.arrListPrincipal.get
                                (Util.selectedpositionPrincipal).getCommunicationUserID());
                    }
                    SetDataDetail();
                }
            });
        }
    }

    /**
     * Scans the shared list for the first entry whose CommunicationUserID, parsed as an integer,
     * equals Util.selectedPrincipalID, renders it, and stops. If no entry matches, nothing on
     * screen changes. Integer.valueOf throws NumberFormatException for an ID that is not numeric.
     */
    private void SetDataDetail() {

        for (int i = 0; i < Util.arrListPrincipal.size(); i++) {
            int getCommunicationUserID = Integer.valueOf(Util.arrListPrincipal.get(i).getCommunicationUserID());

            if (Util.selectedPrincipalID != getCommunicationUserID) {
                continue;
            } else {
                Log.v("CommunicationUserID", Util.arrListPrincipal.get(i).getCommunicationUserID());
                // ReadOn builds its request body from Util.selectedPRNDeskID, so it has to be set
                // here, before ReadOn is called.
                Util.selectedPRNDeskID = Integer.parseInt(Util.arrListPrincipal.get(i).getCommunicationUserID());
                Log.v("CreatedOn", Util.arrListPrincipal.get(i).getCreatedOn());
                Log.v("Message", Util.arrListPrincipal.get(i).getMessage());
                Log.v("Title", Util.arrListPrincipal.get(i).getTitle());
                Log.v("SubjectName", Util.arrListPrincipal.get(i).getSource());
                Log.v("AttachmentID", Util.arrListPrincipal.get(i).getAttachmentID());
                Log.v("Attachment", Util.arrListPrincipal.get(i).getAttachment());
                Log.v("UtilselectedPRNDeskID", String.valueOf(Util.selectedPRNDeskID));
                // ReadOn only queues the request; the reply arrives later, after the rest of this
                // method has filled the screen.
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    ReadOn();
                }
                // Run on every display, so stepping to another entry updates button visibility and
                // listeners at once.
                checkpreviousnextbuttonsettings();
                Spanned htmltitle = Html.fromHtml(Util.arrListPrincipal.get(i).getTitle());
                txtSubject.setText(htmltitle);
                //Set Date & Time
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                Date mDate = null;
                try {
                    mDate = simpleDateFormat.parse(Util.arrListPrincipal.get(i).getCreatedOn());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(mDate);
                // Numeric month and four-digit year; with the date above the views read
                // "5/03/2019" and "02:30 PM", the day unpadded and the AM or PM marker taken from
                // the default locale.
                SimpleDateFormat smpdate = new SimpleDateFormat("MM");
                SimpleDateFormat smpyy = new SimpleDateFormat("yyyy");
                int date = cal.get(Calendar.DAY_OF_MONTH);
                String datemonth = smpdate.format(mDate).toUpperCase();
                String dateyy = smpyy.format(mDate);
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                String timedate = sdf.format(mDate);
                txtDateDetail.setText(date + "/" + datemonth + "/" + dateyy);
                txtTimeDetail.setText(timedate);
                // An AttachmentID equal to the text "null", in any case, means no attachment; the
                // extension check further down sets the same two views again in either case.
                if (Util.arrListPrincipal.get(i).getAttachmentID().equalsIgnoreCase("null")) {
                    downloadLay.setVisibility(View.GONE);
                    webView1.setVisibility(View.GONE);
                } else {
                    downloadLay.setVisibility(View.VISIBLE);
                    webView1.setVisibility(View.VISIBLE);
                }
                // WebView settings are applied again on every display; JavaScript, DOM storage and
                // zoom controls are switched on for the attachment page.
                webView1.getSettings().setDomStorageEnabled(true);
                webView1.getSettings().setLoadsImagesAutomatically(true);
                webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView1.getSettings().setStandardFontFamily("courgetteregular.ttf");
                webView1.getSettings().setLoadsImagesAutomatically(true);
                webView1.getSettings().setJavaScriptEnabled(true);
                webView1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                webView1.getSettings().setLoadWithOverviewMode(true);
                webView1.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webView1.setHorizontalScrollBarEnabled(true);
                webView1.setVerticalScrollBarEnabled(true);
                webView1.getSettings().setUseWideViewPort(true);
                webView1.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                webView1.getSettings().setBuiltInZoomControls(true);
                webView1.getSettings().setDisplayZoomControls(true);
                // Turns each "<br/>" into a newline, passes the result through Util.escape, and
                // then renders it with Html.fromHtml.
                Spanned htmltxt = Html.fromHtml(Util.escape(Util.arrListPrincipal.get(i).getMessage().replaceAll("<br/>", "\n")));
                textmassage.setText(htmltxt);
                Log.v("Util.arrListPrincipal", Util.arrListPrincipal.get(i).getMessage().replaceAll("</br>", "\n"));
                // setWebViewClient keeps only the client set last, so MyWebView below is the one
                // in effect; both load every link inside this WebView.
                webView1.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                webView1.setWebViewClient(new MyWebView());

                // The string is not lowercased: contains() matches only the listed spellings,
                // anywhere in the text. "photo.Jpg" matches none of them, while "a.png.pdf"
                // matches ".png".
                String lowerCaseAttach = Util.arrListPrincipal.get(i).getAttachment();
                if (lowerCaseAttach.contains(".jpg") ||
                        lowerCaseAttach.contains(".JPG") ||
                        lowerCaseAttach.contains(".jpeg") ||
                        lowerCaseAttach.contains(".JPEG") ||
                        lowerCaseAttach.contains(".bmp") ||
                        lowerCaseAttach.contains(".BMP") ||
                        lowerCaseAttach.contains(".png") ||
                        lowerCaseAttach.contains(".PNG") ||
                        lowerCaseAttach.contains(".gif") ||
                        lowerCaseAttach.contains(".GIF") ||
                        lowerCaseAttach.contains(".jpe") ||
                        lowerCaseAttach.contains(".JPE") ||
                        lowerCaseAttach.contains(".dib") ||
                        lowerCaseAttach.contains(".DIB") ||
                        lowerCaseAttach.contains(".jfif") ||
                        lowerCaseAttach.contains(".JFIF") ||
                        lowerCaseAttach.contains(".tif") ||
                        lowerCaseAttach.contains(".TIF") ||
                        lowerCaseAttach.contains(".tiff") ||
                        lowerCaseAttach.contains(".TIFF") ||
                        lowerCaseAttach.contains(".GIF") ||
                        lowerCaseAttach.contains(".gif")) {
                    // Image attachment: its address is kept in url for DownloadImg, tapping the
                    // download area starts a save, and the WebView loads the image.
                    downloadLay.setVisibility(View.VISIBLE);
                    webView1.setVisibility(View.VISIBLE);
                    url = Util.arrListPrincipal.get(i).getAttachment();
                    downloadLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DownloadImg().execute();
                        }
                    });
                    webView1.loadUrl(url);
                } else {
                    // Not an image, so both attachment views are hidden and the message text is
                    // set again, the same way as above.
                    downloadLay.setVisibility(View.GONE);
                    webView1.setVisibility(View.GONE);
                    Spanned htmltxtUpdate = Html.fromHtml(Util.escape(Util.arrListPrincipal.get(i).getMessage().replaceAll("<br/>", "\n")));
                    textmassage.setText(htmltxtUpdate);
                }

                // Only the first entry with a matching ID is shown.
                break;
            }
        }
    }

    /**
     * Downloads the attachment at url and saves it as a JPEG at quality 90. When external storage
     * is mounted it goes in DPSFulbari, otherwise in an app-private folder named after the app.
     * filename is set in doInBackground and read in onPostExecute; it is null when nothing was
     * downloaded or the save failed.
     */
    public class DownloadImg extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread in doInBackground and read on the UI thread in
         * onPostExecute, which AsyncTask runs after doInBackground returns.
         */
        File filename;
        /**
         * Created when the task object is built, on the UI thread, inside the download click
         * listener.
         */
        ProgressDialog pd = new ProgressDialog(AlertNotification_Details.this);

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
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (filename == null) {
                Toast.makeText(AlertNotification_Details.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(AlertNotification_Details.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // Registers the new file with the media scanner so that gallery apps can list it; the
            // callback only logs.
            MediaScannerConnection.scanFile(AlertNotification_Details.this,
                    new String[]{filename.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("finished scanning", filename.getAbsolutePath());
                        }
                    });

        }


        @Override
        protected Void doInBackground(Void... voids) {
            // If the address is malformed, url stays null and openConnection throws a
            // NullPointerException that is caught below, so myBitmap stays null.
            URL url = null;
            try {
                url = new URL(AlertNotification_Details.this.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap myBitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Log.i("im connected", "Download");
                // decodeStream returns null when the bytes are not a decodable image; the getWidth
                // call in the log then throws, and the catch leaves myBitmap null.
                myBitmap = BitmapFactory.decodeStream(input);
                connection.disconnect();
                Log.v("bitmap dimensions::", (String.valueOf(myBitmap.getWidth()) + " " + String.valueOf(myBitmap.getHeight())));

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nothing was downloaded: no file is written, and onPostExecute says so.
            if (myBitmap == null) {
                return null;
            }

            try {

                String state = Environment.getExternalStorageState();
                Log.v("sdcardstate", state);
                // A mounted state means shared external storage is writable, so the image goes to
                // the DPSFulbari folder there.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    //project directory in external storage
                    File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DPSFulbari");
                    if (!dir.exists() || !dir.isDirectory()) {
                        //if it isn't there make it
                        dir.mkdirs();
                    }
                    Log.v("in save()", "after mkdir" + dir.toString());
                    Log.v(" today'sDate::", String.valueOf(Calendar.getInstance().getTime()));
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    // The formatted time is only logged; the file is named from a random int,
                    // which may be negative, for example "-48213.jpeg".
                    String today = dateFormat.format(date);
                    Log.v("File name::", today);
                    String random = String.valueOf(new Random().nextInt());
                    filename = new File(dir, random + ".jpeg");
                    // A leftover file with the same random name is deleted before the new one is
                    // written.
                    if (filename.exists()) {
                        filename.delete();
                    }
                    Log.i("in save()", "after file" + filename.toString());
                    FileOutputStream fos = new FileOutputStream(filename);
                    Log.i("in save()", "after outputstream");
                    // Scales only when both sides exceed 1200: 1600x1300 is scaled to fit 1024,
                    // while 2000x1000 is saved at full size.
                    if (myBitmap.getWidth() > 1200 && myBitmap.getHeight() > 1200) {
                        Bitmap scaledBitmap = scaleDown(myBitmap, 1024, true);
                        Log.v("before compress", (scaledBitmap.getWidth() + " " + scaledBitmap.getHeight()));
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    } else {
                        Log.v("before compress", (myBitmap.getWidth() + " " + myBitmap.getHeight()));
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }

                    fos.flush();
                    fos.close();
                    Log.i("in save()", "after outputstream closed");
                } else {

                    // Without mounted external storage the file goes under the app's private files
                    // directory, in a folder named after the app_name string.
                    File dir = new File(getFilesDir(), getResources().getString(R.string.app_name));
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
                    Log.v(" today'sDate::", String.valueOf(Calendar.getInstance().getTime()));
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String today = dateFormat.format(date);
                    Log.v("File name::", today);
                    String random = String.valueOf(new Random().nextInt());
                    filename = new File(dir, random + ".jpeg");
                    // The condition is also true when a plain file is already there; createNewFile
                    // just returns false in that case and the stream below overwrites it.
                    if (!filename.exists() || !filename.isDirectory()) {
                        filename.createNewFile();
                    }
                    Log.i("in save()", "after file");
                    FileOutputStream fos = new FileOutputStream(filename);
                    Log.i("in save()", "after outputstream");
                    if (myBitmap.getWidth() > 1200 && myBitmap.getHeight() > 1200) {
                        Bitmap scaledBitmap = scaleDown(myBitmap, 1024, true);
                        Log.v("before compress", (scaledBitmap.getWidth() + " " + scaledBitmap.getHeight()));
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    } else {
                        Log.v("before compress", (myBitmap.getWidth() + " " + myBitmap.getHeight()));
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    fos.flush();
                    fos.close();
                    Log.i("in save()", "after outputstream closed");

                    // Only this branch also inserts a copy into the MediaStore images collection,
                    // titled and described by the file name.
                    MediaStore.Images.Media.insertImage(AlertNotification_Details.this.getContentResolver(),
                            filename.getAbsolutePath(), filename.getName(), filename.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                filename = null;
            }
            return null;
        }

        /**
         * Scales so that the longer side equals maxImageSize and the aspect ratio is kept. For
         * 2400x1800 and 1024 the ratio is min(0.4267, 0.5689) = 0.4267, giving 1024x768. The
         * filter flag turns on bilinear filtering.
         */
        private Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                 boolean filter) {
            float ratio = Math.min(
                    (float) maxImageSize / realImage.getWidth(),
                    (float) maxImageSize / realImage.getHeight());
            int width = Math.round((float) ratio * realImage.getWidth());
            int height = Math.round((float) ratio * realImage.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                    height, filter);
            return newBitmap;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Go to previous page
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Util.offline) {

            if (Util.UserTypeConst != null) {
                Util.arrListPrincipal.clear();
                if (Util.UserTypeConst.equalsIgnoreCase("STUD")) {
                    startActivity(new Intent(this, PrincipalDeskOffline.class));
                    finish();
                } else if (Util.UserTypeConst.equalsIgnoreCase("STF")) {
                    startActivity(new Intent(this, PrincipalDeskOffline.class));
                    finish();
                } else if (Util.UserTypeConst.equalsIgnoreCase("PRN")) {
                    startActivity(new Intent(this, PrincipalDeskOffline.class));
                    finish();
                }

            } else {
                startActivity(new Intent(this, SplashScreen_Offline.class));
                finish();
            }
        } else {
            if (Util.UserTypeConst != null) {
                Util.arrListPrincipal.clear();
                if (Util.UserTypeConst.equalsIgnoreCase("STUD")) {
                    startActivity(new Intent(this, AlertNotification.class));
                    finish();
                } else if (Util.UserTypeConst.equalsIgnoreCase("STF")) {
                    startActivity(new Intent(this, AlertNotification.class));
                    finish();
                } else if (Util.UserTypeConst.equalsIgnoreCase("PRN")) {
                    startActivity(new Intent(this, AlertNotification.class));
                    finish();
                }

            } else {
                startActivity(new Intent(this, SplashScreen.class));
                finish();
            }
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
     * Posts a JSON body with the entry's CommunicationUserID and the command READON to
     * /Homework/CommunicationUpdate, with the progress dialog shown until the reply or error
     * arrives.
     */
    private void ReadOn() {


        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.APPLICATION_HOST_URL + "/Homework/CommunicationUpdate", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    // The response is a quoted string holding escaped JSON
                    String source = response.substring(1, response.length() - 1);
                    // The server's own spelling is matched, ignoring case.
                    if (source.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The regex "\\\\" matches a single backslash character, so all of them
                        // are removed.
                        source = source.toString().replaceAll("\\\\", "");
                        Log.v("RespDeleteDigitalDiary", source);
                        JSONArray mainObj = null;
                        mainObj = new JSONArray(source.toString());
                        String ACK = null;
                        // ACK ends up holding the value from the last array element that has one;
                        // an element without the key is logged and skipped.
                        for (int i = 0, count = mainObj.length(); i < count; i++) {
                            try {
                                JSONObject jsonObject = mainObj.getJSONObject(i);
                                ACK = jsonObject.getString("ACK");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A confirmed update re-runs the button setup for the current position.
                        if ("Record Is Updated".equalsIgnoreCase(ACK)) {
                            checkpreviousnextbuttonsettings();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(AlertNotification_Details.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.cancel();
                                Intent intent = new Intent(AlertNotification_Details.this, AlertNotification_Details.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                builder.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.cancel();
                                System.exit(0);
                            }
                        });
                // Create the Alert dialog
                AlertDialog alertDialog = builder.create();
                // Show the Alert Dialog box
                alertDialog.show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // Produces a body such as {"CommunicationUserID":"57","Command":"READON"}; HashMap
                // does not fix the order of the keys.
                Map<String, String> params = new HashMap<>();
                params.put("CommunicationUserID", String.valueOf(Util.selectedPRNDeskID));
                params.put("Command", "READON");
                Log.v("requestpar", String.valueOf(params));
                return new JSONObject(params).toString().getBytes();
            }


        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }


    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Returning true from shouldOverrideUrlLoading after loadUrl keeps every navigation inside
     * this WebView rather than passing it to another app.
     */
    private class MyWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
