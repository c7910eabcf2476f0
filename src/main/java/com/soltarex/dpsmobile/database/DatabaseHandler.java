/*
 * Caches two tables in one SQLite file. The children table holds one row per signed-in account,
 * keyed by STUserId. The notification table holds one row per account and alert, keyed by STID and
 * CommunicationUserID together. Writers turn a model object into ContentValues through the two
 * values overloads, and readers rebuild model objects from cursor columns by position. Insert with
 * a key that already exists writes nothing and returns -1, so callers that want insert-or-update
 * check with hasObject or hasObjectNotification first.
 */
package com.soltarex.dpsmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltarex.dpsmobile.GetChildrenList;
import com.soltarex.dpsmobile.SearchClassForPrincipalDesk;

import java.util.ArrayList;

/**
 * The offline cache: the signed-in accounts (children) and the alerts each account has seen
 * (notifications, keyed by STID and CommunicationUserID).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which drops both tables, so cached accounts and alerts
     * are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dpsmobile.db";
    private static final String TABLE_CHILDREN = "children";
    private static final String TABLE_NOTIFICATION = "notification";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAllChildrenList reads columns by index 0 to 13 in this order, so adding or moving a
        // column means changing that constructor call as well.
        db.execSQL("CREATE TABLE " + TABLE_CHILDREN + " (STUserId TEXT PRIMARY KEY, UserID TEXT, UserName TEXT,"
                + " UserTypeConst TEXT, ClassName TEXT, DivisionName TEXT, Designation TEXT, Image BLOB,"
                + " AcademicYear TEXT, ClassDivMappedID TEXT, Code TEXT, IsPasswordChanged TEXT, LoginID TEXT,"
                + " SchoolID TEXT)");
        // The composite key lets the same alert be cached under several accounts, but only once
        // per account.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (STID TEXT, UserTypeConst TEXT,"
                + " CommunicationUserID TEXT, AttachmentID TEXT, Title TEXT, Message TEXT, Source TEXT,"
                + " CreatedOn TEXT, Attachment TEXT, Number INTEGER, ClassName TEXT,"
                + " PRIMARY KEY (STID, CommunicationUserID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILDREN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }

    /**
     * Selects the matching rows only to count them. args fill the ? placeholders in order, and the
     * cursor is closed even if getCount throws.
     */
    private static boolean exists(SQLiteDatabase db, String table, String where, String... args) {
        Cursor cursor = db.query(table, null, where, args, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    // ---- accounts

    public boolean hasObject(String stUserId) {
        return exists(getReadableDatabase(), TABLE_CHILDREN, "STUserId = ?", stUserId);
    }

    /**
     * Insert and update share this, so both write the same fourteen columns.
     */
    private static ContentValues values(GetChildrenList child) {
        ContentValues values = new ContentValues();
        values.put("STUserId", child.getSTUserId());
        values.put("UserID", child.getUserID());
        values.put("UserName", child.getUserName());
        values.put("UserTypeConst", child.getUserTypeConst());
        values.put("ClassName", child.getClassName());
        values.put("DivisionName", child.getDivisionName());
        values.put("Designation", child.getDesignation());
        values.put("Image", child.getImage());
        values.put("AcademicYear", child.getAcademicYear());
        values.put("ClassDivMappedID", child.getClassDivMappedID());
        values.put("Code", child.getCode());
        values.put("IsPasswordChanged", child.getIsPasswordChanged());
        values.put("LoginID", child.getLoginID());
        values.put("SchoolID", child.getSchoolID());
        return values;
    }

    public void addGetChildrenList(GetChildrenList child) {
        // On a duplicate STUserId, insert returns -1, which is dropped here, and the existing row
        // stays as it was.
        getWritableDatabase().insert(TABLE_CHILDREN, null, values(child));
    }

    public int updateChildrenList(GetChildrenList child) {
        // Returns the number of rows changed: 0 when no row has this STUserId, otherwise 1, since
        // it is the primary key.
        return getWritableDatabase().update(TABLE_CHILDREN, values(child), "STUserId = ?",
                new String[]{child.getSTUserId()});
    }

    public void deleteChildrenList() {
        // A null where clause deletes every account row; cached alerts are left alone.
        getWritableDatabase().delete(TABLE_CHILDREN, null, null);
    }

    public ArrayList<GetChildrenList> getAllChildrenList() {
        ArrayList<GetChildrenList> list = new ArrayList<>();
        // Ordering by rowid returns accounts in the order they were inserted; the positions below
        // follow the column order from onCreate.
        Cursor c = getReadableDatabase().query(TABLE_CHILDREN, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                list.add(new GetChildrenList(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getBlob(7), c.getString(8),
                        c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---- alerts

    public boolean hasObjectNotification(String stid, String communicationUserId) {
        return exists(getReadableDatabase(), TABLE_NOTIFICATION, "STID = ? AND CommunicationUserID = ?",
                stid, communicationUserId);
    }

    /**
     * STID and UserTypeConst come from the caller, not the row, so the same alert object can be
     * cached under different accounts.
     */
    private static ContentValues values(String stid, String userTypeConst, SearchClassForPrincipalDesk row) {
        ContentValues values = new ContentValues();
        values.put("STID", stid);
        values.put("UserTypeConst", userTypeConst);
        values.put("CommunicationUserID", row.getCommunicationUserID());
        values.put("AttachmentID", row.getAttachmentID());
        values.put("Title", row.getTitle());
        values.put("Message", row.getMessage());
        values.put("Source", row.getSource());
        values.put("CreatedOn", row.getCreatedOn());
        values.put("Attachment", row.getAttachment());
        values.put("Number", row.getNumber());
        values.put("ClassName", row.getClassName());
        return values;
    }

    public void addGetNotification(String stid, String userTypeConst, SearchClassForPrincipalDesk row) {
        // A duplicate pair of STID and CommunicationUserID makes insert return -1, which is
        // dropped, so nothing changes.
        getWritableDatabase().insert(TABLE_NOTIFICATION, null, values(stid, userTypeConst, row));
    }

    public int updateNotification(String stid, String userTypeConst, SearchClassForPrincipalDesk row) {
        // The key columns rewritten from values match the where clause, so they keep their values.
        // Returns 0 when this alert is not cached yet for this account.
        return getWritableDatabase().update(TABLE_NOTIFICATION, values(stid, userTypeConst, row),
                "STID = ? AND CommunicationUserID = ?", new String[]{stid, row.getCommunicationUserID()});
    }

    /** The cached alerts of one account, in the order they were first cached. */
    public ArrayList<SearchClassForPrincipalDesk> getNotifications(String stid) {
        ArrayList<SearchClassForPrincipalDesk> list = new ArrayList<>();
        // Only these nine columns are selected, so the indexes 0 to 8 below follow this array, not
        // the table; STID and UserTypeConst are not returned.
        Cursor c = getReadableDatabase().query(TABLE_NOTIFICATION, new String[]{"CommunicationUserID",
                        "AttachmentID", "Title", "Message", "Source", "CreatedOn", "Attachment", "Number", "ClassName"},
                "STID = ?", new String[]{stid}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                // Number is read with getInt to match the constructor's int argument.
                list.add(new SearchClassForPrincipalDesk(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getString(8)));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
