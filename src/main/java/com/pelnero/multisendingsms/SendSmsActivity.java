/*
 * Builds a recipient list for a bulk text message, either as a set of groups or as a set of
 * contacts, and hands it to the sending screen. Buttons launch picker screens for groups,
 * automatic contact selection or phone contacts, and onActivityResult replaces the current
 * selection with what a picker returns. A group result discards chosen contacts and a contact
 * result discards chosen groups. listGroups and listContact hold the typed selection, while
 * listObjects mirrors whichever one is active and backs the list adapter, whose delete button
 * removes an entry from both. The confirm button joins the selection into comma-separated strings
 * and starts SendActivity.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Flags;
import Utils.TextHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.TopNav;

import java.util.ArrayList;
import java.util.List;

import model.Contact;
import model.Group;
import model.User;
import model.UserDao;

public class SendSmsActivity extends Activity 
{
	private TopNav topNav=null;
	private Context context=null;
	private Button btnGroup=null;
	private Button btnAuto=null;
	private Button btnPhoneContact=null;
	private Button btnAdd=null;
	private Button btnSure=null;
	private ListView list=null;
	
	private RecipientAdapter adapter=null;
	
	/**
	 * True when the current selection came from the group picker; the confirm button sends groups
	 * only while this is set and listGroups is non-empty, otherwise it goes on to the contact
	 * branch.
	 */
	private boolean isGroup=false;
	/**
	 * Recipient count as a decimal string, set just before SendActivity is started.
	 */
	private String count="";
	private ArrayList<Group> listGroups=new ArrayList<Group>();
	private ArrayList<Contact> listContact=new ArrayList<Contact>();
	/**
	 * The adapter reads this list by reference, so it is cleared and refilled in place rather than
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<Object> listObjects=new ArrayList<Object>();
	
	private UserDao userDao=null;
	private User user=null;
	private TextHelper textHelper=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_sms);
		
		AppManager.getAppManager().addActivity(this);
		
		userDao=new UserDao(this);
		// The stored user is loaded here because the group and auto-select buttons read its
		// CorpID.
		user=userDao.getUser();
		
		textHelper=new TextHelper();
		// context must be set before initView, since the adapter's constructor takes its inflater
		// from it.
		context=this;
		initView();
	}
	
	private void initView()
	{
		topNav=(TopNav)findViewById(R.id.sendsms_topNav);
		topNav.setBtnForwardVisible(View.VISIBLE);
		// The top bar's refresh button clears the whole selection.
		topNav.setOnBtnRefreshClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				reseat();
			}});
		
		btnGroup=(Button)findViewById(R.id.sendsms_btnGroup);
		// Each button's tag holds its own view id so the one shared listener can tell the buttons
		// apart.
		btnGroup.setTag(R.id.sendsms_btnGroup);
		btnGroup.setOnClickListener(onClick);
		
		btnAuto=(Button)findViewById(R.id.sendsms_btnAuto);
		btnAuto.setTag(R.id.sendsms_btnAuto);
		btnAuto.setOnClickListener(onClick);
		
		btnPhoneContact=(Button)findViewById(R.id.sendsms_btnPhoneContaction);
		btnPhoneContact.setTag(R.id.sendsms_btnPhoneContaction);
		btnPhoneContact.setOnClickListener(onClick);
		
		btnAdd=(Button)findViewById(R.id.sendsms_btnAdd);
		btnAdd.setTag(R.id.sendsms_btnAdd);
		btnAdd.setOnClickListener(onClick);
		
		btnSure=(Button)findViewById(R.id.sendsms_btnSure);
		btnSure.setTag(R.id.sendsms_btnSure);
		btnSure.setOnClickListener(onClick);
		
		list=(ListView)findViewById(R.id.sendsms_list);
		adapter=new RecipientAdapter(listObjects);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	OnClickListener onClick=new OnClickListener(){
		@Override
		public void onClick(View v) {
			Button btn=(Button)v;
			// The tag is the Integer stored in initView; going through toString and parseInt gives
			// back the same id.
			int tag=Integer.parseInt(btn.getTag().toString());
			
			if(tag==R.id.sendsms_btnGroup)
			{
				// The flag is set when the picker is launched, not when it returns, so if nothing
				// comes back it stays true with an empty or earlier group list.
				isGroup=true;
				Intent itt=new Intent(context,SendGroupSelActivity.class);
				itt.putExtra("CorpID", user.getCorpID());
				// The current groups go out under SelectedList, the same key the result is read
				// back from.
				itt.putParcelableArrayListExtra("SelectedList", listGroups);
				// This request code is handled in onActivityResult as a group selection.
				startActivityForResult(itt, Flags.FLAG_SELECT_GROUP_ACTIVITY);
			}
			else if(tag==R.id.sendsms_btnAuto)
			{
				Intent itt=new Intent(context,SendAutoSelActivity.class);
				itt.putExtra("CorpID", user.getCorpID());
				itt.putParcelableArrayListExtra("SelectedAutoList",listContact);
				// This request code is shared by the auto-select and phone contact pickers; both
				// return contacts under "SelectedAutoList".
				startActivityForResult(itt, Flags.FLAG_SELECT_PEOPLE_ACTIVITY);
			}
			else if(tag==R.id.sendsms_btnPhoneContaction)
			{
				Intent itt=new Intent(context,PhoneContactActivity.class);
				itt.putParcelableArrayListExtra("SelectedAutoList",listContact);
				startActivityForResult(itt, Flags.FLAG_SELECT_PEOPLE_ACTIVITY);
			}
			else if(tag==R.id.sendsms_btnAdd)
			{
				// Clears the current selection before adding a person; this screen's result is not
				// handled in onActivityResult.
				reseat();
				Intent itt=new Intent(context,AddPersonActivity.class);
				startActivityForResult(itt, Flags.FLAG_EDIT_PHONE_ACTIVITY);
			}
			else if(tag==R.id.sendsms_btnSure)
			{
				String phoneNumbers="";
				String groupNames="";
				// If groups are flagged but the list is empty, control falls through to the
				// contact branch below.
				if(isGroup)
				{
					if(listGroups!=null && listGroups.size()>0)
					{
						int size=listGroups.size();
						for(int i=0;i<size;i++)
						{
							Group group=listGroups.get(i);
							// Each pass prepends a comma, so the first character is cut off
							// afterwards: with group IDs 5 and 7, phoneNumbers goes from empty to
							// ",5" to ",5,7" and ends as "5,7".
							phoneNumbers=String.format("%s,%s", phoneNumbers,group.getID());
							groupNames=String.format("%s,%s", groupNames,group.getGroupName());
						}
						phoneNumbers=phoneNumbers.substring(1);
						groupNames=groupNames.substring(1);
						count=String.format("%d", size);
						
						Intent itt=new Intent(SendSmsActivity.this,SendActivity.class);
						// In the group branch PhoneNumbers carries group IDs, and GroupNames
						// carries the matching names in the same order.
						itt.putExtra("isGroup", true);
						itt.putExtra("PhoneNumbers", phoneNumbers);
						itt.putExtra("GroupNames", groupNames);
						itt.putExtra("PhoneCount", count);
						startActivity(itt);
						return;
					}
				}
				// Contacts are sent by mobile number, joined the same way as the group IDs above.
				if(listContact!=null && listContact.size()>0)
				{
					int size=listContact.size();
					for(int i=0;i<size;i++)
					{
						Contact con=listContact.get(i);
						phoneNumbers=String.format("%s,%s", phoneNumbers,con.getMobile());
					}
					phoneNumbers=phoneNumbers.substring(1);
					count=String.format("%d", size);
					
					Intent itt=new Intent(SendSmsActivity.this,SendActivity.class);
					itt.putExtra("isGroup", false);
					itt.putExtra("PhoneNumbers", phoneNumbers);
					itt.putExtra("PhoneCount", count);
					startActivity(itt);
					return;
				}
				// Reached only when neither branch started SendActivity, so the user is told no
				// recipient is selected.
				textHelper.AlertMessage(SendSmsActivity.this, getResources().getString(R.string.str_selectPhoneEmpty));
			}
		}
	};
	/**
	 * Clears every list in place and drops the group flag, then redraws; used by the refresh
	 * button and before adding a person.
	 */
	private void reseat()
	{
		isGroup=false;
		listGroups.clear();
		listContact.clear();
		listObjects.clear();
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==Flags.FLAG_SELECT_GROUP_ACTIVITY)
		{
			if(resultCode==RESULT_OK){	
				Bundle mBundle=data.getExtras();
				ArrayList<Group> listTempGroup=mBundle.getParcelableArrayList("SelectedList");
				// The result must also carry isGroup set to true, otherwise the returned groups
				// are ignored.
				if(mBundle.getBoolean("isGroup"))
				{
					// Replaces the list object instead of filling it, so the next group picker
					// launch receives this returned list; an empty or missing one keeps the
					// previous selection.
					if(listTempGroup!=null && listTempGroup.size()>0)
					{
						isGroup=true;
						listGroups=listTempGroup;
						// Choosing groups drops any chosen contacts, keeping the two kinds of
						// recipient exclusive.
						listContact.clear();
						listObjects.clear();
						listObjects.addAll(listGroups);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		else if(requestCode==Flags.FLAG_SELECT_PEOPLE_ACTIVITY)
		{
			if(resultCode==RESULT_OK)
			{
				Bundle mBundle=data.getExtras();
				ArrayList<Contact> listTempCon=mBundle.getParcelableArrayList("SelectedAutoList");
				// An empty or missing contact list leaves the previous selection unchanged.
				if(listTempCon!=null && listTempCon.size()>0)
				{
					isGroup=false;
					listGroups.clear();
					listContact.clear();
					// The returned contacts are copied into the existing listContact object, which
					// remains the list passed to the next contact picker.
					listContact.addAll(listTempCon);
					listObjects.clear();
					listObjects.addAll(listContact);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Shows the mixed listObjects, telling contacts from groups with instanceof; any element that
	 * is not a Contact is cast to Group.
	 */
	class RecipientAdapter extends BaseAdapter
	{
		private List<Object> listObj;
		private LayoutInflater inflater = null;
		public RecipientAdapter(List<Object> obj)
		{
			listObj=obj;
			this.inflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Object obj=listObj.get(position);
			boolean isPerson=obj instanceof Contact;
			// A row view is inflated once and its child views cached in a ViewHolder; recycled
			// rows reuse it, so every field that differs by row type is set again below.
			if(convertView==null)
			{
				convertView=inflater.inflate(R.layout.item_contact, null,false);
				
				ViewHolder viewHolder=new ViewHolder();
				viewHolder.SelLayout=(RelativeLayout)convertView.findViewById(R.id.item_contact_sel_imgLayout);
				// The selection area is hidden only when the row is first built; nothing below
				// shows it again.
				viewHolder.SelLayout.setVisibility(RelativeLayout.GONE);
				viewHolder.imageHeader=(ImageView)convertView.findViewById(R.id.item_contact_head_img);
				viewHolder.groupLayout=(LinearLayout)convertView.findViewById(R.id.item_contact_txtGroupLayout);
				viewHolder.txtGroupName=(TextView)convertView.findViewById(R.id.item_contact_txtGroup);
				viewHolder.personLayout=(LinearLayout)convertView.findViewById(R.id.item_contact_txtNameLayout);
				viewHolder.txtPersonName=(TextView)convertView.findViewById(R.id.item_contact_txtName);
				viewHolder.txtMobile=(TextView)convertView.findViewById(R.id.item_contact_txtDesc);
				viewHolder.delLayout=(RelativeLayout)convertView.findViewById(R.id.item_contact_down_imgLayout);
				viewHolder.imageDelDown=(ImageView)convertView.findViewById(R.id.item_contact_down_img);
				convertView.setTag(viewHolder);
			}
			
			ViewHolder viewHolder=(ViewHolder)convertView.getTag();
			if(isPerson)
			{
				Contact contact=(Contact)obj;
				viewHolder.groupLayout.setVisibility(LinearLayout.GONE);
				viewHolder.imageHeader.setImageDrawable(getResources().getDrawable(R.drawable.head_default1));
				viewHolder.personLayout.setVisibility(LinearLayout.VISIBLE);
				// A null or empty name is replaced by a fixed placeholder text, while the mobile
				// number is shown as is.
				viewHolder.txtPersonName.setText(TextHelper.isNullOrEmpty(contact.getName()) ? "无" : contact.getName());
				viewHolder.txtMobile.setText(contact.getMobile());
			}
			else
			{
				Group group=(Group)obj;
				viewHolder.groupLayout.setVisibility(LinearLayout.VISIBLE);
				viewHolder.txtGroupName.setText(group.getGroupName());
				viewHolder.imageHeader.setImageDrawable(getResources().getDrawable(R.drawable.group));
				viewHolder.personLayout.setVisibility(LinearLayout.GONE);
			}
			viewHolder.imageDelDown.setImageDrawable(getResources().getDrawable(R.drawable.delete));
			// The delete area's tag carries the row's own item so the shared listener knows what
			// to remove.
			viewHolder.delLayout.setOnClickListener(OnDelClick);
			viewHolder.delLayout.setTag(obj);
			convertView.setTag(viewHolder);
			return convertView;
		}
		
		OnClickListener OnDelClick=new OnClickListener(){
			@Override
			public void onClick(View view) 
			{
				// The tagged item is removed by equals from listObjects and from the typed list it
				// belongs to, then the list redraws.
				Object obj=view.getTag();
				listObjects.remove(obj);
				if(obj instanceof Contact)
				{
					listContact.remove((Contact)obj);
				}
				else 
				{
					listGroups.remove((Group)obj);
				}
				adapter.notifyDataSetChanged();
			}};
	}
	
	/**
	 * Caches one row's child views so getView does not search for them on every call.
	 */
	static class ViewHolder
	{
		private RelativeLayout SelLayout;
		private ImageView imageHeader;
		private TextView txtGroupName;
		private TextView txtPersonName;
		private TextView txtMobile;
		private LinearLayout groupLayout;
		private LinearLayout personLayout;
		
		private RelativeLayout delLayout;
		private ImageView imageDelDown;
	}
}
