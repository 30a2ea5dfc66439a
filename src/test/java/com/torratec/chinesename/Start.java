/*
 * launch resolves the class named in an intent's component, builds it with the full lifecycle and
 * prints its name. start launches the splash, then runs the looper in 100 ms steps until the
 * splash starts another activity, launches that one and prints the text of each name row.
 * saveScreen draws a window's decor view into a bitmap and writes it as a PNG.
 */
package com.torratec.chinesename;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, under Robolectric: the manifest's launcher activity, then the
 * screen that it hands over to. Prints the names on the main screen and writes a PNG of each
 * screen under target/. Run by the README's start command, not by the tests; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Gives the manifest's launcher activity. If there is none, this is null and launch
        // throws.
        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity splash = launch(launchIntent);
        saveScreen(splash, "target/screen-splash.png");
        Intent started = null;
        // Loops until the splash starts something. If it never does, the loop does not end.
        while (started == null) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            started = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = launch(started);
        ListView listView = main.findViewById(R.id.listViewNames);
        // getChildCount counts only rows laid out on screen, so a list longer than the screen
        // prints only the visible names.
        for (int i = 0; i < listView.getChildCount(); i++) {
            System.out.println(((TextView) listView.getChildAt(i).findViewById(R.id.textViewName)).getText());
        }
        saveScreen(main, "target/screen-main.png");
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked. A component that is not an Activity fails only inside
        // buildActivity.
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started " + activityClass.getSimpleName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    static void saveScreen(Activity activity, String strFileName) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size. At 400x640 dp and xhdpi, which is 2 px
        // per dp, that is 800x1280 px. A size of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(strFileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + strFileName);
    }
}
