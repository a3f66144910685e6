/*
 * Reads registration keys from the manifest meta-data, caches them with SpUtils, and calls other
 * installed apps through ContentResolver.call on fixed content URIs. Those calls fetch user and
 * app credentials, resource addresses and a log upload address, and report a run event.
 * AndroidManifestInspect fills the cached appId, regionalismCode and networkAreaCode;
 * getCredential compares its arguments against these, and getUpLogUrl and putAppRun5Min send them.
 * A provider call that returns in getCredential triggers getUpLogUrl, which ends in setAppName, so
 * person and app fields are cached before putAppRun5Min reads them. Results go to callback
 * interfaces, and some failures open a permission screen in another package and retry after three
 * seconds.
 */
package com.daldarix.sdk;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ASPSDKUtils {

    private static String TAG = ASPSDKUtils.class.getSimpleName();
    /**
     * These three names serve as manifest meta-data keys, SpUtils keys and request bundle keys.
     */
    public static final String APP_ID = "appId";
    public static final String REGIONALISM_CODE = "regionalismCode";
    public static final String NETWORK_AREA_CODE = "networkAreaCode";
    /**
     * Only getCredential reads this key, with a default of "1", for its request version; the other
     * requests read VERSIONNUM.
     */
    public static final String VERSIONNAME = "VERSIONNAME";
    protected static final String LOGUPURL = "logUrl";//日志上传地址
    protected static final String APPNAME = "APPNAME";//应用名字
    protected static final String APPCODE = "APPCODE";//应用编码
    protected static final String AREACODE = "AREACODE";//地市编码
    protected static final String AREANAME = "AREANAME";//地市名称
    protected static final String DEPTCODE = "DEPTCODE";//部门编码
    protected static final String DEPTNAME = "DEPTNAME";//部门名称（二级）
    protected static final String COMPANYCODE = "COMPANYCODE";//所属单位编码
    protected static final String COMPANYNAME = "COMPANYNAME";//所属单位名称（一级）
    protected static final String BUSINESSTYPE = "BUSINESSTYPE";//业务类型
    protected static final String IMEI = "IMEI";//imei
    protected static final String IMSI = "IMSI";//imsi
    protected static final String PERSONNUM = "PERSONNUM";
    protected static final String PERSONNAME = "PERSONNAME";
    protected static final String PERSONDEPT = "PERSONDEPT";
    protected static final String PERSONDEPTNAME = "PERSONDEPTNAME";
    protected static final String DEVICEMODEL = "DEVICEMODEL";//手机型号
    protected static final String NETWORKENV = "NETWORKENV";//网络环境
    protected static final String VERSIONNUM = "VERSIONNUM";
    protected static final String APPVERSIONNUM = "APPVERSIONNUM"; //应用版本

    /**
     * Sent as "sdkversion" in every provider request this class builds.
     */
    protected static final String SDK_VERSION = "1.8"; //sdk版本

    /**
     * Type flags for setCallBack and setResourceCallBack; any value other than SUCCESS is routed
     * to fail.
     */
    private static int SUCCESS = 0;
    private static int FAILS = 1;

    /**
     * success receives the JSON text of the three stored keys; fail receives a message naming the
     * first missing key.
     */
    public interface AndroidManifestInspectCallBack {
        void success(String result);
        void fail(String  errMsg);
    }

    /**
     * 检查AndroidManifest.xml内容(appId  regionalismCode  networkAreaCode)
     *
     * @param context
     * @param callBack
     * @throws PackageManager.NameNotFoundException
     */
    public static void AndroidManifestInspect(Context context, AndroidManifestInspectCallBack callBack) throws PackageManager.NameNotFoundException {
        // GET_META_DATA is needed, otherwise applicationInfo.metaData is not filled in and every
        // key reads as missing.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        // Collects the values for the success payload, e.g. appId 123 and regionalismCode "0321"
        // give {"appId":"123","regionalismCode":"321",...}.
        JSONObject o = new JSONObject();
        // The keys are checked in a fixed order: appId, then regionalismCode, then
        // networkAreaCode. The first missing key ends with fail. Values found before that point
        // are already stored in SpUtils.
        // A manifest with no meta-data at all gives a null Bundle, reported as a missing appId.
        if (pi.applicationInfo.metaData != null && pi.applicationInfo.metaData.containsKey(APP_ID)) {
            // A value that looks like a number is stored as a number, so it is read as an Object.
            String appId = String.valueOf(pi.applicationInfo.metaData.get(APP_ID));
            try {
                o.put(APP_ID, appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SpUtils.putString(context, APP_ID, appId);
            // The same value is cached under APPCODE, so the app code always equals the app id
            // after this step.
            SpUtils.putString(context, APPCODE, appId);
            if (pi.applicationInfo.metaData.containsKey(REGIONALISM_CODE)) {
                String regionalismCode = String.valueOf(pi.applicationInfo.metaData.get(REGIONALISM_CODE));
                // Only one leading zero is removed: "0321" becomes "321", "00321" becomes "0321";
                // an empty string is left as is.
                if (!StringUtils.isEmpty(regionalismCode) && regionalismCode.startsWith("0")) {
                    regionalismCode = regionalismCode.substring(1);
                }
                try {
                    o.put(REGIONALISM_CODE, regionalismCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SpUtils.putString(context, REGIONALISM_CODE, regionalismCode);
                if (pi.applicationInfo.metaData.containsKey(NETWORK_AREA_CODE)) {
                    String networkAreaCode = String.valueOf(pi.applicationInfo.metaData.get(NETWORK_AREA_CODE));
                    if (!StringUtils.isEmpty(networkAreaCode) && networkAreaCode.startsWith("0")) {
                        networkAreaCode = networkAreaCode.substring(1);
                    }
                    try {
                        o.put(NETWORK_AREA_CODE, networkAreaCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SpUtils.putString(context, NETWORK_AREA_CODE, networkAreaCode);
                    // Success is reported only after all three values are stored; a null callback
                    // skips reporting, but the values are still cached.
                    if (callBack != null) {
                        callBack.success(o.toString());
                    }
                    return;
                } else {
                    if (callBack != null) {
                        callBack.fail("项目AndroidManifest.xml未配置"+NETWORK_AREA_CODE+"(应用网络区域代码（1、2、3类应用，也即应用类型）)，请联系管理员进行应用注册并确定应用类型");
                    }
                    return;
                }
            } else {
                if (callBack != null) {
                    callBack.fail("项目AndroidManifest.xml未配置"+REGIONALISM_CODE+"(应用归属机构ID)，请联系管理员进行应用注册并获取应用归属机构ID");
                }
                return;
            }

        } else {
            if (callBack != null) {
                callBack.fail("项目AndroidManifest.xml未配置"+APP_ID+"(应用ID)，请联系管理员进行应用注册并获取应用ID");
            }
            return;
        }
    }


    /**
     * success passes the messageId echoed by the provider and the raw credential strings; fail
     * passes the error text.
     */
    public interface CredentialCallBack {
        void success(String messageId, String userCredential, String appCredential);
        void fail(String messageId,String errMsg);
    }

    /**
     * 获取凭证
     *
     * @param context
     * @param appId
     * @param orgId
     * @param networkAreaCode
     * @param callBack
     */
    public static void getCredential(final Context context, final String appId, final String orgId, final String networkAreaCode, final CredentialCallBack callBack) {
        // Each call, including each delayed retry, makes a new UUID, so retries carry a new
        // messageId.
        final UUID uuid = UUID.randomUUID();
        Bundle bundle = new Bundle();
        // A non-empty argument must match the cached value when one exists; a mismatch fails
        // before any provider call, with a null messageId. An empty argument skips both the check
        // and the cache write, but is still sent.
        if (!StringUtils.isEmpty(appId)){
            String cachedAppId = SpUtils.getString(context,APP_ID,"");
            if (!StringUtils.isEmpty(cachedAppId)&&!appId.equals(cachedAppId)){
                setCallBack(callBack,null,null,null,"androidManifest.xml配置的appId不一致",FAILS);
                return;
            }else {
                SpUtils.putString(context, APP_ID, appId);
                SpUtils.putString(context, APPCODE, appId);
            }
        }

        if (!StringUtils.isEmpty(orgId)){
            String cachedRegionalismCode = SpUtils.getString(context,REGIONALISM_CODE,"");
            if (!StringUtils.isEmpty(cachedRegionalismCode)&&!orgId.equals(cachedRegionalismCode)){
                setCallBack(callBack,null,null,null,"androidManifest.xml配置的regionalismCode不一致",FAILS);
                return;
            }else {
                SpUtils.putString(context, REGIONALISM_CODE, orgId);
            }
        }

        if (!StringUtils.isEmpty(networkAreaCode)){
            String cachedNetworkAreaCode = SpUtils.getString(context,NETWORK_AREA_CODE,"");
            if (!StringUtils.isEmpty(cachedNetworkAreaCode)&&!networkAreaCode.equals(cachedNetworkAreaCode)){
                setCallBack(callBack,null,null,null,"androidManifest.xml配置的networkAreaCode不一致",FAILS);
                return;
            }else {
                SpUtils.putString(context, NETWORK_AREA_CODE, networkAreaCode);
            }
        }

        // The messageId is the UUID without dashes, 32 hex characters, e.g. "123e4567-e89b-..."
        // becomes "123e4567e89b...".
        bundle.putString("messageId", uuid.toString().replace("-", ""));
        bundle.putString("version", SpUtils.getString(context, VERSIONNAME, "1"));
        bundle.putString("sdkversion", SDK_VERSION);
        bundle.putString(APP_ID, appId);
        bundle.putString("orgId", orgId);
        // Concatenation turns a null networkAreaCode into the text "null", while appId and orgId
        // are put as they are.
        bundle.putString(NETWORK_AREA_CODE, networkAreaCode + "");
        bundle.putString("packageName", context.getPackageName());


        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.ydjw.ua.getCredential");
        Bundle resultBundle = null;
        try {
            // The method and arg are empty; all request data travels in the extras bundle.
            resultBundle = contentResolver.call(uri, "", "", bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // 凭证服务不可用时打开授权页，稍后重试
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ComponentName cn = new ComponentName("com.daldarix.sjt.js.mobile.market","com.daldarix.appstore.activity.PermissionActivity");
            mainIntent.setComponent(cn);
            // resolveActivityInfo returns null when no installed activity matches the component,
            // and the call then fails instead of launching.
            ActivityInfo activityInfo = mainIntent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo != null) {
                context.startActivity(mainIntent);
                Log.e(TAG,"-----------.1");
                // new Handler() binds to the calling thread's Looper, so this path needs a thread
                // that has one, such as the main thread.
                Handler handler = new Handler();
                // After 3000 ms the whole of getCredential runs again, including the cache checks;
                // each attempt that fails the same way schedules another.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"-----------.2");
                        getCredential(context,appId, orgId,  networkAreaCode,  callBack);
                    }
                }, 3000);
            }else {
                setCallBack(callBack,null,null,null,"未安装苏警通或者统一苏警通未开启",FAILS);
            }
            return;
        }
        // Runs on every provider reply, before the result code is checked, so the log URL and
        // person fields refresh even when the credential is refused.
        getUpLogUrl(context);
        // Bundle.getInt returns 0 for a missing key, which this code treats as success.
        int resultCode = resultBundle.getInt("resultCode");
        String messageId = resultBundle.getString("messageId");
        String message = resultBundle.getString("message");
        Log.e(TAG,"resultCode:"+resultCode);
        Log.e(TAG,"messageId:"+messageId);
        Log.e(TAG,"message:"+message);
        if (resultCode == 0) {
            String userCredential = resultBundle.getString("userCredential");
            String appCredential = resultBundle.getString("appCredential");
            try {
                // Walks credential.load.userInfo in the user credential JSON; sfzh, xm and orgId
                // are cached as PERSONNUM, PERSONNAME and PERSONDEPT only when non-empty. Any
                // parse error is caught, and success is still reported with the raw strings.
                JSONObject userJson = new JSONObject(userCredential);
                JSONObject credential = userJson.optJSONObject("credential");
                if (credential != null) {
                    JSONObject load = credential.optJSONObject("load");
                    if (load != null) {
                        JSONObject userInfo = load.optJSONObject("userInfo");
                        if (userInfo != null) {
                            String sfzh = userInfo.optString("sfzh");
                            String xm = userInfo.optString("xm");
                            String orgIdUser = userInfo.optString("orgId");
                            if (!StringUtils.isEmpty(sfzh)){
                                SpUtils.putString(context, PERSONNUM,sfzh);
                            }
                            if (!StringUtils.isEmpty(xm)){
                                SpUtils.putString(context, PERSONNAME,xm);
                            }
                            if (!StringUtils.isEmpty(orgIdUser)){
                                SpUtils.putString(context, PERSONDEPT,orgIdUser);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCallBack(callBack,messageId,userCredential,appCredential,null,SUCCESS);
        } else if (resultCode == -1) {
            setCallBack(callBack,messageId,null,null,"-1:凭证信息为空",FAILS);
        } else if (resultCode == -2) {
            setCallBack(callBack,messageId,null,null,"-2:权限被拒绝，请先注册应用",FAILS);
        } else if (resultCode == -3) {
            setCallBack(callBack,messageId,null,null,"-3:传入信息错误",FAILS);
        }else if (resultCode == -5) {
            setCallBack(callBack,messageId,null,null,"-5:凭证不存在，统一认证尚未获取到该应用的凭证",FAILS);
        }else if (resultCode == -6){
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ComponentName cn = new ComponentName("com.daldarix.sjt.js.mobile.market","com.daldarix.appstore.activity.PermissionActivity");
            mainIntent.setComponent(cn);
            ActivityInfo activityInfo = mainIntent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo != null) {
                context.startActivity(mainIntent);
                Log.e(TAG,"-----------.1");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"-----------.2");
                        getCredential(context, appId, orgId, networkAreaCode, callBack);
                    }
                }, 3000);
            }else {
                setCallBack(callBack,null,null,null,"未安装苏警通或者统一苏警通未开启",FAILS);
            }
        }else {
            // Other codes give "code:message", or "code:未知错误" when the message is empty, e.g. -4
            // with message "x" gives "-4:x".
            setCallBack(callBack,messageId,null,null,resultCode+(StringUtils.isEmpty(message)?":未知错误":":"+message),FAILS);
        }
    }

    public interface ResourceAddressCallBack {
        void success(String messageId,String resourceList);
        void fail(String messageId,String errMsg);
    }

    /**
     * Uses the caller's messageId, e.g. one returned by getCredential, rather than making its own,
     * and sends VERSIONNUM as the version.
     */
    public static void getResourceAddress(final Context context, final String messageId, final String appCredential, final ResourceAddressCallBack callBack) {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("version", SpUtils.getString(context, VERSIONNUM, "1"));
        bundle.putString("sdkversion", SDK_VERSION);
        bundle.putString("appCredential", appCredential);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.ydjw.rsb.getResourceAddress");
        Bundle resultBundle = null;
        try {
            resultBundle = contentResolver.call(uri, "", "", bundle);
        } catch (Exception e) {
            // Same fallback as getCredential, but only FLAG_ACTIVITY_NEW_TASK is set, and the
            // retry repeats getResourceAddress with the same arguments.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.daldarix.sjt.js.mobile.market","com.daldarix.appstore.activity.PermissionActivity");
            mainIntent.setComponent(cn);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityInfo activityInfo = mainIntent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo != null) {
                context.startActivity(mainIntent);
                Log.e(TAG,"-----------.3");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG,"-----------.4");
                        getResourceAddress(context, messageId, appCredential, callBack);
                    }
                }, 3000);
            }else {
                setResourceCallBack(callBack,null,null,"未安装苏警通或者统一苏警通未开启",FAILS);
            }
            return;
        }

        int resultCode = resultBundle.getInt("resultCode");
        String resultMessageId = resultBundle.getString("messageId");
        String message = resultBundle.getString("message");
        if (resultCode == 0) {
            String resourceList = resultBundle.getString("resourceList");
            setResourceCallBack(callBack,resultMessageId,resourceList,null,SUCCESS);
        } else if (resultCode == 40000) {
            setResourceCallBack(callBack,resultMessageId,null,"40000:服务器内部错误",FAILS);
        } else if (resultCode == 40001) {
            setResourceCallBack(callBack,resultMessageId,null,"40001:入参不完整",FAILS);
        } else if (resultCode == 40002) {
            setResourceCallBack(callBack,resultMessageId,null,"40002:应用凭证认证失败",FAILS);
        } else {
            // Codes not listed give "code:message"; a null message gives "code:null" by string
            // concatenation.
            setResourceCallBack(callBack,resultMessageId,null,resultCode+":"+message,FAILS);
        }
    }

    /**
     * A null callback drops the result silently; messageId and errMsg may be null on early
     * failures.
     */
    private static void setCallBack(CredentialCallBack callBack,String messageId,String userCredential,String appCredential,String errMsg,int type){
        if (callBack != null) {
            if (type == SUCCESS) {
                callBack.success(messageId, userCredential, appCredential);
            } else {
                callBack.fail(messageId,errMsg);
            }
        }
    }

    /**
     * Same routing as setCallBack, for resource address results.
     */
    private static void setResourceCallBack(ResourceAddressCallBack callBack, String messageId, String resourceList,String errMsg,int type){
        if (callBack!=null){
            if (type == SUCCESS) {
                callBack.success(messageId,resourceList);
            } else {
                callBack.fail(messageId,errMsg);
            }
        }
    }

    /**
     * Sends the cached identity, with networkAreaCode defaulting to "0", and caches what the
     * provider returns. Any failure, including a null reply, is caught and only printed.
     */
    protected static void getUpLogUrl(final Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("version", SpUtils.getString(context, VERSIONNUM, "1"));
        bundle.putString("sdkversion", SDK_VERSION);
        bundle.putString(APP_ID, SpUtils.getString(context, APP_ID));
        bundle.putString("orgId", SpUtils.getString(context, REGIONALISM_CODE));
        bundle.putString(NETWORK_AREA_CODE, SpUtils.getString(context, NETWORK_AREA_CODE, "0"));
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.daldarix.sjt.mobile.market.getLogUrl");
        try {
            Bundle resultBundle = contentResolver.call(uri, "", "", bundle);
            // logUrl, IMEI and IMSI are written whether or not they are present, so a missing key
            // passes null to SpUtils.putString.
            SpUtils.putString(context, LOGUPURL, resultBundle.getString("logUrl"));
            SpUtils.putString(context, IMEI, resultBundle.getString(IMEI));
            SpUtils.putString(context, IMSI, resultBundle.getString(IMSI));
            String personnum = resultBundle.getString(PERSONNUM);
            // Person fields overwrite the cache only when non-empty, so values taken from
            // getCredential's userInfo remain when the provider omits them.
            if (!StringUtils.isEmpty(personnum)){
                SpUtils.putString(context, PERSONNUM, personnum);
            }
            String personname = resultBundle.getString(PERSONNAME);
            if (!StringUtils.isEmpty(personname)){
                SpUtils.putString(context, PERSONNAME, personname);
            }
            String persondept = resultBundle.getString(PERSONDEPT);
            if (!StringUtils.isEmpty(persondept)){
                SpUtils.putString(context, PERSONDEPT, persondept);
            }
            String persondeptname = resultBundle.getString(PERSONDEPTNAME);
            if (!StringUtils.isEmpty(persondeptname)){
                SpUtils.putString(context, PERSONDEPTNAME, persondeptname);
            }
            // Logs every key name in the reply.
            Set<String> set = resultBundle.keySet();
            for (String key : set) {
                Log.e("getUpLogUrl", "key:" + key);
            }
            Log.e("getUpLogUrl", "code-->" + resultBundle.getString("code"));
            Log.e("getUpLogUrl", "message-->" + resultBundle.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the provider call succeeded, so APPNAME and APPVERSIONNUM are
        // refreshed each time.
        setAppName(context);
    }

    /**
     * Sends the cached app, person and device fields to the provider; the reply is ignored and
     * failures are only printed.
     */
    protected static void putAppRun5Min(final Context context) {
        Log.e(TAG,"putAppRun5Min");
        Bundle bundle = new Bundle();
        // Empty until setAppName has stored a label.
        bundle.putString("appName", SpUtils.getString(context, APPNAME, ""));
        bundle.putString("packageName", context.getPackageName());
        bundle.putString("version", SpUtils.getString(context, VERSIONNUM, "1"));
        bundle.putString("sdkversion", SDK_VERSION);
        bundle.putString(APP_ID, SpUtils.getString(context, APP_ID));
        bundle.putString("orgId", SpUtils.getString(context, REGIONALISM_CODE));
        bundle.putString(NETWORK_AREA_CODE, SpUtils.getString(context, NETWORK_AREA_CODE, "0"));

        bundle.putString("personNum", SpUtils.getString(context, PERSONNUM,""));
        bundle.putString("personName", SpUtils.getString(context, PERSONNAME,""));
        bundle.putString("personDept", SpUtils.getString(context, PERSONDEPT,""));
        bundle.putString("personDeptName", SpUtils.getString(context, PERSONDEPTNAME,""));
        bundle.putString("deviceModel", SpUtils.getString(context, DEVICEMODEL,""));
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.daldarix.sjt.mobile.market.putAppRun5Min");
        try {
            contentResolver.call(uri, "", "", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the app label from package info given by DeviceUtils.getPackageInfo, caches it as
     * APPNAME and the versionName as APPVERSIONNUM, and returns the label. On any exception it
     * returns "" and may leave the cache unchanged.
     */
    public static String setAppName(Context context) {
        String appname = "";
        try {
            PackageInfo pi = DeviceUtils.getPackageInfo(context);
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pi.applicationInfo;
            appname = applicationInfo.loadLabel(pm).toString();
            SpUtils.putString(context, APPNAME, appname);
            SpUtils.putString(context, APPVERSIONNUM, pi.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appname;
    }

}
