/*
 * Checks rules that hold across screens: the bundled picture lists, favorites kept per language,
 * reading an encrypted asset to its end, which promotion the detail screen offers for given
 * download flags and launch counts, when the two rating prompts appear, and scaling of fixed sizes
 * to the screen height. Tests seed "APP_PREF" and "apprater" directly, start activities, and
 * inspect views or the prompts' return values.
 */
package com.veltefen.lovepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.PicCollection;
import com.veltefen.utilility.AppRater;
import com.veltefen.utilility.FileReader;
import com.veltefen.utilility.Helper;
import com.veltefen.utilility.MyConstants;
import com.veltefen.utilility.PicCollectionHelper;
import com.veltefen.utilility.RateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class RulesTest extends AppTestBase {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void everyCategoryPairsPicturesWithTheirThumbnails() {
        startApp();
        for (List<PicCollection> language : PicCollectionHelper.lstPic) {
            for (PicCollection pics : language) {
                // Entries of Type 0 carry no pictures; every other entry needs at least two, each
                // URL containing "/<Identifier>_" and a thumbnail named like .../en_new_1.png →
                // .../en_new_1_thumb.png.
                if (pics.Type == 0) {
                    assertNull(pics.ArrImage);
                    assertEquals(0, pics.Size);
                    continue;
                }
                assertTrue(pics.Size >= 2);
                assertEquals(pics.Size, pics.ArrImage.size());
                for (ImageInfo image : pics.ArrImage) {
                    assertTrue(image.getImageUrl().contains("/" + pics.Identifier + "_"));
                    assertEquals(image.getImageUrl().replace(".png", "_thumb.png"), image.getImageThumbUrl());
                }
            }
        }
    }

    @Test
    public void favoritesAreKeptApartPerLanguage() {
        Activity activity = startApp().get();
        // A favorites list alternates picture and thumbnail URLs, so four strings give two
        // entries; English is saved under its constant key and Portuguese under
        // "FAVORITE_KEY_POR", the key the PT index must read.
        FileReader.SaveUserData(new ArrayList<>(Arrays.asList("en.png", "en_t.png")), activity, MyConstants.FAVORITE_KEY_EN);
        FileReader.SaveUserData(new ArrayList<>(Arrays.asList("pt1.png", "pt1_t.png", "pt2.png", "pt2_t.png")),
                activity, "FAVORITE_KEY_POR");
        assertEquals("en_t.png", Helper.getAllFavoritePics(MyConstants.LANGUAGE_IDEX_EN, activity).get(0).getImageThumbUrl());
        // Spanish has nothing saved and is expected to give an empty list, not null.
        assertTrue(Helper.getAllFavoritePics(MyConstants.LANGUAGE_IDEX_ES, activity).isEmpty());
        List<ImageInfo> pt = Helper.getAllFavoritePics(MyConstants.LANGUAGE_IDEX_PT, activity);
        assertEquals(2, pt.size());
        assertEquals("pt2.png", pt.get(1).getImageUrl());
        assertEquals("pt2_t.png", pt.get(1).getImageThumbUrl());
    }

    @Test
    public void encryptedAssetIsReadToItsEnd() throws Exception {
        // Each of the 100 records ends in DATA_SEPARATOR, and the last one must keep it, which the
        // check shows is "\r\n"; a reader that stopped early would return fewer than 100 records.
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < 100; i++)
            plain.append("record ").append(i).append(MyConstants.DATA_SEPARATOR);
        Cipher des = Cipher.getInstance("DES");
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("CHANGEME".getBytes())));
        // A zip with an assets/ entry has the layout AssetManager.addAssetPath expects, so
        // records.txt can be opened as an asset.
        File apk = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/records.txt"));
            zip.write(des.doFinal(plain.toString().getBytes()));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The activity only overrides getAssets, so descryptData reads from the temporary archive.
        Activity reader = new Activity() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        List<String> records = FileReader.descryptData("records.txt", reader);
        assertEquals(100, records.size());
        assertEquals("record 99\r\n", records.get(99));
    }

    /**
     * Writes the three download flags and the launch count, stored as launches − 1, then starts
     * the app, opens the detail screen at position 0 and returns its promotion button.
     */
    private static Button promotionButton(int goodNight, int greetingCards, int goodMorning, int launches) {
        prefs("APP_PREF").edit().putInt(MyConstants.DOWN_GOODNIGHT, goodNight)
                .putInt(MyConstants.DOWN_GREETINGCARDS, greetingCards)
                .putInt(MyConstants.DOWN_GOODMORNING2, goodMorning)
                .putInt(MyConstants.LAUNCH_COUNT, launches - 1).commit();
        return openDetail(startApp().get(), 0).get().findViewById(R.id.btnAd);
    }

    private static int background(View view) {
        return org.robolectric.Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void promotionButtonFollowsDownloadFlags() {
        // With goodnight not downloaded it offers goodnight; with only goodmorning missing it
        // offers goodmorning; with all downloaded and launches set to 2 the button is hidden.
        assertEquals(R.drawable.icon_goodnight, background(promotionButton(0, 1, 1, 1)));
        assertEquals(R.drawable.icon_goodmorning2, background(promotionButton(1, 1, 0, 2)));
        assertEquals(View.INVISIBLE, promotionButton(1, 1, 1, 2).getVisibility());

        // After more than two launches, with all downloaded, it offers the interstitial once.
        Button interstitial = promotionButton(1, 1, 1, 4);
        assertEquals(R.drawable.btn_ad, background(interstitial));
        assertEquals(View.VISIBLE, interstitial.getVisibility());
        interstitial.performClick();
        assertEquals(View.INVISIBLE, interstitial.getVisibility());
    }

    /**
     * The latest dialog can be null when none has been shown; it is returned so the caller can
     * reach its views.
     */
    private static Dialog rateDialogShown(boolean shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(shown, dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void appRaterPromptsFromThirdLaunchUntilNoThanks() {
        Activity activity = Robolectric.buildActivity(ActFeature.class).setup().get();
        // After two launches the prompt is not shown: the call returns false and finishes the
        // activity.
        AppRater.app_launched(activity);
        AppRater.app_launched(activity);
        assertFalse(AppRater.showRateDialog(activity));
        assertTrue(activity.isFinishing());
        rateDialogShown(false);

        Activity again = Robolectric.buildActivity(ActFeature.class).setup().get();
        // The third launch is the first one that shows the dialog.
        AppRater.app_launched(again);
        assertTrue(AppRater.showRateDialog(again));
        // The dialog's content holds one LinearLayout whose third child is the decline button.
        ViewGroup buttons = (ViewGroup) rateDialogShown(true).findViewById(android.R.id.content);
        LinearLayout content = (LinearLayout) buttons.getChildAt(0);
        content.getChildAt(2).performClick(); // No thanks
        // Once declined, the flag is saved, and later calls return false even on a new activity.
        assertTrue(prefs("apprater").getBoolean("dontshowagain", false));
        assertTrue(again.isFinishing());
        assertFalse(AppRater.showRateDialog(Robolectric.buildActivity(ActFeature.class).setup().get()));
    }

    @Test
    public void rateDialogWaitsForFourLaunchesAndTwoDays() {
        Activity activity = Robolectric.buildActivity(ActFeature.class).setup().get();
        // Four launches alone are not enough while the first launch date is today.
        for (int i = 0; i < 4; i++)
            RateDialog.app_launched(activity);
        assertFalse(RateDialog.showRateDialog(activity));
        assertTrue(activity.isFinishing());

        // Backdating the first launch by three days (259,200,000 ms) meets the two-day wait; with
        // the four launches already counted, the next activity gets the dialog, whose fourth child
        // declines.
        prefs("apprater").edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3L * 24 * 3600 * 1000).commit();
        Activity later = Robolectric.buildActivity(ActFeature.class).setup().get();
        assertTrue(RateDialog.showRateDialog(later));
        LinearLayout content = (LinearLayout) ((ViewGroup) rateDialogShown(true).findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(3).performClick(); // No thanks
        assertTrue(prefs("apprater").getBoolean("dontshowagain", false));
        assertTrue(later.isFinishing());
    }

    @Test
    public void fixedSizesAreScaledToTheScreen() {
        ActHome home = startApp().get();
        float density = home.getResources().getDisplayMetrics().density;
        float heightDp = home.getResources().getDisplayMetrics().heightPixels / density;
        // A 48 dp height scaled by screen height over a 640 dp base: for example, density 1 and
        // 470 px tall give round(48 × 470 / 640) = 35 px.
        int expected = Math.round(48 * density * heightDp / 640f);
        assertEquals(expected, home.findViewById(R.id.pnlHomeCommand).getLayoutParams().height);
    }
}
