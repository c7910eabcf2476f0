package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.drawer;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The homework a student received or a staff member sent, and HomeWork_Details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeworkTest {

    @Before
    public void setUp() {
        AppRun.standIns();
    }

    @Test
    public void aStudentReadsTheirHomeworkStepsToTheNextAndSavesItsPicture() throws Exception {
        Activity list = drawer(AppRun.signIn("student1", "pass1"), "Homework");
        assertEquals(HomeworkStudent.class, list.getClass());
        ListView rows = rows(list, 2);
        // Rows come newest first: the 18/07 homework sits above the 16/07 one.
        assertEquals("Science / Plants - Photosynthesis / 18/07/2024 14:10", row(rows, 0));
        assertEquals("Mathematics / Fractions / 16/07/2024 13:00", row(rows, 1));
        // The reader count before the details open, to compare with the one after.
        assertEquals("Aarav Sharma 0,", AppRun.readers("5206"));

        shadowOf(rows).performItemClick(0);
        Activity details = AppRun.next();
        View prev = details.findViewById(R.id.prev_button), next = details.findViewById(R.id.next_button);
        // Details fill in after loading; next becoming visible marks that row 0, the first of two,
        // is shown, so prev stays GONE.
        AppRun.idleUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("Science|18/07/2024|02:10 PM|Draw and label a leaf.\nBring it on Monday.", shown(details));
        assertEquals(View.GONE, details.findViewById(R.id.downloadLay).getVisibility());
        assertEquals(View.GONE, prev.getVisibility());
        assertEquals("READON reached the server", "Aarav Sharma 1,", AppRun.readers("5206"));

        // Next steps to the following row in list order, the older Mathematics homework, which is
        // the last, so next hides and prev shows.
        next.performClick();
        AppRun.idleUntil(() -> prev.getVisibility() == View.VISIBLE);
        assertEquals("Mathematics|16/07/2024|01:00 PM|Solve exercise 3.1, questions 1 to 10.", shown(details));
        assertEquals(View.GONE, next.getVisibility());
        View download = details.findViewById(R.id.downloadLay);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The toast text carries two spaces before the saved path; the prefix must match them
        // exactly for the substring below.
        AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image is Saved in  "));
        String saved = ShadowToast.getTextOfLatestToast().substring("Image is Saved in  ".length());
        // Decoding the file proves real image bytes were written, not just that a toast appeared.
        assertEquals("the seeded 64x64 attachment", 64, BitmapFactory.decodeStream(new java.io.FileInputStream(saved)).getWidth());

        details.onBackPressed();
        assertEquals(HomeworkStudent.class, AppRun.next().getClass());
    }

    @Test
    public void deleteAsksFirstThenTheHomeworkLeavesTheStudentsList() throws Exception {
        ListView rows = rows(drawer(AppRun.signIn("student1", "pass1"), "Homework"), 2);
        shadowOf(rows).performItemClick(1);
        Activity details = AppRun.next();
        // Row 1 is the last of two rows, so prev, not next, signals that the details are ready.
        AppRun.idleUntil(() -> details.findViewById(R.id.prev_button).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.btnDeleteMessage).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Delete Digital Diary ?", ((TextView) ask.findViewById(R.id.txtOldPasswordtitle)).getText().toString());
        ask.findViewById(R.id.btnCancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(homeworkOf("StudentID", "501").contains("Fractions"));

        details.findViewById(R.id.btnDeleteMessage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Activity list = AppRun.next();
        assertEquals("Homework Deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeworkStudent.class, list.getClass());
        assertEquals("Science / Plants - Photosynthesis / 18/07/2024 14:10", row(rows(list, 1), 0));
        assertFalse(homeworkOf("StudentID", "501").contains("Fractions"));
        // Student 502 received the same homework; the delete removes only the 501 entry.
        assertTrue("only the student's copy is gone", homeworkOf("StudentID", "502").contains("Fractions"));
    }

    @Test
    public void staffSeeWhatTheySentWithoutDeleteAndGoBackToThatList() {
        Activity sent = drawer(AppRun.signIn("staff1", "pass2"), "Homework Sent");
        assertEquals(HomeworkStaff.class, sent.getClass());
        ListView rows = rows(sent, 2);
        assertEquals("Mathematics / Fractions / 16/07/2024 13:00", row(rows, 1));
        shadowOf(rows).performItemClick(1);
        Activity details = AppRun.next();
        AppRun.idleUntil(() -> details.findViewById(R.id.prev_button).getVisibility() == View.VISIBLE);
        assertEquals("Mathematics|16/07/2024|01:00 PM|Solve exercise 3.1, questions 1 to 10.", shown(details));
        // Staff open the same details screen but get no delete button.
        assertEquals(View.GONE, details.findViewById(R.id.btnDeleteMessage).getVisibility());

        details.onBackPressed();
        Activity back = AppRun.next();
        assertEquals(HomeworkStaff.class, back.getClass());
        rows(back, 2);
        back.findViewById(R.id.btnSendHomework).performClick();
        assertEquals(SendHomeWork.class, AppRun.next().getClass());
    }

    @Test
    public void aPictureThatCannotBeFetchedOrStoredIsNotReportedAsSaved() throws Exception {
        Map<String, Object> plants = AppRun.serverRow("messages", "Title", "Plants - Photosynthesis");
        plants.put("Attachment", "http://app.example/files/gone.png"); // not on the server
        plants.put("AttachmentID", "804");
        shadowOf(rows(drawer(AppRun.signIn("student1", "pass1"), "Homework"), 2)).performItemClick(0);
        Activity details = AppRun.next();
        View download = details.findViewById(R.id.downloadLay), prev = details.findViewById(R.id.prev_button);
        AppRun.idleUntil(() -> download.getVisibility() == View.VISIBLE);
        assertEquals("Image could not be saved", AppRun.download(download));
        // A failed fetch must not leave a zero-length file behind.
        assertEquals("no empty file left", 0, AppRun.emptyFiles(details));

        details.findViewById(R.id.next_button).performClick();
        AppRun.idleUntil(() -> prev.getVisibility() == View.VISIBLE);
        // createNewFile returns true only when nothing was at that path, so the picture folder is
        // now blocked by a plain file and the save must fail in a second way.
        assertTrue("a file stands where the folder goes", AppRun.folder(details).createNewFile());
        assertEquals("Image could not be saved", AppRun.download(download));
    }

    /** The list of a list screen, once it holds this many rows. */
    static ListView rows(Activity list, int count) {
        ListView rows = list.findViewById(R.id.listview);
        // Polls until the adapter count equals count exactly, so a list that loads in steps is
        // read only when complete.
        AppRun.idleUntil(() -> rows.getAdapter().getCount() == count);
        return rows;
    }

    static String row(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row view for that position.
        View row = rows.getAdapter().getView(position, null, rows);
        // For example "Science / Plants - Photosynthesis / 18/07/2024 14:10": the top, title and
        // bottom texts joined by " / ".
        return text(row, R.id.rowTop) + " / " + text(row, R.id.rowTitle) + " / " + text(row, R.id.rowBottom);
    }

    /** Subject, date, time and text of HomeWork_Details. */
    static String shown(Activity details) {
        View v = details.getWindow().getDecorView();
        return text(v, R.id.txtSubjectDetail) + "|" + text(v, R.id.txtDateDetail) + "|" + text(v, R.id.txtTimeDetail) + "|"
                + text(v, R.id.textmassage);
    }

    /** The homework list the server now gives this account (key StudentID or StaffID). */
    static String homeworkOf(String key, String id) throws Exception {
        // For key StudentID and id 501 the body is
        // {"Command":"GetHomeworkList","StudentID":"501"}; the raw reply is returned, so tests
        // look for titles with contains.
        return AppRun.post("Homework/Homework", "{\"Command\":\"GetHomeworkList\",\"" + key + "\":\"" + id + "\"}");
    }
}
