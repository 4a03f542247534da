package com.veltefen.lovepicture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltefen.entity.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * Starts the app under Robolectric as the launcher intent does and prints the home screen. Not a
 * test: run it with the README's start command while the picture host is up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<ActHome> home = Robolectric.buildActivity(ActHome.class, next).setup();
        GridView grid = home.get().findViewById(R.id.gridview);
        for (int i = 0; i < 50 && !loaded(grid); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Category: " + ((TextView) home.get().findViewById(R.id.txtCategory)).getText());
        System.out.println("Language: " + ((TextView) home.get().findViewById(R.id.txtLanguage)).getText());
        for (int i = 0; i < grid.getCount(); i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i);
            System.out.println("Picture " + (i + 1) + ": " + ((ImageInfo) grid.getItemAtPosition(i)).getImageThumbUrl()
                    + (thumb != null && thumb.getDrawable() != null ? " (shown)" : " (not loaded)"));
        }
    }

    private static boolean loaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i)).getDrawable() == null)
                return false;
        }
        return grid.getChildCount() > 0;
    }
}
