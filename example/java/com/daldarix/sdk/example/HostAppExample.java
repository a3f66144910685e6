/*
 * Plays a user's session with the example app under Robolectric and prints what the SDK caches,
 * stores and sends at each step. It first registers the content providers the SDK queries, seeds
 * their answers and starts a local LogServer. It then opens HostActivity and moves the main
 * looper's clock through a short look, a 31 s absence, five minutes of use and a close. After each
 * step it reads back SpUtils values, AppLogInfo rows, the bundles the run provider received and
 * the records the log server got.
 */
package com.daldarix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.daldarix.sdk.SpUtils;
import com.daldarix.sdk.dao.DataHelper;
import com.daldarix.sdk.entity.AppLogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import standin.CredentialService;
import standin.LogServer;
import standin.MarketLogUrlService;
import standin.MarketRunService;
import standin.ResourceAddressService;

/**
 * Runs the example host app under Robolectric against the stand-ins, as a user would, and prints
 * what comes back: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    /**
     * These are the SpUtils keys printed after the app opens, covering what manifest inspection
     * and sign-in are expected to cache.
     */
    private static final String[] CACHED = {"appId", "regionalismCode", "networkAreaCode", "PERSONNUM", "PERSONNAME", "logUrl"};

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogServer logServer = new LogServer();
        // setupContentProvider registers this instance under its authority, so the SDK's queries
        // reach it; the fields set afterwards decide its answers.
        CredentialService credentials = Robolectric.setupContentProvider(CredentialService.class, CredentialService.AUTHORITY);
        credentials.sfzh = "320102199001011234";
        credentials.xm = "Li Wei";
        credentials.orgId = "320100000000";
        ResourceAddressService resources = Robolectric.setupContentProvider(ResourceAddressService.class, ResourceAddressService.AUTHORITY);
        resources.issuer = credentials;
        resources.resourceList = "[{\"resourceId\":\"r1\",\"resourceAddress\":\"127.0.0.1:8443\"}]";
        MarketLogUrlService market = Robolectric.setupContentProvider(MarketLogUrlService.class, MarketLogUrlService.AUTHORITY);
        // The logUrl answer points at the local LogServer, so every upload lands where await can
        // read it.
        market.answer.putString("logUrl", logServer.url());
        market.answer.putString("IMEI", "860000000000001");
        market.answer.putString("IMSI", "460000000000001");
        market.answer.putString("PERSONDEPTNAME", "Demo Department");
        MarketRunService runs = Robolectric.setupContentProvider(MarketRunService.class, MarketRunService.AUTHORITY);

        System.out.println("== the user opens the app");
        // setup() runs create, start and resume, so the whole sign-in chain in onCreate starts
        // here.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        System.out.print(controller.get().getStatus());
        for (String key : CACHED) {
            System.out.println("cached " + key + " = " + SpUtils.getString(app, key));
        }
        for (AppLogInfo row : DataHelper.getInstance(app).findAll(AppLogInfo.class)) {
            System.out.println("activity row: " + row);
        }
        // Uploads run on background threads, so the server is waited on, for up to 10 000 ms,
        // instead of being read at once.
        print(logServer.await(1, 10_000));

        System.out.println("== the user looks for 10 s, leaves the app for 31 s and comes back");
        // idleFor advances Robolectric's main-looper clock and runs the tasks due in that span,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        controller.restart().resume();
        // Two records are awaited, but the first was already printed above, so subList(1, 2)
        // prints only the new one.
        print(logServer.await(2, 10_000).subList(1, 2));

        System.out.println("== five minutes pass");
        // Advancing five minutes reaches the task that application start schedules five minutes
        // ahead, whose pushes show up in runs.received.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        for (Bundle bundle : runs.received) {
            StringBuilder line = new StringBuilder("putAppRun5Min received:");
            for (String key : bundle.keySet()) {
                line.append(' ').append(key).append('=').append(bundle.getString(key));
            }
            System.out.println(line);
        }
        // Rows are deleted off the main thread after the push, so this polls at most 50 × 100 ms =
        // 5 s of real time and stops as soon as the count reaches 0.
        for (int i = 0; i < 50 && DataHelper.getInstance(app).getCount(AppLogInfo.class) > 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("activity rows after the push: " + DataHelper.getInstance(app).getCount(AppLogInfo.class));

        System.out.println("== the user closes the app");
        controller.pause().stop().destroy();
        // The default 0 is printed if no use time was ever written.
        System.out.println("cached APP_USE_TIME = " + SpUtils.getLong(app, "APP_USE_TIME", 0) + " ms");
        logServer.stop();
    }

    /**
     * getFirst takes only the first value of each header.
     */
    private static void print(Iterable<LogServer.Received> records) {
        for (LogServer.Received record : records) {
            System.out.println("log server received " + record.path + " appName=" + record.headers.getFirst("appName")
                    + " personNum=" + record.headers.getFirst("personNum") + " body " + record.body);
        }
    }
}
