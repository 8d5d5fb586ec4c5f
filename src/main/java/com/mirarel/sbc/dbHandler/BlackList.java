/*
 * Holds one blocked-number record in private fields with plain getters and setters, and no
 * validation or derived values. The fields parallel the blacklist table's columns, but DbHandler
 * reads and writes those rows without using this class.
 */
package com.mirarel.sbc.dbHandler;

import java.sql.Timestamp;

public class BlackList {

	private String _ID;
	private String  phNumber;
	private String name;
	/**
	 * DbHandler writes '1' in this column for local rows and '2' for community rows.
	 */
	private int locOrComm;
	private Boolean sentFlag;
	private Timestamp timeStamp;
	
	public String get_ID() {
		return _ID;
	}
	public void set_ID(String _ID) {
		this._ID = _ID;
	}
	public String getPhNumber() {
		return phNumber;
	}
	public void setPhNumber(String phNumber) {
		this.phNumber = phNumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLocOrComm() {
		return locOrComm;
	}
	public void setLocOrComm(int locOrComm) {
		this.locOrComm = locOrComm;
	}
	public Boolean getSentFlag() {
		return sentFlag;
	}
	public void setSentFlag(Boolean sentFlag) {
		this.sentFlag = sentFlag;
	}
	public Timestamp getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}
	
}
