/*
 * Lets the user walk a server-side group tree one level at a time and pick groups, then hands the
 * picks back to the calling activity as a parcelable list. onCreate seeds the selection from the
 * "SelectedList" extra and loads the root level. Tapping a row's down area loads that group's
 * children and pushes the group onto listPage; the up-page button pops that stack and reloads the
 * parent level. GetGroupTask refills listGroups in place, a list the adapter shares by reference,
 * and copies the selected flag from entries in listSelectGroups with the same ID, so marks survive
 * paging.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.LoadingDialog;
import control.TopNav;

import http.HttpBaseList;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import model.Group;

public class SendGroupSelActivity extends Activity {

	private Context context;
	private TopNav topNav;
	private TextHelper textHelper;
	private ListView list;
	/**
	 * Rows of the level now on screen. GroupAdapter holds this same list object, so it is cleared
	 * and refilled, never reassigned.
	 */
	private List<Group> listGroups = new ArrayList<Group>();
	/**
	 * Stack of groups drilled into; the last entry is the group whose children are shown, and
	 * empty means the root level.
	 */
	private List<Group> listPage = new ArrayList<Group>();
	/**
	 * Selections kept across all levels; this is what the confirm button returns.
	 */
	private ArrayList<Group> listSelectGroups = new ArrayList<Group>();
	private Button btnUp;
	private Button btnSure;
	private GroupAdapter adapter;
	private LoadingDialog mLoading;

	private String corpID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_group_sel);

		AppManager.getAppManager().addActivity(this);
		context = this;
		Intent itt = getIntent();
		corpID = itt.getStringExtra("CorpID");
		List<Group> listTempGroups = itt.getParcelableArrayListExtra("SelectedList");
		if(listTempGroups != null && listTempGroups.size()>0){
			listSelectGroups.addAll(listTempGroups);
		}
		
		textHelper = new TextHelper();
		initView();
		refresh(true,"");
	}

	private void initView() {
		topNav = (TopNav) findViewById(R.id.sendgroup_topNav);
		// Select-all affects only the groups of the current level, adding each one not already in
		// listSelectGroups.
		topNav.setOnBtn2ClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int count = listGroups.size();
				for(int i= 0;i<count;i++){
					Group group = listGroups.get(i);
					group.setSelected(true);
					if(!listSelectGroups.contains(group))
						listSelectGroups.add(group);
				}
				adapter.notifyDataSetChanged();
			}
			
		});
		// The forward button returns RESULT_OK with a null "SelectedList" and no "isGroup" flag.
		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				Bundle mBundle = new Bundle(); 
				mBundle.putParcelableArrayList("SelectedList", null);
				data.putExtras(mBundle);
				setResult(RESULT_OK, data); 
				finish();
			}
		});
		btnUp = (Button) findViewById(R.id.sendgroup_btnUpPage);
		btnUp.setOnClickListener(onClick);
		btnUp.setTag(R.id.sendgroup_btnUpPage);

		btnSure = (Button) findViewById(R.id.sendgroup_btnSure);
		btnSure.setOnClickListener(onClick);
		btnSure.setTag(R.id.sendgroup_btnSure);

		list = (ListView) findViewById(R.id.sendgroup_list);
		adapter = new GroupAdapter(listGroups);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		mLoading = new LoadingDialog(this, getResources().getString(
				R.string.str_dataLoading), true);

	}

	/**
	 * isFirst true asks for the root with flag "1" and an empty id; otherwise it sends "0" and the
	 * parent's ID. The dialog shown here is dismissed at the end of GetGroupTask.onPostExecute.
	 */
	private void refresh(boolean isFirst,String id) {
		mLoading.show();
		if (isFirst) {
			GetGroupTask task = new GetGroupTask(context);
			task.execute(new String[] { corpID, "1","" });
		} else {

			GetGroupTask task = new GetGroupTask(context);
			task.execute(new String[] { corpID, "0", id });
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			// The tag holds the button's view ID, set in initView, and the switch below matches on
			// it.
			int tag = Integer.parseInt(btn.getTag().toString());
			switch (tag) {
			// Example: listPage [A, B] shows B's children; size 2 loads listPage.get(0), which is
			// A, and drops B, leaving [A]. With size 1 the root is reloaded and the stack emptied.
			case R.id.sendgroup_btnUpPage:
				int size = listPage.size();
				if (size == 0) {
					textHelper.AlertMessage(context, getResources().getString(
							R.string.str_isFistPage));
				} else if (size == 1) {
					refresh(true, "");
					listPage.clear();
				} else if (size > 1) {
					Group group = listPage.get(size - 2);
					refresh(false, group.getID());
					listPage.remove(size - 1);
				}
				break;

			case R.id.sendgroup_btnSure:
				// Confirming needs at least one selected group; the list goes back with
				// isGroup=true.
				if (listSelectGroups.size() <= 0) {
					textHelper.AlertMessage(context, getResources().getString(
							R.string.str_selectGroupEmpty));
				} else {
					Intent data = new Intent();
					Bundle mBundle = new Bundle(); 
					mBundle.putParcelableArrayList("SelectedList", listSelectGroups);
					mBundle.putBoolean("isGroup", true);
					data.putExtras(mBundle);
					setResult(RESULT_OK, data); 
					finish();

				}
				break;
			}
		}
	};

	private class GetGroupTask extends
			AsyncTask<String, Integer, HttpBaseList<Group>> {
		private Context context;

		public GetGroupTask(Context c) {
			context = c;
		}

		@Override
		protected HttpBaseList<Group> doInBackground(String... params) {
			String corpID = params[0];
			String isFirst = params[1];
			String nodeId = params[2];

			String strUrl = Utils.getServerUrl(context);
			return HttpRequest.ExcuteAppGetGroupByID(strUrl, corpID, isFirst,
					nodeId);

		}

		@Override
		protected void onPostExecute(HttpBaseList<Group> result) {
			super.onPostExecute(result);
			String success = context.getResources().getString(
					R.string.str_httpStatusSuccess);
			if (result != null) {
				// The result code is compared with the success string resource, not a number.
				if (result.getResult().equals(success)) {
					if (result.getList() != null && result.getList().size() > 0) {
						listGroups.clear();
						listGroups.addAll(result.getList());
						int count = result.getList().size();
						int selCount = listSelectGroups.size();
						// Each loaded group is checked against every stored selection by ID; a
						// match takes the stored copy's flag, others keep what the server sent.
						for (int i = 0; i < count; i++) {
							Group group = listGroups.get(i);
							for(int j =0;j<selCount;j++){
								Group groupSel = listSelectGroups.get(j);
								if(group.getID().equals(groupSel.getID()))
									group.setSelected(groupSel.isSelected());
							}
						}
					} else {
						// On an empty level the previous rows stay on screen and the just-pushed
						// page is popped, so listPage still matches what is shown.
						textHelper.AlertMessage(context, getResources()
								.getString(R.string.str_noData));

						if (listPage.size() > 0)
							listPage.remove(listPage.size() - 1);
					}
					adapter.notifyDataSetChanged();
				} else {
					// On failure the last pushed page is popped as well.
					textHelper.AlertMessage(context, getResources().getString(
							R.string.str_getDataField));

					if (listPage.size() > 0)
						listPage.remove(listPage.size() - 1);
				}
			} else {
				textHelper.AlertMessage(context, getResources().getString(
						R.string.str_getDataField));

				if (listPage.size() > 0)
					listPage.remove(listPage.size() - 1);
			}
			mLoading.dismiss();
		}
	}

	/**
	 * Draws listObj; each row's select and down areas carry their Group as tag so the shared
	 * listeners know which row was tapped.
	 */
	class GroupAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Group> listObj;

		public GroupAdapter(List<Group> obj) {
			inflater = LayoutInflater.from(context);
			listObj = obj;
		}

		@Override
		public int getCount() {
			return listObj.size();
		}

		@Override
		public Object getItem(int position) {
			return listObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Group group = listObj.get(position);
			// Only new rows are inflated and given a ViewHolder; recycled rows reuse theirs and
			// are rebound below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_group, null,
						false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.selLayout = (LinearLayout) convertView
						.findViewById(R.id.item_group_sel_imgLayout);
				viewHolder.imageSel = (ImageView) convertView
						.findViewById(R.id.item_group_sel_img);
				viewHolder.imageHeader = (ImageView) convertView
						.findViewById(R.id.item_group_head_img);
				viewHolder.txtName = (TextView) convertView
						.findViewById(R.id.item_group_txt);
				viewHolder.downLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_group_down_imgLayout);
				viewHolder.imageDown = (ImageView) convertView
						.findViewById(R.id.item_group_down_img);

				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.imageSel
					.setImageDrawable(context.getResources().getDrawable(
							group.isSelected() ? R.drawable.address_list_select
									: R.drawable.address_list_select_nor));
			viewHolder.selLayout.setOnClickListener(onImageSelClick);
			viewHolder.selLayout.setTag(group);

			viewHolder.imageHeader
					.setImageDrawable(context.getResources().getDrawable(
							R.drawable.group));
			viewHolder.txtName.setText(group.getGroupName());

			viewHolder.imageDown.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.img_item_menu_list));
			viewHolder.downLayout.setOnClickListener(onImageDownClick);
			viewHolder.downLayout.setTag(group);

			convertView.setTag(viewHolder);
			return convertView;
		}
	} 
	
	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		private LinearLayout selLayout;
		private ImageView imageSel;
		private ImageView imageHeader;
		private TextView txtName;
		private RelativeLayout downLayout;
		private ImageView imageDown;
	}

	/**
	 * Drills into the tapped group: starts loading its children, then pushes it onto listPage.
	 */
	View.OnClickListener onImageDownClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Group group = (Group) v.getTag();
			refresh(false, group.getID());
			listPage.add(group);
		}
	};

	/**
	 * Toggles a row: selecting sets the flag and adds the group if absent; deselecting removes it
	 * from listSelectGroups, then clears the flag.
	 */
	View.OnClickListener onImageSelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Group group = (Group) v.getTag();
			boolean isSelected = group.isSelected() ? false : true;

			if (isSelected) {
				if (!listSelectGroups.contains(group)) {
					group.setSelected(isSelected);
					listSelectGroups.add(group);
				}
			} else {
				if (listSelectGroups.contains(group)) {
					listSelectGroups.remove(group);
				}
				group.setSelected(isSelected);
			}
			adapter.notifyDataSetChanged();
		}
	};
}
