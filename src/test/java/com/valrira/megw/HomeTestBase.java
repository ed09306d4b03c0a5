package com.valrira.megw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valrira.megw.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import coursestub.CourseServer;

/** Launches the app's MainActivity against the course server stand-in and drives its views. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {
    protected CourseServer server;
    protected MainActivity main;

    @Before
    public void startServer() {
        server = TestServer.setUp();
    }

    /** The stand-in's seed data, changed in place for the cases the seed lacks (reset per test). */
    protected JsonObject seed() {
        return TestServer.seed();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app and waits until the home screen shows its courses and its other answers are in. */
    protected MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> count(R.id.rv_taste_course) > 0 && main.findViewById(R.id.v_message_dot).isShown());
        settle();
        return main;
    }

    /** Lets the answers still on their way arrive. */
    protected static void settle() {
        long settled = System.currentTimeMillis() + 300;
        TestServer.await(() -> System.currentTimeMillis() > settled && !loading());
    }

    /** Shows the second home screen and waits for its feed. */
    protected void showBannerHome() {
        view(R.id.tv_tab_choice).performClick();
        TestServer.await(() -> count(R.id.rv_excellent_course) > 0);
        settle();
    }

    protected <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The view of that id on the screen shown (a hidden home screen's views are skipped). */
    protected View view(int id) {
        return find(main.getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected int count(int recyclerId) {
        View rv = view(recyclerId);
        return rv == null ? 0 : ((RecyclerView) rv).getAdapter().getItemCount();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks the banner page of the ad at index. */
    protected void clickBanner(int index) {
        ViewGroup banner = (ViewGroup) view(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int size = ((ViewGroup) banner.getChildAt(1)).getChildCount();
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % size + index, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    /** A finger tap on the item at position. */
    protected static void tap(RecyclerView rv, int position) {
        View item = rv.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The latest showing AlertDialog (not a loading one) that holds a view of that id. */
    protected static AlertDialog dialogWith(int id) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() && d.findViewById(id) != null) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** The showing task dialog of the seed user's three tasks. */
    protected static AlertDialog taskDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("3个任务")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The root view of a shown window other than the activity's and its dialogs', e.g. a popup's. */
    protected static View popupRoot() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            if (name.startsWith("PopupWindow")) {
                return wm.getRootView(name);
            }
        }
        return null;
    }

    /** type: -1 none, else a ConnectivityManager.TYPE_*. */
    protected static void network(int type) {
        TestServer.network(type);
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
