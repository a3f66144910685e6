/*
 * Checks ASPSDKUtils' manifest inspection, credential and resource-address calls against the
 * content providers inherited from SdkTestCase. Each callback answer is recorded, in order, in one
 * list that is then compared with the expected strings. The credential callback also keeps the app
 * credential, so later resource calls can present it. Between calls the tests change the
 * providers' fields (unreachable, resultCode, message) to drive each failure path, and they
 * advance the main looper with idle wherever the SDK retries after a delay.
 */
package com.daldarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ASPSDKUtilsTest extends SdkTestCase {

    /** Every answer of a callback, as "success ..." or "fail messageId errMsg". */
    private final List<String> answers = new ArrayList<>();
    /**
     * This is set only by a successful credential answer and stays null until one arrives.
     */
    private String appCredential;

    private final ASPSDKUtils.AndroidManifestInspectCallBack inspect = new ASPSDKUtils.AndroidManifestInspectCallBack() {
        public void success(String result) { answers.add("success " + result); }
        public void fail(String errMsg) { answers.add("fail " + errMsg); }
    };
    private final ASPSDKUtils.CredentialCallBack credential = new ASPSDKUtils.CredentialCallBack() {
        public void success(String messageId, String userCredential, String appCredential) {
            ASPSDKUtilsTest.this.appCredential = appCredential;
            answers.add("success " + messageId + " " + userCredential);
        }
        public void fail(String messageId, String errMsg) { answers.add("fail " + messageId + " " + errMsg); }
    };
    private final ASPSDKUtils.ResourceAddressCallBack resource = new ASPSDKUtils.ResourceAddressCallBack() {
        public void success(String messageId, String resourceList) { answers.add("success " + messageId + " " + resourceList); }
        public void fail(String messageId, String errMsg) { answers.add("fail " + messageId + " " + errMsg); }
    };

    /**
     * The default is null, so an absent key is told apart from "", which the one-argument
     * getString returns.
     */
    private String cached(String key) {
        return SpUtils.getString(app, key, null);
    }

    private void signIn() {
        // These are the values the manifest gives, as the first test shows. Other non-null values
        // fail with a null messageId, as credentialFailuresGiveTheirMessages shows.
        ASPSDKUtils.getCredential(app, "demo-app-7f3a", "320100", "2", credential);
    }

    private void registerPermissionActivity() {
        // Making the PermissionActivity component resolvable changes how the SDK reacts to an
        // unreachable provider. It opens the activity and retries, instead of failing at once, as
        // the m4 and m5 calls below show.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.daldarix.sjt.js.mobile.market", "com.daldarix.appstore.activity.PermissionActivity"));
    }

    @Test
    public void manifestInspectGivesTheValuesOrTheFirstMissingKey() throws Exception {
        ASPSDKUtils.AndroidManifestInspect(app, inspect);
        JSONObject values = new JSONObject(answers.get(0).substring("success ".length()));
        assertEquals("demo-app-7f3a 320100 2", values.get("appId") + " " + values.get("regionalismCode") + " " + values.get("networkAreaCode"));

        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData;
        // An int in meta-data still comes back as "2" in the JSON and is cached as the string "2".
        metaData.putInt("networkAreaCode", 2);
        ASPSDKUtils.AndroidManifestInspect(app, inspect);
        assertEquals("2 2", new JSONObject(answers.get(1).substring("success ".length())).get("networkAreaCode") + " " + cached("networkAreaCode"));
        // The expected cached value 0123 differs from the stored 00123, so this pins the
        // conversion the SDK applies to this key.
        metaData.putString("regionalismCode", "00123");
        // The keys are removed one at a time, and the failures that follow show the checking
        // order. networkAreaCode alone missing names networkAreaCode. With regionalismCode also
        // gone, regionalismCode is named. With all three gone, appId is named, so appId is checked
        // first.
        metaData.remove("networkAreaCode");
        ASPSDKUtils.AndroidManifestInspect(app, inspect);
        assertEquals("0123", cached("regionalismCode"));
        metaData.remove("regionalismCode");
        ASPSDKUtils.AndroidManifestInspect(app, inspect);
        metaData.remove("appId");
        ASPSDKUtils.AndroidManifestInspect(app, inspect);
        // A null metaData bundle gives the same answer as a bundle without the three keys.
        info.metaData = null;
        ASPSDKUtils.AndroidManifestInspect(app, inspect);
        assertEquals(answers.get(4), answers.get(5));
        assertEquals(Arrays.asList(
                "fail 项目AndroidManifest.xml未配置networkAreaCode(应用网络区域代码（1、2、3类应用，也即应用类型）)，请联系管理员进行应用注册并确定应用类型",
                "fail 项目AndroidManifest.xml未配置regionalismCode(应用归属机构ID)，请联系管理员进行应用注册并获取应用归属机构ID",
                "fail 项目AndroidManifest.xml未配置appId(应用ID)，请联系管理员进行应用注册并获取应用ID"), answers.subList(2, 5));
    }

    @Test
    public void credentialSignsInCachesThePersonAndTheLogUrl() throws Exception {
        // The logUrl is blanked first, so finding server.url cached afterwards proves that sign-in
        // wrote it.
        SpUtils.putString(app, ASPSDKUtils.LOGUPURL, "");
        signIn();
        String[] answer = answers.get(0).split(" ", 3);
        assertEquals("success", answer[0]);
        // The messageId is 32 characters long, the same length as StringUtils.getUUID gives.
        assertEquals(32, answer[1].length());
        assertEquals("Li Wei", new JSONObject(answer[2]).getJSONObject("credential").getJSONObject("load").getJSONObject("userInfo").get("xm"));
        assertNotNull(appCredential);
        // The IMEI value the market provider answers must never appear in any log message.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("860000000000001"));
        }
        assertEquals(Arrays.asList("320102199001011234", "Li Wei", "320100000000", server.url(), "860000000000001", "460000000000001", "Host Demo", "2.1.0"),
                Arrays.asList(cached("PERSONNUM"), cached("PERSONNAME"), cached("PERSONDEPT"), cached("logUrl"), cached("IMEI"), cached("IMSI"), cached("APPNAME"), cached("APPVERSIONNUM")));

        ASPSDKUtils.getResourceAddress(app, answer[1], appCredential, resource);
        assertEquals("success " + answer[1] + " [{\"resourceId\":\"r1\"}]", answers.get(1));
    }

    @Test
    public void credentialFailuresGiveTheirMessages() {
        // The first three calls carry a value that differs from the manifest and fail with a null
        // messageId. Only the fourth, signIn, reaches the unreachable check and gets the
        // not-installed message.
        credentials.unreachable = true;
        ASPSDKUtils.getCredential(app, "other-app", null, null, credential);
        ASPSDKUtils.getCredential(app, null, "999", null, credential);
        ASPSDKUtils.getCredential(app, null, null, "3", credential);
        assertNull(cached("IMEI"));
        signIn();
        credentials.unreachable = false;
        // All-null arguments are not rejected as a mismatch; the provider's -3 answer comes back
        // with a messageId.
        ASPSDKUtils.getCredential(app, null, null, null, credential);
        credentials.message = "busy";
        // With a provider message set, codes -1, -2 and -5 still give the SDK's own texts, while
        // the unlisted code 7 gives "busy". Once message is null, code 7 gives the SDK's default
        // text instead.
        for (int code : new int[]{-1, -2, -5, 7}) {
            credentials.resultCode = code;
            signIn();
        }
        credentials.message = null;
        signIn();
        List<String> messages = new ArrayList<>();
        for (String answer : answers) {
            // The random 32-hex messageId is replaced by "id", so the expected list can be fixed
            // strings.
            messages.add(answer.replaceFirst(" [0-9a-f]{32} ", " id "));
        }
        assertEquals(Arrays.asList(
                "fail null androidManifest.xml配置的appId不一致",
                "fail null androidManifest.xml配置的regionalismCode不一致",
                "fail null androidManifest.xml配置的networkAreaCode不一致",
                "fail null 未安装苏警通或者统一苏警通未开启",
                "fail id -3:传入信息错误",
                "fail id -1:凭证信息为空",
                "fail id -2:权限被拒绝，请先注册应用",
                "fail id -5:凭证不存在，统一认证尚未获取到该应用的凭证",
                "fail id 7:busy",
                "fail id 7:未知错误"), messages);
        // The unreachable calls cached nothing, but the failed answers from the reachable provider
        // still left the IMEI cached.
        assertEquals("860000000000001", cached("IMEI"));
    }

    @Test
    public void credentialOpensPermissionActivityAndRetries() {
        registerPermissionActivity();
        // Code -6 makes the SDK open PermissionActivity and schedule a retry.
        credentials.resultCode = -6;
        signIn();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.daldarix.appstore.activity.PermissionActivity", opened.getComponent().getClassName());
        credentials.resultCode = 0;
        // The retry fires at 3000 ms, not at 2999. When it finds the provider unreachable it opens
        // the activity again, and the next retry 3000 ms later succeeds, so exactly one answer is
        // ever recorded.
        idle(Duration.ofMillis(2999));
        assertEquals(0, answers.size());
        credentials.unreachable = true;
        idle(Duration.ofMillis(1));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        credentials.unreachable = false;
        idle(Duration.ofMillis(3000));
        assertEquals(1, answers.size());
        assertEquals("success", answers.get(0).split(" ")[0]);
    }

    @Test
    public void emptyPersonFieldsLeaveCachedOnes() {
        // Empty or null person fields from the credential are expected to leave the market's
        // values in the cache, while a non-empty credential value (S2) wins.
        market.answer.putString("PERSONNUM", "P1");
        market.answer.putString("PERSONNAME", "N1");
        credentials.sfzh = "";
        credentials.xm = null;
        signIn();
        assertEquals("P1 N1 320100000000", cached("PERSONNUM") + " " + cached("PERSONNAME") + " " + cached("PERSONDEPT"));
        market.answer.remove("PERSONNUM");
        credentials.sfzh = "S2";
        signIn();
        assertEquals("S2 N1", cached("PERSONNUM") + " " + cached("PERSONNAME"));
    }

    @Test
    public void resourceAddressFailuresGiveTheirMessagesAndRetryKeepsTheMessageId() {
        signIn();
        // A null credential gives 40001 and "forged" gives 40002, each with its own text.
        ASPSDKUtils.getResourceAddress(app, "m1", null, resource);
        ASPSDKUtils.getResourceAddress(app, "m2", "forged", resource);
        resources.message = "gone";
        // With message set, 40000 still gets the SDK's own text, while 40404 gets the provider's
        // message.
        for (int code : new int[]{40000, 40404}) {
            resources.resultCode = code;
            ASPSDKUtils.getResourceAddress(app, "m3", appCredential, resource);
        }
        resources.resultCode = 0;
        resources.unreachable = true;
        // Unreachable without PermissionActivity registered fails at once with a null messageId.
        // Once it is registered, m5 is retried after 3000 ms and succeeds under its original
        // messageId.
        ASPSDKUtils.getResourceAddress(app, "m4", appCredential, resource);
        registerPermissionActivity();
        ASPSDKUtils.getResourceAddress(app, "m5", appCredential, resource);
        resources.unreachable = false;
        idle(Duration.ofMillis(3000));
        // subList(1, …) skips the sign-in answer at index 0.
        assertEquals(Arrays.asList(
                "fail m1 40001:入参不完整",
                "fail m2 40002:应用凭证认证失败",
                "fail m3 40000:服务器内部错误",
                "fail m3 40404:gone",
                "fail null 未安装苏警通或者统一苏警通未开启",
                "success m5 [{\"resourceId\":\"r1\"}]"), answers.subList(1, answers.size()));
    }
}
