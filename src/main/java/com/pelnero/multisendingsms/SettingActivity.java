/*
 * Shows the settings menu with four fixed entries and a quit button. createItems builds the
 * MenuItem list, init binds it to MonitorListAdapter, and a row click is handled by its position,
 * so the order in createItems must match the switch cases. The entries open the mobile-binding and
 * password screens, confirm and delete stored messages through InformDao, or log out by blanking
 * the saved password and returning to the login screen. The quit button asks for confirmation and
 * then closes the app through AppManager.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.TextHelper;
import Utils.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import model.InformDao;
import model.User;
import model.UserDao;

public class SettingActivity extends Activity 
{
	/**
	 * Labels of the menu entries in the same order as mItems, filled by createItems.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Entries the adapter shows; a row's position in this list is what the click handler switches
	 * on.
	 */
	private ArrayList<MenuItem> mItems = new ArrayList<MenuItem>();
	private ListView mListView;
	private MonitorListAdapter adapter;
	private Context context=null;
	private User user=null;
	private UserDao userDao=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		AppManager.getAppManager().addActivity(this);
		
		context=this;
		userDao=new UserDao(context);
		user=userDao.getUser();
		
		// createItems runs first so the entry list is filled when init hands it to the adapter.
		createItems();
		init();
		Button btn_more_quit = (Button) findViewById(R.id.setting_btnquit);
		btn_more_quit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				showDialog();
			}
		});
	}
	
	/**
	 * The first listener dismisses the dialog and exits the app; the second only dismisses it.
	 */
	public void showDialog()
	{
		TextHelper.showDialog(getResources().getString(R.string.str_info), getResources().getString(R.string.str_suerQuit), context, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int arg1) 
			{
				dialog.dismiss();
    			AppManager.getAppManager().AppExit(SettingActivity.this);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Type picks each entry's icon in the adapter: 1 mobile binding, 2 password, 3 clear messages,
	 * 4 log out; JumpActivity is set to null on these four entries.
	 */
	private void createItems() 
	{
		MenuItem item1 = new MenuItem();
		item1.Name = getResources().getString(R.string.str_modify_phoe);
		item1.Type=1;
		item1.JumpActivity = null;
		
		MenuItem item2 = new MenuItem();
		item2.Name = getResources().getString(R.string.str_changePwd);
		item2.Type=2;
		item2.JumpActivity = null;
		
		MenuItem item3 = new MenuItem();
		item3.Name = getResources().getString(R.string.str_clearMemery);
		item3.Type=3;
		item3.JumpActivity = null;
		
		MenuItem item4 = new MenuItem();
		item4.Name = getResources().getString(R.string.str_loginOut);
		item4.Type=4;
		item4.JumpActivity = null;
		
		mItems.add(item1);
		mItems.add(item2);
		mItems.add(item3);
		mItems.add(item4);
		
		for (int i = 0; i < mItems.size(); i++) {
			MenuItem item = mItems.get(i);
			items.add(item.Name);
		}
	}

	private void init() 
	{
		mListView = (ListView) this.findViewById(R.id.setting_list);
		adapter = new MonitorListAdapter(this);
		adapter.setData(mItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Recording the clicked position and invalidating the list makes getView paint
				// that row blue and the others white.
				adapter.setSelectItem(arg2);
				adapter.notifyDataSetInvalidated();
				
				// arg2 is the row position, matching the order in createItems: 0 mobile binding, 1
				// password, 2 clear messages, 3 log out.
				switch (arg2) 
				{
				case 0:
				{
					Intent itt=new Intent(SettingActivity.this,ModifyBindMobileActivity.class);//修改绑定手机
					// CorpID comes from the user loaded in onCreate.
					itt.putExtra("CorpID", user.getCorpID());
					startActivity(itt);
				}
					break;
				case 1:
				{
					Intent itt=new Intent(SettingActivity.this,ChangePwdActivity.class);//修改密码
					startActivity(itt);
				}
					break;
				case 2:
					// Only the confirming listener clears messages; the other listener's body is
					// empty.
					TextHelper.showDialog(getResources().getString(R.string.str_option), getResources().getString(R.string.str_clear_option), context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int arg1) {
							clearMessages();
						}
					},new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {}
					});
					break;
				case 3:
					// Logging out reloads the user, saves it with an empty password, opens the
					// login screen and finishes this activity so it leaves the back stack.
					UserDao userDao=new UserDao(SettingActivity.this);
					User user=userDao.getUser();
					user.setPwd("");
					userDao.update(user);
					
					Intent itt=new Intent(SettingActivity.this,LoginActivity.class);
					startActivity(itt);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 清空短信
	 */
	private void clearMessages() 
	{
		InformDao rmDao = new InformDao(this);
		// The result of delete picks which toast is shown, the success text or the failure text.
		boolean isFlag = rmDao.delete();
		if (isFlag) {
			Utils.showToast(getResources().getString(R.string.str_clearSuccess), this);
		} else {
			Utils.showToast(getResources().getString(R.string.str_clearField), this);
		}
	}
	
	public class MonitorListAdapter extends BaseAdapter 
	{
		private LayoutInflater inflater;
		private ArrayList<MenuItem> DataList;
		/**
		 * Position to highlight; -1 matches no row, so nothing is highlighted until the first
		 * click.
		 */
		private int selectItem = -1;

		public MonitorListAdapter(Context context) 
		{
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the caller's list itself, so entries added to it later show on the next redraw.
		 */
		public void setData(ArrayList<MenuItem> data) {
			DataList = data;
		}

		@Override
		public int getCount() {
			// setData must be called before the adapter is attached, since this reads DataList.
			return DataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return DataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// A row view is inflated once and its child views cached in the holder; recycled rows
			// take the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.item_menu_list,
						null, false);

				holder.Title = (TextView) convertView.findViewById(R.id.item_menu_list_title);
				holder.Content = (ImageView) convertView.findViewById(R.id.item_menu_list_img);
				holder.Icon = (ImageView) convertView.findViewById(R.id.item_menu_list_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MenuItem e = DataList.get(position);
			holder.Title.setText(e.Name);

			if (position == this.selectItem) {
				convertView.setBackgroundColor(getResources().getColor(R.color.blue));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			// A Type outside 1 to 4 sets no icon here, so a recycled row would keep whichever icon
			// it showed before.
			if(e.Type==1)
			{
				holder.Icon.setImageResource(R.drawable.modifymobile);
			}
			else if(e.Type==2)
			{
				holder.Icon.setImageResource(R.drawable.changepwd);
			}
			else if(e.Type==3)
			{
				holder.Icon.setImageResource(R.drawable.clear);
			}
			else if(e.Type==4)
			{
				holder.Icon.setImageResource(R.drawable.loginout);
			}
			// The extra image is hidden on every row.
			holder.Content.setVisibility(View.GONE);
			return convertView;
		}
		
		public final class ViewHolder {
			public TextView Title;
			public ImageView Content;
			public ImageView Icon;
		}
	}
	
	/**
	 * One settings entry: Name is the label shown in the row and Type picks its icon.
	 */
	public final class MenuItem {
		public String Name;
		public Context JumpActivity;
		public int Type;
	}
	
}
