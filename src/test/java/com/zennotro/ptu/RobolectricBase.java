package com.zennotro.ptu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.encodeutls.BitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.StubServer;

/** Runs a test in Robolectric with the stub server started, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

    @Before
    public void startStubServer() throws Exception {
        StubServer.start();
    }

    /**
     * Lets what this test started on other threads (plain threads, requests, the picture worker, Glide's
     * loads) finish, and runs what they post on the main thread, until nothing more is posted; then
     * unregisters the screens of this test from the process-wide EventBus.
     */
    @After
    public void leaveNothingBehind() throws Exception {
        Field worker = BitmapUtils.class.getDeclaredField("WORKER");
        worker.setAccessible(true);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Thread-")) t.join();
            awaitRequests();
            ((ExecutorService) worker.get(null)).submit(() -> { }).get();
            while (!glideWaits() || !glideWaits()) Thread.sleep(10); // twice: a job handed on between pools is seen
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet().toArray()) EventBus.getDefault().unregister(s);
    }

    /** Waits until every request made so far is answered; what the answers post is left to run. */
    protected static void awaitRequests() throws InterruptedException {
        Dispatcher requests = HttpMethodUtils.CLIENT.dispatcher();
        while (requests.runningCallsCount() + requests.queuedCallsCount() > 0) Thread.sleep(10);
    }

    /** Whether, 10 ms from now, each thread of Glide's pools waits for a task. */
    private static boolean glideWaits() throws InterruptedException {
        Thread.sleep(10);
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().getName().matches("glide-.*-thread-\\d+"))
                .allMatch(t -> Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("getTask")));
    }

    /** Runs what is due on the main thread, and what falls due within 50 ms. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main thread until {@code done}, for work coming from other threads. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
        }
    }

    /** A copy of a picture of stubs/data/img in the app's cache folder. */
    protected static String cachedCopy(String name) throws IOException {
        Path copy = AppFileConfig.getCacheFile().toPath().resolve("copy_" + System.nanoTime() + "_" + name);
        return Files.copy(Paths.get("stubs/data/img", name), copy).toString();
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the newest request for a result that {@code activity} started, and returns it. */
    protected static ShadowActivity.IntentForResult answer(Activity activity, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
        return request;
    }

    /** Installs an app with nothing but its package name. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A finger pulling {@code view} up by 200 px (down when {@code up} is false). */
    protected static void pull(View view, boolean up) {
        float x = view.getWidth() / 2f, from = up ? 300 : 100, to = up ? 100 : 300;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The visible TextView under {@code root} whose text contains {@code text}, or null. */
    protected static TextView findText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
