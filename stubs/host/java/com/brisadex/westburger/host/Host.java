// Part of the host stand-in: does what the phone does around the app under Robolectric. It starts
// the launcher activity from the manifest, starts each activity the app asks for, runs the main
// looper while the app's background work comes back, and lets a person (or a test) read the
// screen, touch views, type, press back, pick menu items and set the device's GPS position.
package com.brisadex.westburger.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public final class Host {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Host() {
    }

    /** Starts the server stand-in and the app's launcher activity, and waits for the screen to settle. */
    public static Activity launch() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    /** Closes every activity, as when the process ends, and starts the launcher again. */
    public static Activity restart() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // The process is gone either way; a window that fails to close is left behind.
                System.out.println("host: closing " + stack.get(i).get() + ": " + e);
            }
        }
        stack.clear();
        return launch();
    }

    private static void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    public static Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (and its clock) until the app has been quiet for a while. */
    public static Activity settle() throws Exception {
        return settle(1200);
    }

    public static Activity settle(long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                busy = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    busy = true;
                }
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return current();
    }

    /** Every window on the screen, the top one last (activities, dialogs, popups). */
    public static List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            if (v.isShown()) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The shown view whose id name or text (or hint) is this, searching the top window first. */
    public static View find(String nameOrText) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), nameOrText);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view '" + nameOrText + "' on screen; texts: " + texts());
    }

    private static View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).equals(key)) {
                    return v;
                }
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && (key.contentEquals(((TextView) v).getText())
                || (((TextView) v).getHint() != null && key.contentEquals(((TextView) v).getHint())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Activity click(String nameOrText) throws Exception {
        View v = find(nameOrText);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return settle();
    }

    /** A finger put down on the view's centre, moved by dx, dy in ten steps, and lifted. */
    public static Activity drag(String nameOrText, float dx, float dy) throws Exception {
        View v = find(nameOrText);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return settle();
    }

    /** Types into a text field, or key by key into any other view (a code input). */
    public static Activity type(String name, String text) throws Exception {
        View v = find(name);
        if (v instanceof EditText) {
            ((EditText) v).setText(text);
        } else {
            v.requestFocus();
            for (char c : text.toCharArray()) {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(c));
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        }
        return settle();
    }

    /** The back key: to the top window, a dialog if one is open, else the activity. */
    public static Activity back() throws Exception {
        List<View> shown = windows();
        View top = shown.get(shown.size() - 1);
        if (top != current().getWindow().getDecorView()) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            current().onBackPressed();
        }
        return settle();
    }

    /** The user leaves the app a moment (home key) and comes back: the top activity stops and starts again. */
    public static Activity away() throws Exception {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        return settle();
    }

    /** "Allow" on the system's permission dialog, for the permissions the app asked for last. */
    public static Activity allow() throws Exception {
        Activity a = current();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
    }

    /**
     * Answers the activity the app started for a result (a sign-in, the image picker), as that
     * activity would: OK or cancelled, with String extras "k=v,k=v" ("uri=..." sets the data).
     */
    public static Activity answer(boolean ok, String extras) throws Exception {
        Activity a = current();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Intent data = null;
        if (!extras.isEmpty()) {
            data = new Intent();
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("uri")) {
                    data.setData(Uri.parse(kv[1]));
                } else {
                    data.putExtra(kv[0], kv[1]);
                }
            }
        }
        shadowOf(a).receiveResult(started.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        return settle();
    }

    /** Picks an item of the toolbar's menu by its id name. */
    public static Activity menu(String name) throws Exception {
        Activity a = current();
        shadowOf(a).clickMenuItem(a.getResources().getIdentifier(name, "id", a.getPackageName()));
        return settle();
    }

    /** Sets the device's GPS position, as its receiver would. */
    public static Activity gps(double lat, double lon) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        return settle();
    }

    /** The texts shown, top window last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragments shown, innermost last. */
    public static List<Fragment> fragments() {
        List<Fragment> shown = new ArrayList<>();
        if (current() instanceof FragmentActivity) {
            collect(((FragmentActivity) current()).getSupportFragmentManager().getFragments(), shown);
        }
        return shown;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> shown) {
        for (Fragment f : fragments) {
            if (f.isVisible()) {
                shown.add(f);
                collect(f.getChildFragmentManager().getFragments(), shown);
            }
        }
    }

    /** Draws the screen, top window over the others, into a PNG file. */
    public static void screenshot(String path) throws Exception {
        View base = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
