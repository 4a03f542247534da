/*
 * Exercises ActViewDetail end to end from a launcher start: paging and wraparound, favorites
 * storage and display, saving, sharing, wallpaper, category switching, the promotion dialog, the
 * interstitial after twelve actions, and the category handed back to ActHome. Each test opens the
 * detail screen through a grid tap and reads results from view text, toasts, started intents,
 * shared preferences and files.
 */
package com.veltefen.lovepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltefen.entity.MyViewPager;
import com.veltefen.utilility.FileReader;
import com.veltefen.utilility.MyConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class DetailJobsTest extends AppTestBase {
    /**
     * First picture of English "New"; favorites store it with its _thumb companion.
     */
    private static final String PICTURE_1 = "http://localhost:8765/en_new_1.png";

    private static String index(Activity detail) {
        // Reads the "current / total" counter, one-based.
        return ((TextView) detail.findViewById(R.id.txtCurrentIndex)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so anything the click posts has run before the assertions.
        idle();
    }

    private static void selectCategory(Activity detail, int category) {
        ((Spinner) detail.findViewById(R.id.spinnerCategory)).setSelection(category);
        idle();
    }

    /** The detail screen at the first picture of "New", with that picture loaded. */
    private ActViewDetail openLoadedDetail() throws InterruptedException {
        ActViewDetail detail = openDetail(startApp().get(), 0).get();
        MyViewPager pager = detail.findViewById(R.id.pager);
        // Save, share and wallpaper act on the shown picture, so these tests wait for it to load
        // first.
        assertTrue(waitForPicture((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)));
        return detail;
    }

    private static SharedPreferences appPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
    }

    @Test
    public void tapOnThumbnailOpensDetailAtIt() {
        // Position 1 of the two "New" pictures gives "2 / 2" and pager item 1.
        ActViewDetail detail = openDetail(startApp().get(), 1).get();
        assertEquals("2 / 2", index(detail));
        assertEquals(1, ((MyViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void nextAndBackWrapAtBothEnds() {
        ActViewDetail detail = openDetail(startApp().get(), 0).get();
        // From the first picture Back wraps to the last, and Next past the last wraps to the
        // first.
        click(detail, R.id.btnBack);
        assertEquals("2 / 2", index(detail));
        click(detail, R.id.btnNext);
        assertEquals("1 / 2", index(detail));
        click(detail, R.id.btnNext);
        assertEquals("2 / 2", index(detail));
        assertEquals(1, ((MyViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void favoriteIsStoredShownAndRemovedAtOnce() {
        ActHome home = startApp().get();
        ActViewDetail detail = openDetail(home, 0).get();
        // Adding stores the URL and then the thumbnail URL under the English key, the pair layout
        // Helper.getAllFavoritePics reads.
        click(detail, R.id.btnFavor);
        assertEquals(detail.getString(R.string.add_bookmark), ShadowToast.getTextOfLatestToast());
        ArrayList<String> saved = FileReader.LoadUserData(detail, MyConstants.FAVORITE_KEY_EN);
        assertEquals(PICTURE_1, saved.get(0));
        assertEquals("http://localhost:8765/en_new_1_thumb.png", saved.get(1));

        // The favourites category of home shows it.
        home.findViewById(R.id.btnFavorite).performClick();
        // Home reloads favorites from storage when that category is shown, so its grid sees the
        // new entry.
        idle();
        assertEquals(1, ((android.widget.GridView) home.findViewById(R.id.gridview)).getCount());

        selectCategory(detail, MyConstants.FAVORITE_INDEX_EN);
        assertEquals("1 / 1", index(detail));
        // Removing the only favorite while it is shown empties storage and moves the detail screen
        // back to "New".
        click(detail, R.id.btnFavor);
        assertEquals(detail.getString(R.string.remove_bookmark), ShadowToast.getTextOfLatestToast());
        assertTrue(FileReader.LoadUserData(detail, MyConstants.FAVORITE_KEY_EN).isEmpty());
        assertEquals("New", ((TextView) detail.findViewById(R.id.txtCategory)).getText().toString());
    }

    @Test
    public void favoritesShrunkElsewhereReopenAtTheFirst() {
        ActViewDetail detail = openDetail(startApp().get(), 0).get();
        selectCategory(detail, 1);
        // Adds the first three pictures of category 1; Back from the first favorite then wraps to
        // the third.
        for (int i = 0; i < 3; i++) {
            click(detail, R.id.btnFavor);
            click(detail, R.id.btnNext);
        }
        selectCategory(detail, MyConstants.FAVORITE_INDEX_EN);
        click(detail, R.id.btnBack);
        assertEquals("3 / 3", index(detail));

        // Two of the three are removed while another category is shown.
        selectCategory(detail, 1);
        click(detail, R.id.btnFavor);
        click(detail, R.id.btnNext);
        click(detail, R.id.btnFavor);
        // The remembered third position no longer exists in a one-item list, so the screen reopens
        // at the first.
        selectCategory(detail, MyConstants.FAVORITE_INDEX_EN);
        assertEquals("1 / 1", index(detail));
    }

    @Test
    public void saveWritesJpegUnderLanguageFolder() throws Exception {
        ActViewDetail detail = openLoadedDetail();
        click(detail, R.id.buttonSave);
        // Saved under LovePictures and the language's full name; the toast ends with that path.
        File saved = new File(Environment.getExternalStorageDirectory(), "LovePictures/English/en_new_1.png");
        assertTrue(saved.length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("LovePictures/English/en_new_1.png"));

        saved.delete();
        saved.getParentFile().delete();
        // A file where the folder belongs makes saving fail.
        assertTrue(saved.getParentFile().createNewFile());
        click(detail, R.id.buttonSave);
        assertEquals("Saving picture fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesAndOpensChooser() throws Exception {
        ActViewDetail detail = openLoadedDetail();
        click(detail, R.id.buttonShareImage);
        // Share saves first, so the stream extra points at the file Save writes.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getPath().endsWith("LovePictures/English/en_new_1.png"));
        assertTrue(file.length() > 0);
    }

    private static void installSender(Activity activity, String packageName) throws Exception {
        ComponentName sender = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registers a fake app accepting plain-text ACTION_SEND, so the lookup for share targets
        // finds it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sender);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sender, filter);
    }

    @Test
    public void socialShareOffersInstalledAppsOrAsksToInstall() throws Exception {
        ActViewDetail detail = openLoadedDetail();
        // With only an unrelated sender installed the Facebook button asks for installation; once
        // the Facebook package is registered the chooser targets it.
        installSender(detail, "com.example.mail");
        click(detail, R.id.buttonFb);
        assertEquals("Please install Facebook!", ShadowToast.getTextOfLatestToast());

        installSender(detail, "com.facebook.katana");
        click(detail, R.id.buttonFb);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", target.getPackage());
    }

    @Test
    public void wallpaperIsSetFromShownPicture() throws Exception {
        ActViewDetail detail = openLoadedDetail();
        click(detail, R.id.btnWallpaper);
        assertEquals(detail.getString(R.string.set_wallpaper_sucess), ShadowToast.getTextOfLatestToast());
        // Reads the bitmap kept by WallpaperShadow.
        assertEquals(240, WallpaperShadow.wallpaper.getWidth());
    }

    @Test
    public void categorySpinnerResumesEachCategoryAtLastPicture() {
        ActViewDetail detail = openDetail(startApp().get(), 1).get();
        // Each category resumes at its last shown picture: category 0 returns to "2 / 2", category
        // 1 to "2 / 3" after one Next.
        selectCategory(detail, 1);
        assertEquals("1 / 3", index(detail));
        click(detail, R.id.btnNext);
        selectCategory(detail, 0);
        assertEquals("2 / 2", index(detail));
        selectCategory(detail, 1);
        assertEquals("2 / 3", index(detail));

        // With no favorites a toast explains, and buttons that need a picture are disabled.
        selectCategory(detail, MyConstants.FAVORITE_INDEX_EN);
        assertEquals(detail.getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.btnNext).isEnabled());
        assertFalse(detail.findViewById(R.id.buttonSave).isEnabled());
    }

    @Test
    public void promotionDownloadIsRecordedAndOpensStore() {
        ActViewDetail detail = openDetail(startApp().get(), 0).get();
        Button ad = detail.findViewById(R.id.btnAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Close only dismisses the dialog; Download then records DOWN_GOODNIGHT as 1, opens the
        // store page, hides the ad button and dismisses.
        ad.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ad.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, appPrefs().getInt(MyConstants.DOWN_GOODNIGHT, 0));
        assertEquals("market://details?id=com.veltefen.goodnightpics",
                shadowOf(detail).getNextStartedActivity().getData().toString());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialAfterTwelveActionsShowsLoadingForAboutThreeSeconds() throws Exception {
        ActViewDetail detail = openDetail(startApp().get(), 0).get();
        // Set to 11 so this Next click triggers the interstitial, which resets the counter to 0.
        MyConstants.count_useraction = 11;
        click(detail, R.id.btnNext);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(0, MyConstants.count_useraction);
        long start = System.currentTimeMillis();
        // Real time rather than looper time: the loading dialog must stay at least 2500 ms and
        // close within 8 s.
        while (loading.isShowing() && System.currentTimeMillis() - start < 8000) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(loading.isShowing());
        assertTrue(System.currentTimeMillis() - start >= 2500);
    }

    @Test
    public void backFromDetailShowsItsCategoryOnHome() {
        ActivityController<ActHome> home = startApp();
        ActViewDetail detail = openDetail(home.get(), 0).get();
        selectCategory(detail, 2);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The two activities were built separately, so home is paused, handed the detail screen's
        // result by hand and restarted, after which it shows the category chosen in detail.
        home.pause().stop();
        shadowOf(home.get()).receiveResult(new Intent(home.get(), ActViewDetail.class),
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        home.restart().start().resume();
        idle();
        assertEquals("I Love You", ((TextView) home.get().findViewById(R.id.txtCategory)).getText().toString());
    }
}
