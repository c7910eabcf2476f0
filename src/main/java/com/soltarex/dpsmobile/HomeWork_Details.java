/*
 * Shows one homework entry picked from the shared list held in Util and lets the user step to the
 * previous or next entry, download an image attachment, and, unless the user type is STF, ask the
 * server to delete the entry. onCreate copies the IDs of Util.arrListHomeWork into DigitalDiaryId.
 * SetDataDetail then finds the entry whose ID equals Util.selectedDigitalDiaryID, posts a READON
 * request, fills the views and calls checkpreviousnextbuttonsettings, which wires the arrow
 * buttons from Util.selectedpositionDigitalDiary. Each arrow tap updates both static selection
 * fields and runs SetDataDetail again, so the position and the ID must keep pointing at the same
 * list element. ReadOn and CommunicationUpdate post JSON to the same CommunicationUpdate endpoint
 * and differ only in the Command value and the acknowledgement text they wait for.
 */
package com.soltarex.dpsmobile;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeWork_Details extends AppCompatActivity {
    /**
     * Made fresh from the current position on every arrow tap and used only for its index
     * arithmetic; it does not keep its place between taps.
     */
    private ListIterator<String> itr;
    /**
     * Holds the entry IDs in the same order as Util.arrListHomeWork, so index i here and position
     * i there describe the same entry. It is filled only in onCreate and only when a connection is
     * found; its size picks the arrow-button case.
     */
    private ArrayList<String> DigitalDiaryId = new ArrayList<>();

    private LinearLayout downloadLay;
    private TextView txtSubject, txtDateDetail, txtTimeDetail, textmassage;
    /**
     * Address of the displayed entry's image attachment, written by SetDataDetail on the UI thread
     * and read by DownloadImg on its background thread.
     */
    String url;
    private WebView webView1;
    private boolean connectivityState;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    private AlertDialog alt_Dialog;
    private ProgressDialog pDialog;
    private Button btnDeleteMessage;
    private String TAG = HomeWork_Details.class.getSimpleName();
    /**
     * Tag given with both Volley requests when they are queued through AppController.
     */
    private String tag_json_obj = "HomeWork_Details_Details_string";
    private ImageButton prev_button, next_button;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the first layout pass already uses
        // the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.details_digital_diary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        // One progress dialog is shared by ReadOn and CommunicationUpdate through
        // showProgressDialog and hideProgressDialog; being non-cancelable, it stays up until the
        // request's response or error handler hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());
        connectivityState = checkInternet.isConnected(connectivityManager);
        // A single error dialog is reused for every "no connection" case; each caller sets the
        // message first and then shows it.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog
                .setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        prev_button = (ImageButton) findViewById(R.id.prev_button);
        next_button = (ImageButton) findViewById(R.id.next_button);
        txtSubject = (TextView) findViewById(R.id.txtSubjectDetail);
        txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
        txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);
        textmassage = (TextView) findViewById(R.id.textmassage);
        downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
        webView1 = (WebView) findViewById(R.id.webView1);
        btnDeleteMessage = (Button) findViewById(R.id.btnDeleteMessage);
        // The type check ignores case, so "stf" also hides the button; every other user type keeps
        // the delete button.
        if (Util.UserTypeConst.equalsIgnoreCase("STF")) {
            btnDeleteMessage.setVisibility(View.GONE);
        }
        btnDeleteMessage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Deletion needs a second step: only OK in this delete_permission dialog sends the
                // request, and Cancel just closes it. Because the dialog is not cancelable, back
                // or an outside tap cannot close it.
                final Dialog dialog = new Dialog(HomeWork_Details.this);
                dialog.setContentView(R.layout.delete_permission);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                dialog.setCancelable(false);
                TextView txtmsg = (TextView) dialog.findViewById(R.id.txtOldPasswordtitle);
                txtmsg.setText("Delete Digital Diary ?");
                Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        // CommunicationUpdate reads Util.selectedDigitalDiaryID when the request
                        // body is built, so it deletes whichever entry is on screen at that
                        // moment.
                        CommunicationUpdate();
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
        // With no connection the IDs are not copied and SetDataDetail is never called, so the
        // views keep their layout defaults and only the error dialog appears.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {
            // The copy keeps list order; a duplicate ID in the list gives a duplicate here too.
            for (int i = 0; i < Util.arrListHomeWork.size(); i++) {

                DigitalDiaryId.add(Util.arrListHomeWork.get(i).getID());
            }
            Log.v("DigitalDiaryId", String.valueOf(DigitalDiaryId));
            SetDataDetail();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }

    /**
     * Chooses the arrow layout from the current position p and the list size n. For n = 1 both
     * arrows are hidden. For p = 0 and n > 1 only next shows. For 0 < p < n-1 both show. For p =
     * n-1 and n > 1 only prev shows. With n = 5: p = 0 shows next, p = 2 shows both, p = 4 shows
     * prev. An empty list matches no case. It is called again each time an entry is shown, and
     * each click listener set here replaces the one the button had before.
     */
    private void checkpreviousnextbuttonsettings() {
        if (DigitalDiaryId.size() == 1) {
            prev_button.setVisibility(View.GONE);
            next_button.setVisibility(View.GONE);
        }
        if (Util.selectedpositionDigitalDiary == 0 && DigitalDiaryId.size() > 1) {
            prev_button.setVisibility(View.GONE);
            next_button.setVisibility(View.VISIBLE);
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again on every tap, because the next entry has to be
                    // loaded and marked read from the server.
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        // An iterator made at index p returns element p from next(), and
                        // nextIndex() is then p+1; for example, from p = 0 the stored position
                        // becomes 1.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionDigitalDiary);
                        if (itr.hasNext()) {
                            String currentvalue = itr.next();
                            Util.selectedpositionDigitalDiary = itr.nextIndex();
                            Log.v("ssssssss", currentvalue);
                        }
                        // The new ID is read from Util.arrListHomeWork at the new position. This
                        // matches DigitalDiaryId only while the shared list is unchanged since
                        // onCreate copied it.
                        Util.selectedDigitalDiaryID = Integer.parseInt(Util.arrListHomeWork.get(Util.selectedpositionDigitalDiary).getID());
                        SetDataDetail();
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });

        }
        // Middle positions get both arrows, each with its own listener; the background resources
        // are set again so both arrows show their normal images.
        if (Util.selectedpositionDigitalDiary > 0 && Util.selectedpositionDigitalDiary < DigitalDiaryId.size() - 1) {
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        // previousIndex() of an iterator made at index p is p-1 and does not move
                        // the iterator; from p = 3 the position becomes 2. hasPrevious() is false
                        // only at p = 0, which this branch never has.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionDigitalDiary);
                        if (itr.hasPrevious()) {
                            Util.selectedpositionDigitalDiary = itr.previousIndex();
                            Util.selectedDigitalDiaryID = Integer.parseInt(Util.arrListHomeWork.get(Util.selectedpositionDigitalDiary).getID());
                        }
                        SetDataDetail();
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });
            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        // Same step forward as the first-entry case: from p the position becomes
                        // p+1, and SetDataDetail then shows that entry and rewires the arrows for
                        // it.
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionDigitalDiary);
                        if (itr.hasNext()) {
                            String currentvalue = (String) itr.next();
                            Util.selectedpositionDigitalDiary = itr.nextIndex();
                        }
                        Util.selectedDigitalDiaryID = Integer.parseInt(Util.arrListHomeWork.get(Util.selectedpositionDigitalDiary).getID());
                        SetDataDetail();
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });
        }
        // Last entry of a list with more than one item: next is hidden and made unclickable, and
        // prev steps back one place the same way as in the middle case.
        if (Util.selectedpositionDigitalDiary == DigitalDiaryId.size() - 1 && DigitalDiaryId.size() > 1) {
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setClickable(false);
            next_button.setVisibility(View.GONE);
            prev_button.setVisibility(View.VISIBLE);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        itr = DigitalDiaryId.listIterator(Util.selectedpositionDigitalDiary);
                        if (itr.hasPrevious()) {
                            Util.selectedpositionDigitalDiary = itr.previousIndex();
                            Util.selectedDigitalDiaryID = Integer.parseInt(Util.arrListHomeWork.get(Util.selectedpositionDigitalDiary).getID());
                        }
                        SetDataDetail();
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            });

        }
    }

    /**
     * Scans the shared list in order for the first entry whose ID, parsed as an integer, equals
     * Util.selectedDigitalDiaryID, then stops at the break. If nothing matches, no views change
     * and no READON request is sent.
     */
    private void SetDataDetail() {

        for (int i = 0; i < Util.arrListHomeWork.size(); i++) {
            int Id = Integer.valueOf(Util.arrListHomeWork.get(i).getID());
            if (Util.selectedDigitalDiaryID == Id) {
                // The read-mark is sent every time an entry is shown, including after each arrow
                // tap, and its reply triggers another arrow update.
                ReadOn();
                Log.v("CommunicationUserID", Util.arrListHomeWork.get(i).getID());
                Log.v("CreatedOn", Util.arrListHomeWork.get(i).getCreatedOn());
                Log.v("Message", Util.arrListHomeWork.get(i).getMessage());
                Log.v("Title", Util.arrListHomeWork.get(i).getTitle());
                Log.v("SubjectName", Util.arrListHomeWork.get(i).getSubjectName());
                Log.v("AttachmentHW", Util.arrListHomeWork.get(i).getAttachment());
                Log.v("AttachmentID", Util.arrListHomeWork.get(i).getAttachmentID());
                // The arrows are wired at once from the current position, without waiting for the
                // READON reply.
                checkpreviousnextbuttonsettings();
                txtSubject.setText(Util.arrListHomeWork.get(i).getSubjectName());
                // CreatedOn must have the form dd/MM/yyyy HH:mm. The date line shows the day
                // without zero padding but the month with two digits (day 05 of month 03 appears
                // as 5/03), and a time of 14:30 appears as 02:30 PM under an English locale.
                SimpleDateFormat simpleDateFor = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                Date strDate = null;
                try {
                    strDate = simpleDateFor.parse(Util.arrListHomeWork.get(i).getCreatedOn());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(strDate);
                SimpleDateFormat months = new SimpleDateFormat("MM");
                SimpleDateFormat years = new SimpleDateFormat("yyyy");
                int dayNo = cal.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                String time = simpleDateFormat.format(strDate);
                String monthname = months.format(strDate).toUpperCase();
                String yearname = years.format(strDate);
                txtDateDetail.setText(dayNo + "/" + monthname + "/" + yearname);
                txtTimeDetail.setText(time);
                // The server sends a missing attachment as the text "null", compared here without
                // case; in that case both the download area and the web view are hidden.
                if (Util.arrListHomeWork.get(i).getAttachmentID().equalsIgnoreCase("null")) {
                    downloadLay.setVisibility(View.GONE);
                    webView1.setVisibility(View.GONE);
                } else {
                    downloadLay.setVisibility(View.VISIBLE);
                    webView1.setVisibility(View.VISIBLE);
                }

                String customHtml = "<html><body><font  color='Gray'>" + Util.arrListHomeWork.get(i).getMessage()
                        + "</font></body></html>";
                // The WebView settings and clients are applied again on every display; that is
                // harmless, because each call replaces the previous value.
                webView1.getSettings().setDomStorageEnabled(true);
                webView1.getSettings().setJavaScriptEnabled(true);
                webView1.getSettings().setSupportZoom(true);
                webView1.getSettings().setStandardFontFamily("courgetteregular.ttf");
                webView1.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                webView1.getSettings().setBuiltInZoomControls(true);
                webView1.getSettings().setDisplayZoomControls(true);
                webView1.getSettings().setSupportMultipleWindows(true);
                webView1.getSettings().setDomStorageEnabled(true);
                webView1.getSettings().setLoadsImagesAutomatically(true);
                webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView1.setWebChromeClient(new WebChromeClient());
                // Returning true after loading the link in this same view keeps links inside the
                // screen instead of handing them to another app.
                webView1.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                webView1.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webView1.getSettings().setAllowContentAccess(true);
                webView1.setVerticalScrollBarEnabled(true);


                // Before Util.escape and Html.fromHtml run, each "<br/>" becomes a newline. The
                // text view gets the message whatever the attachment type is.
                Spanned style = Html.fromHtml(Util.escape(Util.arrListHomeWork.get(i).getMessage().replaceAll("<br/>", "\n")));
                textmassage.setText(style);
                // The image test is a case-sensitive substring match on the attachment path
                // against the listed upper- and lower-case extensions. A path containing ".png"
                // anywhere counts as an image, while a mixed-case ".Png" does not match.
                if (Util.arrListHomeWork.get(i).getAttachment().contains(".jpg")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".JPG")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".jpeg")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".JPEG")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".bmp")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".BMP")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".png")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".PNG")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".gif")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".GIF")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".jpe")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".JPE")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".dib")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".DIB")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".jfif")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".JFIF")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".tif")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".TIF")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".tiff")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".TIFF")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".GIF")
                        || Util.arrListHomeWork.get(i).getAttachment().contains(".gif")) {
                    downloadLay.setVisibility(View.VISIBLE);
                    // Each img src found in the message is printed, and url ends up as the src of
                    // the last one.
                    org.jsoup.nodes.Document doc = Jsoup.parse(Util.arrListHomeWork.get(i).getMessage());
                    Elements imageElements = doc.getElementsByTag("img");
                    for (Element element : imageElements) {
                        String alt = "";

                        if (!element.attr("alt").equals("")) {
                            alt = element.attr("alt");
                        }

                        System.out.println("image tag: " + element.attr("src"));
                        url = element.attr("src");
                    }
                    // The attachment path replaces any img src taken above, so this is the address
                    // both loaded into the WebView and fetched by DownloadImg.
                    url = Util.arrListHomeWork.get(i).getAttachment();
                    // Every tap starts a new DownloadImg, and each run saves its own randomly
                    // named copy of the image.
                    downloadLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DownloadImg().execute();
                        }
                    });
                    // Loading the attachment address straight into the WebView shows the image
                    // inline, below the message text.
                    webView1.loadUrl(url);
                } else {
                    // For a non-image attachment only the download area is hidden; the web view
                    // keeps the visibility set by the AttachmentID check above.
                    downloadLay.setVisibility(View.GONE);
                    Spanned style1 = Html.fromHtml(Util.escape(Util.arrListHomeWork.get(i).getMessage().replaceAll("<br/>", "\n")));
                    textmassage.setText(style1);
                }
                break;
            }
        }


    }

    /**
     * Downloads the image at the activity's url field, re-encodes it as JPEG at quality 90, and
     * saves it under a random integer name such as -184467.jpeg; the name can be negative. When
     * external storage is mounted, the file goes to a DPSFulbari folder at the storage root and is
     * media-scanned afterwards. Otherwise it goes to a folder named after the app inside internal
     * files and is also inserted into MediaStore. A failed download or save is told in a toast.
     */
    public class DownloadImg extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task object is created on the UI thread, so it can be shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog pd = new ProgressDialog(HomeWork_Details.this);
        /**
         * Stays null until a save branch names a file, and is reset to null if saving throws;
         * onPostExecute picks the failure or success toast from it.
         */
        File filename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Downloading Image..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before either toast, so a failed download never leaves the
            // spinner on screen.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (filename == null) {
                Toast.makeText(HomeWork_Details.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(HomeWork_Details.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // The scan makes the new file visible to gallery apps; its callback only logs the
            // path.
            MediaScannerConnection.scanFile(HomeWork_Details.this, new String[]{filename.getAbsolutePath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("finished scanning", filename.getAbsolutePath());

                        }
                    });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A malformed address leaves url null; openConnection then throws a
            // NullPointerException, which the catch below takes, so image stays null and the task
            // ends with no file.
            URL url = null;
            try {
                url = new URL(HomeWork_Details.this.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap image = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Log.i("im connected", "Download");
                // decodeStream returns null for data it cannot decode. The size log on the next
                // lines then throws a NullPointerException, which is caught, so image is still
                // null.
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                Log.v("bitmap dimensions::", String.valueOf(image.getWidth()) + " " + String.valueOf(image.getHeight()));

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nothing was downloaded, so no file is made and filename stays null.
            if (image == null) {
                return null;
            }
            try {
                String sdcardstate = Environment.getExternalStorageState();
                Log.v("sdcardstate", sdcardstate);
                // On mounted external storage the file goes to a folder at the storage root. Any
                // other state, for example removed or read-only, sends the file to the app's
                // internal files instead.
                if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
                    final File path = new File(Environment.getExternalStorageDirectory(), "DPSFulbari");
                    if (!path.exists() || !path.isDirectory()) {
                        path.mkdirs();
                    }
                    Log.v("in save()", "after mkdir" + path.toString());
                    // The formatted time only goes to the log; the file name comes from the random
                    // number below.
                    Calendar cal1 = Calendar.getInstance();
                    Log.v(" today'sDate::", String.valueOf(cal1.getTime()));
                    Date today = cal1.getTime();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String todaysdate = df.format(today);
                    Log.v("File name::", todaysdate);
                    Random generator = new Random();
                    int n = generator.nextInt();
                    String randomNumber = String.valueOf(n);
                    filename = new File(path, randomNumber + ".jpeg");
                    // If a file with the same random name already exists, it is deleted first, so
                    // the new image fully replaces it.
                    if (filename.exists()) {
                        filename.delete();
                    }
                    Log.i("in save()", "after file" + filename.toString());
                    FileOutputStream outputStream = new FileOutputStream(filename);
                    Log.i("in save()", "after outputstream");
                    // Scaling happens only when both sides exceed 1200. A 2400x1600 image gets
                    // ratio min(1024/2400, 1024/1600) = 0.4267 and is saved as 1024x683, while a
                    // 3000x800 image is saved at full size because its height is 1200 or less.
                    if (image.getWidth() > 1200 && image.getHeight() > 1200) {
                        Bitmap bit = scaleDown(image, 1024, true);
                        Log.v("before compress", bit.getWidth() + " " + bit.getHeight());
                        bit.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    } else {
                        Log.v("before compress", image.getWidth() + " " + image.getHeight());
                        image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    // Flush and close come after compress so that the whole JPEG is on disk before
                    // the path is reported and scanned.
                    outputStream.flush();
                    outputStream.close();
                    Log.i("in save()", "after outputstream closed");

                } else {
                    // The internal folder is named after the app's name resource inside
                    // getFilesDir.
                    final File dir = new File(getFilesDir(), getResources().getString(R.string.app_name));
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
                    Calendar cal1 = Calendar.getInstance();
                    Log.v(" today'sDate::", String.valueOf(cal1.getTime()));
                    Date today = cal1.getTime();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String todaysdate = df.format(today);
                    Log.v("File name::", todaysdate);
                    Random generator = new Random();
                    int n = generator.nextInt();
                    String randomNumber = String.valueOf(n);
                    filename = new File(dir, randomNumber + ".jpeg");
                    // The file is created when it is missing; opening the FileOutputStream right
                    // after would also create it, and it truncates any existing content.
                    if (!filename.exists() || !filename.isDirectory()) {
                        filename.createNewFile();
                    }
                    Log.i("in save()", "after file");
                    FileOutputStream outputStream = new FileOutputStream(filename);
                    Log.i("in save()", "after outputstream");
                    if (image.getWidth() > 1200 && image.getHeight() > 1200) {
                        Bitmap bit = scaleDown(image, 1024, true);
                        Log.v("before compress", bit.getWidth() + " " + bit.getHeight());
                        bit.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    } else {
                        Log.v("before compress", image.getWidth() + " " + image.getHeight());
                        image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.flush();
                    outputStream.close();
                    Log.i("in save()", "after outputstream closed");
                    // Internal files are not visible to the media scanner's usual paths, so the
                    // image is also copied into MediaStore, with the file name as both title and
                    // description.
                    MediaStore.Images.Media.insertImage(
                            getContentResolver(),
                            filename.getAbsolutePath(),
                            filename.getName(),
                            filename.getName());

                }
            } catch (Exception e) {
                e.printStackTrace();
                filename = null;
            }
            return null;
        }

        /**
         * Scales so the longer side becomes maxImageSize while keeping the aspect ratio. Because
         * it is called only when both sides exceed 1200, the result is always smaller than the
         * source. filter is passed on to createScaledBitmap to choose filtered scaling.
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

    /**
     * The action-bar up arrow goes through onBackPressed, so both ways out clear the list and pick
     * the same screen to go to.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed finishes this screen first. Clearing the shared list afterwards means
     * the list screen that is started must reload its entries. STUD users go to the student list
     * and STF users to the staff list; any other type just leaves through super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.arrListHomeWork.clear();

        if (Util.UserTypeConst.equalsIgnoreCase("STUD")) {
            startActivity(new Intent(HomeWork_Details.this, HomeworkStudent.class));
            finish();
        } else if (Util.UserTypeConst.equalsIgnoreCase("STF")) {
            startActivity(new Intent(HomeWork_Details.this, HomeworkStaff.class));
            finish();
        }
    }

    /**
     * These lifecycle overrides only call through to super and add no behaviour.
     */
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
     * Method to show Volley progress dialog
     */
    private void showProgressDialog() {
        // The check avoids showing the shared dialog a second time when ReadOn and
        // CommunicationUpdate overlap.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Method to hide volley dialog
     */
    private void hideProgressDialog() {
        // Only a dialog that is showing is dismissed, so an error and a response handler can both
        // call this safely.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Asks the server to delete the selected homework entry.
     */
    private void CommunicationUpdate() {
        // The reply is a JSON array wrapped as a quoted, backslash-escaped string. The handler
        // drops the first and last characters, removes every backslash and parses what is left.
        // For example, "[{\"ACK\":\"Record Is Deleted\"}]" becomes [{"ACK":"Record Is Deleted"}].
        // Only that acknowledgement, compared without case, leads to the success toast and leaving
        // the screen; any other reply just hides the progress dialog.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.APPLICATION_HOST_URL + "/Homework/CommunicationUpdate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    String result = response.substring(1, response.length() - 1);
                    if (result.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    } else {
                        String resDelete = result.toString().replaceAll("\\\\", "");
                        Log.v("RespDeleteDigitalDiary", resDelete);
                        JSONArray arrProjectList = new JSONArray(resDelete.toString());
                        String ack = null;
                        /***************Parse the json array*************************************/
                        for (int i = 0; i < arrProjectList.length(); i++) {
                            try {
                                ack = arrProjectList.getJSONObject(i).getString("ACK");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if ("Record Is Deleted".equalsIgnoreCase(ack)) {
                            checkpreviousnextbuttonsettings();
                            Toast.makeText(HomeWork_Details.this, "Homework Deleted!", Toast.LENGTH_SHORT)
                                    .show();
                            // After a delete, the student homework list is opened for every user
                            // type, and this screen finishes so back does not return to the
                            // deleted entry.
                            Intent intent = new Intent(getApplicationContext(),
                                    HomeworkStudent.class);
                            startActivity(intent);
                            finish();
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
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                        HomeWork_Details.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);

                // Retry does not resend the request; it opens the DashBoard and finishes this
                // screen. Close ends the whole process with System.exit(0).
                builder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                /**********Redirect to DashBoard**********/
                                Intent i = new Intent(HomeWork_Details.this,
                                        DashBoard.class);
                                startActivity(i);
                                finish();
                            }
                        });
                builder.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                System.exit(0);
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {

                HashMap<String, String> params = new HashMap<String, String>();
                // Volley calls getBody when it sends the request, so the ID is read from the
                // static selection at send time, not at construction time.
                params.put("CommunicationUserID", String.valueOf(Util.selectedDigitalDiaryID));
                params.put("Command", "DELETE");
                Log.v("requestpar", String.valueOf(params));
                return (new JSONObject(params)).toString().getBytes();
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Marks the selected homework entry as read on the server.
     */
    private void ReadOn() {
        // Same request shape as CommunicationUpdate, but with Command READON. On "Record Is
        // Updated" it only rewires the arrows, and the screen stays open.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Const.APPLICATION_HOST_URL + "/Homework/CommunicationUpdate", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    // The reply is unwrapped the same way as the delete reply: outer quote
                    // characters dropped, backslashes removed, then parsed as a JSON array.
                    String result = response.substring(1, response.length() - 1);
                    if (result.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    } else {
                        String resreadon = result.toString().replaceAll("\\\\", "");
                        Log.v("RespDeleteDigitalDiary", resreadon);
                        JSONArray arrProjectList = new JSONArray(resreadon.toString());
                        String ack = null;
                        /***************Parse the json array*************************************/
                        for (int i = 0; i < arrProjectList.length(); i++) {
                            try {
                                ack = arrProjectList.getJSONObject(i).getString("ACK");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if ("Record Is Updated".equalsIgnoreCase(ack)) {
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
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                        HomeWork_Details.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);

                // Retry restarts this same screen. onCreate then rebuilds the ID list from the
                // shared list, and the static selection is unchanged, so the same entry is shown
                // and marked read again. Close ends the process.
                builder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                /**********Redirect to HomeWork_Details**********/
                                Intent i = new Intent(HomeWork_Details.this,
                                        HomeWork_Details.class);
                                startActivity(i);
                                finish();
                            }
                        });
                builder.setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                System.exit(0);
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {

                HashMap<String, String> params = new HashMap<String, String>();
                // The entry ID and the READON command are sent as a flat JSON object of two
                // strings, read from the static selection when Volley builds the body.
                params.put("CommunicationUserID", String.valueOf(Util.selectedDigitalDiaryID));
                params.put("Command", "READON");
                Log.v("requestpar", String.valueOf(params));
                return (new JSONObject(params)).toString().getBytes();
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

}
