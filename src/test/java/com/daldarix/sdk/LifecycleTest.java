/*
 * Drives activities through their lifecycle with Robolectric, moving the main looper's clock with
 * idle(), then checks what the SDK records. That covers the per-activity row in the database,
 * MyLifecycleHandler's foreground and visible flags, the APP_USE_TIME preference, run records
 * posted to the log server and the five-minute bundles the run provider receives. Most tests first
 * put a person number and name through person(), because a return sends a run record only when
 * both are set. Background uploads are awaited with drain() or server.await() before anything that
 * arrived is counted.
 */
package com.daldarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.daldarix.sdk.dao.DataHelper;
import com.daldarix.sdk.entity.AppLogInfo;
import com.daldarix.sdk.entity.AppRunInfos;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import standin.LogServer;

public class LifecycleTest extends SdkTestCase {

    /**
     * An empty activity whose class name differs from android.app.Activity, so its row can be told
     * apart from the first activity's row.
     */
    public static class SecondActivity extends Activity {
    }

    private void person(String num, String name) {
        // Both values must be non-empty for a return to send a run record, as
        // noRunRecordWithoutPersonOrAfterThirtySecondsAtMost checks.
        SpUtils.putString(app, ASPSDKUtils.PERSONNUM, num);
        SpUtils.putString(app, ASPSDKUtils.PERSONNAME, name);
    }

    private AppLogInfo row(Activity activity) {
        // Rows are keyed by the activity instance's toString(), and findByArg gives null when no
        // row matches.
        return DataHelper.getInstance(app).findByArg(AppLogInfo.class, "appAddress_key=?", new String[]{activity.toString()});
    }

    /** Opens an activity as far as resumed; visible() would move the clock on. */
    private static <T extends Activity> ActivityController<T> open(Class<T> activity) {
        return Robolectric.buildActivity(activity).create().start().resume();
    }

    /** The app goes to the background for gap, then the activity comes back. */
    private static void leaveAndReturn(ActivityController<?> controller, Duration gap) {
        controller.pause().stop();
        // The gap spent stopped reappears in the run record as startTime minus stopTime.
        idle(gap);
        controller.restart().resume();
    }

    @Test
    public void trackedActivityKeepsItsRowAndReturnAfterThirtySecondsSendsARunRecord() throws Exception {
        person("P1", "N1");
        SpUtils.putString(app, ASPSDKUtils.APPNAME, "Host Demo");
        ActivityController<Activity> controller = open(Activity.class);
        assertTrue(MyLifecycleHandler.isApplicationInForeground() && MyLifecycleHandler.isApplicationVisible());
        // No clock moved since resume, so this equals the start time stored in the activity's row.
        long opened = SystemClock.uptimeMillis();
        idle(Duration.ofSeconds(10));
        controller.pause();
        assertFalse(MyLifecycleHandler.isApplicationInForeground());
        assertTrue(MyLifecycleHandler.isApplicationVisible());
        controller.stop();
        assertFalse(MyLifecycleHandler.isApplicationVisible());
        // Residence time is the 10 s idled between resume and pause, stored as the string "10000";
        // APP_USE_TIME gets the same 10000 as a long.
        assertEquals("10000", row(controller.get()).getResidenceTime());
        assertEquals(String.valueOf(opened), row(controller.get()).getStartTime());
        assertEquals(10000, SpUtils.getLong(app, "APP_USE_TIME", 0));

        // 31 s is past the 30 s that still sends nothing, so this return produces a run record.
        idle(Duration.ofSeconds(31));
        controller.restart().resume();
        assertTrue(MyLifecycleHandler.isApplicationInForeground());
        // The first post, sent on opening, has this start time and no stopTime; the second, sent
        // on return, has stopTime = opened + 10000 and a startTime 31000 later.
        List<LogServer.Received> records = server.await(2, 10_000);
        JSONObject first = records.get(0).body;
        JSONObject back = records.get(1).body;
        assertEquals(LogServer.LOG_PUSH, records.get(1).path);
        assertEquals(String.valueOf(opened), first.getString("startTime"));
        assertFalse(first.has("stopTime"));
        assertEquals(opened + 10_000, back.getLong("stopTime"));
        assertEquals(31_000, back.getLong("startTime") - back.getLong("stopTime"));
        assertEquals("P1 N1 Host Demo demo-app-7f3a 2", back.getString("startPersonCode") + " " + back.getString("startPerson")
                + " " + back.getString("name") + " " + back.getString("code") + " " + back.getString("networkEnv"));
        drain();
        // Both posts were accepted, so no run record stays stored.
        assertEquals(0, DataHelper.getInstance(app).getCount(AppRunInfos.class));
    }

    @Test
    public void fiveMinuteCycleReportsTheAppAndPersonAgainAndAgain() {
        person("P1", "N1");
        SpUtils.putString(app, ASPSDKUtils.APPNAME, "Host Demo");
        idle(Duration.ofMinutes(5));
        // Five minutes of looper time fire one report; five more give a second, so the report
        // repeats.
        assertEquals(1, runs.received.size());
        Bundle report = runs.received.get(0);
        assertEquals("Host Demo demo-app-7f3a 320100 2 P1 N1 com.daldarix.sdk.example", report.getString("appName") + " "
                + report.getString("appId") + " " + report.getString("orgId") + " " + report.getString("networkAreaCode") + " "
                + report.getString("personNum") + " " + report.getString("personName") + " " + report.getString("packageName"));
        idle(Duration.ofMinutes(5));
        assertEquals(2, runs.received.size());
    }

    @Test
    public void uploadJsonLogSendsTheBodyWithTheHeaderMap() throws Exception {
        person("P1", "N1");
        // This test never puts APPNAME, yet it reads "Host Demo" afterwards.
        LogUploadUtils.uploadJsonLog(app, "{\"event\":\"opened\"}");
        LogServer.Received log = server.await(1, 10_000).get(0);
        assertEquals(LogServer.CUSTOMIZE_LOG_PUSH, log.path);
        assertEquals("opened", log.body.getString("event"));
        assertEquals("Host Demo demo-app-7f3a 320100 2 P1 N1", log.headers.getFirst("appName") + " " + log.headers.getFirst("appId")
                + " " + log.headers.getFirst("regionalismCode") + " " + log.headers.getFirst("networkAreaCode")
                + " " + log.headers.getFirst("personNum") + " " + log.headers.getFirst("personName"));
        assertEquals("Host Demo", SpUtils.getString(app, ASPSDKUtils.APPNAME));
    }

    @Test
    public void noRunRecordWithoutPersonOrAfterThirtySecondsAtMost() throws Exception {
        person("", "N1");
        // Opening with an empty number, then returning with an empty name, then returning after
        // only 30 s: none of these sends or stores a run record.
        ActivityController<Activity> controller = open(Activity.class);
        person("P1", "");
        leaveAndReturn(controller, Duration.ofSeconds(31));
        person("P1", "N1");
        leaveAndReturn(controller, Duration.ofSeconds(30));
        drain();
        assertEquals(0, server.received().size());
        assertEquals(0, DataHelper.getInstance(app).getCount(AppRunInfos.class));
        leaveAndReturn(controller, Duration.ofSeconds(31));
        assertEquals(1, server.await(1, 10_000).size());
    }

    @Test
    public void refusedOrUnsentRunRecordIsStoredAndTheNextPushLogSendsIt() throws Exception {
        person("P1", "N1");
        LogServer down = new LogServer();
        // A stopped server's URL refuses connections, so the run record sent on opening stays in
        // the database, and its uuid is read back to match later.
        down.stop();
        SpUtils.putString(app, ASPSDKUtils.LOGUPURL, down.url());
        open(Activity.class);
        drain();
        DataHelper data = DataHelper.getInstance(app);
        String unsent = data.findAll(AppRunInfos.class).get(0).getUuid_key();

        SpUtils.putString(app, ASPSDKUtils.LOGUPURL, server.url());
        AppRunInfos noId = new AppRunInfos();
        noId.setStartPersonCode("P1");
        noId.setStartPerson("N1");
        // LogServer refuses a logPush without an id, so this record is stored too, leaving two
        // rows.
        LogUploadUtils.getInstance(app).pushAppRunData(noId, true);
        drain();
        assertEquals(2, data.getCount(AppRunInfos.class));

        // The stored record with a uuid is accepted and deleted, while the one without is refused
        // again and is the row left, so one arrives and one remains.
        LogUploadUtils.getInstance(app).pushLog();
        assertEquals(unsent, server.await(1, 10_000).get(0).body.getString("id"));
        drain();
        assertEquals(1, server.received().size());
        assertEquals(1, data.getCount(AppRunInfos.class));
        assertNull(data.findAll(AppRunInfos.class).get(0).getUuid_key());
    }

    @Test
    public void secondActivityNamesTheFirstAndResidenceTimeAddsUp() {
        ActivityController<Activity> first = open(Activity.class);
        idle(Duration.ofSeconds(2));
        // Residence time sums the resumed spans: 2 s before leaving plus 3 s after returning make
        // 5000, and the 1 s in the background is not counted.
        leaveAndReturn(first, Duration.ofSeconds(1));
        idle(Duration.ofSeconds(3));
        first.pause();
        // Pausing the first, opening the second, then stopping the first follows the order of a
        // real switch, so the app never counts as backgrounded.
        ActivityController<SecondActivity> second = open(SecondActivity.class);
        first.stop();
        assertEquals("5000", row(first.get()).getResidenceTime());
        // The first activity had no activity before it; the second names the first's class.
        assertNull(row(first.get()).getFromActivityName());
        assertEquals("android.app.Activity", row(second.get()).getFromActivityName());
    }

    @Test
    public void useTimeCountsEachForegroundSpanOnce() {
        // Foreground spans are 2 s on the first, 3 s on the second, then 1 s and 4 s on the first
        // again, totalling 10000; the 60 s after the final stop is background time and is not
        // counted.
        ActivityController<Activity> first = open(Activity.class);
        idle(Duration.ofSeconds(2));
        first.pause();
        ActivityController<SecondActivity> second = open(SecondActivity.class);
        first.stop();
        idle(Duration.ofSeconds(3));
        second.pause();
        first.restart().resume();
        second.stop();
        idle(Duration.ofSeconds(1));
        second.destroy();
        idle(Duration.ofSeconds(4));
        first.pause().stop();
        idle(Duration.ofSeconds(60));
        first.destroy();
        assertEquals(10000, SpUtils.getLong(app, "APP_USE_TIME", 0));
    }
}
