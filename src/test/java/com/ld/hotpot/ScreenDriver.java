/*
 * Static helpers that drive the app's real screens in Robolectric tests. server() prepares each
 * test's application once, resetting library singletons and starting a fresh backend, and logIn
 * and offline both go through it. start turns an intent into a resumed activity, and launch, open
 * and next build on it. waitFor and settle run the main looper until the app's HTTP calls are done
 * and a condition holds. The other methods tap views, feed picker results and read dialogs and
 * texts. The three static fields carry state from one test to the next, and only server() writes
 * them.
 */
package com.ld.hotpot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

/**
 * Runs the app under Robolectric as Android would: starts the activities that the manifest and the
 * app's intents name, lets the main looper run until the stand-in's answers have arrived, and reads
 * the texts a user sees.
 */
public final class ScreenDriver {
    /**
     * The backend, the application it was started for, and the HTTP client whose calls belonged to
     * that application; together they let server() tell when a new test has begun.
     */
    private static BackendStandIn server;
    private static Context serverApp;
    private static OkHttpClient client;

    private ScreenDriver() {
    }

    /**
     * The backend stand-in, started afresh from its seed for each test (each test has its own
     * application); the app reaches it through the hotpot.server setting. The libraries' singletons
     * that outlive a test's application start afresh too: EventBus (the last test's activities stay
     * subscribed) and PictureSelector's tap guard.
     */
    public static synchronized BackendStandIn server() {
        // A new application object marks a new test, so the set-up below runs once per test and
        // later calls return the same backend.
        if (serverApp != RuntimeEnvironment.getApplication()) {
            // The last test's requests still on their way finish against its server, and their
            // answers are handled, before this test opens a screen: a late 401 would close it.
            if (client != null) {
                // A condition that is always true makes waitFor wait only until the old client's
                // running and queued calls reach zero, running the main looper meanwhile.
                waitFor("the last test's requests", client, () -> true);
            }
            // Kept so the next test can wait on this client's calls.
            client = OkHttpUtils.getOkHttpClient();
            try {
                Field bus = EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                // With the static default instance cleared, EventBus.getDefault() builds a new
                // bus, so posts no longer reach the earlier activities' subscriptions.
                bus.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field fails the test instead of letting it run on
                // shared state.
                throw new AssertionError(e);
            }
            allowPickerTap();
            server = BackendStandIn.start();
            serverApp = RuntimeEnvironment.getApplication();
            System.setProperty("hotpot.server", server.url());
        }
        return server;
    }

    /** Stores the token of the seed's first user (张三, 13800000001), as a login does. */
    public static void logIn() {
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", server().tokenFor("13800000001"));
    }

    /** Stores the token of the user with this phone (a seed user, or a new one), as a login does. */
    public static void logIn(String phone) {
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", server().tokenFor(phone));
    }

    /**
     * PictureSelector ignores a tap within 800 ms of its last one, on any screen of any test: that
     * mark is cleared.
     */
    public static void allowPickerTap() {
        try {
            Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Zero makes the last click look long past, so the next tap passes the 800 ms guard.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so the test starts whatever activity
        // the manifest declares.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens a screen as the app's own intents do, with no extras. */
    public static <T extends Activity> T open(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // Needs an explicit intent, because the class is loaded from its component name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts, resumes and shows the activity; the main looper is then
            // drained so work posted during start-up has run before the activity is returned.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    public static <T extends Activity> T next(Activity from) {
        // The shadow hands out each recorded intent once, so repeated calls walk through the
        // started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    public static void idle() {
        // Runs every task already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds while no request of the app is on its way
     * (answers come back on OkHttp's threads; a late one could still change the screen).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, OkHttpUtils.getOkHttpClient(), condition);
    }

    private static void waitFor(String what, OkHttpClient client, BooleanSupplier condition) {
        // Ten-second wall-clock deadline, polled every 20 ms.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Sampled before idle(), so an answer that had arrived by then is handled by the idle
            // below before the condition is tested.
            boolean quiet = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
            idle();
            // The condition is evaluated on every pass, so it may act as well as test, as settle's
            // clock advance does.
            if (quiet && condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more so that a timeout fails with the description. A condition that holds
        // at the deadline passes even if calls are still running.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lays the list out on a tall screen and returns the row at this adapter position, or null. */
    public static View item(RecyclerView list, int position) {
        // A single exact 1080×8000 px pass lays out the rows that fit in that height; rows further
        // down are not laid out, and null is returned for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Taps a PictureSelector picker, then hands back these images (small PNGs made in the cache dir)
     * as the gallery does after picking and compressing. The library ignores a tap within 800 ms of
     * its last one (on any earlier screen), so that mark is cleared first.
     */
    public static void pick(View picker, String... names) {
        List<LocalMedia> result = new ArrayList<>();
        try {
            // Cleared first so the guard does not drop the tap below.
            allowPickerTap();
            for (String name : names) {
                File image = image(picker.getContext(), name);
                LocalMedia media = new LocalMedia();
                media.setPath(image.getPath());
                // Both paths name the same file, so code that reads either one finds it.
                media.setCompressPath(image.getPath());
                media.setCompressed(true);
                media.setMimeType("image/png");
                result.add(media);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The click has to come first: the result is then delivered to the listener held in
        // PictureSelectionConfig, with no gallery screen in between.
        picker.performClick();
        PictureSelectionConfig.listener.onResult(result);
    }

    /** Writes a small PNG under this name in the cache dir, as a picked file. */
    public static File image(Context context, String name) throws IOException {
        File image = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8×8 ARGB bitmap gives a small file that decodes as a real PNG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** Clicks the shown text view under root whose text is this (a menu entry, a button label). */
    public static void clickText(View root, String text) {
        ArrayList<View> hits = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so the loop keeps only a
        // shown text view whose trimmed text equals the argument exactly.
        root.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
                v.performClick();
                return;
            }
        }
        // No match fails the test instead of returning silently.
        throw new AssertionError("no view shows " + text);
    }

    /** Runs the main looper's clock on by a second, so animations and delayed posts (a pull layout's autoRefresh) finish. */
    public static void later() {
        // Advances the looper's clock by one second and runs everything that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Points the app at a closed port (requests fail as on a lost network), or back at the stand-in. */
    public static void offline(boolean off) {
        System.setProperty("hotpot.server", off ? "http://127.0.0.1:1" : server().url());
    }

    /** Runs the clock on until the pull layout has ended its refresh or load-more. */
    public static void settle(SmartRefreshLayout pull) {
        // Each check advances the clock by a second, so the layout's animation and delayed finish
        // can run between polls.
        waitFor("the list", () -> {
            later();
            return pull.getState() == RefreshState.None;
        });
    }

    /** A load-more that fails on a closed port, then one that reaches the stand-in. */
    public static void loadMoreAfterAFailure(SmartRefreshLayout pull) {
        // Starts from a layout with no refresh or load-more in progress.
        settle(pull);
        offline(true);
        // Asserts that the layout accepted the load-more request.
        assertTrue(pull.autoLoadMore());
        settle(pull);
        offline(false);
        assertTrue(pull.autoLoadMore());
        settle(pull);
    }

    /** The dialog or popup on top, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recently created dialog is checked, so null comes back when it has been
        // dismissed, even if an older one is still showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The latest shown dialog or popup that shows this text (several may be up at once). */
    public static Dialog dialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so the topmost showing dialog whose visible texts include this exact text
        // wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && texts(dialogs.get(i).getWindow().getDecorView()).contains(text)) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no popup shows " + text);
    }

    /** The text of the text view with this id under root. */
    public static String text(View root, int id) {
        // The id has to name a TextView under root; otherwise the cast or the null lookup throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // Searches from the decor view, which covers the whole window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Types into the edit field with this id, replacing what it held. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Texts are trimmed, and blank ones are dropped.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so a parent's text comes before its children's and
            // siblings follow their index.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
