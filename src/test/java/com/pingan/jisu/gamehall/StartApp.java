/*
 * Walks the screens a launch opens, one at a time. run builds each activity from the intent the
 * previous one started, then gives it three seconds of looper time. It prints the visible texts
 * that printTexts finds in a depth-first walk of the window. Only in start does it also draw the
 * decor view into a PNG, named by screen number and simple class name.
 */
package com.pingan.jisu.gamehall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager.SharedPreferencesObject;

import standin.StandInServer;

/**
 * The start command (README): the app started as a phone would, in its host Robolectric. The
 * stand-in server comes up, GameHallApplication is created from the manifest, the start activity
 * (SplashActivity, or -Dstart.activity=<class>, with -Dstart.extra=<key>=<value>) is launched and
 * followed to each activity it opens (-Dstart.returning=true: a phone that has already seen the
 * guide, as the guide's last page leaves it); for each screen its visible texts are printed and a
 * screenshot is written to target/start/. Screenshots need Robolectric's native graphics, which
 * its native runtime has for x86_64 Linux and macOS; startTexts prints the texts alone, anywhere.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // Brought up before either test, because launching GameHallApplication and its screens
        // sends requests to it.
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        run(true);
    }

    /**
     * This method-level LEGACY mode overrides the class's NATIVE mode, so texts can be printed
     * where native graphics are missing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void startTexts() throws Exception {
        run(false);
    }

    private void run(boolean screenshots) throws Exception {
        // Saves the installed versionName as WELCOME_VERSION and sets WELCOME_SHOWED before
        // anything launches, so that the first screen sees a guide already shown for this version.
        if (Boolean.getBoolean("start.returning")) {
            android.content.Context app = RuntimeEnvironment.getApplication();
            SharedPreferencesManager.INSTANCE.saveObject(SharedPreferencesObject.WELCOME_VERSION,
                    app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
            SharedPreferencesManager.INSTANCE.saveObject(SharedPreferencesObject.WELCOME_SHOWED, true);
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                System.getProperty("start.activity", "com.pingan.jisu.gamehall.SplashActivity"));
        String extra = System.getProperty("start.extra", "");
        if (extra.contains("=")) {
            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        File out = new File("target/start");
        out.mkdirs();
        // Follows at most five screens, and stops sooner when a screen starts nothing, because the
        // intent is then null.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + type.getName());
            printTexts(root);
            // The next intent is taken before the screenshot branch, so startTexts still advances
            // to the next screen after its continue.
            intent = shadowOf(activity).getNextStartedActivity();
            if (!screenshots) {
                continue;
            }
            File png = new File(out, screen + "-" + type.getSimpleName() + ".png");
            // Math.max keeps both sizes at least 1, because createBitmap rejects a width or height
            // of zero, which a view that was never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   screenshot: " + png.getPath());
        }
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
