package com.pelnero.multisendingsms;

import android.app.ActivityThread;
import android.content.pm.IPackageManager;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import model.DatabaseHelper;

/**
 * The host part that Robolectric lacks, used by the tests and by the start.
 */
public class RobolectricHost {

	/**
	 * Gives the app a fresh database helper (statics outlive a test, the database does not) and
	 * lets LocalActivityManager start child activities: Robolectric's ActivityThread has no system
	 * context, and its package manager cannot answer getSdkSandboxPackageName.
	 */
	public static void prepare() throws Exception {
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);

		ActivityThread thread = ActivityThread.currentActivityThread();
		Class<?> contextImpl = Class.forName("android.app.ContextImpl");
		Object systemContext = ReflectionHelpers.callStaticMethod(contextImpl, "createSystemContext",
				ClassParameter.from(ActivityThread.class, thread));
		final IPackageManager delegate = ActivityThread.getPackageManager();
		IPackageManager packageManager = (IPackageManager) Proxy.newProxyInstance(
				IPackageManager.class.getClassLoader(), new Class<?>[] { IPackageManager.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getSdkSandboxPackageName")) {
							return "com.android.sdksandbox";
						}
						try {
							return method.invoke(delegate, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
		Object applicationPackageManager = ReflectionHelpers.callConstructor(
				Class.forName("android.app.ApplicationPackageManager"),
				ClassParameter.from(contextImpl, systemContext),
				ClassParameter.from(IPackageManager.class, packageManager));
		ReflectionHelpers.setField(systemContext, "mPackageManager", applicationPackageManager);
		ReflectionHelpers.setField(thread, "mSystemContext", systemContext);
	}
}
