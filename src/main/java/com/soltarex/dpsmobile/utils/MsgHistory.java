/*
 * Holds one read record for a message: the reader's user id, their name, and when it was read,
 * kept as a string. The constructor sets all three fields, and setters let each be changed
 * afterwards.
 */
package com.soltarex.dpsmobile.utils;

/*
 * Messaging
 */
public class MsgHistory {
	int UserID;
	String UserName;
	String ReadOn;
	public MsgHistory(int userID, String userName, String readOn) {
		super();
		UserID = userID;
		UserName = userName;
		ReadOn = readOn;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getReadOn() {
		return ReadOn;
	}
	public void setReadOn(String readOn) {
		ReadOn = readOn;
	}
	
	
}
