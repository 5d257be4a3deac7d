/*
 * Holds a media item's name and path, both preset to empty strings rather than null.
 */
package com.brarivan.glt.bean;

public class MediaInfor {

	public MediaInfor() {
	}
	
	public String mName ="";
	public String mPath ="";
}
