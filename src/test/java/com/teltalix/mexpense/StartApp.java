/*
 * Resolves the launcher activity through the package manager, then walks at most ten screens: each
 * is built and set up, its main looper idled, its texts printed and its screenshot written. After
 * 3 s of looper time the next started intent is taken, intents without a component are printed and
 * skipped, and the walk ends when no screen is started or the tenth has been shown.
 */
package com.teltalix.mexpense;

import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app from the launcher activity that the manifest
 * declares, follows each activity that gets started, prints each screen's visible texts and writes
 * its screenshot under target/screens/. It does the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Device.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity matches the manifest's launcher filter; with no match it gives null and
        // the next line throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);

        File screens = new File("target/screens");
        screens.mkdirs();
        // The cap of ten stops screens that keep starting one another from looping without end.
        for (int n = 1; intent != null && n <= 10; n++)
        {
            // asSubclass throws a ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== " + n + " " + type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = screenshot(root, 480, 800);
            try (FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + type.getSimpleName() + ".png")))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // Three seconds of looper time let delayed starts fire, such as the splash's 2 s wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
            // Implicit intents name no component and cannot be built here, so each is printed and
            // the queue is read again.
            while (intent != null && intent.getComponent() == null)
            {
                System.out.println("   (asks the system: " + intent.getAction() + ")");
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void printTexts(View view)
    {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static Bitmap screenshot(View root, int width, int height)
    {
        // EXACTLY fixes the size at the given width and height whatever the layout asks for;
        // layout must follow measure before draw, and the native graphics mode makes draw render
        // real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
