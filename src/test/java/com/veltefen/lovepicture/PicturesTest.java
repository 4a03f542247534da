/*
 * Checks the picture loading path against the local picture host, using the host's request counts
 * to tell which tier answered. Grid thumbnails and the detail pager load from the host. A repeated
 * URL is then served from memory, a new activity with its own memory cache gets it from the shared
 * disk folder "test", and only deleting that folder's files makes it go to the host again. A last
 * test checks that an early exit stops a queued load before any request is made.
 */
package com.veltefen.lovepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;

import com.veltefen.entity.MyViewPager;
import com.veltefen.utilility.ImageCache;
import com.veltefen.utilility.ImageFetcher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PicturesTest extends AppTestBase {
    private static final String FILE = "en_romantic_2.png";
    private static final String PICTURE = "http://localhost:8765/" + FILE;

    @Test
    public void gridAndPagerLoadPicturesFromHost() throws Exception {
        ActHome home = startApp().get();
        GridView grid = home.findViewById(R.id.gridview);
        assertTrue(waitForPicture((ImageView) grid.getChildAt(0)));
        assertTrue(waitForPicture((ImageView) grid.getChildAt(1)));
        ActViewDetail detail = openDetail(home, 1).get();
        MyViewPager pager = detail.findViewById(R.id.pager);
        // The pager's last child is taken as the page for the opened picture.
        ImageView shown = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.imageView);
        assertTrue(waitForPicture(shown));
        // One request each: the grid fetched the thumbnail and the detail screen fetched the full
        // picture at position 1.
        assertEquals(1, host.requests("en_new_1_thumb.png"));
        assertEquals(1, host.requests("en_new_2.png"));
    }

    private static ImageFetcher fetcher(ActHome activity) {
        ImageFetcher fetcher = new ImageFetcher(activity, 100);
        // Every fetcher here uses the cache name "test", so all of them share one disk folder
        // under the cache directory, which the deletion loop below relies on.
        fetcher.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams(activity, "test"));
        return fetcher;
    }

    @Test
    public void pictureComesFromMemoryThenDiskThenHost() throws Exception {
        ActHome first = startApp().get();
        ImageView view = new ImageView(first);
        fetcher(first).loadImage(PICTURE, view);
        assertTrue(waitForPicture(view));
        assertEquals(1, host.requests(FILE));

        // Memory: at once, on the calling thread.
        ImageView again = new ImageView(first);
        fetcher(first).loadImage(PICTURE, again);
        // No wait here: a memory hit is expected to set the picture on the calling thread.
        assertTrue(hasPicture(again));

        // Disk: another activity has another memory cache, but the same folder.
        ActHome second = Robolectric.buildActivity(ActHome.class).setup().get();
        ImageView fromDisk = new ImageView(second);
        fetcher(second).loadImage(PICTURE, fromDisk);
        // The picture is not there at once, so the load went to a background task; the request
        // count staying at 1 shows it came from disk.
        assertFalse(hasPicture(fromDisk));
        assertTrue(waitForPicture(fromDisk));
        assertEquals(1, host.requests(FILE));

        // Host again once the disk copy is gone.
        for (File file : new File(first.getCacheDir(), "test").listFiles())
            file.delete();
        ActHome third = Robolectric.buildActivity(ActHome.class).setup().get();
        ImageView fromHost = new ImageView(third);
        fetcher(third).loadImage(PICTURE, fromHost);
        assertTrue(waitForPicture(fromHost));
        // With the disk copy gone the count rises from 1 to 2.
        assertEquals(2, host.requests(FILE));
    }

    @Test
    public void pendingLoadsStopWhileExitingEarly() throws Exception {
        ActHome home = startApp().get();
        ImageFetcher fetcher = fetcher(home);
        fetcher.setExitTasksEarly(true);
        ImageView view = new ImageView(home);
        fetcher.loadImage(PICTURE, view);
        // The sleep gives a background task time to run, and idle() runs any posted main-thread
        // work; even so, no picture is set and no request reaches the host.
        Thread.sleep(300);
        idle();
        assertFalse(hasPicture(view));
        assertEquals(0, host.requests(FILE));
    }
}
