/*
 * Tests the staff homework form. Each field opens a dialog list, and the next field gets its click
 * listener only once the previous choice has loaded its data, so tests wait on hasOnClickListeners
 * or isClickable before choosing. A photo from the camera or from the Gallery provider is shown in
 * a confirm dialog, where it can be turned, and then uploaded; its bytes at Util.destination must
 * equal those the file server serves under the name shown in txtupload. The network type set
 * through AppRun.network decides between FTP and base64 upload, and submitting asks for
 * confirmation and then resets the form.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltarex.dpsmobile.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/** A staff member sends homework, with a photo sent by FTP or, on a 2g network, as base64. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendHomeWorkTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    @Test
    public void staffSendHomeworkWithAPhotoThatTheStudentThenReads() throws Exception {
        Activity sent = AppRun.drawer(AppRun.signIn("staff1", "pass2"), "Homework Sent");
        // The sent list is loaded, with two rows, before the send button is used.
        HomeworkTest.rows(sent, 2);
        sent.findViewById(R.id.btnSendHomework).performClick();
        SendHomeWork send = (SendHomeWork) AppRun.next();
        AppRun.idleUntil(() -> send.findViewById(R.id.spi_arr).hasOnClickListeners());
        // choose returns the listed rows joined by commas and picks row 0, VII - A.
        assertEquals("VII - A,VII - B", choose(send, R.id.spi_arr, 0));
        AppRun.idleUntil(() -> send.findViewById(R.id.spi_arr2).hasOnClickListeners() && send.findViewById(R.id.spi_arr3).hasOnClickListeners());
        // Row 1 picks one student only; the last assertion shows another student did not receive
        // the homework.
        assertEquals("All Student,Aarav Sharma,Riya Verma,Kabir Singh", choose(send, R.id.spi_arr2, 1));
        assertEquals("Mathematics,Science,English", choose(send, R.id.spi_arr3, 0));
        AppRun.idleUntil(() -> send.findViewById(R.id.tilte).hasOnClickListeners());
        // Titles load only once a subject is chosen, and subtitles only once a title is.
        assertEquals("Fractions,Algebra", choose(send, R.id.tilte, 0));
        AppRun.idleUntil(() -> send.findViewById(R.id.subtitle).hasOnClickListeners());
        assertEquals("Adding fractions,Multiplying fractions", choose(send, R.id.subtitle, 0));
        ((EditText) send.findViewById(R.id.editDes)).setText("Do exercise 4.2\nQuestions 1 to 5.");

        Dialog confirm = takePhoto(send);
        confirm.findViewById(R.id.btnSubmit).performClick();
        // Right after submit the newest dialog is a ProgressDialog; the confirm dialog closes once
        // the upload ends.
        assertTrue("sent off the main thread", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AppRun.idleUntil(() -> !confirm.isShowing());
        String name = text(send, R.id.txtupload);
        // The name is "H", fourteen digits and ".jpg".
        assertTrue(name, name.matches("H\\d{14}\\.jpg"));
        assertArrayEquals("the photo landed in the FTP folder", Files.readAllBytes(Util.destination.toPath()), served(name));

        send.findViewById(R.id.txtsubmit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Send HomeWork", ((TextView) ask.findViewById(R.id.txtOldPasswordtitle)).getText().toString());
        // OK on the "Send HomeWork" dialog sends; after the success toast the form is back to its
        // placeholders, with Attach and an empty description.
        ask.findViewById(R.id.btnOK).performClick();
        AppRun.idleUntil(() -> "Successfully send homework..!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Select Class|Select Student|Select Subject|Select Title|Attach|", form(send));

        // The chosen student now sees three rows, the new one first, prefixed "subject / title -
        // subtitle / ", with the description, a download link and an attachment URL built from the
        // file name.
        Activity list = AppRun.drawer(AppRun.signIn("student1", "pass1"), "Homework");
        ListView rows = HomeworkTest.rows(list, 3);
        assertTrue(HomeworkTest.row(rows, 0).startsWith("Mathematics / Fractions - Adding fractions / "));
        shadowOf(rows).performItemClick(0);
        Activity details = AppRun.next();
        AppRun.idleUntil(() -> details.findViewById(R.id.next_button).isShown());
        assertTrue(HomeworkTest.shown(details).endsWith("|Do exercise 4.2\nQuestions 1 to 5."));
        assertTrue(details.findViewById(R.id.downloadLay).isShown());
        assertEquals("http://app.example/files/" + name, Util.arrListHomeWork.get(0).getAttachment());
        assertFalse("not sent to the others", HomeworkTest.homeworkOf("StudentID", "502").contains("Adding fractions"));
    }

    @Test
    public void theFormNamesWhatIsMissingAndWhatHasNoRecord() {
        SendHomeWork send = open();
        // The order submit expects: class, subject, student, description, so the subject is
        // checked before the students.
        String[] toasts = {"Select One Class", "Select Subject", "Select at least one Student", "Please enter Home Work Description"};
        submit(send, toasts[0]);
        choose(send, R.id.spi_arr, 0);
        AppRun.idleUntil(() -> send.findViewById(R.id.spi_arr3).hasOnClickListeners() && send.findViewById(R.id.spi_arr2).hasOnClickListeners());
        submit(send, toasts[1]);
        // Subject row 2 has no titles: a toast, trailing space included, says so, and the title
        // and subtitle fields stay unclickable.
        choose(send, R.id.spi_arr3, 2);
        AppRun.idleUntil(() -> "Subject has no titles from record ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.findViewById(R.id.tilte).isClickable());
        assertFalse(send.findViewById(R.id.subtitle).isClickable());
        submit(send, toasts[2]);
        choose(send, R.id.spi_arr2, 0);
        submit(send, toasts[3]);

        // Subject 0 makes titles clickable again; title 1, Algebra, has no subtitles.
        choose(send, R.id.spi_arr3, 0);
        AppRun.idleUntil(() -> send.findViewById(R.id.tilte).isClickable());
        choose(send, R.id.tilte, 1);
        AppRun.idleUntil(() -> "Subject has no sub titles from record ".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) send.findViewById(R.id.editDes)).setText("Revise chapter 2.");
        assertEquals("VII - A|All Student|Mathematics|Algebra|Attach|Revise chapter 2.", form(send));
        // Cancel returns every field to its placeholder.
        send.findViewById(R.id.txtcancel).performClick();
        assertEquals("Select Class|Select Student|Select Subject|Select Title|Attach|", form(send));
    }

    @Test
    public void aLibraryPhotoTurnsAndGoesUpByFtp() throws Exception {
        SendHomeWork send = open();
        // Gallery.file is static and is read by the provider's query, so it is set before the
        // picture is picked; the file holds 2048 zero bytes.
        Gallery.file = new File(send.getCacheDir(), "board.png");
        Files.write(Gallery.file.toPath(), new byte[2048]);
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        send.findViewById(R.id.uploadattch).performClick();
        // Item 1 of the attach menu is the library; item 0, used by takePhoto, is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ImageView preview = confirm.findViewById(R.id.imagev);
        // Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 picture: mark a corner to see it turn.
        Bitmap picture = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        picture.setPixel(0, 0, Color.RED);
        confirm.findViewById(R.id.rotateright).performClick();
        Bitmap turned = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Turning a 100x100 picture right moves pixel (0,0) to (99,0), and the old corner becomes
        // transparent.
        assertEquals("red corner now top right", Color.RED, turned.getPixel(99, 0));
        assertEquals(Color.TRANSPARENT, turned.getPixel(0, 0));
        // each click turns one quarter more: right, right, left leaves it turned right once
        confirm.findViewById(R.id.rotateright).performClick();
        confirm.findViewById(R.id.rotateleft).performClick();
        assertEquals(Color.RED, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(99, 0));

        confirm.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> !confirm.isShowing());
        String name = text(send, R.id.txtupload);
        assertTrue(name, name.matches("H\\d{14}\\.jpg"));
        byte[] uploaded = served(name);
        // Decoding the uploaded bytes shows red at (99,0), so the turned picture is what goes up.
        assertArrayEquals(Files.readAllBytes(Util.destination.toPath()), uploaded);
        assertEquals("the turned picture goes up", Color.RED,
                BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(99, 0));
    }

    @Test
    public void aPhotoTheFtpServerRefusesIsNotAttached() throws Exception {
        SendHomeWork send = open();
        // With the homework folder under the FTP home deleted, the upload fails and txtupload
        // stays "Attach".
        Files.delete(AppRun.<Path>serverField("ftpHome").resolve("homework")); // its folder is gone
        Dialog confirm = takePhoto(send);
        confirm.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> !confirm.isShowing());
        assertEquals("Image not uploaded. Please Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals("Attach", text(send, R.id.txtupload));
    }

    @Test
    public void onA2gNetworkThePhotoGoesUpAsBase64() throws Exception {
        SendHomeWork send = open();
        // On an EDGE mobile network attaching is refused with an alert.
        AppRun.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        send.findViewById(R.id.uploadattch).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your current mode is 2g. Please switch to 3g/4g.", shadowOf(refused).getMessage().toString());
        refused.dismiss();

        // Wi-Fi lets the photo be taken; switching back to EDGE before submit sends it as base64,
        // whose success toast is the profile message.
        AppRun.network(ConnectivityManager.TYPE_WIFI, 0, true);
        Dialog confirm = takePhoto(send);
        AppRun.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        confirm.findViewById(R.id.btnSubmit).performClick();
        AppRun.idleUntil(() -> "Profile Successfully updated..!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isShowing());
        String name = text(send, R.id.txtupload);
        assertArrayEquals("stored from the base64 text", Files.readAllBytes(Util.destination.toPath()), served(name));
    }

    @Test
    public void retryReopensTheFormAndBackGoesToTheSentList() {
        SendHomeWork send = open();
        String api = Const.APPLICATION_HOST_URL;
        // The class list is fetched from this address, and the test waits for the "Error Message"
        // alert.
        Const.APPLICATION_HOST_URL = "http://127.0.0.1:9/api/";
        try {
            choose(send, R.id.spi_arr, 0);
            AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Error Message".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        } finally {
            // Restored in finally because APPLICATION_HOST_URL is static and shared by later
            // tests.
            Const.APPLICATION_HOST_URL = api;
        }
        // The positive button starts a new SendHomeWork, and back from it goes to HomeworkStaff.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SendHomeWork again = (SendHomeWork) AppRun.next();
        AppRun.idleUntil(() -> again.findViewById(R.id.spi_arr).hasOnClickListeners());
        again.onBackPressed();
        assertEquals(HomeworkStaff.class, AppRun.next().getClass());
    }

    /** A gallery whose one picture's DATA column names a file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so whatever provider instance Robolectric creates reads the file the test sets.
         */
        static File file;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument: any query returns one row whose DATA column is the file's
         * absolute path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {file.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** staff1 signed in, SendHomeWork opened from the drawer with its classes loaded. */
    static SendHomeWork open() {
        SendHomeWork send = (SendHomeWork) AppRun.drawer(AppRun.signIn("staff1", "pass2"), "Send Homework");
        // Returns only once the class field has its click listener.
        AppRun.idleUntil(() -> send.findViewById(R.id.spi_arr).hasOnClickListeners());
        return send;
    }

    /** Opens a picker of the form, picks the row at this position and returns the rows it listed. */
    static String choose(Activity send, int field, int position) {
        send.findViewById(field).performClick();
        // The newest dialog is taken to be the picker just opened; row names come from each row's
        // classn view.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listsenddigital);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(AppRun.text(list.getAdapter().getView(i, null, list), R.id.classn));
        }
        // The click passes a null view, with the position also used as the id.
        list.performItemClick(null, position, position);
        return names.toString();
    }

    /** "Take Photo" answered by the camera with a 40x30 picture; returns the confirm dialog. */
    static Dialog takePhoto(Activity send) {
        send.findViewById(R.id.uploadattch).performClick();
        // Item 0 of the attach menu is Take Photo; the started intent must be an image capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a 40x30 bitmap in the "data" extra.
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        return ShadowDialog.getLatestDialog();
    }

    static void submit(Activity send, String toast) {
        // The toast is read straight after the click, without waiting.
        send.findViewById(R.id.txtsubmit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static String form(Activity send) {
        // Class, student, subject, title, attachment and description, joined by "|".
        return text(send, R.id.spinreplas) + "|" + text(send, R.id.spinrestudent) + "|" + text(send, R.id.spinrsubject) + "|"
                + text(send, R.id.tiltetxt) + "|" + text(send, R.id.txtupload) + "|" + text(send, R.id.editDes);
    }

    static byte[] served(String name) throws Exception {
        // Reads the bytes the file server returns for the name; try-with-resources closes the
        // stream.
        try (InputStream in = new URL("http://app.example/files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }
}
