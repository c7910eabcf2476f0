/*
 * Holds one cached account as fourteen values passed in a fixed constructor order, each exposed by
 * a getter and none by a setter. SplashScreen_Offline reads these objects to fill the parallel
 * Util account lists.
 */
package com.soltarex.dpsmobile;

/**
 * One signed-in account from MobileDetails, as cached in SQLite with its profile image.
 */
public class GetChildrenList {
    private String STUserId, UserID, UserName, UserTypeConst, ClassName, DivisionName, Designation;
    /**
     * Raw image bytes, decoded to a Bitmap only when SplashScreen_Offline copies the account into
     * Util.uauserimages.
     */
    private byte[] Image;
    private String AcademicYear, ClassDivMappedID, Code, IsPasswordChanged, LoginID, SchoolID;

    /**
     * Thirteen of the parameters are Strings, so two swapped arguments still compile. The call
     * site must follow this exact order.
     */
    public GetChildrenList(String STUserId, String userID, String userName, String userTypeConst, String className,
                           String divisionName, String designation, byte[] image, String academicYear,
                           String classDivMappedID, String code, String isPasswordChanged, String loginID, String schoolID) {
        this.STUserId = STUserId;
        UserID = userID;
        UserName = userName;
        UserTypeConst = userTypeConst;
        ClassName = className;
        DivisionName = divisionName;
        Designation = designation;
        Image = image;
        AcademicYear = academicYear;
        ClassDivMappedID = classDivMappedID;
        Code = code;
        IsPasswordChanged = isPasswordChanged;
        LoginID = loginID;
        SchoolID = schoolID;
    }

    public String getSTUserId() { return STUserId; }
    public String getUserID() { return UserID; }
    public String getUserName() { return UserName; }
    public String getUserTypeConst() { return UserTypeConst; }
    public String getClassName() { return ClassName; }
    public String getDivisionName() { return DivisionName; }
    public String getDesignation() { return Designation; }
    /**
     * Returns the stored array itself, not a copy, so changes made through it also show in this
     * object.
     */
    public byte[] getImage() { return Image; }
    public String getAcademicYear() { return AcademicYear; }
    public String getClassDivMappedID() { return ClassDivMappedID; }
    public String getCode() { return Code; }
    public String getIsPasswordChanged() { return IsPasswordChanged; }
    public String getLoginID() { return LoginID; }
    public String getSchoolID() { return SchoolID; }
}
