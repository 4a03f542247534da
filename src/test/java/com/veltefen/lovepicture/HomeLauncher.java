package com.veltefen.lovepicture;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltefen.entity.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as the launcher intent does and prints the home screen. Not a
 * test: run it with the README's start command while the picture host is up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {
    @Test
    public void start() throws Exception {
        ActHome home = AppTestBase.startApp().get();
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            AppTestBase.waitForPicture((ImageView) grid.getChildAt(i));
        }
        System.out.println("Category: " + ((TextView) home.findViewById(R.id.txtCategory)).getText());
        System.out.println("Language: " + ((TextView) home.findViewById(R.id.txtLanguage)).getText());
        for (int i = 0; i < grid.getCount(); i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i);
            System.out.println("Picture " + (i + 1) + ": " + ((ImageInfo) grid.getItemAtPosition(i)).getImageThumbUrl()
                    + (thumb != null && AppTestBase.hasPicture(thumb) ? " (shown)" : " (not loaded)"));
        }
    }
}
