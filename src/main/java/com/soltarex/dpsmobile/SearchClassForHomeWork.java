/*
 * Holds one homework item as parsed from the server, with every field kept as the server's string.
 * Fields are exposed through getters only.
 */
package com.soltarex.dpsmobile;

/**
 * One homework row of Util.arrListHomeWork; CreatedOn is "dd/MM/yyyy HH:mm".
 */
public class SearchClassForHomeWork {
    private String ID, Title, SubjectName, Message, CreatedOn, Attachment, AttachmentID;

    public SearchClassForHomeWork(String ID, String title, String subjectName, String message, String createdOn,
                                  String attachment, String attachmentID) {
        this.ID = ID;
        Title = title;
        SubjectName = subjectName;
        Message = message;
        CreatedOn = createdOn;
        Attachment = attachment;
        AttachmentID = attachmentID;
    }

    /**
     * Kept as text; HomeworkStudent parses it to an int when the row is opened.
     */
    public String getID() { return ID; }
    public String getTitle() { return Title; }
    public String getSubjectName() { return SubjectName; }
    public String getMessage() { return Message; }
    public String getCreatedOn() { return CreatedOn; }
    public String getAttachment() { return Attachment; }
    public String getAttachmentID() { return AttachmentID; }
}
