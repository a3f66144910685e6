/*
 * Checks what application start has already done before the test body runs: the manifest values
 * and device model are cached, sharesdk.db has its three tables, and a main-looper task is due
 * five minutes ahead. Creating one activity then adds a single AppLogInfo row.
 */
package com.daldarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.daldarix.sdk.dao.DataHelper;
import com.daldarix.sdk.entity.AppLogInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class AppStoreApplicationTest extends SdkTestCase {

    @Test
    public void startCachesManifestValuesCreatesTablesTracksActivitiesAndPostsTheCycle() {
        assertEquals(Arrays.asList("demo-app-7f3a", "demo-app-7f3a", "320100", "2", Build.MODEL), Arrays.asList(
                SpUtils.getString(app, "appId"), SpUtils.getString(app, "APPCODE"), SpUtils.getString(app, "regionalismCode"),
                SpUtils.getString(app, "networkAreaCode"), SpUtils.getString(app, "DEVICEMODEL")));
        // Opened read-only, so checking the tables cannot change them.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("sharesdk.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor tables = db.rawQuery("select name from sqlite_master where type='table' and name in (?,?,?)",
                new String[]{"AppLogInfo", "AppRunInfos", "AppCrashInfo"});
        assertEquals(3, tables.getCount());
        db.close();
        // The last scheduled task falls exactly five minutes after the current uptime clock, so
        // the first task is timed from start.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis()).plusMinutes(5), shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime());

        Robolectric.buildActivity(Activity.class).create();
        assertEquals(1, DataHelper.getInstance(app).getCount(AppLogInfo.class));
    }
}
