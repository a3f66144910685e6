/*
 * Sends app log rows and app-run records stored through DataHelper to a log server, and also sends
 * caller-supplied JSON logs. One shared instance from getInstance holds a Handler whose two
 * runnables rerun every five minutes: one refreshes the stored log count and drains log rows in
 * batches, and the other drains a batch and posts stored run records. Database reads and HTTP
 * posts run on ExecutorProcessPool, so the counters and the push flag are read and written from
 * the handler thread and from pool threads. Run records enter through setDataAndUp, which fills
 * identity fields from SpUtils, and each one is deleted locally once the server answers errcode
 * "0".
 */
package com.daldarix.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.daldarix.sdk.dao.DataHelper;
import com.daldarix.sdk.entity.AppLogInfo;
import com.daldarix.sdk.entity.AppRunInfos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadUtils {
    private String TAG=this.getClass().getSimpleName();

    private String sdkVersionNum="1.7";
    private Context context;
    /**
     * Lazily created shared instance; it keeps the Context from the first getInstance call.
     */
    protected static LogUploadUtils logUploadUtils;

    /**
     * appLogCount is the AppLogInfo row count read at the last timer tick, and upAppLogCount sums
     * the rows deleted in the current drain; draining continues while the sum stays below the
     * count.
     */
    private int appLogCount=0;
    private int upAppLogCount=0;
    private final int ID_UPLOAD_INTERVALTIME = 100;
    /**
     * 1000 * 60 * 5 = 300000 ms, the period of both repeating runnables.
     */
    private long delayMillis = 1000 * 60*5;  //延迟5分钟
    /**
     * True while a drain started by pushLogList is chaining batches; pushLogListIntervalTime
     * returns early then, so timer batches do not run alongside it.
     */
    private boolean push=false;
    /**
     * postDelayed treats zero as "runnable not yet scheduled"; each tick of runnable also raises
     * it.
     */
    private int delayNum=0;
    private int delayNumOne=0;

    /**
     * Handler() binds to the Looper of the thread that constructs the instance, so both runnables
     * run on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Each tick stores the current AppLogInfo row count as the drain target, starts an interval
     * drain and reschedules itself, giving a repeat every delayMillis.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "ID_UPLOAD_INTERVALTIME runnable--->"+delayNum);
            delayNum++;
            int count=DataHelper.getInstance(context).getCount(AppLogInfo.class);
            setAppLogCount(count);
            pushLogListIntervalTime();
            handler.postDelayed(this, delayMillis);
        }
    };

    /**
     * Each tick pushes a batch of logs and run records, calls ASPSDKUtils.putAppRun5Min and
     * reschedules itself.
     */
    private Runnable runnableOne=new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "ID_UPLOAD_INTERVALTIME runnableOne--->"+delayNumOne);
            delayNumOne++;
            pushLog();
            ASPSDKUtils.putAppRun5Min(context);
            handler.postDelayed(this, delayMillis);
        }
    };

    protected LogUploadUtils(Context context){
        this.context=context;
    }

    protected static LogUploadUtils getInstance(Context context){
        if(logUploadUtils==null){
            logUploadUtils=new LogUploadUtils(context);
        }
        return logUploadUtils;
    }

    protected int getDelayNum() {
        return delayNum;
    }

    /**
     * Only a call made while delayNum is zero arms runnable; later calls just raise the counter,
     * so the timer is not posted twice.
     */
    protected void postDelayed(){
        if(delayNum==0){
            handler.postDelayed(runnable, delayMillis);
        }
        delayNum++;
    }

    /**
     * runnableOne is armed only while delayNumOne is zero; delayNumOne is raised inside
     * runnableOne itself.
     */
    protected void postDelayedOne(){
        if(delayNumOne==0){
            handler.postDelayed(runnableOne, delayMillis);
        }
        delayNum++;
    }

    /**
     * Arms the second timer, then does the database work on a pool thread.
     */
    protected void pushLog(){
        postDelayedOne();
        ExecutorProcessPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataHelper dataHelper= DataHelper.getInstance(context);
                pushLog(dataHelper);
            }
        });
    }


    /**
     * Sets push before arming the timer and starting the first batch; start=true makes follow-up
     * batches chain back through this method.
     */
    protected void pushLogList(){
        push=true;
        postDelayed();
        ExecutorProcessPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataHelper dataHelper= DataHelper.getInstance(context);
                pushLogList(dataHelper,true);
            }
        });

    }


    /**
     * Timer-driven drain; it does nothing while a pushLogList drain holds push.
     */
    protected void pushLogListIntervalTime(){
        if(push){
            return;
        }
        ExecutorProcessPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DataHelper dataHelper= DataHelper.getInstance(context);
                pushLogList(dataHelper,false);
            }
        });

    }

    protected void pushLog(DataHelper dataHelper){
        // Both queries take rows ordered by startTime ascending, with the limit argument "0,50".
        List<AppLogInfo> list=dataHelper.findByArgList(AppLogInfo.class,null,null,null,"startTime ASC","0,50");
        List<AppRunInfos> appRunInfosList=dataHelper.findByArgList(AppRunInfos.class,null,null,null,"startTime ASC","0,50");
        if(list.size()>0){
            try {
                for (int i = 0; i < list.size(); i++) {
                    AppLogInfo appLogInfo = list.get(i);
                    Map<String, String> bodyMap = new HashMap<>();
                    bodyMap.put("id", appLogInfo.getAppAddress_key());
                    // Each log row is deleted by its appAddress_key; an exception stops the
                    // remaining deletions for this batch.
                    dataHelper.deleteTableData(AppLogInfo.class, "appAddress_key=?", new String[]{appLogInfo.getAppAddress_key()});
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(appRunInfosList.size()>0){
            Log.e(TAG, "appRunInfos size--->"+appRunInfosList.size());
            // addData is false here, so a failed post leaves the stored row untouched and a later
            // pass sends it again.
            for (int i = 0; i < appRunInfosList.size(); i++) {
                AppRunInfos appRunInfos = appRunInfosList.get(i);
                pushAppRunData(appRunInfos,false);
            }

        }

    }


    /**
     * Deletes one batch, adds its size to upAppLogCount and, if the target is not yet reached,
     * queues the next batch through the same entry point that started it.
     */
    protected void pushLogList(DataHelper dataHelper,boolean start){
        List<AppLogInfo> list=dataHelper.findByArgList(AppLogInfo.class,null,null,null,"startTime ASC","0,50");
        try {
            upAppLogCount+=list.size();
            Log.e(TAG, "upAppLogCount---->"+upAppLogCount);
            Log.e(TAG, "appLogCount---->"+appLogCount);
            for (int i = 0; i < list.size(); i++) {
                AppLogInfo appLogInfo = list.get(i);
                dataHelper.deleteTableData(AppLogInfo.class,"appAddress_key=?",new String[]{appLogInfo.getAppAddress_key()});
            }
            // Example: target appLogCount 120; batches of 50 give sums 50 and 100, both below 120,
            // so two more batches are queued; the third gives 120, which falls through to the
            // reset.
            if(upAppLogCount<appLogCount){
                if(start){
                    pushLogList();
                }else {
                    pushLogListIntervalTime();
                }
            }else {
                // Clearing the counters and the flag lets the next timer tick start a fresh drain
                // against a new target.
                push=false;
                upAppLogCount=0;
                appLogCount=0;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Clearing push on failure lets later timer ticks run interval drains again.
            push=false;
        }
    }

    protected void setAppLogCount(int appLogCount) {
        this.appLogCount = appLogCount;
    }

    /**
     * Fills identity and organisation fields from SpUtils, with "" for missing keys, and uploads
     * only when PERSONNUM gave a non-empty person code.
     */
    protected void setDataAndUp(AppRunInfos baseInfo,Context context,boolean addData){
        baseInfo.setAppName(SpUtils.getString(context,"APPNAME",""));
        baseInfo.setCode(SpUtils.getString(context,"APPCODE",""));
        baseInfo.setAreaCode(SpUtils.getString(context,"AREACODE",""));
        baseInfo.setAreaName(SpUtils.getString(context,"AREANAME",""));
        baseInfo.setDeptCode(SpUtils.getString(context,"DEPTCODE",""));
        baseInfo.setDeptName(SpUtils.getString(context,"DEPTNAME",""));
        baseInfo.setCompanyCode(SpUtils.getString(context,"COMPANYCODE",""));
        baseInfo.setCompanyName(SpUtils.getString(context,"COMPANYNAME",""));
        baseInfo.setBusinessType(SpUtils.getString(context,"BUSINESSTYPE",""));

        baseInfo.setImei(SpUtils.getString(context,"IMEI",""));
        baseInfo.setImsi(SpUtils.getString(context,"IMSI",""));
        baseInfo.setStartPersonCode(SpUtils.getString(context,"PERSONNUM",""));
        baseInfo.setStartPerson(SpUtils.getString(context,"PERSONNAME",""));
        baseInfo.setStartPersonDept(SpUtils.getString(context,"PERSONDEPT",""));
        baseInfo.setStartPersonDeptName(SpUtils.getString(context,"PERSONDEPTNAME",""));
        baseInfo.setDeviceModel(SpUtils.getString(context,"DEVICEMODEL",""));
        baseInfo.setNetworkEnv(SpUtils.getString(context,"networkAreaCode",""));
        baseInfo.setVersionNum(SpUtils.getString(context,"APPVERSIONNUM",""));
        Log.e(TAG, "setDataAndUp-1->");
        if(StringUtils.isEmpty(baseInfo.getStartPersonCode())){
            return;
        }
        Log.e(TAG, "setDataAndUp--> pushAppRunData");
        pushAppRunData(baseInfo,addData);
    }

    /**
     * Posts only when both startPerson and startPersonCode are non-empty; the JSON is built and
     * sent on a pool thread.
     */
    protected void pushAppRunData(AppRunInfos baseInfo,boolean addData){
        Log.e(TAG, "pushAppRunData--> ");
        if(StringUtils.isEmpty(baseInfo.getStartPerson())||StringUtils.isEmpty(baseInfo.getStartPersonCode())){
            Log.e(TAG, "pushAppRunData--> return");
            return;
        }
        Log.e(TAG, "pushAppRunData--> up");
        ExecutorProcessPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json=new JSONObject();
                try {
                    json.put("id", baseInfo.getUuid_key());
                    json.put("name", baseInfo.getAppName());
                    json.put("code", baseInfo.getCode());
                    json.put("areaCode", baseInfo.getAreaCode());
                    json.put("areaName", baseInfo.getAreaName());
                    json.put("deptCode", baseInfo.getDeptCode());
                    json.put("deptName", baseInfo.getDeptName());
                    json.put("companyCode", baseInfo.getCompanyCode());
                    json.put("companyName", baseInfo.getCompanyName());
                    json.put("businessType", baseInfo.getBusinessType());
                    json.put("startTime", baseInfo.getStartTime());
                    json.put("stopTime", baseInfo.getStopTime());
                    json.put("imei", baseInfo.getImei());
                    json.put("imsi", baseInfo.getImsi());
                    json.put("startPersonCode", baseInfo.getStartPersonCode());
                    json.put("startPerson", baseInfo.getStartPerson());
                    json.put("startPersonDept", baseInfo.getStartPersonDept());
                    json.put("startPersonDeptName", baseInfo.getStartPersonDeptName());
                    json.put("deviceModel", baseInfo.getDeviceModel());
                    json.put("networkEnv", baseInfo.getNetworkEnv());
                    json.put("versionNum", baseInfo.getVersionNum());
                    // versionNum carries the app's APPVERSIONNUM, while appVersionNum carries this
                    // class's sdkVersionNum.
                    json.put("appVersionNum", sdkVersionNum);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The base URL comes from the "logUrl" preference, with a built-in default,
                    // and the endpoint path is appended to it.
                    String url = SpUtils.getString(context, "logUrl", "https://203.0.113.10:1007/");
                    Log.e(TAG, "url-->" +url+ "operation/appManage/appLog/logPush");
                    String end = HttpUtils.postJson(url + "operation/appManage/appLog/logPush", null, json.toString());
                    Log.e(TAG, addData+"--end--->" + end);
                    JSONObject jsonEnd = new JSONObject(end);
                    String errorStr = jsonEnd.optString("errcode");
                    // optString gives "" when errcode is absent, so a reply without it counts as
                    // rejected as well.
                    if (!"0".equals(errorStr)) {
                        //失败再更新
                        if(addData){
                            // When addData is true, a rejected record is handed to
                            // replaceDataTransactionCreateUtil so a later pushLog pass can post it
                            // again.
                            DataHelper.getInstance(context).replaceDataTransactionCreateUtil(baseInfo);
                        }
                    }else {
                        // An accepted record is removed by its uuid_key so it is not sent again.
                        DataHelper.getInstance(context).deleteTableData(AppRunInfos.class, "uuid_key=?", new String[]{baseInfo.getUuid_key()});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network and JSON parse failures are handled like a rejection: only addData
                    // decides whether the record is handed back to DataHelper.
                    if(addData){
                        DataHelper.getInstance(context).replaceDataTransactionCreateUtil(baseInfo);
                    }
                }
            }
        });

    }

    /**上传业务自定义json数据
     * @param context
     * @param jsonLog
     */
    public static void uploadJsonLog(final Context context,final String jsonLog){
        // Runs on a pool thread; jsonLog goes unchanged as the request body and identity values go
        // in the header map, while the reply is only logged, with no storage or retry on failure.
        ExecutorProcessPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> mapHeader = new HashMap<>();
                    String appId = SpUtils.getString(context, "appId");// APP编码
                    String regionalismCode = SpUtils.getString(context, "regionalismCode");// 行政区划代码
                    String networkAreaCode = SpUtils.getString(context, "networkAreaCode");// 网络区域

                    String appName =SpUtils.getString(context, "APPNAME");// APP名称
                    String imei = SpUtils.getString(context, "IMEI", "");
                    String imsi = SpUtils.getString(context, "IMSI", "");
                    String personNum = SpUtils.getString(context, "PERSONNUM", "");// 人社编号
                    String personName = SpUtils.getString(context, "PERSONNAME", "");// 人社名称
                    String personDept = SpUtils.getString(context, "PERSONDEPT", "");// 人社部门
                    String personDeptName = SpUtils.getString(context, "PERSONDEPTNAME", "");//人社部门名称
                    // When no app name is stored, ASPSDKUtils.setAppName supplies it.
                    if (StringUtils.isEmpty(appName)) {
                        appName = ASPSDKUtils.setAppName(context);// APP名称
                    }
                    mapHeader.put("appId", appId);
                    mapHeader.put("regionalismCode", regionalismCode);
                    mapHeader.put("networkAreaCode", networkAreaCode);

                    mapHeader.put("appName", appName);
                    mapHeader.put("imei", imei);
                    mapHeader.put("imsi", imsi);
                    mapHeader.put("personNum", personNum);
                    mapHeader.put("personName", personName);
                    mapHeader.put("personDept", personDept);
                    mapHeader.put("personDeptName", personDeptName);
                    String url = SpUtils.getString(context, "logUrl", "https://203.0.113.10:1007/");

                    String end = HttpUtils.postJson(url + "operation/appManage/appLog/customizeLogPush", mapHeader, jsonLog);
                    Log.e("LogUploadUtils", "uploadJsonLog--end--->" + end);
                    JSONObject jsonEnd = new JSONObject(end);
                    String errorStr = jsonEnd.optString("errcode");
                    Log.e("uploadJsonLog", "end--->" + end);
                    if (!"0".equals(errorStr)) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
