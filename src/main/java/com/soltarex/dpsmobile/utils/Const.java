/*
 * Holds the app's shared string constants: a default home URL, a host URL that starts empty, and
 * endpoint paths grouped by feature such as login, profile, homework, messaging, timetable,
 * attendance and transport. APPLICATION_HOST_URL is the only non-final field, so any code can
 * reassign it and every reader then sees the new value. Most entries are paths that begin with a
 * slash, while a group near the end holds complete URLs with their own scheme and host.
 */
package com.soltarex.dpsmobile.utils;

/**
 * 
 * Class for storing all the developer defined constants
 */
public class Const {
    
    /**
     * Edit the APPLICATION_HOST_URL_DEFAULT to set the default home URL
     */

    public static String APPLICATION_HOST_URL = "";
    
    /**
     * Unlike the host URL above, this value is final, so it can only be changed here, and it keeps
     * its trailing slash.
     */
    public static final String APPLICATION_HOST_URL_DEFAULT = "http://app.example/";

 
    /**
     * Starts with api/ and has no leading slash, unlike the paths that follow it.
     */
    public static final String URL_SCHOOLCODE = "api/SchoolDefault/ValidateSchool";
    public static final String URL_LOGIN = "/ValidateUser/ValidateUser";
    public static final String URL_ChangePassword = "/ValidateUser/ChangePassword";
    public static final String URL_PasswordOTP = "/ValidateUser/PasswordOTP";
    public static final String URL_ProfileUser = "/StudentInfo/UserDetails";
    public static final String URL_UpdateStudentInfo = "/StudentInfo/UpdateStudentInfo";
    public static final String URL_UpdateParentInfo = "/StudentInfo/UpdateParentInfo";
    public static final String URL_UpdateStaffInfo = "/StudentInfo/UpdateStaffInfo";
    public static final String URL_UpdateEmergencyContactInfo = "/StudentInfo/UpdateEmergencyContactInfo";
    public static final String URL_UpdateAddressInfo = "/StudentInfo/UpdateAddressInfo";
    public static final String URL_NationalityCountry = "/StudentInfo/DefaultValues";
    public static final String URL_UserProfilePhoto = "/StudentInfo/UserProfilePhoto";
    public static final String URL_UserProfilePhotoBase64Uplod = "/StudentInfo/UserProfilePhotoForWindowsPhone";
    public static final String URL_Dashboard = "/Dashboard/Dashboard";
    public static final String URL_GetMobileMenu = "/MobileDetails/GetMobileMenu";
    public static final String URL_HelpDesk = "/helpdesk/HelpDesk";
    
    public static final String URL_Homework = "/Homework/Homework";
    /**
     * Holds the same path as URL_MsgReadHistory below, so both names reach one endpoint.
     */
    public static final String URL_CommunicationUpdate = "/Homework/CommunicationUpdate";
    
    /*
     * Messaging
     */
    public static final String URL_MsgReadHistory = "/Homework/CommunicationUpdate";
    
    /**
     * This path and URL_CircularkBase64Upload below have no leading slash, unlike
     * URL_DigitalDiaryBase64Upload and most other paths here.
     */
    public static final String URL_HomeworkBase64Upload = "Homework/HomeworkForWindowsPhone";


    public static final String URL_SchoolCircular = "/Homework/SchoolCircular";
    public static final String URL_CircularkBase64Upload = "Homework/SchoolCircularForWindowsPhone";
    
    public static final String URL_DigitalDairy = "/Homework/DigitalDairy";
    public static final String URL_DigitalDiaryBase64Upload = "/Homework/DigitalDairyForWindowsPhone";
    
    /**
     * The timetable, daily attendance, calendar and mark-attendance paths share the
     * CourseAndTimeTable segment, while the exam-marks path uses Examination.
     */
    public static final String URL_CourseAndTimeTable = "/CourseAndTimeTable/TimeTables";
    public static final String URL_DailyAttendanceReport = "/CourseAndTimeTable/DailyAttendanceReport";
    public static final String URL_ExamMarkDetails = "/Examination/ExamMarkDetails";
    public static final String URL_SchoolCalendar = "/CourseAndTimeTable/SchoolCalendar";
    public static final String URL_MarkAttendence = "/CourseAndTimeTable/MarkAttendence";
    
    /*
     * Transport
     */
    public static final String URL_GetVehicleStudentTracking1 = "/Transportation/GetStudentTransportDetails";
    public static final String URL_SelectPickAndDropPoint = "/Transportation/SelectPickAndDropPoint";



    

    
    /**
     * These full URLs carry their own scheme and host, so they do not depend on
     * APPLICATION_HOST_URL.
     */
    public static final String URL_JSON_ARRAY = "http://api.androidhive.info/volley/person_array.json";
    public static final String URL_STRING_REQ = "http://api.androidhive.info/volley/string_response.html";
    public static final String URL_JSON_OBJECT = "http://192.168.0.120:83/api/ValidateUser";
    /**
     * Includes a complete query string with fixed parameter values, so it names one exact request.
     */
    public static final String URL_REQUEST = "http://192.168.0.120:83/api/ValidateUser?UserName=demouser&Password=PASSWORD_PLACEHOLDER&WebConst=eztrack";
    
    /**
     * A relative path again, unlike the absolute URLs around it.
     */
    public static final String URL_MobileDetails = "/MobileDetails/MobileDetails";
    
    public static final String URL_IMAGE = "http://api.androidhive.info/volley/volley-image.jpg";
}
