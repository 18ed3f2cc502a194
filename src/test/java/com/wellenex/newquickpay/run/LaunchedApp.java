/*
 * Runs the app's launcher activity inside Robolectric and reports what it shows. It installs the
 * providers, and the plug-in only when pos.plugin.installed is true. It then finds the launcher
 * activity in the manifest, starts it up to visible, and runs the main looper for the number of
 * seconds in app.seconds. Finally it prints the visible view tree and, when app.screenshot is set,
 * writes the window as a PNG. Both properties must be set before run() is called, as AppLauncher
 * does.
 */
package com.wellenex.newquickpay.run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import java.util.List;
import com.wellenex.newquickpay.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

/** Not a test (no *Test suffix): the body that AppLauncher runs inside Robolectric's sandbox. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchedApp {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.installProviders();
        // -Dpos.plugin.installed=true: the phone has the UnionPay plug-in app (its service stand-in)
        if (Boolean.getBoolean("pos.plugin.installed")) {
            TestEnv.installPlugin();
        }
        // The intent is limited to the app's own package, so only its own launcher entries match;
        // when several match, the first one is taken.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in manifest");
        String name = found.get(0).activityInfo.name;
        System.out.println("Launching " + name);
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // The same launcher intent, now naming the class, is given to the activity; setup() runs
        // it through create, start and resume, and visible() attaches its window so the decor view
        // can be drawn.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(app, name)).setup().visible().get();

        long seconds = Long.getLong("app.seconds", 0);
        // idleFor moves the clock forward, so messages posted with a delay run; with
        // app.seconds=3, a message posted for 2 seconds later runs. When the value is 0 or unset,
        // this step is skipped.
        if (seconds > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Runs whatever is due now, including work queued by the delayed messages.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        dump(root, 0);
        String png = System.getProperty("app.screenshot");
        if (png != null) {
            // 720 by 1280 pixels is the 360 by 640 dp of @Config at xhdpi, which is two pixels per
            // dp.
            int w = 720, h = 1280;
            // The root is measured and laid out at exactly the bitmap size before drawing, so the
            // drawing fills the bitmap whatever size the window gave it.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File f = new File(png).getAbsoluteFile();
            // getAbsoluteFile above makes sure a parent exists even for a bare file name; missing
            // folders are created.
            f.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: " + f);
        }
    }

    /**
     * Prints one line per view, indented two spaces per depth, with its class, id name and text. A
     * view that is not VISIBLE (INVISIBLE or GONE) is skipped along with all of its children.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids without a resource entry, such as ids generated at run time, make the lookup
            // throw; the line is then printed without a name.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
