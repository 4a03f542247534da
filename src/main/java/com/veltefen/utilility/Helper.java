package com.veltefen.utilility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.PicCollection;
import com.veltefen.lovepicture.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: languages, categories, favorites, spinners, sizing and
 * store links.
 */
public class Helper {

	/**
	 * The screen size, in dp, that the layouts' fixed sizes were made for.
	 */
	private static final float DESIGN_WIDTH_DP = 360f;
	private static final float DESIGN_HEIGHT_DP = 640f;

	// 1 until initSizeParam runs, so resizeControls leaves sizes as they are before that.
	private static float scaleWidth = 1f;
	private static float scaleHeight = 1f;

	// Indexed by LANGUAGE_IDEX_*.
	private static final String[] SHORT_NAMES = { MyConstants.LANGUAGE_EN, MyConstants.LANGUAGE_ES,
			MyConstants.LANGUAGE_PT };
	private static final String[] LANGUAGE_NAMES = { "English", "Spanish", "Portuguese" };
	private static final int[] FAVORITE_INDEXES = { MyConstants.FAVORITE_INDEX_EN, MyConstants.FAVORITE_INDEX_ES,
			MyConstants.FAVORITE_INDEX_PT };
	private static final String[] FAVORITE_KEYS = { MyConstants.FAVORITE_KEY_EN, MyConstants.FAVORITE_KEY_ES,
			MyConstants.FAVORITE_KEY_PT };

	public static int getDeviceLanguage() {
		String language = Locale.getDefault().getLanguage();
		if ("es".equals(language))
			return MyConstants.LANGUAGE_IDEX_ES;
		if ("pt".equals(language))
			return MyConstants.LANGUAGE_IDEX_PT;
		return MyConstants.LANGUAGE_IDEX_EN;
	}

	public static String getShortLanguageName(int languageIndex) {
		return SHORT_NAMES[languageIndex];
	}

	/**
	 * The full name, which also names the folder under LovePictures where pictures are saved.
	 */
	public static String getLanguageName(int languageIndex) {
		return LANGUAGE_NAMES[languageIndex];
	}

	public static String getCategoryName(int languageIndex, int categoryIndex) {
		return PicCollectionHelper.lstPic.get(languageIndex).get(categoryIndex).Name;
	}

	public static int getFavoriteIndex(int languageIndex) {
		return FAVORITE_INDEXES[languageIndex];
	}

	public static String getFavoriteKey(int languageIndex) {
		return FAVORITE_KEYS[languageIndex];
	}

	/**
	 * Reads the favorites saved by ActViewDetail.saveFavoritePics: the list holds each picture as
	 * the pair (picture URL, thumbnail URL).
	 */
	public static ArrayList<ImageInfo> getAllFavoritePics(int languageIndex, Activity theActivity) {
		ArrayList<String> lstString = FileReader.LoadUserData(theActivity, getFavoriteKey(languageIndex));
		ArrayList<ImageInfo> lstImage = new ArrayList<ImageInfo>();
		for (int i = 0; i + 1 < lstString.size(); i += 2) {
			ImageInfo image = new ImageInfo();
			image.setImageUrl(lstString.get(i));
			image.setImageThumbUrl(lstString.get(i + 1));
			lstImage.add(image);
		}
		return lstImage;
	}

	public static void initSpinnerCategory(int languageIndex, Spinner spinner, Activity theActivity) {
		List<String> lstName = new ArrayList<String>();
		for (PicCollection pics : PicCollectionHelper.lstPic.get(languageIndex)) {
			lstName.add(pics.Name);
		}
		spinner.setAdapter(new ArrayAdapter<String>(theActivity, R.layout.custom_spinner_row, lstName));
	}

	public static void initSpinnerLanguage(Spinner spinner, Activity theActivity) {
		spinner.setAdapter(new ArrayAdapter<String>(theActivity, R.layout.custom_spinner_row, LANGUAGE_NAMES));
	}

	public static void initSizeParam(Activity theActivity) {
		DisplayMetrics metrics = theActivity.getResources().getDisplayMetrics();
		scaleWidth = metrics.widthPixels / metrics.density / DESIGN_WIDTH_DP;
		scaleHeight = metrics.heightPixels / metrics.density / DESIGN_HEIGHT_DP;
	}

	/**
	 * Scales each view's fixed width and height to the screen. match_parent, wrap_content and 0
	 * (weighted) sizes are left as they are.
	 */
	public static void resizeControls(List<View> lstControl, Activity theActivity) {
		for (View view : lstControl) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null)
				continue;
			if (params.width > 0)
				params.width = Math.max(1, Math.round(params.width * scaleWidth));
			if (params.height > 0)
				params.height = Math.max(1, Math.round(params.height * scaleHeight));
			view.setLayoutParams(params);
		}
	}

	/**
	 * Returns false instead of throwing when no installed activity can handle the intent.
	 */
	public static boolean startMyActivity(Intent aIntent, Context context) {
		try {
			context.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void rateApplication(Activity theActivity) {
		String packageName = theActivity.getPackageName();
		openStore(theActivity, "market://details?id=" + packageName,
				"https://play.google.com/store/apps/details?id=" + packageName);
	}

	public static void moreApplication(Activity theActivity) {
		openStore(theActivity, MyConstants.DEFAULT_DEVELOPER, MyConstants.FULL_URL_DEVELOPER);
	}

	public static void showInternalPRApp(Activity theActivity, String pubId, String appName) {
		String packageName = pubId + "." + appName;
		openStore(theActivity, "market://details?id=" + packageName,
				"https://play.google.com/store/apps/details?id=" + packageName);
	}

	/**
	 * Tries the store app first, then the web page, and shows MORE_APP_NOTIFY if neither opens.
	 */
	private static void openStore(Activity theActivity, String marketUrl, String webUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
		if (!startMyActivity(intent, theActivity)) {
			intent.setData(Uri.parse(webUrl));
			if (!startMyActivity(intent, theActivity)) {
				Toast.makeText(theActivity, MyConstants.MORE_APP_NOTIFY, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
