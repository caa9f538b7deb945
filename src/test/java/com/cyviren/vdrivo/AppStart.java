/*
 * Boots the app as a device launch would. The launcher activity is set up, the service it asked
 * for is created, and the activity that start-up requested is then built from the recorded intent
 * by class name. The visible text of that screen is printed by walking the view tree. The decor
 * view is then laid out at 480 by 800, drawn into a bitmap and written as PNG. Last, the activity
 * and the service are torn down in lifecycle order.
 */
package com.cyviren.vdrivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

/**
 * The start command (see README): launches the app under Robolectric as Android would, prints the
 * text of the screen that shows and writes it to target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedService pops the intent MainActivity sent, so the service receives the
        // same intent the platform would deliver.
        ServiceController<VDrivoService> service =
                Robolectric.buildService(VDrivoService.class, shadowOf(app).getNextStartedService()).create();
        Intent screen = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();

        View root = controller.get().getWindow().getDecorView();
        System.out.println("Screen: " + screen.getComponent().getClassName());
        print(root);
        // The root is measured and laid out explicitly to the bitmap's 480 by 800 size so that
        // drawing covers the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());

        controller.pause().stop().destroy();
        service.destroy();
    }

    /**
     * Depth-first walk that prints non-empty TextView text; a view that is not VISIBLE is skipped
     * together with all its children, so hidden subtrees print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
