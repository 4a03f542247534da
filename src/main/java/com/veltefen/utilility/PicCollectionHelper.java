/*
 * Builds, once per process, a cached list of picture collections for each of the three app
 * languages, and hands the same cached object to every caller. getImageCollection fills the static
 * lstPic on its first call, creating one PicCollection per category with the caller's Activity.
 * getImageInfo can then read two parallel text files of image and thumbnail URLs and spread their
 * lines, in order, across the collections of one language. The positions used here are the numbers
 * MyConstants keeps as language and favorites indexes.
 */
package com.veltefen.utilility;

import android.app.Activity;

import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.PicCollection;

import java.util.ArrayList;
import java.util.List;

public class PicCollectionHelper {

	/**
	 * Shared cache: the outer index is the language (0 English, 1 Spanish, 2 Portuguese), the
	 * inner index the category position; null until getImageCollection first runs.
	 */
	public static List<List<PicCollection>> lstPic;

	/**
	 * Rebuilds only when the cache is null or empty, so the Activity passed on later calls is
	 * ignored. The returned lists are the live cache, so changes made by one caller are seen by
	 * every other caller.
	 */
	public static List<List<PicCollection>> getImageCollection(Activity theActivity) {

		// nếu cache chưa được khởi tạo -> tạo cache
		if (lstPic == null || lstPic.size() == 0) {
			// init list
			lstPic = new ArrayList<List<PicCollection>>();

			// --- ENGLISH --- //
			// get all collection
			List<PicCollection> lstPicCollection = new ArrayList<PicCollection>();
			PicCollection pics;
			// For every category except favorites, the first argument is 1 and a file-name-like
			// tag is given; the fifth argument always equals the entry's position in its list.
			pics = new PicCollection(1, MyConstants.EN_CAT_NEW, 0, "en_new",
					0, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_ROMANTIC, 0,
					"en_romantic", 1, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_ILOVEYOU, 0,
					"en_iloveu", 2, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_MISSYOU, 0,
					"en_missu", 3, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_VALENTINE, 0,
					"en_valentine", 4, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_GOODMORNING, 0,
					"en_goodmorning", 5, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_GOODNIGHT, 0,
					"en_goodnight", 6, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_SORRY, 0, "en_sorry",
					7, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_ANNIVERSARY, 0,
					"en_anniversary", 8, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_LOVE_QUOTE, 0,
					"en_lovequote", 9, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_CHRISTMAS, 0,
					"en_christmas", 10, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.EN_CAT_NEWYEAR, 0,
					"en_newyear", 11, theActivity);
			lstPicCollection.add(pics);
			// The favorites entry gets 0 as its first argument and an empty tag. It is last, at
			// index 12, matching MyConstants.FAVORITE_INDEX_EN.
			pics = new PicCollection(0, MyConstants.EN_CAT_FAVORITE, 0, "", 12,
					theActivity);
			lstPicCollection.add(pics);

			lstPic.add(lstPicCollection);

			// --- SPANISH --- //
			lstPicCollection = new ArrayList<PicCollection>();
			// Spanish has no New entry, so its list starts with Romantic at index 0.
			pics = new PicCollection(1, MyConstants.ES_CAT_ROMANTIC, 0,
					"es_romantic", 0, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.ES_CAT_MISSYOU, 0,
					"es_missu", 1, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.ES_CAT_GOODMORNING, 0,
					"es_goodmorning", 2, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.ES_CAT_GOODNIGHT, 0,
					"es_goodnight", 3, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(0, MyConstants.ES_CAT_FAVORITE, 0, "", 4,
					theActivity);
			lstPicCollection.add(pics);
			lstPic.add(lstPicCollection);

			// --- PORTUGUESE --- //
			lstPicCollection = new ArrayList<PicCollection>();
			pics = new PicCollection(1, MyConstants.PT_CAT_NEW, 0, "pt_new", 0,
					theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.PT_CAT_ROMANTIC, 0,
					"pt_romantic", 1, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.PT_CAT_MISSYOU, 0,
					"pt_missu", 2, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.PT_CAT_GOODMORNING, 0,
					"pt_goodmorning", 3, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(1, MyConstants.PT_CAT_GOODNIGHT, 0,
					"pt_goodnight", 4, theActivity);
			lstPicCollection.add(pics);
			pics = new PicCollection(0, MyConstants.PT_CAT_FAVORITE, 0, "", 5,
					theActivity);
			lstPicCollection.add(pics);
			lstPic.add(lstPicCollection);

		}

		// return cache
		return lstPic;
	}

	/**
	 * Requires getImageCollection to have run, since lstPic.get on a null cache throws. Lines are
	 * consumed in list order: the optional New collection first, then each collection after it up
	 * to, but not including, favCatIdx. Both files need at least as many lines as the total Size
	 * of those collections, and line n of one must pair with line n of the other; otherwise get
	 * throws IndexOutOfBoundsException.
	 */
	private static void getImageInfo(int languageIdx, String imageUrlsFile,
			String imageThumbUrlsFile, int allCatIdx, int favCatIdx,
			int newCatIdx, Activity theActivity) {

		List<PicCollection> list = lstPic.get(languageIdx);
		ArrayList<ImageInfo> allImage = new ArrayList<ImageInfo>();
		ArrayList<String> allImageUrls = FileReader.getAllStrings(imageUrlsFile,theActivity);
		ArrayList<String> allImageThumbUrls = FileReader.getAllStrings(imageThumbUrlsFile,theActivity);
		int fileIdx = 0;
		int firstCatIdx;
		// With no New collection (-1), filling starts just after the all-images collection.
		if (newCatIdx == -1) {
			// duyet moi loai category (hot, events, missu, ...)
			firstCatIdx = allCatIdx + 1;
		} else {
			firstCatIdx = newCatIdx + 1;
			PicCollection newPicCollection = list.get(newCatIdx);
			// New images take the first Size lines and are not added to allImage, so the
			// all-images collection leaves them out.
			newPicCollection.ArrImage = new ArrayList<ImageInfo>();
			for (int idx = 0; idx < newPicCollection.Size; idx++) {
				ImageInfo image = new ImageInfo();
				image.setImageUrl(allImageUrls.get(idx));
				image.setImageThumbUrl(allImageThumbUrls.get(idx));
				newPicCollection.ArrImage.add(image);
				fileIdx++;
			}
		}

		// duyet moi loai category (hot, events, missu, ...)
		// bat dau voi hot, ket thuc voi (favorite - 1)
		for (int i = firstCatIdx; i < favCatIdx; i++) {
			PicCollection curPicCollection = list.get(i);
			curPicCollection.ArrImage = new ArrayList<ImageInfo>();
			for (int idx = 0; idx < curPicCollection.Size; idx++) {
				ImageInfo image = new ImageInfo();
				image.setImageUrl(allImageUrls.get(fileIdx));
				image.setImageThumbUrl(allImageThumbUrls.get(fileIdx));
				curPicCollection.ArrImage.add(image);
				allImage.add(image);
				fileIdx++;
			}
		}
		// Replaces, rather than extends, any image list the all-images collection already had.
		list.get(allCatIdx).ArrImage = allImage;
	}
}
