/*
 * Lets a staff user build and send one homework entry through a chain of POST requests to the same
 * homework endpoint. Creation sends "GetClass". Each response fills parallel ID and name lists and
 * attaches a click listener to its row; that listener opens a list dialog backed by one of the
 * inner BaseAdapter classes. Picking a class fetches students and subjects, picking a subject
 * fetches titles, and picking a title fetches subtitles. The chosen IDs, the description and the
 * attachment name are kept in static Util fields, which the final "INSERT" body reads. A camera or
 * gallery image is previewed in a confirm dialog and written to external storage, then uploaded by
 * FTPImage, or as Base64 inside a JSON post when Util.getNetworkType reports "2g".
 */
package com.soltarex.dpsmobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jibble.simpleftp.SimpleFTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views, the reusable dialogs and the latest encoded image. The selection state
 * lives in Util statics, so the request bodies built later on Volley's side and the dialog
 * callbacks all read the same values.
 */
public class SendHomeWork extends AppCompatActivity {

    private Spinner spClass;
    private EditText edtTitle, edtDescription;
    /**
     * The placeholder texts set on these views ("Select Class", "Select Subject", "Select Student"
     * and so on) are compared against in the submit and row handlers to detect a missing choice.
     * Changing a placeholder's wording means changing every comparison that tests for it.
     */
    private TextView txtClass, txtSubject, txtStudent, txtTitle, txtSubTitle, txtUpload, txtSubmit, txtCancel;
    /**
     * These layouts act as the tappable rows of the form. Their click listeners are attached
     * inside the response handlers, so a row gets a listener from this class only once its list
     * has loaded.
     */
    private LinearLayout layClass, layStudent, laySubject, layTitle, laySubTitle, layUpload;
    private String TAG = SendHomeWork.class.getSimpleName();
    /**
     * Method type for json object
     **/
    private String tag_json_obj = "ljson_string";
    /**
     * One progress dialog is shared by all requests. When students and subjects load in parallel,
     * the first response to arrive hides it while the other request is still pending.
     */
    private ProgressDialog pDialog;
    private CheckInternet checkInternet;
    private ConnectivityManager connectivityManager;
    private boolean connectivityState;
    /**
     * Request codes passed to startActivityForResult from the attachment menu and matched again in
     * onActivityResult to choose between the camera branch and the gallery branch.
     */
    final int REQUEST_CAMERA = 100;
    final int SELECT_FILE = 200;
    /**
     * Error alert built once in onCreate and reused. Its single OK button only dismisses it, and
     * it is shown when no connection is detected at start.
     */
    private AlertDialog alt_Dialog;
    // <----------------FTP Variable Declaration------------------>
   static final String FTP_HOST= Util.FTPServerName[1];
   static final String FTP_USER= Util.FTPUserName[1];
   static final String FTP_PASS= Util.FTPPassword[1];
   static final String FTP_DIR=Util.FTPURL[1];

    /**
     * Image preview dialog, created once in onCreate and reused for every captured or picked
     * image. Each onActivityResult call sets new listeners on its buttons; a view keeps one click
     * listener, so each set replaces the one from the previous image.
     */
    Dialog confirmdialog;
    ImageView imgv,leftrotate,rightrotate,profilepic;
    Button confirmimg,cancelimg;
    /**
     * Base64 text of the most recent image bytes. The camera branch sets it, each rotation sets
     * it, and the gallery confirm sets it; uploadBase64Image receives it as base64String.
     */
    String imgString;
    TextView uploadimgtxt;
    float angle = 0;
    /**
     * ************ Life Cycle ****************
     */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen before setContentView inflates the layout, so the layout
        // is laid out without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.send_home_work);

        // Shows the up arrow; onOptionsItemSelected routes android.R.id.home to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Send HomeWork");
        // A transparent drawable is set as the action bar icon, so the icon slot draws nothing
        // visible while staying enabled.
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimary)));

        // The dialog is not cancelable, so the user cannot dismiss it with back while a request is
        // in flight; only hideProgressDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(this
                .getApplicationContext());
        // ConnectionDetector, not connectivityState, decides below whether the first request is
        // sent.
        connectivityState = checkInternet.isConnected(connectivityManager);

        alt_Dialog = new AlertDialog.Builder(SendHomeWork.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // These ids belong to the activity layout; the preview dialog's views are looked up
        // separately on confirmdialog further down.
        layClass = (LinearLayout) findViewById(R.id.spi_arr);
        txtClass = (TextView) findViewById(R.id.spinreplas);
        layStudent = (LinearLayout) findViewById(R.id.spi_arr2);
        txtStudent = (TextView) findViewById(R.id.spinrestudent);
        txtStudent.setSelected(true);
        laySubject = (LinearLayout) findViewById(R.id.spi_arr3);
        txtSubject = (TextView) findViewById(R.id.spinrsubject);
        layTitle = (LinearLayout) findViewById(R.id.tilte);
        txtTitle = (TextView) findViewById(R.id.tiltetxt);
        txtTitle.setSelected(true);
        laySubTitle = (LinearLayout) findViewById(R.id.subtitle);
        txtSubTitle = (TextView) findViewById(R.id.subtitletxt);
        layUpload = (LinearLayout) findViewById(R.id.uploadattch);
        txtUpload = (TextView) findViewById(R.id.txtupload);

        // The class list is requested only when ConnectionDetector reports a connection. Otherwise
        // the error alert is shown and no request is sent, so no row listeners are installed and
        // the rows stay inert for this instance.
        Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

        if (isInternetPresent) {
            DigitalDairy();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }

        edtTitle = (EditText) findViewById(R.id.editText);
        edtDescription = (EditText) findViewById(R.id.editDes);
        txtSubmit = (TextView) findViewById(R.id.txtsubmit);
        txtCancel = (TextView) findViewById(R.id.txtcancel);

        // Cancel restores the visible placeholders, clears the description and drops the
        // attachment name. The Util ID fields keep their values until a later selection overwrites
        // them.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                txtClass.setText("Select Class");
                txtStudent.setText("Select Student");
                txtSubject.setText("Select Subject");
                txtTitle.setText("Select Title");
                txtSubTitle.setText("Select SubTitle");
                // With this null, the next INSERT body sends AttachmentName null.
                Util.userProfilePic=null;
                edtDescription.getText().clear();
                edtDescription.setHint("Homework Description");
            }
        });


        /************* Check Image Dialog **************/
        confirmdialog = new Dialog(SendHomeWork.this);
        // requestWindowFeature must run before setContentView, or Android rejects it with an
        // exception.
        confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmdialog.setContentView(R.layout.confirmimgdialog);

        // findViewById is called on the dialog, because these views live in the confirmimgdialog
        // layout and not in the activity's.
        imgv = (ImageView) confirmdialog.findViewById(R.id.imagev);
        confirmimg = (Button) confirmdialog.findViewById(R.id.btnSubmit);
        cancelimg = (Button) confirmdialog.findViewById(R.id.btnCancel);
        uploadimgtxt=(TextView)confirmdialog.findViewById(R.id.uploadimgtv);

        leftrotate=(ImageView)confirmdialog.findViewById(R.id.rotateleft);
        rightrotate=(ImageView)confirmdialog.findViewById(R.id.rotateright);
        rightrotate=(ImageView)confirmdialog.findViewById(R.id.rotateright);


        // The network type is checked on each tap, so switching networks between taps changes
        // which branch runs.
        layUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNetworlType= Util.getNetworkType(SendHomeWork.this);
                // On "2g" the picker is not offered. Yes runs onBackPressed, which here starts
                // HomeworkStaff and finishes, and then opens the system settings. No finishes and
                // ends the process with System.exit.
                if(strNetworlType.equalsIgnoreCase("2g")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                    builder.setMessage("Your current mode is 2g. Please switch to 3g/4g.");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SendHomeWork.this.onBackPressed();
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            System.exit(0);
                        }
                    });
                    builder.create().show();
                }else{
                    // Each branch below matches on the label strings in this array, so renaming a
                    // label means changing its equals check too.
                    final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                    builder.setTitle("Add Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Take Photo")) {
                                // Without EXTRA_OUTPUT the camera app returns a small thumbnail in
                                // the "data" extra, and that thumbnail is what the REQUEST_CAMERA
                                // branch of onActivityResult reads.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, REQUEST_CAMERA);
                            } else if (items[item].equals("Choose from Library")) {
                                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                // Wraps the pick intent in a chooser so the user can pick which
                                // gallery app answers; the reply arrives with request code
                                // SELECT_FILE.
                                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                            } else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });


        // Submit encodes the description, checks the required choices in order, and then asks for
        // confirmation before anything is sent.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = edtDescription.getText().toString();
                // Newlines become "<br>" and double quotes become "&#34". For example, typing a,
                // Enter, "b" stores a<br>&#34b&#34. The INSERT and Base64 bodies read
                // Util.uDDDescription, not the EditText.
                body = body.replaceAll("\n", "<br>");
                body = body.replaceAll("\"", "&#34");
                Log.v("body",body);
                // The description is stored before validation, so even a submit that fails a check
                // below overwrites the stored text.
                Util.uDDDescription = body;

                // Checks run in order class, subject, student, description, and the first one that
                // fails shows its toast. Title and subtitle are not checked, so the INSERT sends
                // whatever Util.uDDTitleID and Util.uDDSubTitleID hold at that moment.
                if (txtClass.getText().toString().equalsIgnoreCase("Select Class")) {
                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select One Class", Toast.LENGTH_SHORT).show();
                }else if(txtSubject.getText().toString().equalsIgnoreCase("Select Subject")) {
                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select Subject", Toast.LENGTH_SHORT).show();
                }else if (txtStudent.getText().toString().equalsIgnoreCase("Select Student")) {
                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select at least one Student", Toast.LENGTH_SHORT).show();

                }else if (edtDescription.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Home Work Description", Toast.LENGTH_SHORT).show();
                }else{
                    // The confirm dialog reuses the exit_app layout; its two text views are
                    // relabelled for this question and the Cancel button is renamed.
                    final Dialog dialog = new Dialog(SendHomeWork.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(R.layout.exit_app);
                    // The width is set after setContentView so the dialog spans the screen width;
                    // height wraps its content.
                    dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    TextView txtOldPasswordtitle=(TextView)dialog.findViewById(R.id.txtOldPasswordtitle);
                    txtOldPasswordtitle.setText("Send HomeWork");
                    TextView txtRe_enter_Password=(TextView)dialog.findViewById(R.id.txtRe_enter_Password);
                    txtRe_enter_Password.setText("Do you want to sent homework ?");
                    final Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    btnCancel.setText("Cancel");
                    btnOK.setOnClickListener(new View.OnClickListener() {

                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            // Closing the dialog before SendHomeWorkButton runs lets the shared
                            // progress dialog show without the confirmation still on top.
                            dialog.cancel();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            SendHomeWorkButton();
                            // The label goes back to "Attach" right after the request is queued,
                            // before any reply, while Util.userProfilePic stays set until an
                            // "INSERTED" reply clears it.
                            txtUpload.setText("Attach");
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                }



            }
        });
    }




    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery screen leaves the form and the
     * Util image fields unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns a thumbnail Bitmap in the "data" extra; the size check and
                // the encoding below work on that bitmap.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                try{
                    // This file is named from the Util date and time still left from the previous
                    // image, because the fresh timestamp is set further down. If those fields are
                    // null, string concatenation yields "Hnullnull.jpg". The file exists here only
                    // to measure the encoded size.
                    File fsize=new File(Environment.getExternalStorageDirectory().getAbsolutePath() ,"H"+Util.strDate2+ Util.strtime2 +".jpg");
                    fsize.createNewFile();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless and ignores the quality argument, so the 20 has no effect on
                    // the measured size.
                    photo.compress(Bitmap.CompressFormat.PNG, 20, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    FileOutputStream fos = new FileOutputStream(fsize);
                    fos.write(byteArray);
                    fos.flush();
                    fos.close();
                    // Size in megabytes. The first division is long integer division, which
                    // truncates to whole kilobytes. For example, 1,572,864 bytes gives 1536 KB and
                    // then 1.5, which triggers the resize below.
                    float length = fsize.length() / 1024 / 1024.0f;
                    Log.e("Size exact", Float.toString(length));
                    if(length>=1) {
                        try {
                            // For an encoded size of one megabyte or more, photo is replaced by
                            // Util.getResizedBitmap's result for 500. A failure there keeps the
                            // original bitmap.
                            photo = Util.getResizedBitmap(photo, 500);
                            Log.e("Siz eof image else",""+photo.getByteCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The upload bytes are a JPEG at quality 40. Base64.DEFAULT inserts a line break
                // every 76 output characters, and those breaks travel inside the JSON string.
                photo.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                byte[] byteArray = bytes.toByteArray();
                Log.e("LengthofImage", String.valueOf(byteArray.length));

                imgString = Base64.encodeToString(byteArray,
                        Base64.DEFAULT);
                // The name is "H" followed by eight digits of day, month and year, then six digits
                // of hour, minute and second. "hh" is the 12-hour field, so 02:07:09 and 14:07:09
                // on one day give the same name.
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat df1 = new SimpleDateFormat("hhmmss", Locale.US);
                Calendar cal = Calendar.getInstance();
                Util.strDate2=df.format(cal.getTime());
                Util.strtime2=df1.format(cal.getTime());

                // Util.destination is the file FTPImage.stor uploads, so it has to be written here
                // before the confirm button can start that task.
                Util.destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "H" + Util.strDate2 + Util.strtime2 + ".jpg");


                try {
                    Util.destination.createNewFile();
                    FileOutputStream fo;
                    fo = new FileOutputStream(Util.destination);
                    // Writes the JPEG bytes encoded above into the .jpg file that the FTP upload
                    // sends.
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // The shared bitmap is what the preview shows, and what the rotate handlers read
                // and replace.
                Util.uprofil_pic_bitmap = photo;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                confirmdialog.show();
                // Camera confirm: the name is rebuilt from the same Util date and time that named
                // Util.destination, so the AttachmentName sent later matches the file name
                // FTPImage stored.
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Util.userProfilePic=null;

                        Util.userProfilePic="H" + Util.strDate2+ Util.strtime2 + ".jpg";
                        txtUpload.setText(Util.userProfilePic);


                        String strNetworType= Util.getNetworkType(SendHomeWork.this);
                        // On "2g" the Base64 string goes in a JSON post. Otherwise FTPImage
                        // uploads Util.destination. Each path dismisses confirmdialog when it
                        // finishes: the Base64 path does so only on a "SUCCESS" reply, while
                        // FTPImage does so after any attempt.
                        if(strNetworType.equalsIgnoreCase("2g")){
                            uploadBase64Image(imgString,confirmdialog);
                        }
                        else{
                            new FTPImage(SendHomeWork.this,confirmdialog).execute();
                        }

                    }
                });
                // Cancelling leaves the file on disk and Util.destination set, but
                // Util.userProfilePic is not set, so no attachment name is sent.
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        confirmdialog.cancel();
                    }
                });
            } else if (requestCode == SELECT_FILE) {
                // Gallery branch: the content URI is resolved to a file path through the DATA
                // column so the file size on disk can be measured.
                Uri uri = data.getData();
                // get the real path
                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), uri, projection, null, null, null);
                // Calling loadInBackground directly runs the query on the calling thread, here the
                // UI thread.
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                // The path is taken from the first row of the result.
                cursor.moveToFirst();
                String selectedImagePath=cursor.getString(column_index);
                cursor.close();
                Log.v("selectedImagePath",selectedImagePath);
                Bitmap bitmap = null;
                try {
                    // Decodes the full-size image from the URI. If this throws IOException, bitmap
                    // stays null.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    Log.d(TAG, String.valueOf(bitmap));

                } catch (IOException e) {
                    e.printStackTrace();
                }

                File fsize = new File(selectedImagePath);
                // Same megabyte arithmetic as the camera branch: a 2,621,440-byte file gives 2560
                // KB, then 2.5, so the bitmap is resized.
                float length = fsize.length() / 1024 / 1024.0f;
                Log.e("Size exact", Float.toString(length));

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                try{
                    // Any exception in this block is logged and skips showing the preview, so the
                    // confirm dialog does not open for that pick.
                    if(length>=1) {
                        bitmap = Util.getResizedBitmap(bitmap, 500);
                        Log.e("Siz eof image else",""+bitmap.getByteCount());
                    }
                    Util.uprofil_pic_bitmap =bitmap;
                    imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                    confirmdialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each rotate handler turns the shared bitmap by a quarter turn, shows the result,
                // and re-encodes it as JPEG at quality 90 into imgString, so a Base64 upload sends
                // the rotated image.
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        angle = angle - 90;
                        // A negative angle in Matrix.postRotate turns the image counter-clockwise
                        // on screen, because Android's y axis points down.
                        Bitmap finalBitmap = rotateImage(Util.uprofil_pic_bitmap, -90);
                        imgv.setImageBitmap(finalBitmap);
                        Util.uprofil_pic_bitmap = finalBitmap;

                        BitmapDrawable drawable = (BitmapDrawable) imgv.getDrawable();
                        Bitmap bitmap = Util.uprofil_pic_bitmap;

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        byte[] byteArray = bytes.toByteArray();

                        imgString = Base64.encodeToString(byteArray,
                                Base64.DEFAULT);
                    }
                });

                // This assignment replaces the listener set just above; both perform the same
                // counter-clockwise quarter turn. Rotate listeners are set only in this gallery
                // branch, so after a camera capture the icons keep whichever listener an earlier
                // gallery pick left, or none.
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        angle = angle - 90;
                        Bitmap finalBitmap1 = rotateImage(Util.uprofil_pic_bitmap, -90);
                        imgv.setImageBitmap(finalBitmap1);
                        Util.uprofil_pic_bitmap = finalBitmap1;

                        BitmapDrawable drawable = (BitmapDrawable) imgv.getDrawable();
                        Bitmap bitmap = Util.uprofil_pic_bitmap;

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        byte[] byteArray = bytes.toByteArray();

                        imgString = Base64.encodeToString(byteArray,
                                Base64.DEFAULT);
                    }
                });


                // A positive 90 turns the image clockwise. Four taps bring it back to its starting
                // orientation, although each turn builds a new filtered bitmap.
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        angle = angle + 90;
                        Bitmap finalBitmap = rotateImage(Util.uprofil_pic_bitmap, 90);
                        imgv.setImageBitmap(finalBitmap);
                        Util.uprofil_pic_bitmap = finalBitmap;

                        BitmapDrawable drawable = (BitmapDrawable) imgv.getDrawable();
                        Bitmap bitmap = Util.uprofil_pic_bitmap;

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        byte[] byteArray = bytes.toByteArray();

                        imgString = Base64.encodeToString(byteArray,
                                Base64.DEFAULT);

                    }
                });
                final Bitmap finalBitmap1 = bitmap;
                // Gallery confirm: a new timestamp is taken at the moment of the tap, so the
                // stored name reflects when the user confirmed and not when the image was picked.
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        File file = null;
                        Util.userProfilePic =  null;

                        Bitmap arerbitmap =  Util.uprofil_pic_bitmap;
                        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy", Locale.US);
                        SimpleDateFormat df1 = new SimpleDateFormat("hhmmss", Locale.US);
                        Calendar cal = Calendar.getInstance();
                        Util.strDate2=df.format(cal.getTime());
                        Util.strtime2=df1.format(cal.getTime());
                        // Util.destination and file below are built from the same name, so they
                        // point at the same path.
                        Util.destination = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "H" + Util.strDate2 + Util.strtime2 + ".jpg");
                        Log.e("Path", "Path   " + Util.destination);
                        byte[] bytes = null;
                        try {
                            file =new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "H" + Util.strDate2+ Util.strtime2 + ".jpg");
                            file.createNewFile();

                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // The current, possibly rotated, bitmap is encoded as PNG; quality 0
                            // is ignored for PNG. These PNG bytes are written under a .jpg name
                            // and also become imgString for the "2g" path.
                            arerbitmap.compress(Bitmap.CompressFormat.PNG, 0 , outputStream);
                            bytes = outputStream.toByteArray();
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(bytes);
                            fos.flush();
                            fos.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // copy is called with both arguments built from the same name, so
                            // FTPImage then stores that path as Util.destination.
                            copy(file,Util.destination);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Util.userProfilePic="H" + Util.strDate2 + Util.strtime2 + ".jpg";
                        txtUpload.setText(Util.userProfilePic);
                        // imgString now holds the PNG bytes, replacing the JPEG text that any
                        // rotation produced.
                        imgString = Base64.encodeToString(bytes,
                                Base64.DEFAULT);

                        String strNetworType= Util.getNetworkType(SendHomeWork.this);
                        if(strNetworType.equalsIgnoreCase("2g")){
                            uploadBase64Image(imgString,confirmdialog);
                        }
                        else{
                            new FTPImage(SendHomeWork.this,confirmdialog).execute();
                        }
                    }
                });
                // Closes the preview without uploading. Util.userProfilePic was not set in this
                // branch, so no attachment name is sent.
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        confirmdialog.cancel();
                        confirmdialog.dismiss();
                    }
                });

            }

        }
    }
//      <-----------------------For Coping file one sdCard to other for Image Sending ------------------------->

    private void copy(File src, File dst) throws IOException {
        // createNewFile does nothing when the file already exists, and the "rw" open below then
        // writes over its start.
        dst.createNewFile();
        RandomAccessFile from= new RandomAccessFile(src, "rw");
        RandomAccessFile to= new RandomAccessFile(dst, "rw");
        FileChannel toChannel=to.getChannel();
        FileChannel fromChannel=from.getChannel();
        MappedByteBuffer mb=fromChannel.map(FileChannel.MapMode.READ_ONLY, 0, src.length());
        toChannel.write(mb);
        from.close();
        to.close();

    }

//------------------------------------------------------------Rotate Image----------------------------------------------//

    private Bitmap rotateImage(Bitmap src, float angle) {
        // Returns a new bitmap and leaves src untouched; callers swap Util.uprofil_pic_bitmap for
        // the result. A quarter turn swaps the sides, so 400×300 becomes 300×400. The final true
        // enables filtering while the pixels are resampled.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * ************ Menu ****************
     */

    /*
     *
     * In case 1st icon of Actionbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the explicit start then opens HomeworkStaff, so back
        // from here lands on that screen whatever launched this one.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), HomeworkStaff.class);
        startActivity(intent);
        finish();
    }

    /**
     * *************** Life Cycle ********************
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
     * *********** Show and hide progress ******************
     */
    private void showProgressDialog() {
        // Skipping show when already visible lets several requests call this without stacking
        // dialogs.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        // Checks isShowing first, so a second response arriving after the first has already hidden
        // the dialog does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Posts Command "GetClass" with the staff id, then turns the reply into the class list behind
     * the class row.
     */
    private void DigitalDairy() {
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/Homework", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    // The reply is a JSON array wrapped as a quoted string. The outer quotes are
                    // cut here and every backslash is removed below. For example,
                    // "[{\"Class\":\"V\"}]" becomes [{"Class":"V"}]. A backslash inside a value is
                    // dropped as well.
                    String strresult = response.substring(1, response.length() - 1);
                    // "NO RECORD FOUND" shows a toast, and no listener is attached, so the class
                    // row does nothing when tapped.
                    if (strresult.toString().equalsIgnoreCase("NO RECORD FOUND")) {
                        Toast.makeText(getApplicationContext(), "NO RECORD FOUND", Toast.LENGTH_LONG).show();
                    } else {
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("Response", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        // ClassDivMappedID and ClassName are filled in step. The adapter and the
                        // item click handler both index them by list position, so position i in
                        // one matches position i in the other.
                        final ArrayList<String> ClassDivMappedID = new ArrayList<String>();
                        final ArrayList<String> ClassName = new ArrayList<String>();
                        final ArrayList<String> SectionName = new ArrayList<String>();
                        final ArrayList<String> SectionID = new ArrayList<String>();
                        final ArrayList<String> DivisionID = new ArrayList<String>();
                        final ArrayList<String> DivisionName = new ArrayList<String>();
                        final ArrayList<String> ClassID = new ArrayList<String>();

                        // An element that fails to parse is logged and skipped; the loop goes on
                        // with the next one.
                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);

                                ClassDivMappedID.add(obj.getString("ClassDivMappedID"));
                                ClassName.add(obj.getString("Class"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        Log.v("ClassName", String.valueOf(ClassName));

                        // Each tap builds a new dialog and adapter over the lists captured from
                        // this response, so a later GetClass reply replaces the listener along
                        // with its lists.
                        layClass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final Dialog list_dialog = new Dialog(SendHomeWork.this);
                                list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Not cancelable, so back does not close the list; only the cancel
                                // icon or a pick closes it.
                                list_dialog.setCancelable(false);
                                list_dialog.setContentView(R.layout.spinner_dailog);
                                list_dialog.show();


                                ListView list_view = (ListView) list_dialog.findViewById(R.id.listsenddigital);
                                AdpterforgetClass markattanceadpter = new AdpterforgetClass(SendHomeWork.this, ClassDivMappedID, ClassName);
                                list_view.setAdapter(markattanceadpter);

                                TextView tv_title = (TextView) list_dialog.findViewById(R.id.titledialog);
                                tv_title.setText("Select Class");
                                tv_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                                ImageView btnCancel = (ImageView) list_dialog.findViewById(R.id.btnCancelDetailsDialog);


                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        list_dialog.dismiss();
                                    }
                                });

                                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // The pick is compared with the remembered class in
                                        // Util.uClassDivMappedIDCopy. Same class: only the name is
                                        // shown. First pick: the copy is null, so equalsIgnoreCase
                                        // is false and the second branch resets the later
                                        // placeholders and remembers the pick. Another class: the
                                        // later placeholders are reset and the copy is updated.
                                        // Each branch reloads students and subjects.
                                        Util.uClassDivMappedID = ClassDivMappedID.get(position);
                                        Util.uClassName = ClassName.get(position);

                                        if (Util.uClassDivMappedID.equalsIgnoreCase(Util.uClassDivMappedIDCopy)) {

                                            txtClass.setText(Util.uClassName);
                                            // Students and subjects are fetched in parallel and
                                            // share the one progress dialog.
                                            DigitalDairyStudent();
                                            DigitalDairySubject();
                                            list_dialog.dismiss();

                                        } else if (Util.uClassDivMappedIDCopy == null) {
                                            txtClass.setText(Util.uClassName);
                                            txtStudent.setText("Select Student");
                                            txtSubject.setText("Select Subject");
                                            txtTitle.setText("Select Title");
                                            txtSubTitle.setText("Select SubTitle");
                                            Util.uClassDivMappedIDCopy = Util.uClassDivMappedID;
                                            DigitalDairyStudent();
                                            DigitalDairySubject();
                                            list_dialog.dismiss();

                                        } else {
                                            txtStudent.setText("Select Student");
                                            txtSubject.setText("Select Subject");
                                            txtTitle.setText("Select Title");
                                            txtSubTitle.setText("Select SubTitle");
                                            Util.uClassDivMappedIDCopy = Util.uClassDivMappedID;
                                            txtClass.setText(Util.uClassName);
                                            DigitalDairyStudent();
                                            DigitalDairySubject();
                                            list_dialog.dismiss();

                                        }

                                    }
                                });

                            }
                        });

                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON array lands here and shows a retry toast; no
                    // listener is attached in that case.
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                // Not cancelable, so the user has to pick Retry or Close.
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(SendHomeWork.this, SendHomeWork.class);
                        startActivity(i);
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
                AlertDialog alert = builder.create();
                alert.show();

            }
        }) {

            @Override
            public byte[] getBody() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", null);
                jsonParams.put("StudentID", null);
                jsonParams.put("SubjectID", null);
                jsonParams.put("AttachmentName", null);
                jsonParams.put("ChapterID", null);
                jsonParams.put("SubchapterID", null);
                jsonParams.put("Message", null);
                jsonParams.put("StudenIDS", null);
                jsonParams.put("Command", "GetClass");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestpar", String.valueOf(jsonParams));

                // getBytes with no charset uses the platform default, which on Android is UTF-8,
                // matching the declared content type.
                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);


    }

//<------------------------------ Student Details -------------------------->


    private void DigitalDairyStudent() {
        // Posts Command "SelectStudent" for Util.uClassDivMappedID, and attaches the student row
        // listener once the reply is parsed.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/Homework", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    String strresult = response.substring(1, response.length() - 1);
                    // Only the "Invalide School Code" sentinel is caught here; any other non-array
                    // reply ends in the JSONException toast.
                    if (strresult.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    } else {
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("Response", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        final ArrayList<String> StudentIDarray = new ArrayList<String>();
                        final ArrayList<String> Studentnamearray = new ArrayList<String>();

                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);

                                StudentIDarray.add(obj.getString("StudentID"));
                                Studentnamearray.add(obj.getString("StudentName"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // An "All Student" entry with a null ID is put in front of the list. For
                        // example, a reply with students A (1) and B (2) gives IDs [null, 1, 2]
                        // and names [All Student, A, B].
                        final ArrayList<String> newStudentID = new ArrayList<>();
                        newStudentID.addAll(StudentIDarray);
                        newStudentID.add(0, null);

                        final ArrayList<String> newStudentName = new ArrayList<>();
                        newStudentName.addAll(Studentnamearray);
                        newStudentName.add(0, "All Student");


                        Log.v("newStudentID", String.valueOf(newStudentID));
                        Log.v("newStudentName", String.valueOf(newStudentName));


                        // The list was just created, so this block runs on every successful reply.
                        // It resets the later placeholders, clears the typed description, and sets
                        // both the student ID and its copy to null, the "All Student" value, while
                        // the row still reads "Select Student".
                        if (newStudentID != null) {
                            txtStudent.setText("Select Student");
                            txtSubject.setText("Select Subject");
                            txtTitle.setText("Select Title");
                            txtSubTitle.setText("Select SubTitle");
                            edtDescription.getText().clear();
                            edtDescription.setHint("Homework Description");
                            Util.uDDStudentID = newStudentID.get(0);
                            Util.uDDStudentIDCopy = Util.uDDStudentID;
                        }

                        layStudent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Guards against opening the list before a class is shown, even
                                // though this listener only exists after a class pick.
                                if (txtClass.getText().toString().equalsIgnoreCase("Select Class")) {
                                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select One Class", Toast.LENGTH_SHORT).show();
                                } else {
                                    final Dialog list_dialog = new Dialog(SendHomeWork.this);
                                    list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    list_dialog.setCancelable(false);
                                    list_dialog.setContentView(R.layout.spinner_dailog);
                                    list_dialog.show();
                                    ListView list_view = (ListView) list_dialog.findViewById(R.id.listsenddigital);
                                    AdpterforgetStudent markattanceadpter = new AdpterforgetStudent(SendHomeWork.this, newStudentID, newStudentName);
                                    list_view.setAdapter(markattanceadpter);

                                    TextView tv_title = (TextView) list_dialog.findViewById(R.id.titledialog);
                                    tv_title.setText("Select Student");
                                    tv_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                                    ImageView btnCancel = (ImageView) list_dialog.findViewById(R.id.btnCancelDetailsDialog);

                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            list_dialog.dismiss();
                                        }
                                    });

                                    list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // A null, empty or "null" ID (the "All Student" row)
                                            // is stored and only the name is shown. An ID equal to
                                            // the remembered one, or a new ID, also resets the
                                            // title and subtitle texts, and a new ID updates the
                                            // copy. The Util title and subtitle IDs are left
                                            // unchanged.
                                            Util.uDDStudentID = newStudentID.get(position);
                                            Util.uDDStudentName = newStudentName.get(position);

                                        if(Util.uDDStudentID == null || Util.uDDStudentID.isEmpty() || Util.uDDStudentID.equals("null")) {
                                            Util.uDDStudentIDCopy = Util.uDDStudentID;
                                            txtStudent.setText(Util.uDDStudentName);
                                            list_dialog.dismiss();
                                        } else if (Util.uDDStudentID.equalsIgnoreCase(Util.uDDStudentIDCopy)) {
                                            txtTitle.setText("Select Title");
                                            txtSubTitle.setText("Select SubTitle");
                                            txtStudent.setText(Util.uDDStudentName);
                                            list_dialog.dismiss();

                                        } else {

                                            txtTitle.setText("Select Title");
                                            txtSubTitle.setText("Select SubTitle");
                                            Util.uDDStudentIDCopy = Util.uDDStudentID;
                                            txtStudent.setText(Util.uDDStudentName);
                                            list_dialog.dismiss();
                                        }

                                        }
                                    });

                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(SendHomeWork.this, SendHomeWork.class);
                        startActivity(i);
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
                AlertDialog alert = builder.create();
                alert.show();
            }
        }) {

            @Override
            public byte[] getBody() {
                // Same keys as the class request, with ClassDivisionID added; the id is read when
                // Volley builds the body, after the class pick stored it.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", Util.uClassDivMappedID);
                jsonParams.put("StudentID", null);
                jsonParams.put("SubjectID", null);
                jsonParams.put("AttachmentName", null);
                jsonParams.put("ChapterID", null);
                jsonParams.put("SubchapterID", null);
                jsonParams.put("Message", null);
                jsonParams.put("StudenIDS", null);
                jsonParams.put("Command", "SelectStudent");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestpar", String.valueOf(jsonParams));

                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }


    //<------------------------------ Subject Details -------------------------->


    private void DigitalDairySubject() {
        // Posts Command "SelectSubject" for the chosen class and attaches the subject row listener
        // over the parsed lists.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/Homework", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    String strresult = response.substring(1, response.length() - 1);
                    if (strresult.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    } else {
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("Response", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        final ArrayList<String> SubjectIDarray = new ArrayList<String>();
                        final ArrayList<String> Subjectnamearray = new ArrayList<String>();

                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);

                                SubjectIDarray.add(obj.getString("SubjectID"));
                                Subjectnamearray.add(obj.getString("SubjectName"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        laySubject.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses an exact, case-sensitive equals against the placeholder the
                                // code itself sets, so it matches the same text the class-row
                                // checks look for.
                                if (txtClass.getText().toString().equals("Select Class")) {
                                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select One Class", Toast.LENGTH_SHORT).show();
                                } else {
                                    final Dialog list_dialog = new Dialog(SendHomeWork.this);
                                    list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    list_dialog.setCancelable(false);
                                    list_dialog.setContentView(R.layout.spinner_dailog);
                                    list_dialog.show();


                                    ListView list_view = (ListView) list_dialog.findViewById(R.id.listsenddigital);
                                    AdpterforgetSubject markattanceadpter = new AdpterforgetSubject(SendHomeWork.this, SubjectIDarray, Subjectnamearray);
                                    list_view.setAdapter(markattanceadpter);

                                    TextView tv_title = (TextView) list_dialog.findViewById(R.id.titledialog);
                                    tv_title.setText("Select Subject");
                                    tv_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                                    ImageView btnCancel = (ImageView) list_dialog.findViewById(R.id.btnCancelDetailsDialog);

                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            list_dialog.dismiss();
                                        }
                                    });

                                    list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Util.uDDSubjectID = SubjectIDarray.get(position);
                                            Util.uDDSubjectName = Subjectnamearray.get(position);

                                            // Same three-way pattern as the class pick, keyed on
                                            // Util.uDDSubjectIDCopy; each branch requests the
                                            // titles for the chosen subject, and every branch
                                            // except a repeat pick resets the title and subtitle
                                            // placeholders.
                                            if (Util.uDDSubjectID.equalsIgnoreCase(Util.uDDSubjectIDCopy)) {
                                                txtSubject.setText(Util.uDDSubjectName);
                                                DigitalDairyGetTitle();
                                                list_dialog.dismiss();
                                            } else if (Util.uDDSubjectIDCopy == null) {
                                                txtSubject.setText(Util.uDDSubjectName);
                                                Util.uDDSubjectIDCopy = Util.uDDSubjectID;
                                                txtTitle.setText("Select Title");
                                                txtSubTitle.setText("Select SubTitle");
                                                DigitalDairyGetTitle();
                                                list_dialog.dismiss();
                                            } else {
                                                txtTitle.setText("Select Title");
                                                txtSubTitle.setText("Select SubTitle");
                                                Util.uDDSubjectIDCopy = Util.uDDSubjectID;
                                                txtSubject.setText(Util.uDDSubjectName);
                                                DigitalDairyGetTitle();
                                                list_dialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(SendHomeWork.this, SendHomeWork.class);
                        startActivity(i);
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
                AlertDialog alert = builder.create();
                alert.show();
            }
        }) {

            @Override
            public byte[] getBody() {
                // Same body as the student request apart from the Command value.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", Util.uClassDivMappedID);
                jsonParams.put("StudentID", null);
                jsonParams.put("SubjectID", null);
                jsonParams.put("AttachmentName", null);
                jsonParams.put("ChapterID", null);
                jsonParams.put("SubchapterID", null);
                jsonParams.put("Message", null);
                jsonParams.put("StudenIDS", null);
                jsonParams.put("Command", "SelectSubject");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestpar", String.valueOf(jsonParams));

                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);


    }


    //------------------------------Sbject Details Title-------------------------//
    private void DigitalDairyGetTitle() {
        // Posts Command "GetTitle" for the class and subject, and enables or disables the title
        // rows depending on the reply.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/Homework", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    // The description is cleared on every GetTitle reply, so text typed before
                    // picking a subject is lost.
                    edtDescription.getText().clear();
                    edtDescription.setHint("Homework Description");
                    String strresult = response.substring(1, response.length() - 1);
                    final ArrayList<String> SyllabusDetailsID = new ArrayList<>();
                    final ArrayList<String> Title = new ArrayList<>();
                    // With no titles, both rows are set unclickable. setOnClickListener makes a
                    // view clickable again, and a listener left from an earlier subject stays
                    // attached until one replaces it.
                    if (strresult.toString().equalsIgnoreCase("NO RECORD FOUND")) {

                        SyllabusDetailsID.clear();
                        Title.clear();
                        layTitle.setClickable(false);
                        laySubTitle.setClickable(false);
                        Toast.makeText(getApplicationContext(), "Subject has no titles from record ", Toast.LENGTH_SHORT).show();

                    } else {
                        layTitle.setClickable(true);
                        laySubTitle.setClickable(true);
                        SyllabusDetailsID.clear();
                        Title.clear();
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("ResponseSubject", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);

                                SyllabusDetailsID.add(obj.getString("SyllabusDetailsID"));
                                Title.add(obj.getString("Title"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        layTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (txtClass.getText().toString().equals("Select Class")) {
                                    Toast.makeText(getApplicationContext(), "Select One Class", Toast.LENGTH_SHORT).show();
                                } else {
                                    // An empty title array leaves the lists empty, and a tap then
                                    // does nothing, with no toast.
                                    if (Title.size() > 0) {
                                        Log.e("Size", "size   " + Title.size());
                                        final Dialog list_dialog = new Dialog(SendHomeWork.this);
                                        list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        list_dialog.setCancelable(false);
                                        list_dialog.setContentView(R.layout.spinner_dailog);
                                        list_dialog.show();
                                        ListView list_view = (ListView) list_dialog.findViewById(R.id.listsenddigital);
                                        AdpterforgetGetTitle markattanceadpter = new AdpterforgetGetTitle(SendHomeWork.this, SyllabusDetailsID, Title);
                                        list_view.setAdapter(markattanceadpter);
                                        markattanceadpter.notifyDataSetChanged();
                                        TextView tv_title = (TextView) list_dialog.findViewById(R.id.titledialog);
                                        tv_title.setText("Select Title");
                                        tv_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                                        ImageView btnCancel = (ImageView) list_dialog.findViewById(R.id.btnCancelDetailsDialog);

                                        btnCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                list_dialog.dismiss();
                                            }
                                        });


                                        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Same three-way pattern keyed on
                                                // Util.uDDTitleIDCopy; each branch requests
                                                // subtitles for the chosen title, and the last two
                                                // also reset the subtitle placeholder.
                                                Util.uDDTitleID = SyllabusDetailsID.get(position);
                                                Util.uDDTitleName = Title.get(position);
                                                if (Util.uDDTitleID.equalsIgnoreCase(Util.uDDTitleIDCopy)) {
                                                    txtTitle.setText(Util.uDDTitleName);
                                                    DigitalDairyGetSubTitle();
                                                    list_dialog.dismiss();
                                                } else if (Util.uDDTitleIDCopy == null) {

                                                    txtSubTitle.setText("Select SubTitle");
                                                    txtTitle.setText(Util.uDDTitleName);
                                                    Util.uDDTitleIDCopy = Util.uDDTitleID;
                                                    DigitalDairyGetSubTitle();
                                                    list_dialog.dismiss();
                                                } else {
                                                    txtSubTitle.setText("Select SubTitle");
                                                    Util.uDDTitleIDCopy = Util.uDDTitleID;
                                                    txtTitle.setText(Util.uDDTitleName);
                                                    DigitalDairyGetSubTitle();
                                                    list_dialog.dismiss();
                                                }
                                            }
                                        });

                                    }

                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(SendHomeWork.this, SendHomeWork.class);
                        startActivity(i);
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
                AlertDialog alert = builder.create();
                alert.show();
            }
        }) {

            @Override
            public byte[] getBody() {
                // Adds SubjectID to the class-level keys; the subject id is the one stored by the
                // subject pick.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", Util.uClassDivMappedID);
                jsonParams.put("StudentID", null);
                jsonParams.put("SubjectID", Util.uDDSubjectID);
                jsonParams.put("AttachmentName", null);
                jsonParams.put("ChapterID", null);
                jsonParams.put("SubchapterID", null);
                jsonParams.put("Message", null);
                jsonParams.put("StudenIDS", null);
                jsonParams.put("Command", "GetTitle");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestparSubjetct", String.valueOf(jsonParams));

                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);


    }

    private void DigitalDairyGetSubTitle() {
        // Posts Command "GetSubTitle" with ChapterID set to Util.uDDTitleID, and attaches the
        // subtitle row listener.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/Homework", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    String strresult = response.substring(1, response.length() - 1);
                    // With no subtitles only a toast is shown, and any listener from an earlier
                    // title stays on the row.
                    if (strresult.toString().equalsIgnoreCase("NO RECORD FOUND")) {
                        Toast.makeText(getApplicationContext(), "Subject has no sub titles from record ", Toast.LENGTH_SHORT).show();
                    } else {
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("Response", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        final ArrayList<String> SyllabusDetailsIDsub = new ArrayList<>();
                        final ArrayList<String> Titlesub = new ArrayList<>();

                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);

                                SyllabusDetailsIDsub.add(obj.getString("SyllabusDetailsID"));
                                Titlesub.add(obj.getString("Title"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        laySubTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (txtClass.getText().toString().equals("Select Class")) {
                                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select One Class", Toast.LENGTH_SHORT).show();
                                } else {
                                    final Dialog list_dialog = new Dialog(SendHomeWork.this);
                                    list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    list_dialog.setCancelable(false);
                                    list_dialog.setContentView(R.layout.spinner_dailog);
                                    list_dialog.show();
                                    ListView list_view = (ListView) list_dialog.findViewById(R.id.listsenddigital);
                                    AdpterforgetGetSubTitle markattanceadpter = new AdpterforgetGetSubTitle(SendHomeWork.this, SyllabusDetailsIDsub, Titlesub);
                                    list_view.setAdapter(markattanceadpter);

                                    TextView tv_title = (TextView) list_dialog.findViewById(R.id.titledialog);
                                    tv_title.setText("Select SubTitle");
                                    tv_title.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                                    ImageView btnCancel = (ImageView) list_dialog.findViewById(R.id.btnCancelDetailsDialog);

                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            list_dialog.dismiss();
                                        }
                                    });

                                    list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // All three branches end with the picked name shown
                                            // and the copy equal to the picked ID; no further
                                            // request follows.
                                            Util.uDDSubTitleID = SyllabusDetailsIDsub.get(position);
                                            Util.uDDSubTitleName = Titlesub.get(position);

                                            if (Util.uDDSubTitleID.equalsIgnoreCase(Util.uDDSubTitleIDCopy)) {
                                                txtSubTitle.setText(Util.uDDSubTitleName);
                                                list_dialog.dismiss();
                                            } else if (Util.uDDSubTitleIDCopy == null) {
                                                txtSubTitle.setText(Util.uDDSubTitleName);
                                                Util.uDDSubTitleIDCopy = Util.uDDSubTitleID;
                                                list_dialog.dismiss();
                                            } else {
                                                Util.uDDSubTitleIDCopy = Util.uDDSubTitleID;
                                                txtSubTitle.setText(Util.uDDSubTitleName);
                                                list_dialog.dismiss();
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(SendHomeWork.this, SendHomeWork.class);
                        startActivity(i);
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
                AlertDialog alert = builder.create();
                alert.show();
            }
        }) {

            @Override
            public byte[] getBody() {
                // Carries class, subject and title; the title id goes in the ChapterID key.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", Util.uClassDivMappedID);
                jsonParams.put("StudentID", null);
                jsonParams.put("SubjectID", Util.uDDSubjectID);
                jsonParams.put("AttachmentName", null);
                jsonParams.put("ChapterID", Util.uDDTitleID);
                jsonParams.put("SubchapterID", null);
                jsonParams.put("Message", null);
                jsonParams.put("StudenIDS", null);
                jsonParams.put("Command", "GetSubTitle");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestpar", String.valueOf(jsonParams));

                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }




    //<------------------------------Homework Button -------------------------->


    private void SendHomeWorkButton() {
        // Posts Command "INSERT" with every stored selection, the encoded description and the
        // attachment name. An "INSERTED" acknowledgement resets the form.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "/Homework/Homework", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    String strresult = response.substring(1, response.length() - 1);
                    if (strresult.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(), "Invalid School Code", Toast.LENGTH_LONG).show();
                    } else {
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("ResponseSendHomeWork", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        String STRACK = null;
                        // The loop keeps overwriting STRACK, so the "ACK" of the last array
                        // element decides the outcome.
                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);
                                STRACK = obj.getString("ACK");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // "INSERTED" resets every row and clears the attachment name. Any other
                        // acknowledgement is shown as a toast, and the form keeps its values for
                        // another try.
                        if (STRACK.equalsIgnoreCase("INSERTED")) {
                            Toast.makeText(getApplicationContext(), "Successfully send homework..!!!", Toast.LENGTH_LONG).show();
                            txtClass.setText("Select Class");
                            txtSubject.setText("Select Subject");
                            txtStudent.setText("Select Student");
                            txtTitle.setText("Select Title");
                            txtSubTitle.setText("Select SubTitle");
                            Util.userProfilePic=null;
                            edtDescription.getText().clear();
                            edtDescription.setHint("Homework Description");
                        } else {
                            Toast.makeText(getApplicationContext(), STRACK, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SendHomeWork.this);
                builder.setMessage(Util.ErrorResonseMsg);
                builder.setTitle("Error Message");
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent i = new Intent(SendHomeWork.this, SendHomeWork.class);
                        startActivity(i);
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
                AlertDialog alert = builder.create();
                alert.show();

            }
        }) {

            @Override
            public byte[] getBody() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", Util.uClassDivMappedID);
                // A null student ID ("All Student") sends StudentID "0" and StudenIDS null. A
                // chosen student, for example "57", sends StudentID null and StudenIDS "57".
                if(Util.uDDStudentID == null){
                    jsonParams.put("StudentID", "0");
                }else{
                    jsonParams.put("StudentID", null);
                }
                jsonParams.put("SubjectID", Util.uDDSubjectID);
                // Null unless an upload succeeded since the last reset: FTPImage sets it on
                // success, and an upload error, Cancel, or an "INSERTED" reply clears it.
                jsonParams.put("AttachmentName", Util.userProfilePic);
                jsonParams.put("ChapterID", Util.uDDTitleID);
                jsonParams.put("SubchapterID", Util.uDDSubTitleID);
                jsonParams.put("Message", Util.uDDDescription);
                if(Util.uDDStudentID == null){
                    jsonParams.put("StudenIDS", null);
                }else{
                    jsonParams.put("StudenIDS", Util.uDDStudentID);
                }
                jsonParams.put("Command", "INSERT");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestpar", String.valueOf(jsonParams));

                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);

    }

    //<------------------------------Image base 64 code--------------------------->

    private void uploadBase64Image(final String imgString64Format,final Dialog dialog ) {
        // Posts the image as Base64 together with the full set of homework fields and Command
        // "INSERT". A "SUCCESS" acknowledgement dismisses the preview dialog passed in.
        showProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Const.APPLICATION_HOST_URL + "Homework/HomeworkForWindowsPhone", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                hideProgressDialog();
                try {
                    String strresult = response.substring(1, response.length() - 1);
                    if (strresult.toString().equalsIgnoreCase("Invalide School Code")) {
                        Toast.makeText(getApplicationContext(),"Invalid School Code", Toast.LENGTH_LONG).show();
                    } else {
                        String responseString = strresult.toString().replaceAll("\\\\", "");
                        Log.v("Response student", responseString);
                        JSONArray arr = new JSONArray(responseString.toString());
                        int length = arr.length();

                        String STRACK = null;
                        for (int i = 0; i < length; i++) {
                            JSONObject obj;
                            try {
                                obj = arr.getJSONObject(i);
                                STRACK = obj.getString("ACK");
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                        // Only "SUCCESS" is handled. Any other acknowledgement leaves the preview
                        // open, and the attachment name stays as set on confirm.
                        if (STRACK.equalsIgnoreCase("SUCCESS")) {
                            Log.e("2g", "2ggggggggggggg suyceessx");
                            Toast.makeText(getApplicationContext(), "Profile Successfully updated..!!", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), " Please Try Again ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hideProgressDialog();
                // A failed request drops the attachment name so the later INSERT carries no
                // attachment, and the label goes back to "Attach".
                Util.userProfilePic = null;
                txtUpload.setText("Attach");
                Toast.makeText(getApplicationContext(), "Image not uploaded. Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("CommunicationID", null);
                // The Base64 text includes the line breaks added by Base64.DEFAULT; JSONObject
                // escapes them as \n inside the string.
                jsonParams.put("base64String", imgString64Format);
                // ImageName and AttachmentName both carry Util.userProfilePic, which the confirm
                // handler set just before this call.
                jsonParams.put("ImageName", Util.userProfilePic);
                jsonParams.put("StaffID", Util.STID);
                jsonParams.put("ClassDivisionID", Util.uClassDivMappedID);
                if(Util.uDDStudentID == null){
                    jsonParams.put("StudentID", "0");
                }else{
                    jsonParams.put("StudentID", null);
                }
                jsonParams.put("SubjectID", Util.uDDSubjectID);
                jsonParams.put("AttachmentName", Util.userProfilePic);
                jsonParams.put("ChapterID", Util.uDDTitleID);
                jsonParams.put("SubchapterID", Util.uDDSubTitleID);
                jsonParams.put("Message", Util.uDDDescription);
                if(Util.uDDStudentID == null){
                    jsonParams.put("StudenIDS", null);
                }else{
                    jsonParams.put("StudenIDS", Util.uDDStudentID);
                }
                jsonParams.put("Command", "INSERT");
                jsonParams.put("Source", "Homework");
                jsonParams.put("UserID", null);
                jsonParams.put("MobileIMEI", Util.MobileIMEI);
                Log.v("requestpar", String.valueOf(jsonParams));

                return new JSONObject(jsonParams).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }




    /**
     * Uploads Util.destination by FTP off the UI thread. onPreExecute shows a blocking progress
     * dialog on the UI thread, doInBackground connects, switches to binary mode, changes directory
     * and stores the file, and onPostExecute reports the result on the UI thread. It is an inner,
     * non-static class so it can update txtUpload.
     */
    public class FTPImage extends AsyncTask<Void,Void,Void> {
        Context context;
        /**
         * The field is named like the android.app.Dialog type. In declarations such as the next
         * line the name still means the type, while in expressions Dialog refers to this
         * ProgressDialog.
         */
        private ProgressDialog Dialog;
        Dialog dialog;

        public FTPImage(Activity context, Dialog confirmdialog) {
            this.context = context;
            this.dialog = confirmdialog;
            Dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage("Image is loading from SD card.Do not close app or press back button");
            Dialog.show();
            // Set after show, so the dialog is already non-cancelable before the background work
            // has a chance to finish.
            Dialog.setCancelable(false);
        }
        @Override
        protected Void doInBackground(Void... voids) {
            SimpleFTP ftp = null;
            try {
                ftp = new SimpleFTP();
                // Port 21 is the standard FTP control port; connect also logs in with the user and
                // password constants.
                ftp.connect(FTP_HOST, 21, FTP_USER, FTP_PASS);
                // Binary mode makes the image bytes go up unchanged, without the line-ending
                // translation of ASCII mode.
                ftp.bin();
                ftp.cwd(FTP_DIR);
                // stor uploads the file under its own name into the directory chosen by cwd.
                ftp.stor(Util.destination);
                // The name is rebuilt from the Util date and time that named Util.destination, so
                // it matches the stored file as long as nothing changed those fields in between.
                Util.userProfilePic="H" + Util.strDate2 + Util.strtime2 + ".jpg";
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                Util.userProfilePic = null;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (Dialog.isShowing())
                Dialog.dismiss();
            // The preview closes after every attempt, successful or not.
            dialog.dismiss();
            if (Util.userProfilePic == null)
                Toast.makeText(context, "Image not uploaded. Please Try Again", Toast.LENGTH_LONG).show();
            // The label shows the stored file name on success and "Attach" on failure, matching
            // what the INSERT will send.
            txtUpload.setText(Util.userProfilePic == null ? "Attach" : Util.userProfilePic);
        }
    }

    /**
     * Adapter over two index-aligned lists: the row count comes from the ID list, and each row
     * shows the ID in one text view and the name in another. getItem returns the position rather
     * than data, so the item click handlers read the lists directly.
     */
    public class AdpterforgetClass extends BaseAdapter {
        ArrayList<String> DivisionName;
        Context context;
        LayoutInflater minflator;

        ArrayList<String> ClassDivMappedID;
        ArrayList<String> ClassName;

        public AdpterforgetClass(Context loginAdapter, ArrayList<String> classDivMappedID, ArrayList<String> className) {

            this.context = loginAdapter;
            this.ClassDivMappedID = classDivMappedID;
            this.ClassName = className;
        }


        @Override
        public int getCount() {
            return ClassDivMappedID.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused when one is given, so both text views are set on
            // every call; otherwise a recycled row would still show old text.
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(ClassDivMappedID.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setText(ClassName.get(position));
            // createFromAsset loads the font file from assets on every bind.
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }


            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(ClassDivMappedID.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));
            tv_section.setText(ClassName.get(position));

            return convertView;
        }


    }

    /**
     * Same layout and pattern as the class adapter. Position 0 carries the null ID and "All
     * Student" added by DigitalDairyStudent, and setText(null) on a TextView shows empty text.
     */
    public class AdpterforgetStudent extends BaseAdapter {
        Context context;
        LayoutInflater minflator;

        ArrayList<String> StudentId;
        ArrayList<String> Studentname;

        public AdpterforgetStudent(Context loginAdapter, ArrayList<String> studentId, ArrayList<String> studentname) {

            this.context = loginAdapter;
            this.StudentId = studentId;
            this.Studentname = studentname;
        }


        @Override
        public int getCount() {
            return StudentId.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            // For position 0 the ID is null, so the id view in that row is blank.
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setText(Studentname.get(position));
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }


            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));
            tv_section.setText(Studentname.get(position));

            return convertView;
        }


    }

    /**
     * Same pattern, used for subjects: StudentId holds subject IDs and Studentname holds subject
     * names.
     */
    public class AdpterforgetSubject extends BaseAdapter {
        Context context;
        LayoutInflater minflator;

        ArrayList<String> StudentId;
        ArrayList<String> Studentname;

        public AdpterforgetSubject(Context loginAdapter, ArrayList<String> studentId, ArrayList<String> studentname) {

            this.context = loginAdapter;
            this.StudentId = studentId;
            this.Studentname = studentname;
        }


        @Override
        public int getCount() {
            // The row count comes from the subject ID list, which DigitalDairySubject fills in
            // step with the name list.
            return StudentId.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setText(Studentname.get(position));
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }


            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));
            tv_section.setText(Studentname.get(position));

            return convertView;
        }


    }

    /**
     * Same pattern, used for titles: StudentId holds SyllabusDetailsID values and Studentname
     * holds the titles.
     */
    public class AdpterforgetGetTitle extends BaseAdapter {
        Context context;
        LayoutInflater minflator;

        ArrayList<String> StudentId;
        ArrayList<String> Studentname;

        public AdpterforgetGetTitle(Context loginAdapter, ArrayList<String> studentId, ArrayList<String> studentname) {

            this.context = loginAdapter;
            this.StudentId = studentId;
            this.Studentname = studentname;
        }


        @Override
        public int getCount() {
            // An empty title list gives zero rows, but the title row's listener does not open this
            // dialog in that case.
            return StudentId.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setText(Studentname.get(position));
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }


            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));
            tv_section.setText(Studentname.get(position));

            return convertView;
        }


    }

    /**
     * Same pattern, used for subtitles: the lists are the SyllabusDetailsIDsub and Titlesub lists
     * from DigitalDairyGetSubTitle.
     */
    public class AdpterforgetGetSubTitle extends BaseAdapter {
        Context context;
        LayoutInflater minflator;

        ArrayList<String> StudentId;
        ArrayList<String> Studentname;

        public AdpterforgetGetSubTitle(Context loginAdapter, ArrayList<String> studentId, ArrayList<String> studentname) {

            this.context = loginAdapter;
            this.StudentId = studentId;
            this.Studentname = studentname;
        }


        @Override
        public int getCount() {
            // The row count follows the subtitle ID list, which grows in step with the name list
            // as the reply is parsed.
            return StudentId.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setText(Studentname.get(position));
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            minflator = LayoutInflater.from(context);

            if (convertView == null) {
                convertView = minflator.inflate(R.layout.textview, parent, false);

            }


            TextView tv_sectionid = (TextView) convertView.findViewById(R.id.sectionid);
            tv_sectionid.setText(StudentId.get(position));

            TextView tv_section = (TextView) convertView.findViewById(R.id.classn);
            tv_section.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));
            tv_section.setText(Studentname.get(position));

            return convertView;
        }


    }
}
