/*
 * Lists the phone's contacts that have a number, lets the user tick them, and returns the ticked
 * ones to the caller. onCreate keeps the preselected phone entries from the SelectedAutoList extra
 * and builds the views. GetDataTask then reads ContactsContract off the UI thread into
 * loadedContacts, and its onPostExecute copies that into listContacts, the list the adapter shows.
 * Selection is kept in two places that the click handlers update together: each Contact's selected
 * flag and listSelectContacts. The save button returns listSelectContacts, while the forward
 * button returns a null SelectedList.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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

import java.util.ArrayList;
import java.util.List;

import model.Contact;

public class PhoneContactActivity extends Activity {
	
	//列表
	private ListView list;
	/**
	 * The adapter reads this list, and it is only changed on the UI thread, in onPostExecute and
	 * the select-all handler.
	 */
	private List<Contact> listContacts = new ArrayList<Contact>();
	// 后台读出的通讯录，回到界面线程后才交给列表
	private List<Contact> loadedContacts = new ArrayList<Contact>();
	/**
	 * Starts with the preselected entries from the intent and grows or shrinks with row ticks and
	 * select-all. Duplicate checks use List.contains, so they depend on how Contact defines
	 * equals.
	 */
	private ArrayList<Contact> listSelectContacts = new ArrayList<Contact>();
	private PhoneAdapter adapter;
	//保存
	private Button btnSure;
	//标题栏
	private TopNav topNav;
	private Context context;
	private TextHelper textHelper;
	
	
	//加载数据
	private LoadingDialog mLoading;
	
    // 联系人属性列表  
    private static final String[] PHONES_PROJECTION = new String[] {  
    	ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,    
    	ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
    
    //联系人显示名称  
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;  
    //电话号码  
    private static final int PHONES_NUMBER_INDEX = 1;  

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact);
		AppManager.getAppManager().addActivity(PhoneContactActivity.this);
		
		textHelper = new TextHelper();
		this.context = this;
		
		// The extra may be absent, so the list can be null; the null check covers that case.
		ArrayList<Contact> listTemp = getIntent().getParcelableArrayListExtra("SelectedAutoList");
		if (listTemp != null && listTemp.size() > 0) {
			int size = listTemp.size();
			for (int i = 0; i < size; i++) {
				Contact con = listTemp.get(i);
				// Keeps only entries with IsGroup "2" and an empty ID, the same markers
				// loadPhoneContactData gives phone contacts. Group entries and other contacts from
				// the intent are dropped.
				if (con.getIsGroup().equals("2") && con.getID().equals("")) {
					listSelectContacts.add(con);
				}
			}
		}
		// initView has to come first, because it creates mLoading, which the next line shows.
		initView();
		mLoading.show();
		GetDataTask task = new GetDataTask();
		task.execute();
	}
	
	/**
	 * Runs the contacts query in the background, after the dialog is shown; onPostExecute hands
	 * the rows to the list on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<String, Integer, String>{

		/**
		 * The query runs here, off the UI thread; the returned null is ignored by onPostExecute.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			loadPhoneContactData();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Copies the loaded rows into the adapter's list on the UI thread. Each task runs once
			// per screen, so the rows are added only once.
			listContacts.addAll(loadedContacts);
			adapter.notifyDataSetChanged();
			mLoading.dismiss();
		}
		
	}
	
	private void initView(){
		
		//标题栏
		topNav = (TopNav) findViewById(R.id.phone_topNav);
		
		//全选
		topNav.setOnBtn2ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			// Marks every loaded contact as selected and adds any that are not in the selection
			// yet. For example, with 2 of 5 already ticked, 3 are added.
			int size = listContacts.size();
			for(int i=0;i<size;i++){
				Contact contact = listContacts.get(i);
				contact.setSelected(true);
				if(!listSelectContacts.contains(contact)){
					listSelectContacts.add(contact);
				}
			}
			adapter.notifyDataSetChanged(); 
			}
		});
		
		//退出
		topNav.setOnBtnForwardClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes with RESULT_OK but puts null under SelectedList, so the caller gets no
				// contacts from this path.
				Intent data = new Intent();  
            	Bundle mBundle = new Bundle(); 
                ArrayList<Contact> selectList =null;  
                mBundle.putParcelableArrayList("SelectedList", selectList);  
                data.putExtras(mBundle);  
            	
                //返回列表页面
                setResult(RESULT_OK, data); 
                finish();
				
			}
		});
		
		btnSure = (Button) findViewById(R.id.phone_btnSure);
		btnSure.setOnClickListener(onClick);
		btnSure.setTag(R.id.phone_btnSure);
		
		list = (ListView) findViewById(R.id.phone_list);
        adapter = new PhoneAdapter(listContacts, context);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged(); 
        
        //加载数据
		mLoading = new LoadingDialog(PhoneContactActivity.this, getResources().getString(R.string.str_dataLoading),true);
	}
	
	
	//保存事件
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With nothing selected, the screen shows an alert and stays open.
			if (listSelectContacts.size() <= 0) {
				textHelper.AlertMessage(context, getResources().getString(R.string.str_selectPhoneEmpty));
			} else {
				Intent data = new Intent();  
            	Bundle mBundle = new Bundle(); 
                // The selection goes back under the same SelectedAutoList key this screen reads in
                // onCreate, together with isGroup set to false.
                mBundle.putParcelableArrayList("SelectedAutoList", listSelectContacts);  
                mBundle.putBoolean("isGroup", false);
                data.putExtras(mBundle);  
            	
                //返回列表页面
                setResult(RESULT_OK, data); 
                finish();
			}
		}
	};
	
	/* 
     * 得到手机通讯录联系人信息  
     */  
    private void loadPhoneContactData() {  

          
        ContentResolver resolver = context.getContentResolver();  
        
        // 获取手机联系人  
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);  
        int size = listSelectContacts.size();
        if (phoneCursor != null) {  
            // Each row with a non-empty number becomes a new Contact with an empty ID and IsGroup
            // "2"; rows with no number are skipped.
            while (phoneCursor.moveToNext()) {  
                //得到手机号码  
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);  
                //当手机号码为空的或者为空字段 跳过当前循环  
                if (TextHelper.isNullOrEmpty(phoneNumber))  
                    continue;  
                //得到联系人名称  
                String phoneName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);  
                  
                
                Contact con = new Contact();
                con.setID("");
                con.setIsGroup("2");  
                con.setMobile(phoneNumber);
                con.setName(phoneName);
                
                // A row starts ticked when its number string equals a preselected entry's number
                // exactly. Numbers that differ only in spacing or prefix do not match.
                for (int i = 0; i < size; i++) {
                	Contact conSelected = listSelectContacts.get(i);
                	if (conSelected.getMobile().equals(con.getMobile())) {
                		con.setSelected(true);
					}
				}
                loadedContacts.add(con);
                
            }  
              
            // The cursor is closed after the loop. If the query returns null, nothing is loaded
            // and the list stays empty.
            phoneCursor.close();  
            
        }  
    } 
	
	/**
	 * Draws each contact as a person row of item_contact, with a tick image and the delete area
	 * hidden.
	 */
	class PhoneAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Contact> listObj;
		
		public PhoneAdapter(List<Contact> obj,Context context){
			this.inflater = LayoutInflater.from(context);
			this.listObj = obj;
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			Contact con = listObj.get(position);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_contact, null, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.SelLayout = (RelativeLayout) convertView.findViewById(R.id.item_contact_sel_imgLayout);
				viewHolder.SelLayout.setVisibility(View.VISIBLE);
				viewHolder.imageSel = (ImageView) convertView.findViewById(R.id.item_contact_sel_img);
				viewHolder.imageHeader = (ImageView) convertView.findViewById(R.id.item_contact_head_img);
				viewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.item_contact_txtGroupLayout);
				viewHolder.txtGroupName = (TextView) convertView.findViewById(R.id.item_contact_txtGroup);
				viewHolder.personLayout = (LinearLayout) convertView.findViewById(R.id.item_contact_txtNameLayout);
				viewHolder.txtPersonName = (TextView) convertView.findViewById(R.id.item_contact_txtName);
				viewHolder.txtMobile = (TextView) convertView.findViewById(R.id.item_contact_txtDesc);
				viewHolder.delLayout = (RelativeLayout) convertView.findViewById(R.id.item_contact_down_imgLayout);
				viewHolder.imageDelDown = (ImageView) convertView.findViewById(R.id.item_contact_down_img);
				convertView.setTag(viewHolder);
			}
			// Every visibility and image is reset here, because recycled rows keep the previous
			// position's state.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			//设置选中状态
			viewHolder.SelLayout.setVisibility(View.VISIBLE);
			// The tick image mirrors the contact's selected flag, so a notifyDataSetChanged after
			// any toggle redraws it.
			viewHolder.imageSel.setImageDrawable(getResources().getDrawable(con.isSelected()?R.drawable.address_list_select:R.drawable.address_list_select_nor));
			viewHolder.SelLayout.setOnClickListener(onImageSelClick);
			// The contact is stored as the tag so onImageSelClick knows which contact was tapped.
			viewHolder.SelLayout.setTag(con);
			
			//组名名称
			viewHolder.groupLayout.setVisibility(View.GONE);
			
			//头像
			viewHolder.imageHeader.setImageDrawable(getResources().getDrawable(R.drawable.head_default4));
			
			//人员名称和号码
			viewHolder.personLayout.setVisibility(View.VISIBLE);
			// An empty name is replaced by a fixed placeholder text.
			viewHolder.txtPersonName.setText(TextHelper.isNullOrEmpty(con.getName())?"无":con.getName());
			viewHolder.txtMobile.setText(con.getMobile());
			
			//移除图片
			viewHolder.delLayout.setVisibility(View.INVISIBLE);
			
			
			return convertView;
		}
		
		View.OnClickListener onImageSelClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the tapped contact. Selecting sets the flag and adds the contact only when
				// it is not already in listSelectContacts; deselecting removes it and always
				// clears the flag.
				Contact contact = (Contact) v.getTag();
				boolean isSelected = !contact.isSelected();
				if(isSelected){
					if(!listSelectContacts.contains(contact)){
						contact.setSelected(isSelected);
						listSelectContacts.add(contact);
					}
					
				}else{
					if(listSelectContacts.contains(contact)){
						listSelectContacts.remove(contact);
					}
					contact.setSelected(isSelected);
				}
				adapter.notifyDataSetChanged(); 
			}
		};
	}
	
	/**
	 * Holds the row views found once when the row is inflated, so binding does not repeat
	 * findViewById.
	 */
	static class ViewHolder{
		private RelativeLayout SelLayout;
		private ImageView imageSel;
		
		private ImageView imageHeader;
		private LinearLayout groupLayout;
		private TextView txtGroupName;
		private LinearLayout personLayout;
		private TextView txtPersonName;
		private TextView txtMobile;
		private RelativeLayout delLayout;
		private ImageView imageDelDown;
		
	}

}
