package Utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps every activity the app opens, so that quitting can finish them all.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 退出应用程序: finishes every recorded activity
	 */
	public void AppExit(Context context) {
		// Skips activities already finishing. Nothing removes entries except the clear below, so
		// every exit empties the stack for the next run.
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
