/*
 * Drives the main user paths under Robolectric: splash to home, the picture grid, the category and
 * language spinners, favorites, the sound toggle, the help screen and the exit dialog. Each test
 * starts the app through the shared base class, acts on views by id, and then checks label text,
 * the intents the activity started, and the preference files "Signature", "apprater" and
 * "APP_PREF" the app writes. SoundController and PicCollectionHelper keep static state between
 * starts, so the sound test resets it by hand to act like a fresh process. After clicks and
 * spinner changes the tests call idle() or idleFor() so that posted work has run before the
 * assertions.
 */
package com.veltefen.lovepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.veltefen.entity.ImageInfo;
import com.veltefen.utilility.PicCollectionHelper;
import com.veltefen.utilility.SoundController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class HomeJobsTest extends AppTestBase {

    /**
     * Opens the same private preference file the app uses, so a test can seed a value before
     * startup and read back what the app saved.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String text(ActHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter item at position 0, not a child view, so it works before any thumbnail is
     * drawn; the grid must hold at least one item.
     */
    private static String firstThumb(ActHome home) {
        return ((ImageInfo) ((GridView) home.findViewById(R.id.gridview)).getItemAtPosition(0)).getImageThumbUrl();
    }

    @Test
    public void splashRecordsLaunchLoadsSoundAndOpensHome() {
        // Sound is switched off before the splash starts, so the later check on bBGSound shows
        // that the splash read this setting.
        prefs("Signature").edit().putBoolean("IsSound", false).commit();
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        assertNotNull(splash.findViewById(R.id.imgFlash));
        // The first launch raises the counter in "apprater" from 0 to 1.
        assertEquals(1, prefs("apprater").getLong("launch_count", 0));
        assertFalse(SoundController.bBGSound);
        SoundController.addSound(1, R.raw.sound1);
        // The two idle steps bracket the splash delay: at 1500 ms the splash is still open, and by
        // 1600 ms it has started ActHome and is finishing.
        idleFor(1500);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertEquals(ActHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsGridNamesBannerAndMusic() throws Exception {
        ActHome home = startApp().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.list) instanceof ImageGridFragment);
        // The default English category, shown as "New", is expected to hold two pictures.
        assertEquals(2, ((GridView) home.findViewById(R.id.gridview)).getCount());
        assertEquals("New", text(home, R.id.txtCategory));
        assertEquals("EN", text(home, R.id.txtLanguage));
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        // The loop player is read from a static field by reflection; STARTED means background
        // music began as soon as home opened.
        MediaPlayer music = (MediaPlayer) getStatic(SoundController.class, "mediaPlayerLoop");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
    }

    @Test
    public void firstLaunchTakesDeviceLanguageAndLaterLaunchesTheLastChosen() {
        // The device locale is only used when no language has been saved; once index 2 is stored,
        // the next start shows PT even though the locale is still Spanish.
        Locale.setDefault(new Locale("es"));
        assertEquals("ES", text(startApp().get(), R.id.txtLanguage));
        prefs("APP_PREF").edit().putInt("LAST_SELECTED_LANGUAGE", 2).commit();
        assertEquals("PT", text(startApp().get(), R.id.txtLanguage));
    }

    @Test
    public void categorySpinnerChangesGridAndName() {
        ActHome home = startApp().get();
        ((Spinner) home.findViewById(R.id.spinnerCategory)).setSelection(1);
        // idle() lets the selection callback and the grid reload run before the label and adapter
        // are checked.
        idle();
        assertEquals("Romantic", text(home, R.id.txtCategory));
        // Thumbnail URLs carry the language and category in the file name, for example
        // en_romantic_1.
        assertTrue(firstThumb(home).contains("en_romantic_1"));
        assertEquals(3, ((GridView) home.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void languageSpinnerRebuildsCategoriesAndIsSaved() {
        ActHome home = startApp().get();
        ((Spinner) home.findViewById(R.id.spinnerLanguage)).setSelection(1);
        idle();
        assertEquals("ES", text(home, R.id.txtLanguage));
        // Switching to index 1 rebuilds the category spinner with five Spanish entries, reloads
        // the grid from the Spanish set, and stores index 1 as the last language.
        assertEquals(5, ((Spinner) home.findViewById(R.id.spinnerCategory)).getAdapter().getCount());
        assertEquals("Romántico", text(home, R.id.txtCategory));
        assertTrue(firstThumb(home).contains("es_romantic_1"));
        assertEquals(1, prefs("APP_PREF").getInt("LAST_SELECTED_LANGUAGE", 0));
    }

    @Test
    public void favoriteButtonShowsFavoritesFromFirstLaunch() {
        ActHome home = startApp().get();
        home.findViewById(R.id.btnFavorite).performClick();
        idle();
        // On a first launch nothing has been saved, so the grid is empty and a toast explains why.
        assertEquals("Favorite Pics", text(home, R.id.txtCategory));
        assertEquals(home.getString(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) home.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void soundButtonTogglesAndTheSettingHoldsAfterRestart() throws Exception {
        ActHome home = startApp().get();
        // The button's tag doubles as its state: "SOUND_OFF" when muted and "" when on, with a
        // matching background drawable.
        Button sound = home.findViewById(R.id.btnSound);
        sound.performClick();
        assertEquals("SOUND_OFF", sound.getTag());
        assertEquals(R.drawable.btn_soundoff, shadowOf(sound.getBackground()).getCreatedFromResId());
        assertFalse(prefs("Signature").getBoolean("IsSound", true));

        // A new process reads the setting again.
        SoundController.bBGSound = true;
        // bBGSound is set to true and bGetOptions cleared, so the "SOUND_OFF" expected after
        // restart can only come from the saved preference; clearing lstPic makes the picture lists
        // load again.
        setStatic(SoundController.class, "bGetOptions", false);
        PicCollectionHelper.lstPic = null;
        Button restarted = startApp().get().findViewById(R.id.btnSound);
        assertEquals("SOUND_OFF", restarted.getTag());
        restarted.performClick();
        // A second click turns sound back on, clearing the tag and saving true.
        assertEquals("", restarted.getTag());
        assertEquals(R.drawable.btn_soundon, shadowOf(restarted.getBackground()).getCreatedFromResId());
        assertTrue(prefs("Signature").getBoolean("IsSound", false));
    }

    @Test
    public void helpOpensFeatureAndBackReturnsHome() {
        ActHome home = startApp().get();
        home.findViewById(R.id.btnHelp).performClick();
        // The help intent is only recorded, so it is passed to buildActivity to start ActFeature
        // with the same extras.
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(ActFeature.class.getName(), help.getComponent().getClassName());
        ActFeature feature = Robolectric.buildActivity(ActFeature.class, help).setup().get();
        assertNotNull(feature.findViewById(R.id.adView));
        // Back on the feature screen starts ActHome explicitly and finishes, rather than only
        // closing the screen.
        feature.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActHome.class.getName(), shadowOf(feature).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feature.isFinishing());
    }

    /**
     * Back on home is expected to open an exit dialog rather than finish; tests call this again
     * after each button because most of them close the dialog.
     */
    private static Dialog openExit(ActHome home) {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Each call removes the next recorded intent, so every check sees only the intent from the
     * click just before it.
     */
    private static String nextUrl(ActHome home) {
        return shadowOf(home).getNextStartedActivity().getData().toString();
    }

    @Test
    public void exitDialogButtons() throws Exception {
        ActHome home = startApp().get();
        Dialog dialog = openExit(home);
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        openExit(home).findViewById(R.id.btnRateApp).performClick();
        // By default Robolectric records a started intent without resolving it, so the market:
        // URIs come back unchanged.
        assertEquals("market://details?id=com.veltefen.lovepicture", nextUrl(home));
        openExit(home).findViewById(R.id.btnMoreApp).performClick();
        assertEquals("market://developer?id=ExampleDeveloper", nextUrl(home));

        // Without a store app the promoted app's web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that no activity matches fails to start, so the
        // market: link cannot open; an activity with an https VIEW filter is registered so the web
        // fallback has a target and gets recorded.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The first child of the ads strip is the promoted app's picture.
        View picture = ((LinearLayout) openExit(home).findViewById(R.id.layout_ads)).getChildAt(0);
        picture.performClick();
        assertTrue(nextUrl(home).startsWith("https://play.google.com/store/apps/details?id=com.veltefen."));

        // Yes is the only button that finishes home.
        openExit(home).findViewById(R.id.btnYes).performClick();
        assertTrue(home.isFinishing());
    }
}
