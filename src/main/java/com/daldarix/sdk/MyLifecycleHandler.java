/*
 * Records per-activity usage and app run sessions from activity lifecycle callbacks, and adds up
 * foreground time. onActivityCreated inserts an AppLogInfo row keyed by activity.toString();
 * resume, stop and destroy later update resumeTime, residenceTime and destroyTime on the row with
 * that key. Static started/stopped and resumed/paused counters answer visibility and foreground
 * queries, and they decide when a return from background is measured. A second set of
 * underscore-suffixed methods runs at the end of each callback, keeps its own foreground count,
 * and adds each measured foreground span to the APP_USE_TIME preference.
 */
package com.daldarix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.daldarix.sdk.dao.DataHelper;
import com.daldarix.sdk.entity.AppLogInfo;
import com.daldarix.sdk.entity.AppRunInfos;

import java.lang.ref.WeakReference;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Static counters shared by every instance and never reset, so the visibility and foreground
     * checks depend only on how many callbacks of each pair have arrived.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    /**
     * Comma-joined names of activities resumed since the app last left the foreground; an empty
     * value tells onActivityResumed that this resume is a return from background.
     */
    private static String activityload = "";
    private static long starttime = 0;
    private static long stoptime = 0;
    private String TAG = "MyLifecycleHandler";
    public  static long lastCheckTime = 0;
    /**
     * Activities started and not yet stopped, not counting stop/start pairs caused by
     * configuration-change recreation.
     */
    private int foregroundActivityCount = 0;
    //屏幕翻转等配置信息引起的Activity重建
    private boolean isChangingConfigActivity = false;
    //标记是否要切换到前台
    private boolean willSwitchToForeground = false;
    //当前是否在前台
    private boolean isForegroundNow = false;

    private Context context;
    /**
     * Set on pause and cleared by addAppUseReduceTimeIfNeeded, so a later resume or stop can tell
     * whether the same instance paused just before.
     */
    private String lastPausedActivityName;
    private int lastPausedActivityHashCode;
    private long lastPausedTime;
    /**
     * appUseReduceTime sums pause gaps over one second; appStartTime marks the start of the span
     * being measured; runTimeThisDay holds the last span passed to saveTodayPlayTime.
     */
    private long appUseReduceTime = 0;
    private long appStartTime = 0;
    private long runTimeThisDay = 0;

    protected  MyLifecycleHandler(Context context ){
        this.context = context;
    }

    private class MyHandler extends Handler{
        WeakReference<MyLifecycleHandler> myLifecycleHandler;

        public MyHandler(MyLifecycleHandler myLifecycleHandler_){
            myLifecycleHandler = new WeakReference<MyLifecycleHandler>(myLifecycleHandler_);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                default:
            }

        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e(TAG,"onActivityCreated-->"+activity.getClass().getName()+"");

        //当前时间
        long time = System.currentTimeMillis();

        // The key is activity.toString(), which every later update in this class uses to find this
        // row.
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setAppAddress_key(activity.toString());
        appLogInfo.setStartTime(time+"");
        appLogInfo.setPkgName(activity.getPackageName());

        PackageInfo packageInfo = DeviceUtils.getPackageInfo(activity.getApplicationContext());
        if (packageInfo != null) {
            appLogInfo.setVersionName(packageInfo.versionName);

        }



        try{
            AppStoreApplication.getInstance().activitys.add(activity);
            // A list size of 1 means this is the only tracked activity, so a new run session with
            // interval 0 is uploaded.
            if(AppStoreApplication.getInstance().activitys.size() == 1){
                AppRunInfos appRunInfos = new AppRunInfos();
                appRunInfos.setStartTime(time+"");
                appRunInfos.setIntervalTime("0");
                appRunInfos.setUuid_key(StringUtils.getUUID()+time);
                LogUploadUtils.getInstance(activity.getApplicationContext()).setDataAndUp(appRunInfos,activity.getApplicationContext(),true);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        ComponentName componentName = activity.getCallingActivity();
        if(componentName != null){
            Log.e(TAG,"onActivityCreated-->"+componentName.getClassName()+"---"+componentName.getShortClassName()+"");
        }

        try{
            // Index 0 means there is no earlier activity. If the add above failed, indexOf gives
            // -1 and get(-2) throws, which the catch absorbs.
            int index = AppStoreApplication.getInstance().activitys.indexOf(activity);
            if(index != 0){
                Activity activityBack = AppStoreApplication.getInstance().activitys.get(index-1);
                appLogInfo.setFromActivityName(activityBack.getLocalClassName());
                Log.e(TAG,"onActivityCreated-->上一个activity:"+activityBack);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        Intent intent = activity.getIntent();
        if(intent != null){
            ComponentName componentName1 = intent.getComponent();
            if(componentName1 != null){
                Log.e(TAG,"onActivityCreated componentName1---->"+componentName1.getClassName()+"---"+componentName1.getShortClassName()+"");
            }
        }



        CharSequence charSequence = activity.getTitle();
        Log.e(TAG,"onActivityCreated title--->"+charSequence);


        DataHelper.getInstance(activity.getApplicationContext()).replaceDataTransactionCreateUtil(appLogInfo);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The helper runs before started is incremented, so it sees the counter without this
        // activity.
        onActivityStarted_(activity);
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {


        // A gap is measured only after a background stop has cleared activityload and set
        // stoptime. Example: stoptime 10000, resume at 55000 gives 45000 > 30000 and uploads a
        // pause record; a 20000 gap uploads nothing.
        if(("").equals(activityload)){
            if(stoptime != 0){
                starttime = System.currentTimeMillis();
                long jiange = starttime - stoptime;
                //如果大于30秒，插入应用暂停时间
                if(jiange > 30*1000){
                    AppRunInfos appRunInfos = new AppRunInfos();
                    appRunInfos.setStartTime(starttime+"");
                    appRunInfos.setStopTime(stoptime+"");
                    appRunInfos.setIntervalTime(jiange+"");
                    appRunInfos.setUuid_key(StringUtils.getUUID()+starttime);
                    LogUploadUtils.getInstance(activity.getApplicationContext()).setDataAndUp(appRunInfos,activity.getApplicationContext(),true);

                    Log.e(TAG,"插入应用暂停时间日志 AppRunInfo");
                }
            }
        }

        DataHelper.getInstance(activity.getApplicationContext()).updateByArgs(AppLogInfo.class, new String[]{"resumeTime"}, new String[]{System.currentTimeMillis()+""}, "appAddress_key=?", new String[]{activity.toString()});
        activityload += ","+activity.getClass().getName()+"";
        resumed++;

        Log.e(TAG,"onActivityResumed logsize-->"+LogUploadUtils.getInstance(activity.getApplicationContext()).getDelayNum()+"");

        // Logs are pushed and a delayed upload scheduled only when the delay count is 0.
        int i = LogUploadUtils.getInstance(activity.getApplicationContext()).getDelayNum();
        if(i == 0){
            LogUploadUtils.getInstance(activity.getApplicationContext()).pushLog();
            LogUploadUtils.getInstance(activity.getApplicationContext()).postDelayed();
        }
        onActivityResumed_(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e(TAG,"onActivityPaused-->"+activity.getClass().getName()+"");

        paused++;
        onActivityPaused_(activity);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;

        Log.e(TAG,"onActivityStopped-->"+activity.toString());
        // Pause has already counted this activity, so after the last visible one pauses, resumed
        // no longer exceeds paused and the background stop time is recorded.
        if(!isApplicationInForeground()){
            activityload = "";
            stoptime = System.currentTimeMillis();
        }

        DataHelper dataHelper = DataHelper.getInstance(activity.getApplicationContext());

        AppLogInfo appLogInfo = dataHelper.findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{activity.toString()});

        if(appLogInfo != null){
            long stopTime = System.currentTimeMillis();
            // Both stored fields must be numeric strings; Long.valueOf throws otherwise and
            // nothing here catches it.
            long resumeTime = Long.valueOf(appLogInfo.getResumeTime());


            // Example: resumed at 1000, stopped at 6000, stored residence 2000 gives 5000 + 2000 =
            // 7000.
            long residenceTimeNow = stopTime-resumeTime;
            long residenceTime = Long.valueOf(appLogInfo.getResidenceTime());
            dataHelper.updateByArgs(AppLogInfo.class, new String[]{"residenceTime"}, new String[]{residenceTimeNow+residenceTime+""}, "appAddress_key=?", new String[]{activity.toString()});

        }

        onActivityStopped_(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e(TAG,"onActivityDestroyed-->"+activity.getClass().getName()+"");
        try{
            // Removing the activity keeps the list indexes used for the previous-activity lookup
            // and the first-activity check in step with live activities.
            AppStoreApplication.getInstance().activitys.remove(activity);
        }catch(Exception e){
            e.printStackTrace();
        }

        DataHelper.getInstance(activity.getApplicationContext()).updateByArgs(AppLogInfo.class, new String[]{"destroyTime"}, new String[]{System.currentTimeMillis()+""}, "appAddress_key=?", new String[]{activity.toString()});
        onActivityDestroyed_(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.e(TAG,"onActivitySaveInstanceState-->"+activity.getClass().getName()+"");
    }
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }


    protected void onActivityStarted_(Activity activity) {
        Log.e(TAG, "onActivityStarted " + activity.getClass().getSimpleName() + " " + foregroundActivityCount);

        // While already in the foreground, the span since appStartTime is saved before the clock
        // restarts below.
        if (foregroundActivityCount == 0 || !isForegroundNow) {
            willSwitchToForeground = true;
        }else{
            runTimeThisDay = System.currentTimeMillis() - appStartTime;
            lastCheckTime = System.currentTimeMillis();
            saveTodayPlayTime(activity,runTimeThisDay);
        }

        appStartTime = System.currentTimeMillis();
        // The matching stop of a configuration change returned early without decrementing, so the
        // increment is skipped here to keep the count balanced.
        if (isChangingConfigActivity) {
            isChangingConfigActivity = false;
            return;
        }

        foregroundActivityCount++;
    }

    protected void onActivityResumed_(Activity activity) {
        Log.e(TAG, "onActivityResumed" + getActivityName(activity));

        lastCheckTime = System.currentTimeMillis();

        addAppUseReduceTimeIfNeeded(activity);
        // The app is marked as in the foreground only while the screen is interactive; otherwise
        // willSwitchToForeground stays set for a later resume.
        if (willSwitchToForeground && isInteractive(activity)) {
            isForegroundNow = true;
            Log.e(TAG, "switch to foreground");
        }
        if (isForegroundNow) {
            willSwitchToForeground = false;
        }
    }

    protected void onActivityPaused_(Activity activity) {
        Log.e(TAG, "onActivityPaused" + getActivityName(activity));
        lastPausedActivityName = getActivityName(activity);
        lastPausedActivityHashCode = activity.hashCode();
        lastPausedTime = System.currentTimeMillis();
    }

    protected void onActivityStopped_(Activity activity) {
        Log.e(TAG, "onActivityStopped" + getActivityName(activity));

        addAppUseReduceTimeIfNeeded(activity);

        // The count is left unchanged and the flag set, so the start of the recreated activity
        // leaves the count unchanged too.
        if (activity.isChangingConfigurations()) {
            isChangingConfigActivity = true;
            return;
        }
        foregroundActivityCount--;
        // Example: the count falls from 1 to 0, so the span since appStartTime is added to the
        // saved total.
        if (foregroundActivityCount == 0) {
            isForegroundNow = false;
            Log.e(TAG, "switch to background (reduce time[" + appUseReduceTime + "])");
            runTimeThisDay = System.currentTimeMillis() - appStartTime;
            saveTodayPlayTime(activity,runTimeThisDay);
            lastCheckTime = System.currentTimeMillis();
            Log.e(TAG, "run time  :" + runTimeThisDay);
        }
    }

    protected void onActivityDestroyed_(Activity activity) {
        // The last stop has already added the time up to the switch to background, so only a
        // destroy in the foreground adds the time since the last save, and the clock restarts.
        if (isForegroundNow) {
            runTimeThisDay = System.currentTimeMillis() - appStartTime;
            saveTodayPlayTime(activity,runTimeThisDay);
            appStartTime = System.currentTimeMillis();
        }
        lastCheckTime = System.currentTimeMillis();
        Log.e(TAG, "onActivityDestroyed" + getActivityName(activity) +"--runTimeThisDay:"+runTimeThisDay+ "--lastCheckTime" + lastCheckTime);
    }

    private void addAppUseReduceTimeIfNeeded(Activity activity) {
        // Only the instance that paused just before can add time: a gap over 1000 ms, e.g. 2500,
        // is added; 800 is not. The reset below makes each pause count at most once.
        if (getActivityName(activity).equals(lastPausedActivityName) && activity.hashCode() == lastPausedActivityHashCode) {
            long now = System.currentTimeMillis();
            if (now - lastPausedTime > 1000) {
            //如果时间间隔小于等于1秒，则认为没有发生Activity的跳转，故不记入APP使用APP时间中
                appUseReduceTime += (now - lastPausedTime);
            }
        }
        lastPausedActivityHashCode = -1;
        lastPausedActivityName = null;
        lastPausedTime = 0;
    }

    private boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PowerManager.isInteractive exists from API 20; older versions use isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
    }

    private String getActivityName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }

    private void saveTodayPlayTime(Context context, long time){
        // Read-add-write of the running total, which starts at 0 when no value has been saved.
        long timeOld = SpUtils.getLong(context,"APP_USE_TIME",0L);
        Log.e(TAG,"使用时长Log:"+ (timeOld + time));

        SpUtils.putLong(context,"APP_USE_TIME",(timeOld + time));
    }

}
