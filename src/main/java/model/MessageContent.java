/*
 * Holds one SMS template, its ID and text.
 */
package model;

/**
 * 短信模版
 */
public class MessageContent {
	private String ID;
	private String Content;

	public String getID(){
		return ID;
	}
	public String getContent(){
		return Content;
	}
}
