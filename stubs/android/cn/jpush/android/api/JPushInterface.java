package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the push service's client library, which cannot be had here. It holds the
 * broadcast actions and extras that the app's receiver reads (a test or a tool sends those
 * broadcasts in place of the service) and keeps what the app gives it.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.ACTION_REGISTRATION_ID";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.api.ACTION_UNREGISTER";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.ACTION_NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.ACTION_NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.EXTRA_REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";

	/** The alias and tags the app last set. */
	public static String alias;
	public static Set<String> tags;

	/** Pushing is not stopped in this stand-in, so there is nothing to resume. */
	public static void resumePush(Context context) {
	}

	/**
	 * Only records the values here. The JPush library registers the alias and tags with its
	 * service.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}
}
