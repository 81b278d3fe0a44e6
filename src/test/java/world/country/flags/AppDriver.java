package world.country.flags;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: starts MainActivity, taps and holds views by
 * id name or shown text (on the open dialog first), taps grid items, waits and presses Back.
 */
public class AppDriver {

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public AppDriver() {
        // A phone plays the sounds; Robolectric needs media info for MediaPlayer.create.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Frames wait for the clock as on a phone; otherwise each frame moves the clock on and an
        // endless animation (the game's arrows) never lets the looper go idle.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Lets 100 ms pass on the main looper, with what background threads post to it. */
    public void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity destroyed and made anew from its saved state, as after a configuration change. */
    public void recreate() {
        // Done by hand: ActivityController.recreate() fails on the paused choreographer.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        activity = controller.get();
        idle();
    }

    /** Opens a screen of the map the way the program does: PlaceholderFragment.newInstance. */
    public void open(int section, int id, int subnivel) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                MainActivity.PlaceholderFragment.newInstance(section, id, subnivel)).commitAllowingStateLoss();
        idle();
    }

    /** The drawable resource an ImageView shows, 0 if none. */
    public static int image(View v) {
        Drawable drawable = ((ImageView) v).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    public Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View[] roots() {
        Dialog d = dialog();
        View screen = activity.getWindow().getDecorView();
        return d == null ? new View[]{screen} : new View[]{d.getWindow().getDecorView(), screen};
    }

    /** The first shown view with this id name, on the open dialog first; null if none. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            search(root, id, null, found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /**
     * The first shown view whose text is this, on the open dialog first; "TEXT@N" takes the N-th
     * (0-based) of them on the screen. Null if none.
     */
    public View findText(String text) {
        int n = 0;
        if (text.matches(".+@\\d+")) {
            n = Integer.parseInt(text.substring(text.lastIndexOf('@') + 1));
            text = text.substring(0, text.lastIndexOf('@'));
        }
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            search(root, 0, text, found);
            if (found.size() > n) {
                return found.get(n);
            }
        }
        return null;
    }

    private void search(View v, int id, String text, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if ((id != 0 && v.getId() == id)
                || (text != null && v instanceof TextView && ((TextView) v).getText().toString().equals(text))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                search(g.getChildAt(i), id, text, found);
            }
        }
    }

    /** The view by id name, else by shown text; fails when neither is on screen. */
    public View view(String name) {
        View v = find(name);
        if (v == null) {
            v = findText(name);
        }
        if (v == null) {
            throw new IllegalArgumentException("Not on screen: " + name);
        }
        return v;
    }

    /** An open dialog is modal: a finger cannot reach the screen behind it. */
    private void checkNotBehindDialog(View v) {
        Dialog d = dialog();
        if (d != null && v.getRootView() != d.getWindow().getDecorView()) {
            throw new IllegalStateException("Behind the open dialog: " + v);
        }
    }

    /** The view itself or its nearest ancestor that takes touches. */
    private View touchable(View v) {
        View t = v;
        while (t != null && !t.isClickable() && shadowOf(t).getOnTouchListener() == null) {
            t = t.getParent() instanceof View ? (View) t.getParent() : null;
        }
        return t == null ? v : t;
    }

    private void touch(View v, int action, long downTime) {
        float[] p = point(v);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Where a finger lands on the view: its centre, or an edge when a touchable child is there. */
    private float[] point(View v) {
        float w = v.getWidth(), h = v.getHeight();
        float[][] points = {{w / 2, h / 2}, {w / 2, h - 1}, {w / 2, 0}, {1, h / 2}, {w - 1, h / 2}};
        for (float[] p : points) {
            if (!onTouchableChild(v, p[0], p[1])) {
                return p;
            }
        }
        return points[0];
    }

    private boolean onTouchableChild(View v, float x, float y) {
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c.isShown() && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                if (c.isClickable() || shadowOf(c).getOnTouchListener() != null
                        || onTouchableChild(c, x - c.getLeft(), y - c.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void tap(String name) {
        tap(view(name));
    }

    public void tap(View v) {
        checkNotBehindDialog(v);
        View t = touchable(v);
        long down = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, down);
        touch(t, MotionEvent.ACTION_UP, down);
        idle();
    }

    /** Touch down, 3 s (the code reads the machine's clock), touch up. */
    public void hold(String name) throws InterruptedException {
        checkNotBehindDialog(view(name));
        View t = touchable(view(name));
        long down = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, down);
        Thread.sleep(3050);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3050));
        touch(t, MotionEvent.ACTION_UP, down);
        idle();
    }

    /** Taps item n (0-based) of the first shown grid or list. */
    public void item(int n) {
        AdapterView<?> list = (AdapterView<?>) firstAdapterView(activity.getWindow().getDecorView());
        View child = list.getChildAt(n - list.getFirstVisiblePosition());
        if (child == null) {
            child = list.getAdapter().getView(n, null, list);
        }
        list.performItemClick(child, n, list.getAdapter().getItemId(n));
        idle();
    }

    private View firstAdapterView(View v) {
        if (v instanceof AdapterView && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstAdapterView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            activity.onBackPressed();
        }
        idle();
    }

    /** The current screen, every shown view with an id or a text, and the open dialog. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        if (activity.isFinishing()) {
            return out.append("== the app is closed\n").toString();
        }
        Fragment f = screen();
        out.append("== screen: ").append(f == null ? "none" : f.getClass().getSimpleName()).append('\n');
        list(activity.getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null) {
            out.append("== dialog:\n");
            list(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void list(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String image = "";
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            int res = image(v);
            image = res > 0 ? v.getResources().getResourceEntryName(res) : "image";
        }
        if (!id.isEmpty() || !text.isEmpty() || !image.isEmpty()) {
            out.append("  ").append(id.isEmpty() ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (!image.isEmpty()) {
                out.append(" <").append(image).append('>');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                list(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
