/*
 * Process-wide state kept in public static fields that screens write and read directly. A value is
 * there only after some screen sets it, and every value is lost when the process ends. The ua*
 * lists are read side by side by index. Code that adds to or clears one of them has to do the same
 * to the others, or the indexes stop lining up. The helpers below use only their arguments and the
 * context's connectivity service.
 */
package com.soltarex.dpsmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's shared static state: the signed-in accounts, the current account, the lists the
 * screens hand on to their details screens, and a few helpers.
 */
public class Util {

    /**
     * One shared message, so every failed server call shows the same wording.
     */
    public static final String ErrorResonseMsg = "Unable to reach the server. Please try again.";

    // school and sign-in
    public static String mSchoolCode = "";
    /**
     * These have no initializer and stay null until assigned, unlike mSchoolCode, which starts as
     * an empty string.
     */
    public static String ApiLink, DBName, ServerIP, SchoolLogo, SchoolName, SchoolID;
    public static String UserID, UserName, Password, UserTypeConst;
    public static String MobileIMEI, NetworkType, IPaddress, RegistrationId;
    /**
     * Both start false until a screen sets them.
     */
    public static boolean logoutflag, offline;

    // the current account (the first of the signed-in accounts)
    public static String STID, strUserID, StudentId;

    // the signed-in accounts, one entry each
    public static int countuser;
    /**
     * Each of these lists must get exactly one entry per account, in the same order, because an
     * account is found at the same index in every list.
     */
    public static ArrayList<String> uaResponcelist = new ArrayList<>();
    public static ArrayList<String> uaSTUserId = new ArrayList<>();
    public static ArrayList<String> uaUserID = new ArrayList<>();
    public static ArrayList<String> uaUserName = new ArrayList<>();
    public static ArrayList<String> LoginId = new ArrayList<>();
    public static ArrayList<String> uaUserTypeConst = new ArrayList<>();
    public static ArrayList<String> uaClassName = new ArrayList<>();
    public static ArrayList<String> uaDivisionName = new ArrayList<>();
    public static ArrayList<String> uaDesignation = new ArrayList<>();
    public static ArrayList<String> uaPath = new ArrayList<>();
    public static ArrayList<String> uaAcademicYear = new ArrayList<>();
    public static ArrayList<String> uaClassDivMappedID = new ArrayList<>();
    public static ArrayList<String> uaCoad = new ArrayList<>();
    public static ArrayList<String> uaChangepassword = new ArrayList<>();
    public static ArrayList<String> uaSchoolIDs = new ArrayList<>();
    public static ArrayList<Bitmap> uauserimages = new ArrayList<>();
    public static ArrayList<String> profile_url = new ArrayList<>();
    public static ArrayList<Bitmap> arrayimage = new ArrayList<>();
    public static ArrayList<Bitmap> arrayimagenew = new ArrayList<>();
    public static ArrayList<Bitmap> arrayimagenew1 = new ArrayList<>();
    public static Bitmap bitmapimg;

    // FTP servers from MobileDetails' FTPDetails
    public static String[] FTPServerName = new String[4];
    public static String[] FTPUserName = new String[4];
    public static String[] FTPPassword = new String[4];
    public static String[] FTPURL = new String[4];

    // lists shown by the list screens and stepped through by their details screens
    public static String toolbarName = "";
    /**
     * The list screen and its details screen share this list by reference, so replacing an element
     * changes the row that is shown and opened.
     */
    public static ArrayList<SearchClassForPrincipalDesk> arrListPrincipal = new ArrayList<>();
    /**
     * All three default to 0 until a screen sets them.
     */
    public static int selectedPrincipalID, selectedpositionPrincipal, selectedPRNDeskID;
    public static ArrayList<SearchClassForHomeWork> arrListHomeWork = new ArrayList<>();
    public static int selectedDigitalDiaryID, selectedpositionDigitalDiary;

    // send homework form
    public static String uClassDivMappedID, uClassDivMappedIDCopy, uClassName;
    public static String uDDStudentID, uDDStudentIDCopy, uDDStudentName;
    public static String uDDSubjectID, uDDSubjectIDCopy, uDDSubjectName;
    public static String uDDTitleID, uDDTitleIDCopy, uDDTitleName;
    public static String uDDSubTitleID, uDDSubTitleIDCopy, uDDSubTitleName;
    public static String uDDDescription, userProfilePic, strDate2, strtime2;
    public static File destination;
    public static Bitmap uprofil_pic_bitmap;

    // parents' details
    public static View viewprofile;
    /**
     * The parents' text fields start empty rather than null, so they can be shown or compared
     * without a null check; the ID and name fields on the next lines start null.
     */
    public static String uFatherName = "", uFatherEmail = "", uFatherOccupation = "", uFatherContactNo = "", uFatherNationality = "";
    public static String uMotherName = "", uMotherEmail = "", uMotherOccupation = "", uMotherContactNo = "", uMotherNationality = "";
    public static String uNationalityIDfather, uNationalityIDmother, uNationalityNamefather, uNationalityNamemother;
    public static String uProfessionIDfather, uProfessionIDmother, uProfessionNamefather, uProfessionNamemother;
    public static String selectednationalitynamefather = "", selectednationalitynamemother = "";
    public static String selectedprofessionnamefather = "", selectedprofessionnamemother = "";

    /**
     * Returns false both when the connectivity service is unavailable and when no network is
     * active, so callers get a plain yes or no.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the cm check also
        // covers a missing service.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "2g", "3g", "4g", "mobile" for another mobile network, "" with no network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any network that is not mobile returns its lower-cased type name, so a type name of
        // "WIFI" gives "wifi", and other kinds give their own name rather than one of the labels
        // below.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName().toLowerCase();
        }
        // Each radio subtype is mapped to a generation; any subtype not listed, including an
        // unknown one, falls through to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /** Scales the bitmap so that its longer side is maxSize, keeping its aspect. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // For example, a 4000×3000 image with maxSize 800 has ratio 1.333, giving width 800 and
        // height round(800/1.333) = 600. A 3000×4000 image gives height 800 and width
        // round(800×0.75) = 600. A square image takes the else branch and comes out maxSize ×
        // maxSize.
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.round(maxSize / ratio);
        } else {
            height = maxSize;
            width = Math.round(maxSize * ratio);
        }
        // The target size depends only on maxSize, so a smaller image is scaled up as well; the
        // true flag asks for filtering while scaling.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /** Escapes text for Html.fromHtml so that it shows as typed, newlines (and the <br> the app puts for them) as line breaks. */
    public static String escape(String text) {
        StringBuilder out = new StringBuilder();
        // <br> tags in any case, with optional spaces and slash, first become newlines. They then
        // come back out as <br> instead of being escaped to visible text. For example, "a<BR/>b &
        // c" becomes "a<br>b &amp; c".
        for (char c : text.replaceAll("(?i)<br\\s*/?>", "\n").toCharArray()) {
            switch (c) {
                // Only these four characters and the newline are rewritten; apostrophes and every
                // other character pass through unchanged.
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\n': out.append("<br>"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
