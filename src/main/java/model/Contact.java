/*
 * A contact row that can travel in an Intent or Bundle: its four strings and its selection flag
 * are written to and read back from a Parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人: IsGroup "1" a folder, "0" a person, "2" a phone-book entry
 */
public class Contact implements Parcelable {
	private String ID;
	private String Name;
	private String Mobile;
	private String IsGroup;
	private boolean selected;

	public Contact() {
	}

	public String getID(){
		return ID;
	}
	public void setID(String iD){
		ID = iD;
	}
	public String getName(){
		return Name;
	}
	public void setName(String name){
		Name = name;
	}
	public String getMobile(){
		return Mobile;
	}
	public void setMobile(String mobile){
		Mobile = mobile;
	}
	public String getIsGroup(){
		return IsGroup;
	}
	public void setIsGroup(String isGroup){
		IsGroup = isGroup;
	}
	public boolean isSelected(){
		return selected;
	}
	public void setSelected(boolean selected){
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that createFromParcel reads back in the same order;
		// adding or moving a field means changing both.
		dest.writeString(ID);
		dest.writeString(Name);
		dest.writeString(Mobile);
		dest.writeString(IsGroup);
		// selected travels as an int, 1 for true and 0 for false, and reads back as true only for
		// 1.
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel source) {
			Contact con = new Contact();
			con.ID = source.readString();
			con.Name = source.readString();
			con.Mobile = source.readString();
			con.IsGroup = source.readString();
			con.selected = source.readInt() == 1;
			return con;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
