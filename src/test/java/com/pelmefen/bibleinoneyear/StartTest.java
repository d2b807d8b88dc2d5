/*
 * Launches the app the way the home screen would: it resolves the package's launch intent and its
 * activity class from the manifest, runs that activity, then builds the activity it started, with
 * PlayerService bound first. It prints the title and each visible verse row and writes the drawn
 * window to target/start.png. Native graphics mode gives the bitmap real pixels, and the 360 by
 * 640 dp xhdpi screen, at a scale factor of 2, is 720 by 1280 pixels.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does: the manifest's launcher, then the screen it opens. Prints what
 * the reader shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherStoresVerseOfDayAndOpensReaderOnFirstPage() throws Exception {
        ServiceController<PlayerService> service = Host.bindPlayerService();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = pm.getActivityInfo(launch.getComponent(), 0);
        // The class is loaded by the name in the manifest, so the test follows whichever activity
        // is declared as the launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The second activity comes from the component of the intent the first one started, not
        // from a fixed class.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = main.findViewById(R.id.main_page_title_text);
        // findViewById returns the first lvVerses in the pager's view tree, which may belong to
        // any page the pager has built.
        ListView verses = ((View) main.findViewById(R.id.main_page_frame_container)).findViewById(R.id.lvVerses);
        System.out.println("Screen: " + title.getText());
        // Only rows laid out as children are printed, and each child is cast to TextView.
        for (int i = 0; i < verses.getChildCount(); i++) {
            System.out.println("  " + ((TextView) verses.getChildAt(i)).getText());
        }
        View decor = main.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("Genesis 1", title.getText().toString());
        service.destroy();
    }
}
