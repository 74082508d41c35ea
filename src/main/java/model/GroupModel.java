/*
 * Holds one SMS template category, its ID and name.
 */
package model;

/**
 * 短信模版分类
 */
public class GroupModel {
	private String ID;
	private String Name;

	public String getID(){
		return ID;
	}
	public String getName(){
		return Name;
	}
}
