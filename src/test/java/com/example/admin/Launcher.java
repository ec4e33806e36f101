/*
 * Hosts one screen of the app in Robolectric from system properties. It first fills the same
 * preferences file that SprefsUtil reads and registers any named packages as installed. It then
 * builds the activity with the given extras, taps each named view in order and lets the looper run
 * after every step. Finally it walks the decor view tree to print the app's own views, reports the
 * latest toast and the next started activity, and draws the window into a PNG.
 */
package com.example.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: Robolectric is its host. Run as
 * mvn -q test -Dtest=Launcher -Dscreen=<activity> [-Dextras="k=v;k=v"] [-Dprefs="k=v;k=v"]
 * [-Dpackages=installed.package] [-Dclick=viewId,viewId]
 * It saves what the calling app's sign-in leaves in "data_file", starts the screen as the launcher
 * or the calling app would, taps the views named, lets the main looper run so that answers come
 * in, prints each view that has an id and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. Every value is stored with putString, so a key that the screen
        // reads as an int, boolean, float or long will not match its stored type.
        SharedPreferences.Editor prefs = app.getSharedPreferences("data_file", 0).edit();
        for (String[] pair : pairs(System.getProperty("prefs"))) {
            prefs.putString(pair[0], pair[1]);
        }
        // commit writes synchronously, so the values are saved before the activity reads them in
        // onCreate.
        prefs.commit();
        for (String name : list(System.getProperty("packages"))) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Registering the package lets the screen's installed-package checks find it.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Screen names are relative to the hfuniappbusiness package. For example,
        // -Dscreen=Api82DeviceConnectActivity becomes
        // com.example.admin.hfuniappbusiness.Api82DeviceConnectActivity.
        String screen = "com.example.admin.hfuniappbusiness." + System.getProperty("screen", "HFBusinessEposPayActivity");
        Intent intent = new Intent().setClassName(app, screen);
        for (String[] pair : pairs(System.getProperty("extras"))) {
            intent.putExtra(pair[0], pair[1]);
        }
        // setup runs create, start, postCreate, resume and makes the window visible, so the views
        // are laid out before the taps.
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        runLooper();
        for (String id : list(System.getProperty("click"))) {
            System.out.println("tap " + id);
            // The id is looked up by resource name in the app's package. A name that does not
            // exist gives 0, findViewById then returns null, and performClick throws.
            activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
            runLooper();
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns and gives null when no activity was
        // started.
        System.out.println("started activity: " + shadowOf(app).getNextStartedActivity());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }

    /** Lets the main looper and its clock run for three seconds, so that server answers come in. */
    private static void runLooper() throws InterruptedException {
        // Wall-clock time is used so that replies from other threads have real time to arrive.
        // Each pass advances the looper clock by 50 ms, so about 60 passes move it forward by up
        // to three seconds.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        // App resource ids carry package id 0x7f in their top byte. This skips framework ids such
        // as android:id/content, as well as views without an id.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " checked" : "";
            String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ", " + shown + checked + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, so views print in layout order, parents before children.
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String[] list(String value) {
        // An empty or missing property gives no items. For example, "a,b" gives ["a", "b"].
        return value == null || value.isEmpty() ? new String[0] : value.split(",");
    }

    private static String[][] pairs(String value) {
        if (value == null || value.isEmpty()) {
            return new String[0][];
        }
        String[] items = value.split(";");
        String[][] pairs = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            // The limit of 2 keeps any further "=" in the value: "url=a=b" gives key "url" and
            // value "a=b". An item without "=" gives a one-element array, and reading pair[1] then
            // throws.
            pairs[i] = items[i].split("=", 2);
        }
        return pairs;
    }
}
