/*
 * Sets up the SDK when the app process starts: checks the manifest keys, caches the device model,
 * creates tables for log, run and crash records, registers lifecycle callbacks and pushes pending
 * logs.
 */
package com.daldarix.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.daldarix.sdk.dao.DataHelper;
import com.daldarix.sdk.entity.AppCrashInfo;
import com.daldarix.sdk.entity.AppLogInfo;
import com.daldarix.sdk.entity.AppRunInfos;

import java.util.ArrayList;

public  class AppStoreApplication extends Application {

	/**
	 * Assigned in onCreate, so it stays null until the Application has been created.
	 */
	public static AppStoreApplication instance;
	private static final String TAG = "AppStoreApplication";

	public static synchronized AppStoreApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		init(this);
	}

	@Override
	public void onTerminate() {
		Log.i(TAG," start onTerminate");
		super.onTerminate();
	}

	protected static final ArrayList<Activity> activitys = new ArrayList<>();

	/**
	 * Public and static, so it can be called with any Application instance.
	 */
	public static void init(final Application context){
        Log.e(TAG,"init sdk");
        try {
            // The null callback means missing keys go unreported here; exceptions are caught so
            // setup continues.
            ASPSDKUtils.AndroidManifestInspect(context, null);
        }catch (Exception e){
            e.printStackTrace();
        }
		SpUtils.putString(context, ASPSDKUtils.DEVICEMODEL, Build.MODEL);
		DataHelper dataHelper = DataHelper.getInstance(context);
		dataHelper.createTable(AppLogInfo.class);
		dataHelper.createTable(AppRunInfos.class);
		dataHelper.createTable(AppCrashInfo.class);
		activityCallBack(context);
		// The tables are created first, so this count and the log push run against existing
		// tables.
		int sizeApplog = dataHelper.getCount(AppLogInfo.class);
		LogUploadUtils.getInstance(context).setAppLogCount(sizeApplog);
		LogUploadUtils.getInstance(context).pushLog();
	}

	public static void activityCallBack(Application context){
		context.registerActivityLifecycleCallbacks(new MyLifecycleHandler(context));
	}
}
