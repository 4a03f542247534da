/*
 * Holds the app's shared string and number constants plus a few static fields that are not final.
 * Category titles here become the titles of the collections that PicCollectionHelper builds, and
 * the language and favorites indexes must match the order of that build. RateDialog uses the
 * developer-page links and the install message. Fields not marked final are process-wide state
 * that any class can reassign, and they return to these initial values each time the process
 * starts.
 */
package com.veltefen.utilility;

public class MyConstants {

	public static final String EMPTY_STRING = "";
	/**
	 * Web form of the developer page; RateDialog's more-apps button falls back to it when the
	 * market: form cannot be opened.
	 */
	public static final String FULL_URL_DEVELOPER = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	public static final String URL_LINK = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	/**
	 * Tried first by RateDialog's more-apps button; opening it needs an installed app that handles
	 * the market: scheme.
	 */
	public static final String DEFAULT_DEVELOPER = "market://developer?id=ExampleDeveloper";
	public static final String DEFAULT_LINK = "market://developer?id=ExampleDeveloper";
	public static final String ERROR = "Error";
	public static final String NEW_LINE = "\r\n";
	/**
	 * Shown as a short toast by RateDialog when neither developer-page link could be opened.
	 */
	public static final String INSTALL_GOOGLE_PLAY = "Could not open Android market, please install the market app.";
	public static final String MORE_APP_NOTIFY = "Could not open Android market, please install the market app.";
	public static final String TITLE_SEPARATOR = "#####";
	public static final String DATA_SEPARATOR = "##__@@__##";
	public static final String PUB_ID_1 = "com.veltefen";
	public static final String PUB_ID_2 = "com.asqteam";
	
	
	/** Category information */
	public static final String LANGUAGE_EN = "EN";
	public static final String LANGUAGE_ES = "ES";
	public static final String LANGUAGE_PT = "PT";
	/**
	 * These indexes select the inner list returned by PicCollectionHelper.getImageCollection,
	 * which adds English, Spanish and Portuguese in that order, so 0, 1 and 2 hold only while that
	 * order stays.
	 */
	public static final int    LANGUAGE_IDEX_EN = 0;
	public static final int    LANGUAGE_IDEX_ES = 1;
	public static final int    LANGUAGE_IDEX_PT = 2;
	
	/**
	 * Twelve English titles plus the favorites title make up the thirteen English collections;
	 * their order is set by PicCollectionHelper, not by these declarations.
	 */
	public static final String EN_CAT_GOODMORNING = "Good Morning";
	public static final String EN_CAT_ROMANTIC = "Romantic";
	public static final String EN_CAT_ILOVEYOU = "I Love You";
	public static final String EN_CAT_MISSYOU = "Miss You";
	public static final String EN_CAT_SORRY = "Say Sorry";
	public static final String EN_CAT_GOODNIGHT = "Good Night";
	public static final String EN_CAT_ANNIVERSARY = "Happy Anniversary";
	public static final String EN_CAT_CHRISTMAS = "Merry Christmas";
	public static final String EN_CAT_NEWYEAR = "Happy New Year";
	public static final String EN_CAT_NEW = "New";
	public static final String EN_CAT_VALENTINE = "Valentine's Day";
	public static final String EN_CAT_LOVE_QUOTE = "Love Quotes";
	public static final String EN_CAT_FAVORITE = "Favorite Pics";
	
	
	/**
	 * Spanish has only five titles, so its collection list is shorter and its favorites entry sits
	 * at a lower index.
	 */
	public static final String ES_CAT_GOODMORNING = "Buenos Días";
	public static final String ES_CAT_ROMANTIC = "Romántico";
	public static final String ES_CAT_MISSYOU = "Te Extraño";
	public static final String ES_CAT_GOODNIGHT = "Buenas Noches";
	public static final String ES_CAT_FAVORITE = "Imágenes Favoritas";
	
	/**
	 * Portuguese adds a New title that Spanish lacks, giving six Portuguese collections.
	 */
	public static final String PT_CAT_GOODMORNING = "Bom Dia";
	public static final String PT_CAT_ROMANTIC = "Romântico";
	public static final String PT_CAT_MISSYOU = "Saudade";
	public static final String PT_CAT_GOODNIGHT = "Boa Noite";
	public static final String PT_CAT_FAVORITE = "Imagens Favoritas";
	public static final String PT_CAT_NEW = "Novo";
	
	public static final int    CATEGORY_ALL = 0;
	public static final String FAVORITE    = "FAVORITE";
	public static final String UN_FAVORITE = "UN_FAVORITE";
	public static final String VAL_FAVORITE    = "1";
	public static final String VAL_UNFAVORITE = "0";
	public static final String LAST_SELECTED_LANGUAGE = "LAST_SELECTED_LANGUAGE";
	public static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";
	public static final String SELECTED_CATEGORY = "SELECTED_CATEGORY";
	public static final String SELECTED_PIC_INDEX = "SELECTED_PIC_INDEX";
	
	/**
	 * The Portuguese key's text ends in POR, not PT; any lookup through these constants uses the
	 * text, so changing a value here points at a different key.
	 */
	public static final String FAVORITE_KEY_EN = "FAVORITE_KEY_EN";
	public static final String FAVORITE_KEY_ES = "FAVORITE_KEY_ES";
	public static final String FAVORITE_KEY_PT = "FAVORITE_KEY_POR";
	
	/**
	 * Each value is the position of the favorites collection in its language's list: English 12 of
	 * 0 to 12, Spanish 4 of 0 to 4, Portuguese 5 of 0 to 5. Adding or moving a category in
	 * PicCollectionHelper shifts these.
	 */
	public static final int    FAVORITE_INDEX_EN = 12;
	public static final int    FAVORITE_INDEX_ES = 4;
	public static final int    FAVORITE_INDEX_PT = 5;
	
	public static final int     MAX_COUNT_BROWSING = 10;
	public static final int     MAX_SHOW_POLICY_AIRPUSH = 2;
	
	/**
	 * Not final, so these start at 3 and 1 but any class can reassign them at runtime.
	 */
	public static int	DEFAULT_INIT_RATE = 3;
	public static int   DEFAULT_INIT_COUNT_RATE = 1;
	public static final int   MAX_COUNT_SEARCH_TAB = 4;
	public static final String APP_NAME = "LovePictures";
	public static String SEVER_PARAM_SEPARATOR = ";_;";
	public static String ENTITY_SEPARATOR = "_;_";
	
	/**
	 * A static counter shared by the whole process; it starts at zero on each process start, and
	 * nothing here bounds it by MAX_USER_ACTION.
	 */
	public static int	count_useraction = 0;
	public static final int	MAX_USER_ACTION = 12;
	public static final String PREFS_NAME = "APP_PREF";
	public static String LAUNCH_COUNT = "LAUNCH_COUNT";
	public static String DOWN_GOODNIGHT = "DOWN_GOODNIGHT";
	public static String DOWN_GREETINGCARDS = "DOWN_GREETINGCARDS";
	public static String DOWN_GOODMORNING2 = "DOWN_GOODMORNING2";
	/**
	 * AD_LAUNCH_COUNT and AD_GOODNIGHT both equal 2, and only AD_LAUNCH_COUNT is final.
	 */
	public static int    AD_INTERSTITIAL = 1;
	public static final int    AD_LAUNCH_COUNT = 2;
	public static int    AD_GOODNIGHT = 2;
	public static int    AD_GREETINGCARDS = 3;
	public static int    AD_GOODMORNING2 = 4;

	
	/** PACK NAME */
	public static final String LOVEPICSPAN_PKG_NAME = "imagenesdeamor";
	public static final String LOVEPIC_PKG_NAME = "lovepicture";
	public static final String LOVEPICPOR_PKG_NAME = "imagensdeamor";
	public static final String LOVEQUOTEPIC_PKG_NAME = "lovequotespics";
	public static final String GREETINGCARDS_PKG_NAME = "greetingcard";
	public static final String CHRISTMASCARD_PKG_NAME = "christmascard";
	public static final String NEWYEARCARD_PKG_NAME = "newyearcard";
	public static final String GOODNIGHT_PKG_NAME = "goodnightpics";
	public static final String GOODMORNING_PKG_NAME = "goodmorningpics";
	public static final String GOODMORNINGSPAN_PKG_NAME = "imagenesdebuenosdias";
	public static final String GOODMORNING2_PKG_NAME = "goodmorningpics2";
	public static final String CHRISTMASGIF_PKG_NAME = "christmasgif";
	public static final String JELLYPOP2_PKG_NAME = "jellypop2";
	public static final String FRUITCARTOON_PKG_NAME = "fruitcartoon";

}
