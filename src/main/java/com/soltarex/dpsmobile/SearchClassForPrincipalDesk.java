/*
 * Holds one message as read from the server or the local cache. Its strings are kept as delivered,
 * and it has no setters.
 */
package com.soltarex.dpsmobile;

/**
 * One message of a SchoolCircular list (alerts, principal's desk), with its badge number 1-2-3.
 */
public class SearchClassForPrincipalDesk {
    private String CommunicationUserID, AttachmentID, Title, Message, Source, CreatedOn, Attachment;
    /**
     * PrincipalDesk sets this to the index mod 3 plus 1, so consecutive messages cycle through 1,
     * 2 and 3.
     */
    private int Number;
    private String ClassName;

    public SearchClassForPrincipalDesk(String communicationUserID, String attachmentID, String title, String message,
                                       String source, String createdOn, String attachment, int number, String className) {
        CommunicationUserID = communicationUserID;
        AttachmentID = attachmentID;
        Title = title;
        Message = message;
        Source = source;
        CreatedOn = createdOn;
        Attachment = attachment;
        Number = number;
        ClassName = className;
    }

    /**
     * PrincipalDesk parses this with Integer.parseInt when the message is opened.
     */
    public String getCommunicationUserID() { return CommunicationUserID; }
    public String getAttachmentID() { return AttachmentID; }
    public String getTitle() { return Title; }
    public String getMessage() { return Message; }
    public String getSource() { return Source; }
    public String getCreatedOn() { return CreatedOn; }
    public String getAttachment() { return Attachment; }
    public int getNumber() { return Number; }
    public String getClassName() { return ClassName; }
}
