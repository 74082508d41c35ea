/*
 * A group that can be selected and passed between screens in a Parcel; ID and name have getters
 * only, and within this class only createFromParcel sets them.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组
 */
public class Group implements Parcelable {
	private String ID;
	private String GroupName;
	private boolean selected;

	public String getID(){
		return ID;
	}
	public String getGroupName(){
		return GroupName;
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
		// The order ID, name, selected must match createFromParcel; selected goes as 1 or 0.
		dest.writeString(ID);
		dest.writeString(GroupName);
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
		@Override
		public Group createFromParcel(Parcel source) {
			Group group = new Group();
			group.ID = source.readString();
			group.GroupName = source.readString();
			group.selected = source.readInt() == 1;
			return group;
		}

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
