package com.valrira.megw.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrira.megw.R;
import com.valrira.megw.TestServer;
import com.easefun.polyvsdk.video.PolyvVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import coursestub.CourseServer;

/** Opens the course detail screen as the app does, against the course server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailScreen {
    static final int WIFI = ConnectivityManager.TYPE_WIFI, MOBILE = ConnectivityManager.TYPE_MOBILE, NONE = -1;
    final Application app = RuntimeEnvironment.getApplication();
    CourseServer server;
    ActivityController<HomeFreeVideoDetailActivity> controller;
    HomeFreeVideoDetailActivity activity;

    private final List<ActivityController<HomeFreeVideoDetailActivity>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = TestServer.setUp();
        network(WIFI);
    }

    /** Closes the screens, so none stays registered for later tests' events. */
    @After
    public void closeScreens() {
        for (ActivityController<HomeFreeVideoDetailActivity> c : opened) {
            c.close();
        }
    }

    /** The screen of course cid (a bought one when the test has marked it), loaded. */
    HomeFreeVideoDetailActivity open(String cid, String vid) {
        Intent intent = new Intent(app, HomeFreeVideoDetailActivity.class).putExtra("cid", cid)
                .putExtra("vid", vid).putExtra("subject_id", "11").putExtra("module_id", "7");
        controller = Robolectric.buildActivity(HomeFreeVideoDetailActivity.class, intent).setup();
        opened.add(controller);
        activity = controller.get();
        await(() -> text(R.id.tv_video_name).length() > 0 || toast() != null);
        return activity;
    }

    void network(int type) {
        TestServer.network(type);
    }

    static void await(BooleanSupplier condition) {
        TestServer.await(condition);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    /** Page 0 intro, 1 video list, 2 comments. */
    View page(int index) {
        return ((ViewPager) view(R.id.vp_container)).getChildAt(index);
    }

    String text(int id) {
        return text(view(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    PolyvVideoView player() {
        return (PolyvVideoView) view(R.id.videoview);
    }

    /** Taps the overlay's play button and lets the player prepare. */
    void play() {
        click(R.id.tv_play);
        idle(900);
    }

    /** A row of the video list, made by its adapter (listeners bound). */
    View row(int position) {
        ListView list = (ListView) page(1).findViewById(R.id.lv_video);
        return list.getAdapter().getView(position, null, list);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The server's answer data for path, asked as the logged-in user. */
    JsonObject api(String path) {
        return call(path, null);
    }

    /** Posts the form body to path as the logged-in user, as another client of the server would. */
    void post(String path, String body) {
        call(path, body);
    }

    private JsonObject call(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestProperty("token", server.token());
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes("UTF-8"));
                c.getInputStream().close();
                return null;
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The server's copy of video index i of course cid, as the logged-in user sees it. */
    JsonObject video(String cid, int i) {
        return api("video/detail?cid=" + cid).getAsJsonArray("videos").get(i).getAsJsonObject();
    }
}
