package com.sellara.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sellara.lovemessages.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rankingserver.RankingServer;

/**
 * Helpers for tests that run the apps as Android joins them: process-wide singletons start anew
 * for each test (a new process on a device), the main looper is run until background work lands.
 */
public final class AppTestSupport {
    public static final int RANKING_PORT = 8089;

    private AppTestSupport() { }

    /** Each test is a new process: the singletons of the previous one are dropped. */
    public static void newProcess() throws Exception {
        clearStatic("com.sellara.lovemessages.models.bos.StorageBO", "instance", null);
        clearStatic("br.com.sellara.standardlibrary.models.network.NetworkReceiver", "instance", null);
        clearStatic("br.com.sellara.standardlibrary.models.revenue.AdsInterstitial", "isBlockedTime", false);
    }

    private static void clearStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static RankingServer startRankingServer() throws Exception {
        RankingServer server = new RankingServer(RANKING_PORT);
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds, giving background threads time. */
    public static void settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the message list to be loaded (no loading popup over it). */
    public static ListView settleList(Activity activity) {
        final ListView list = activity.findViewById(R.id.messages_list_view);
        settle(() -> list.getAdapter() != null && !isLoading());
        return list;
    }

    private static boolean isLoading() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.loading_text) != null;
    }

    public static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(adapter.getItem(i).toString());
        }
        return texts;
    }

    public static View popupContent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Installs an app that takes the given share intent type. */
    public static void addSharer(String packageName, CharSequence label, String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Turns the device's network on or off and broadcasts the change. */
    public static void setNetwork(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Prints what the first screen shows and saves it as target/NAME.png. */
    public static void printScreen(Activity activity, String name) throws Exception {
        ListView list = settleList(activity);
        android.widget.Spinner spinner = activity.findViewById(R.id.categories_spinner);
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getName() + ")");
        System.out.println("Category in the action bar: " + spinner.getSelectedItem());
        System.out.println("Categories: " + ((android.widget.ArrayAdapter<?>) spinner.getAdapter()).getCount()
                + " " + categories(spinner));
        for (String text : texts(list)) {
            System.out.println(" - " + text.replace("\n", " / "));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/" + name + ".png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    public static List<String> categories(android.widget.Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return names;
    }

    /** The welcome tutorial was already done on this device. */
    public static void tutorialDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFWELCOME_TUTORIAL_LABEL", Context.MODE_PRIVATE)
                .edit().putBoolean("SHOW_WELCOME_TUTORIAL_KEY", false).commit();
    }

    /** Picks the category in the action bar spinner and waits for its list. */
    public static ListView select(Activity activity, String category) {
        android.widget.Spinner spinner = activity.findViewById(R.id.categories_spinner);
        spinner.setSelection(categories(spinner).indexOf(category));
        shadowOf(Looper.getMainLooper()).idle();
        return settleList(activity);
    }

    /** Starts the app's launcher activity from the launch intent, as the home screen does, and checks it resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(launch.getComponent().getClassName());
        T activity = org.robolectric.Robolectric.buildActivity(launcher, launch).setup().get();
        if (androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity)
                != androidx.test.runner.lifecycle.Stage.RESUMED) {
            throw new AssertionError("the launcher activity did not resume");
        }
        settleList(activity);
        return activity;
    }

    /** Taps the message at the position, which opens its sharing popup. */
    public static void tapMessage(ListView list, int position) {
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the message, picks the popup's first app and comes back from it; returns what was
     * started.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult shareFromPopup(Activity activity, ListView list, int position) {
        tapMessage(list, position);
        popupContent().findViewById(R.id.firstSharerBtn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle(() -> true);
        return started;
    }

    /** Waits until the AsyncTasks queued so far (the stores' saves among them) have run. */
    public static void drainBackgroundTasks() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(15, java.util.concurrent.TimeUnit.SECONDS)) {
            throw new AssertionError("background tasks did not finish");
        }
    }
}
