/*
 * Hosts five BottomMenu controls and swaps child activities into one LinearLayout as the selection
 * changes. onCreate maps the launching intent's "menuid" extra (1 to 5) to a menu view id and
 * passes it to showView, which every menu click also reaches. showView keeps the shown id in
 * mNowId and embeds children through the LocalActivityManager, except Home, which starts
 * MainActivity and closes this group. Back presses are counted in dispatchKeyEvent.
 */
package com.pelnero.multisendingsms;

import Utils.AppManager;
import Utils.Utils;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import control.BottomMenu;

/**
 * Tab容器主界面
 * 
 * 
 */
public class MainMiniActivity extends ActivityGroup{
	// 底部菜单
	private BottomMenu mBottomMenu1, mBottomMenu2, mBottomMenu3, mBottomMenu4, mBottomMenu5;
	// 菜单容器（内容部分为Activity）
	private LinearLayout mLinearLayout;
	// 当前显示的界面id
	private int mNowId;
	// 初始显示的菜单ID
	private int MenuID;
	// 启动本界面的Intent
	private Intent intent = null;
	// 当前页面
	private View mView = null;
	// 双击退出
	private int upCount;
	/**
	 * 程序初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main_mini);
		mLinearLayout = (LinearLayout) findViewById(R.id.main_mini_view);
		// 绑定按钮事件
		mBottomMenu1 = (BottomMenu) findViewById(R.id.main_mini_btnHome);
		mBottomMenu2 = (BottomMenu) findViewById(R.id.main_mini_btnInfo);
		mBottomMenu3 = (BottomMenu) findViewById(R.id.main_mini_btnSendSms);
		mBottomMenu4 = (BottomMenu) findViewById(R.id.main_mini_web);
		mBottomMenu5 = (BottomMenu) findViewById(R.id.main_mini_btnSetting);
		// 定义事件
		mBottomMenu1.setOnBottomMenuListener(new bottomMenuClick());
		mBottomMenu2.setOnBottomMenuListener(new bottomMenuClick());
		mBottomMenu3.setOnBottomMenuListener(new bottomMenuClick());
		mBottomMenu4.setOnBottomMenuListener(new bottomMenuClick());
		mBottomMenu5.setOnBottomMenuListener(new bottomMenuClick());

		// The launching intent is kept and reused for every child start, so its extras, including
		// "menuid", go to each child.
		intent = getIntent();
		// A missing or out-of-range value, such as 0 or 6, leaves MenuID at 0; showView(0) then
		// equals mNowId's initial 0 and shows nothing.
		int menuID = intent.getIntExtra("menuid", 0);
		switch (menuID)
		{
		case 1:
			MenuID = R.id.main_mini_btnHome;
			break;
		case 2:
			MenuID = R.id.main_mini_btnInfo;
			break;
		case 3:
			MenuID = R.id.main_mini_btnSendSms;
			break;
		case 4:
			MenuID = R.id.main_mini_web;
			break;
		case 5:
			MenuID = R.id.main_mini_btnSetting;
			break;
		default:
			break;
		}
		showView(MenuID);
		
	
	}

	/**
	 * 显示内容页面
	 * 
	 * @param id
	 */
	private void showView(int id) {
		// Tapping the menu already shown does nothing, so its child is not restarted.
		if (id != mNowId) {
			// 取消勾选原先的按钮
			mBottomMenu1.setChecked(mNowId, false);
			mBottomMenu2.setChecked(mNowId, false);
			mBottomMenu3.setChecked(mNowId, false);
			mBottomMenu4.setChecked(mNowId, false);
			mBottomMenu5.setChecked(mNowId, false);
			// 勾选新的按钮
			mBottomMenu1.setChecked(id, true);
			mBottomMenu2.setChecked(id, true);
			mBottomMenu3.setChecked(id, true);
			mBottomMenu4.setChecked(id, true);
			mBottomMenu5.setChecked(id, true);
			mNowId = id;
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			switch (mNowId) {
			case R.id.main_mini_btnHome:
				// Home leaves the group: MainActivity starts as a separate activity and this one
				// finishes, so no view is swapped in.
				intent.setClass(MainMiniActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.main_mini_btnInfo:
				intent.setClass(MainMiniActivity.this, InfoActivity.class);
				// The string is this child's LocalActivityManager id; the started child's decor
				// view becomes the content.
				Window window1 = getLocalActivityManager().startActivity(
						"InfoActiviity", intent);
				mView = window1.getDecorView();
				break;
			case R.id.main_mini_btnSendSms:
				intent.setClass(MainMiniActivity.this, SendMsgActivity.class);
				Window window2 = getLocalActivityManager().startActivity(
						"SendMsgActivity", intent);
				mView = window2.getDecorView();
				break;
			case R.id.main_mini_web:
				intent.setClass(MainMiniActivity.this, WebActivity.class);
				Window window3 = getLocalActivityManager().startActivity(
						"WebActivity", intent);
				mView = window3.getDecorView();
				break;
			case R.id.main_mini_btnSetting:
				intent.setClass(MainMiniActivity.this, SettingActivity.class);
				Window window = getLocalActivityManager().startActivity(
						"SettingActivity", intent);
				mView = window.getDecorView();
				break;
			default:
				break;
			}
			if (mNowId != R.id.main_mini_btnHome) {
				// 显示内容
				mLinearLayout.removeAllViews();
				mLinearLayout.removeAllViewsInLayout();
				mLinearLayout.addView(mView);
			}
		}
	}

	/**
	 * 底部菜单单击事件
	 * 
	 * 
	 */
	private class bottomMenuClick implements BottomMenu.onBottomMenuListener {
		public void onChanged(View view) {
			showView(view.getId());
		}
	}
	/**
	 * 拦截返回键: 第一次按下提示, 第二次按下退出程序
	 */
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For back ACTION_DOWN, false is returned without calling super, so default back handling
		// is not reached.
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// upCount is never reset: first, third and later odd presses show the quit hint, and
			// even presses call exit().
			upCount++;
			if (upCount % 2 != 0)
				Utils.showToast(getResources().getString(R.string.str_quit),
						this);
			else
				exit();
		} else
			ret = super.dispatchKeyEvent(event);
		return ret;
	}
	
	public void exit()
	{
		AppManager.getAppManager().AppExit(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * 按下键盘上返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
