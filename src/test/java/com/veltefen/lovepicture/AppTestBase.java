/*
 * Base for Robolectric tests that drive the app from its launcher. Before each test it resets
 * static state that would otherwise carry over between tests run in the same JVM, makes every
 * media source report a one-second clip, and creates the PictureHost, which is stopped after the
 * test. The static helpers start ActSplash, step past its delay into ActHome, open the detail
 * screen through a grid tap, and pump the main looper until background image loads land.
 */
package com.veltefen.lovepicture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.veltefen.utilility.MyConstants;
import com.veltefen.utilility.PicCollectionHelper;
import com.veltefen.utilility.SoundController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/**
 * Starts the app as its launcher does, with a fresh process's static state and the picture host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PictureHost host;

    @Before
    public void freshProcess() throws Exception {
        // English locale, so Helper.getDeviceLanguage picks the English collections the assertions
        // expect.
        Locale.setDefault(Locale.ENGLISH);
        MyConstants.count_useraction = 0;
        PicCollectionHelper.lstPic = null;
        SoundController.bBGSound = true;
        setStatic(SoundController.class, "bGetOptions", false);
        // Each data source reports a 1000 ms duration and no preparation delay, so sounds can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host = new PictureHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** ActSplash as the launcher intent starts it, then the ActHome it opens after 1.6 s. */
    static ActivityController<ActHome> startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        // Advances the main looper clock so ActSplash's delayed start of ActHome runs.
        idleFor(1600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActHome.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities, so home is built from the recorded intent.
        return Robolectric.buildActivity(ActHome.class, next).setup();
    }

    /** Opens ActViewDetail with the intent that the grid of home sends for that picture. */
    static ActivityController<ActViewDetail> openDetail(ActHome home, int position) {
        android.widget.GridView grid = home.findViewById(R.id.gridview);
        // A null view is enough, since ImageGridFragment.onItemClick uses only the position.
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ActViewDetail> detail = Robolectric.buildActivity(ActViewDetail.class, intent).setup();
        idle();
        return detail;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background loads finish and their results reach the main thread. */
    static boolean waitForPicture(ImageView view) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, because decoding runs on real pool
        // threads outside the looper.
        for (int i = 0; i < 100; i++) {
            idle();
            if (hasPicture(view))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    static boolean hasPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable)
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }
}
