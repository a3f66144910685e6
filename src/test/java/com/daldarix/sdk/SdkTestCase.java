package com.daldarix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daldarix.sdk.dao.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import standin.CredentialService;
import standin.LogServer;
import standin.MarketLogUrlService;
import standin.MarketRunService;
import standin.ResourceAddressService;

/**
 * The host app as Robolectric creates it from example/AndroidManifest.xml, with every stand-in
 * started and logUrl pointing at the log-server stand-in. Afterwards it waits for the SDK's
 * background work and resets its static singletons, which outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected Application app;
    protected LogServer server;
    protected CredentialService credentials;
    protected ResourceAddressService resources;
    protected MarketLogUrlService market;
    protected MarketRunService runs;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        drain(); // init's first push deletes the activity rows that it finds
        server = new LogServer();
        SpUtils.putString(app, ASPSDKUtils.LOGUPURL, server.url());
        credentials = Robolectric.setupContentProvider(CredentialService.class, CredentialService.AUTHORITY);
        credentials.sfzh = "320102199001011234";
        credentials.xm = "Li Wei";
        credentials.orgId = "320100000000";
        resources = Robolectric.setupContentProvider(ResourceAddressService.class, ResourceAddressService.AUTHORITY);
        resources.issuer = credentials;
        resources.resourceList = "[{\"resourceId\":\"r1\"}]";
        market = Robolectric.setupContentProvider(MarketLogUrlService.class, MarketLogUrlService.AUTHORITY);
        market.answer.putString("logUrl", server.url());
        market.answer.putString(ASPSDKUtils.IMEI, "860000000000001");
        market.answer.putString(ASPSDKUtils.IMSI, "460000000000001");
        runs = Robolectric.setupContentProvider(MarketRunService.class, MarketRunService.AUTHORITY);
    }

    @After
    public void resetSdk() throws Exception {
        drain();
        server.stop();
        for (String name : new String[]{"instance", "mDatabaseHelper", "createUtil"}) {
            setStatic(DataHelper.class, name, null);
        }
        LogUploadUtils.logUploadUtils = null;
        for (String name : new String[]{"resumed", "paused", "started", "stopped"}) {
            setStatic(MyLifecycleHandler.class, name, 0);
        }
        setStatic(MyLifecycleHandler.class, "activityload", "");
        setStatic(MyLifecycleHandler.class, "stoptime", 0L);
        AppStoreApplication.activitys.clear();
    }

    /** Waits until the SDK's background pool has run every task handed to it. */
    protected static void drain() throws Exception {
        Field field = ExecutorProcessPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(ExecutorProcessPool.getInstance());
        // A task that a worker has not yet begun is not counted, so the pool must stay idle 100 ms.
        for (int idle = 0, i = 0; idle < 10 && i < 1000; i++) {
            idle = executor.getCompletedTaskCount() < executor.getTaskCount() ? 0 : idle + 1;
            Thread.sleep(10);
        }
    }

    /** Lets time pass on the main looper's clock, running what falls due. */
    protected static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
