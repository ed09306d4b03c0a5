package com.valrira.megw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.valrira.megw.net.RetrofitBuilder;
import com.valrira.megw.net.TokenStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import coursestub.CourseServer;

/**
 * Test support: one course server stand-in per test JVM (sandbox), the API clients pointed at it,
 * and waiting for HTTP answers, which arrive on the paused main looper.
 */
public final class TestServer {
    private static CourseServer server;

    private TestServer() {
    }

    /**
     * Call in each test's setUp: starts the server once, points {@code megw.api.url} at it, puts
     * its state back to the seed and logs the seed user in (prefs "Login"/"token").
     */
    public static synchronized CourseServer setUp() {
        if (server == null) {
            try {
                server = new CourseServer();
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(RetrofitBuilder.API_URL_PROPERTY, server.url());
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("token", server.token()).commit();
        TokenStore.init(app);
        return server;
    }

    /** The stand-in's seed data, changed in place for the cases the seed lacks (reset per test). */
    public static JsonObject seed() {
        try {
            Field field = CourseServer.class.getDeclaredField("seed");
            field.setAccessible(true);
            return (JsonObject) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The active network: type -1 none, else a ConnectivityManager.TYPE_*. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
