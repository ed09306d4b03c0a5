/*
 * Runs the app's start under Robolectric with native graphics. TestServer.setUp() runs first. An
 * intent is then resolved through the package manager to an activity class, and that activity is
 * built, started and resumed. The main looper and real time advance together for about three
 * seconds, then the decor view is drawn into a bitmap. Two files go to the start.dir folder
 * (target/start by default): screen.png, and screen.txt, which lists each shown non-empty text in
 * depth-first view order.
 */
package com.valrira.megw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command's host part (README): starts the course server stand-in, points the app at it,
 * launches the activity that the manifest resolves (the launcher, or the course detail screen when
 * -Dcid is given), lets it load, and writes a PNG of the screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.setUp();
        Context app = RuntimeEnvironment.getApplication();
        String cid = System.getProperty("cid", "");
        // Without -Dcid this is a MAIN/LAUNCHER query. With it, the intent names its component and
        // carries the cid extra.
        Intent intent = cid.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent().setClassName(app, "com.valrira.megw.activity.HomeFreeVideoDetailActivity").putExtra("cid", cid);
        // setPackage limits resolution to this app. An intent that names its component resolves to
        // that component, and the launcher query resolves to the manifest's launcher activity.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo;
        // The resolved class is set on the intent, so the activity is created from an intent that
        // names it.
        intent.setClassName(app, info.name);
        // Robolectric's setup() runs create, start, postCreate, resume and visible in turn.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        // 30 rounds of 100 ms. idleFor runs the main-looper tasks due in that virtual time, and
        // the sleep gives other threads real time to finish and post back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File txt = new File(dir, "screen.txt");
        try (PrintWriter out = new PrintWriter(txt, "UTF-8")) {
            writeTexts(decor, out);
        }
        System.out.println(info.name + " started; picture: " + png.getAbsolutePath() + ", texts: " + txt.getAbsolutePath());
    }

    private static void writeTexts(View view, PrintWriter out) {
        // isShown() is false when this view or any ancestor isn't VISIBLE, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
