/*
 * Robolectric tests that sign in as a student through AppRun and open the alerts screen from the
 * drawer. They check the screen against the local test server's seed of three alerts: row texts,
 * badge colours, search, the DatabaseHandler cache, the read-history dialog, previous and next on
 * the details screen, picture download and the exit dialog. setUp resets the server before each
 * test, so no test sees another's changes. Tests wait with AppRun.idleUntil or AppRun.next, which
 * idle the main looper until the app's answers have been handled. Rows are read by asking the
 * adapter for a fresh view at a position, and history rows by binding new view holders.
 */
package com.soltarex.dpsmobile;

import static com.soltarex.dpsmobile.AppRun.drawer;
import static com.soltarex.dpsmobile.AppRun.readers;
import static com.soltarex.dpsmobile.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.soltarex.dpsmobile.database.DatabaseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The alerts list (search, refresh, SQLite cache, read history), its details and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore's insertImage decodes the saved picture
public class AlertNotificationTest {

    /**
     * Runs before each test: it pauses screens left open by an earlier test, puts the server's
     * seed data back and starts tracking the app's requests afresh.
     */
    @Before
    public void setUp() {
        AppRun.standIns();
    }

    @Test
    public void aStudentReadsAnAlertWithItsPictureAndTheSchoolSeesItRead() {
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        assertEquals("Alerts & Notification", text(alerts, R.id.toolbar_title));
        assertEquals("Fee reminder|Sports Day|Bus running late", titles(alerts));
        View sports = row(alerts, 1);
        assertEquals("Office|Sports Day|Sports Day is on Friday. Students come in house colours.|12|JUL|2024|09:00 AM", texts(sports,
                R.id.subjexttxt, R.id.titletxt, R.id.txtMsg, R.id.dayDD, R.id.monthDD, R.id.yearDD, R.id.timeDD));
        // Loading the list has already cached all three alerts under the account's STID "501".
        assertEquals(3, new DatabaseHandler(alerts).getNotifications("501").size());

        sports.performClick();
        // next() returns only after the details screen's requests are answered, so the fields
        // below are already filled.
        Activity details = AppRun.next();
        assertEquals("Sports Day|12/07/2024|09:00 AM|Sports Day is on Friday. Students come in house colours.",
                texts(details.getWindow().getDecorView(), R.id.txtSubjectDetail, R.id.txtDateDetail, R.id.txtTimeDetail, R.id.textmassage));
        // The picture is shown by loading the attachment URL into the details screen's WebView.
        assertEquals("http://app.example/files/sports_day.png", shadowOf((android.webkit.WebView) details.findViewById(R.id.webView1)).getLastLoadedUrl());
        details.findViewById(R.id.downloadLay).performClick();
        AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image is Saved in  "));
        // substring(19) drops the 19-character prefix "Image is Saved in  " (ending in two
        // spaces), leaving the saved file's path; the file must not be empty.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(19)).length() > 0);
        // Opening the alert marks it read on the server; this polls alert 5004's history until the
        // student's entry ends in " 1".
        AppRun.idleUntil(() -> readers("5004").contains("Aarav Sharma 1"));

        details.onBackPressed();
        // Going back starts a new alerts screen, so the list is loaded again and must still show
        // the same three titles.
        alerts = (AlertNotification) AppRun.next();
        assertEquals("Fee reminder|Sports Day|Bus running late", titles(alerts));
        row(alerts, 1).performLongClick();
        // After the visit, the student's own history row shows the delivered icon and a read date
        // and time.
        assertTrue(history().get(0).matches("Aarav Sharma\\|deliver\\|\\d\\d/\\d\\d/\\d{4} .+"));

        alerts.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit Application?", ((TextView) exit.findViewById(R.id.txtOldPasswordtitle)).getText().toString());
        // Cancel must close the dialog and leave the screen running.
        exit.findViewById(R.id.btnCancel).performClick();
        assertFalse(exit.isShowing() || alerts.isFinishing());
        alerts.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // Confirming the exit finishes the screen and empties the shared account lists in Util.
        assertTrue(alerts.isFinishing() && Util.uaUserID.isEmpty() && Util.uaSTUserId.isEmpty());
    }

    @Test
    public void theSearchBoxFiltersOnTitleMessageSourceDateAndIdAndRowsKeepTheirBadgeColour() {
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        int[] colours = {R.color.subornage, R.color.subgreen, R.color.subblue};
        for (int i = 0; i < 3; i++) {
            // Rows 0, 1 and 2 get orange, green and blue badges in turn.
            assertEquals(alerts.getResources().getColor(colours[i]), ((TextView) row(alerts, i).findViewById(R.id.subjexttxt)).getCurrentTextColor());
        }
        // The search box is the action view of the toolbar's search item; setQuery with false
        // filters without submitting.
        SearchView search = (SearchView) ((Toolbar) alerts.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Each pair is a query and the titles it must leave. The queries cover case-insensitive
        // title match ("FEE"), message text, source ("transport"), part of the date ("07-12" for
        // 12 July) and the alert id ("5001"). The last query matches nothing.
        String[][] cases = {{"FEE", "Fee reminder"}, {"house colours", "Sports Day"}, {"transport", "Bus running late"},
                {"07-12", "Sports Day"}, {"5001", "Bus running late"}, {"nothing like this", ""}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            assertEquals(c[0], c[1], titles(alerts));
        }
        // After the query that matches nothing, the no-record text is visible.
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.textView1).getVisibility());
        search.setQuery("bus", false);
        // Bus running late is alone at position 0 here but keeps the blue it had at position 2, so
        // the colour follows the alert, not its place in the filtered list.
        assertEquals(alerts.getResources().getColor(R.color.subblue), ((TextView) row(alerts, 0).findViewById(R.id.subjexttxt)).getCurrentTextColor());
        search.setQuery("", false);
        // Clearing the query brings back all three rows in their first order.
        assertEquals("Fee reminder|Sports Day|Bus running late", titles(alerts));
    }

    @Test
    public void theReadHistoryShowsWhoReadTheAlertHasItsOwnSearchAndANoRecordLayout() {
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        row(alerts, 1).performLongClick();
        // Alert 5004 has four recipients in the seed. Only the one with a ReadOn time gets the
        // delivered icon and a date; unread rows have an empty date.
        assertEquals("[Aarav Sharma|nondeliver|, Riya Verma|nondeliver|, Sunita Rao|nondeliver|, Anil Mehta|deliver|12/07/2024 09:05 AM]",
                history().toString());
        Dialog dialog = historyDialog();
        SearchView search = dialog.findViewById(R.id.studentSearch);
        search.setQuery("nobody", false);
        // The history search updates the list asynchronously, so each query waits for the expected
        // rows.
        AppRun.idleUntil(() -> history().isEmpty());
        // The match ignores case: "riya" finds "Riya Verma".
        search.setQuery("riya", false);
        AppRun.idleUntil(() -> history().size() == 1);
        assertEquals("Riya Verma|nondeliver|", history().get(0));
        search.setQuery("", false);
        AppRun.idleUntil(() -> history().size() == 4);
        dialog.findViewById(R.id.btnCancelDetailsDialog).performClick();
        assertFalse(dialog.isShowing());

        row(alerts, 0).performLongClick();
        // Alert 5008, Fee reminder, has a single recipient, still unread.
        assertEquals("[Aarav Sharma|nondeliver|]", history().toString());
        // The lnr_ok button also closes the history dialog.
        historyDialog().findViewById(R.id.lnr_ok).performClick();
        assertFalse(historyDialog().isShowing());

        // A row the school no longer knows: the history comes back empty.
        Util.arrListPrincipal.set(2, new SearchClassForPrincipalDesk("9999", "null", "Gone", "Gone", "Office", "2024-07-01 08:00", "", 3, "All"));
        // The screen reads the shared list, so this row now asks for the history of id 9999, which
        // the server has none of.
        row(alerts, 2).performLongClick();
        dialog = historyDialog();
        // With no rows, the no-record layout is shown, and the list and OK button layouts are
        // hidden.
        AppRun.idleUntil(() -> historyDialog().findViewById(R.id.no_rec_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.pr_abs_lst_lay).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnOk_lay).getVisibility());
    }

    @Test
    public void previousAndNextStepThroughTheListAndMarkEachAlertRead() {
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        row(alerts, 0).performClick();
        Activity details = AppRun.next();
        // The first alert hides previous; the last, reached below, hides next.
        assertEquals("Fee reminder|15/07/2024|GONE|VISIBLE", shown(details));
        details.findViewById(R.id.next_button).performClick();
        assertEquals("Sports Day|12/07/2024|VISIBLE|VISIBLE", shown(details));
        details.findViewById(R.id.next_button).performClick();
        assertEquals("Bus running late|10/07/2024|VISIBLE|GONE", shown(details));
        // Bus running late has no picture, so its download button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.downloadLay).getVisibility());
        details.findViewById(R.id.prev_button).performClick();
        assertEquals("Sports Day|12/07/2024|VISIBLE|VISIBLE", shown(details));
        // Both the alert opened from the list (5008) and the one reached by next (5001) end up
        // marked read on the server.
        AppRun.idleUntil(() -> readers("5008").contains("Aarav Sharma 1") && readers("5001").contains("Aarav Sharma 1"));
    }

    @Test
    public void eachLoadCachesARowOnceAndUpdatesItAndAnEmptyAnswerShowsNoRecord() throws Exception {
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        DatabaseHandler db = new DatabaseHandler(alerts);
        // Overwrites the first cached alert with a stale title. After the refresh, the server's
        // title must be back and there must still be three rows, not a fourth.
        db.updateNotification("501", "STUD", new SearchClassForPrincipalDesk("5008", "null", "Old title", "", "", "", "", 1, ""));
        refresh(alerts);
        List<SearchClassForPrincipalDesk> cached = db.getNotifications("501");
        assertEquals(3, cached.size());
        assertEquals("Fee reminder", cached.get(0).getTitle());
        assertEquals("", cached.get(1).getAttachment());

        for (String id : new String[]{"5008", "5004", "5001"}) {
            // Deleting all three alerts directly on the server makes the next load get an empty
            // answer.
            AppRun.post("Homework/CommunicationUpdate", new JSONObject().put("CommunicationUserID", id).put("Command", "DELETE").toString());
        }
        refresh(alerts);
        AppRun.idleUntil(() -> alerts.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
        // The no-record text keeps its trailing space.
        assertEquals("NO RECORD FOUND ", text(alerts, R.id.textView1));
        assertEquals(View.GONE, alerts.findViewById(R.id.listview).getVisibility());
        // An empty answer does not clear the cache: the three rows cached earlier remain.
        assertEquals(3, db.getNotifications("501").size());
    }

    @Test
    public void aQuoteOrBackslashInATitleKeepsTheListLoading() {
        // serverRow returns the server's live map, so this title is what the next load receives.
        // The double quote and backslash both need escaping inside JSON.
        AppRun.serverRow("messages", "Title", "Sports Day").put("Title", "Sports \"Day\" \\ Friday");
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        assertEquals("Fee reminder|Sports \"Day\" \\ Friday|Bus running late", titles(alerts));
    }

    @Test
    public void aPictureThatCannotBeDownloadedIsNotReportedSaved() {
        // The attachment now points to a file the server does not have, so the download fails. It
        // must be reported as a failure and leave no zero-length file in the download folder.
        AppRun.serverRow("messages", "Title", "Sports Day").put("Attachment", "http://app.example/files/gone.png");
        AlertNotification alerts = (AlertNotification) drawer(AppRun.signIn("student1", "pass1"), "Alerts & Notification");
        row(alerts, 1).performClick();
        Activity details = AppRun.next();
        assertEquals("Image could not be saved", AppRun.download(details.findViewById(R.id.downloadLay)));
        assertEquals("no empty file left", 0, AppRun.emptyFiles(details));
    }

    /** The texts of these views under root, joined by "|". */
    static String texts(View root, int... ids) {
        // Each id is looked up under root, so an id missing there makes text() throw.
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() == 0 ? "" : "|").append(text(root, id));
        }
        return s.toString();
    }

    private static View row(Activity alerts, int position) {
        ListView list = alerts.findViewById(R.id.listview);
        // A null convertView makes the adapter build a fresh row. This works for positions that
        // are not on screen and reflects the current, filtered contents.
        return list.getAdapter().getView(position, null, list);
    }

    private static String titles(Activity alerts) {
        StringBuilder s = new StringBuilder();
        // Returns an empty string when the adapter has no rows, which is what the query matching
        // nothing expects.
        for (int i = 0; i < ((ListView) alerts.findViewById(R.id.listview)).getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : "|").append(text(row(alerts, i), R.id.titletxt));
        }
        return s.toString();
    }

    private static void refresh(AlertNotification alerts) {
        // Calls the swipe layout's private listener the way a pull-to-refresh would. It treats the
        // load as done once the list has a different adapter or the no-record text shows.
        ListView list = alerts.findViewById(R.id.listview);
        Object before = list.getAdapter();
        SwipeRefreshLayout swipe = alerts.findViewById(R.id.swipe);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        AppRun.idleUntil(() -> list.getAdapter() != before || alerts.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
    }

    /** A details screen's title, date and whether previous and next are shown. */
    static String shown(Activity details) {
        // Visibility is reduced to two words, so INVISIBLE also reads as GONE.
        return texts(details.getWindow().getDecorView(), R.id.txtSubjectDetail, R.id.txtDateDetail)
                + (details.findViewById(R.id.prev_button).getVisibility() == View.VISIBLE ? "|VISIBLE" : "|GONE")
                + (details.findViewById(R.id.next_button).getVisibility() == View.VISIBLE ? "|VISIBLE" : "|GONE");
    }

    private static Dialog historyDialog() {
        // Searches from the newest shown dialog and picks the first one holding the list_stud
        // view, passing over others such as the exit dialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.list_stud) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no read history dialog");
    }

    /** The read history rows as "name|deliver or nondeliver|ReadOn", once the answer has arrived. */
    private static List<String> history() {
        Dialog dialog = historyDialog();
        RecyclerView list = dialog.findViewById(R.id.list_stud);
        // Waits until an answer has arrived: either the list has an adapter or the no-record
        // layout is showing.
        AppRun.idleUntil(() -> list.getAdapter() != null || dialog.findViewById(R.id.no_rec_lay).getVisibility() == View.VISIBLE);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is built by creating and binding a new holder, so the result does not
            // depend on the RecyclerView having laid out its children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The read state comes from the icon's resource id: history_deliver means read, and
            // any other icon counts as unread.
            int icon = shadowOf(((ImageView) holder.itemView.findViewById(R.id.checkbox_stud)).getDrawable()).getCreatedFromResId();
            rows.add(text(holder.itemView, R.id.nameStud) + "|" + (icon == R.drawable.history_deliver ? "deliver" : "nondeliver")
                    + "|" + text(holder.itemView, R.id.date));
        }
        return rows;
    }
}
