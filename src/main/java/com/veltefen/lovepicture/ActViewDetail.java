/*
 * Shows one category of pictures full screen, one at a time, and lets the user page through them,
 * mark favorites, save, share, set the wallpaper and switch categories from a spinner. The picture
 * lists come from the shared PicCollectionHelper.lstPic for the chosen language, and each
 * category's CurSelectedIndex there is written back so the position is remembered across category
 * switches and screens. Button taps feed the static MyConstants.count_useraction counter, and
 * every few taps a full-screen loading dialog runs a one-second timer that shows an interstitial
 * ad. Favorites are held in lstFavoritePics, written to storage through FileReader and read back
 * through Helper after each change. An ad button offers either a second interstitial or a dialog
 * promoting another app, chosen from flags in the APP_PREF preferences.
 */
package com.veltefen.lovepicture;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltefen.entity.ImageInfo;
import com.veltefen.entity.MyViewPager;
import com.veltefen.entity.PicCollection;
import com.veltefen.utilility.FileReader;
import com.veltefen.utilility.Helper;
import com.veltefen.utilility.ImageCache;
import com.veltefen.utilility.ImageFetcher;
import com.veltefen.utilility.MyConstants;
import com.veltefen.utilility.PicCollectionHelper;
import com.veltefen.utilility.SoundController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ActViewDetail extends FragmentActivity {
	public static final String EXTRA_IMAGE = "extra_image";	
	/**
	 * Index of the category in the chosen language's collection list; changed by the spinner and
	 * reset to 0 when the favorites category empties.
	 */
	private int selectedCategoryIndex = 0;
	private int selectedLanguageIndex = 0;
	/**
	 * True until the spinner's first selection callback has run, so the callback fired while the
	 * layout is first set up does not rebuild the pager.
	 */
	private Boolean isFirstLoadScreen = true;
	private ImageFetcher mImageFetcher;
	/**
	 * Position of the shown picture within the current category; the pager, the index label and
	 * the collection's CurSelectedIndex are all kept in step with it.
	 */
	private int curImageIndex;
	private List<PicCollection> curPicCollection;
	private Button btnFavor, btnNext, btnBack, btnWallpaper, buttonFb, buttonSave, buttonShareImage, btnAd;
	private String curImageName;
	private Activity parentActivity;
	private ArrayList<ImageInfo> lstFavoritePics;
	private MyViewPager mPager;
	private Spinner mySpinner;
	private ImagePagerAdapter mAdapter;	
	private TextView txtCategory, txtCurrentIndex; 
	/**
	 * Category index that holds this language's favorites; when it is selected the category's
	 * images are replaced by lstFavoritePics.
	 */
	private int favoriteIdx; 
	private InterstitialAd interstitial, interstitial_2;
	private int totalImageCount = 0;
	/**
	 * Ad the ad button triggers, one of the MyConstants.AD_* codes; -1 means none was picked and
	 * the button's click does nothing.
	 */
	private int adCode = -1;	
	private int isAdShow, isDown_GoodNight, isDown_GreetingCards, isDown_GoodMorning2;
	
	private Timer timer = null;
	private Dialog dialogLoading ;
	private int countTimerTick = 0;
	
	/**
	 * Runs once per timer tick on the UI thread. The timer starts at delay 0 with a 1000 ms
	 * period, so tick 1 fires at once, tick 2 about one second later shows the interstitial if it
	 * has loaded, and tick 4 about three seconds in stops the timer, resets the counter for the
	 * next run and closes the loading dialog.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {	//This method runs in the same thread as the UI.
			countTimerTick++;
			if(countTimerTick==2){
				if(interstitial.isLoaded()){
					interstitial.show();
				}
			}
			
			if(countTimerTick==4){
				timer.cancel();
				timer = null;
				
				countTimerTick=0;
				dialogLoading.dismiss();
			}
			
	    }
	};
	private static final String IMAGE_CACHE_DIR = "images";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

		interstitial.setAdListener(new AdListener() {
		    public void onAdClosed() {
		    	// Request for next ad.
		    	loadIntertitialAds();
		    }
		});
		
		loadIntertitialAds();
		
		// Category and language come from the launching intent; both default to 0 when absent.
		selectedCategoryIndex = getIntent().getIntExtra("SELECTED_CATEGORY", 0);		
		selectedLanguageIndex = getIntent().getIntExtra("SELECTED_LANGUAGE", 0);
		favoriteIdx = Helper.getFavoriteIndex(selectedLanguageIndex);
		// This list is shared, not copied, so writes to its entries' ArrImage, Size and
		// CurSelectedIndex are seen by other users of PicCollectionHelper.
		curPicCollection = PicCollectionHelper.lstPic.get(selectedLanguageIndex);	

		//getting current index
		int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
				
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;		
		// Half of the longer screen side is used as the fetcher's target image size; a 1920 x 1080
		// display gives 960.
		int longest = (height > width ? height : width) / 2;		
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		mImageFetcher = new ImageFetcher(this, longest);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);

		mAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(),
				selectedLanguageIndex, selectedCategoryIndex);
		mPager = (MyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Swiping is turned off, so the pager only moves through nextPic, backPic and category
		// changes, which keeps curImageIndex and the pager item the same.
		mPager.setPagingEnabled(false);
		mPager.setOffscreenPageLimit(2);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity = this;
				
		// Load the banner ad
       AdView mAdView = (AdView) findViewById(R.id.adView);
       AdRequest adRequest = new AdRequest.Builder().build();
       mAdView.loadAd(adRequest);
		
		//Init
		initControls();
		// Both calls must come before displayCurrentPic: initControls assigns btnFavor and
		// txtCurrentIndex, and the favorite list is needed to choose the favorite button's state.
		getListFavoritePics();
				
		// The counter carries over from other screens, so opening this screen can itself trigger
		// the loading dialog and interstitial.
		showIntertitialAds();
		totalImageCount = curPicCollection.get(selectedCategoryIndex).Size;
		// displayCurrentPic reads this index straight from the adapter, so the caller must pass a
		// position inside the category; the -1 default is not one.
		curPicCollection.get(selectedCategoryIndex).CurSelectedIndex = extraCurrentItem;
		curImageIndex = extraCurrentItem;
		displayCurrentPic(true);
		SoundController.playLoopedSound(this);
	}
	//-----------------------------------------------------------------------------
	private void showInterstialByLoading(){
		// A fresh dialog and timer are made on each call; Timer_Tick stops the timer and dismisses
		// the dialog after its fourth tick.
		dialogLoading = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
		dialogLoading.setContentView(R.layout.loading);
		dialogLoading.show();
	
		timer = new Timer();
		timer.schedule(new TimerTask() {         

			@Override
	        public void run() {
	                TimerMethod();
	        }

	    }, 0, 1000);
	}
	
	/**
	 * Timer tasks run on the timer's background thread, so the tick work is posted to the UI
	 * thread because it touches the ad and the dialog.
	 */
	private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }
	//-----------------------------------------------------------------------------
	private void loadIntertitialAds(){
		AdRequest adRequest = new AdRequest.Builder().build();
		// Called at start and again from onAdClosed, so a new interstitial is requested after each
		// one is dismissed.
		interstitial.loadAd(adRequest);
	}
	private void loadIntertitialTriggerAds(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial_2.loadAd(adRequest);
	}
	private void showIntertitialAds(){
		// Fires once the shared tap counter reaches MyConstants.MAX_USER_ACTION and then sets it
		// back to 0, so the loading dialog appears at most once per that many counted taps.
		if (MyConstants.count_useraction >= MyConstants.MAX_USER_ACTION) {
			showInterstialByLoading();
			MyConstants.count_useraction = 0;
		}
	}
	//-----------------------------------------------------------------------------
	private void nextPic(){
		// Navigation needs at least two pictures. From the last index it wraps to 0 with an
		// instant jump (with 5 pictures, index 4 goes to 0); otherwise it moves one past the
		// pager's current item with a smooth scroll.
		if(totalImageCount>1){
			if(curImageIndex == totalImageCount-1){
				curImageIndex = 0;
				displayCurrentPic(false);
			}else{
				curImageIndex = mPager.getCurrentItem()+1;
				displayCurrentPic(true);
			}
		}		
	}
	//-----------------------------------------------------------------------------
	private void backPic(){
		if(totalImageCount>1){
			// Mirror of nextPic: index 0 wraps to the last picture without animation, any other
			// index steps back one with a smooth scroll.
			if(curImageIndex == 0){
				curImageIndex = totalImageCount-1;
				displayCurrentPic(false);
			}else{
				curImageIndex = mPager.getCurrentItem()-1;
				displayCurrentPic(true);
			}
		}		
	}
	//-----------------------------------------------------------------------------
	private void displayCurrentPic(boolean Smoothscroll){
		ImageInfo curImage = mAdapter.getImageInfo(curImageIndex);	
		// The file name used for saving and sharing is the part after the last slash of the image
		// URL, so ".../photos/rose.jpg" gives "rose.jpg".
		String[] lstStr= curImage.getImageUrl().split("/");				
		curImageName = lstStr[lstStr.length-1];
		// The button's tag records whether the shown picture is a favorite; the favorite click
		// handler reads the tag rather than searching the list again.
		if(indexOfFavorite(mAdapter.getImageInfo(curImageIndex)) >= 0){
			btnFavor.setTag("FAVORITE");
			btnFavor.setBackgroundResource(R.drawable.add_favourite_button_grey);
		}else{
			btnFavor.setTag("UN_FAVORITE");
			btnFavor.setBackgroundResource(R.drawable.add_favourite_button);
		}	
		if(!Smoothscroll)
			mPager.setCurrentItem(curImageIndex,Smoothscroll);
		else {
			mPager.setCurrentItem(curImageIndex);
		}
		// Writing the index back lets changePicCategory restore this position when the user
		// returns to this category.
		curPicCollection.get(selectedCategoryIndex).CurSelectedIndex = curImageIndex;		
		// The label is 1-based, so index 0 of 12 reads "1 / 12".
		txtCurrentIndex.setText((curImageIndex+1)+" / "+totalImageCount);
	}
	//-----------------------------------------------------------------------------
	private int indexOfFavorite(ImageInfo image){
		// A favorite matches when either its full URL or its thumbnail URL equals the given
		// image's; the first match is returned, and -1 when the list is null, empty or has no
		// match.
		if(lstFavoritePics!=null && lstFavoritePics.size()>0){
			for (int i=0; i<lstFavoritePics.size(); i++){
				if(lstFavoritePics.get(i).getImageUrl().equals(image.getImageUrl()) 
					|| lstFavoritePics.get(i).getImageThumbUrl().equals(image.getImageThumbUrl())){						
					return i;
				}					
			}
		}
		return -1;
	}
	//-----------------------------------------------------------------------------
	private void initControls(){	
		// Collects the command panel and every button and the spinner so Helper.resizeControls can
		// size them together at the end.
		List<View> lstView = new ArrayList<View>();
		LinearLayout pnlDetailCommand = (LinearLayout) findViewById(R.id.pnlDetailCommand);
		lstView.add(pnlDetailCommand);
		
		txtCurrentIndex = (TextView) findViewById(R.id.txtCurrentIndex);
		
		//**************************************************************
		View.OnClickListener handler = new View.OnClickListener() {
            public void onClick(View v) {
                switch ( v.getId() ) {
	                case R.id.buttonShareImage:
	                	shareImage();
	                    break;
           
                    default:
                    	break;
                }
            }
        };
        
        findViewById(R.id.buttonShareImage).setOnClickListener(handler);
		
		//**************************************************************
		//Save Button
		buttonSave = (Button) findViewById(R.id.buttonSave);		
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each of these handlers counts the tap and may show the loading dialog and
				// interstitial before doing its own work.
				MyConstants.count_useraction++;
				showIntertitialAds();
				boolean success = SaveImageToLocal();
				// The toast repeats the path that SaveImageToLocal builds, LovePictures, then the
				// language name, then the image file name, under external storage.
				if(success)
                    Toast.makeText(parentActivity,
                        "Your picture has been saved at: " + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LovePictures" + File.separator + Helper.getLanguageName(selectedLanguageIndex) + File.separator + curImageName,
                        Toast.LENGTH_LONG).show();
				else
					Toast.makeText(parentActivity,"Saving picture fail", Toast.LENGTH_LONG).show();
			}
		});
		lstView.add(buttonSave);
		
		//**************************************************************
		buttonFb = (Button) findViewById(R.id.buttonFb);
		buttonFb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MyConstants.count_useraction++;
				showIntertitialAds();
				onShareFbClick();
			}
		});
		lstView.add(buttonFb);
		//**************************************************************
		btnWallpaper = (Button) findViewById(R.id.btnWallpaper);
		btnWallpaper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyConstants.count_useraction++;
				showIntertitialAds();
				setWallpaper();
			}
		});
		lstView.add(btnWallpaper);
		//**************************************************************
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MyConstants.count_useraction++;
				showIntertitialAds();
				nextPic();
			}
		});
		lstView.add(btnNext);
		//**************************************************************
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MyConstants.count_useraction++;
				showIntertitialAds();
				backPic();				
			}
		});
		lstView.add(btnBack);
		
		btnAd = (Button) findViewById(R.id.btnAd);
		
		//***************************ADController*************************
		showAdButton();
		
		lstView.add(btnAd);
		btnAd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// For an interstitial the button is hidden only after the ad is actually shown;
				// the three other codes open the promotion dialog for the matching app name.
				if(adCode !=-1){
					if(adCode == MyConstants.AD_INTERSTITIAL){
						if(interstitial_2.isLoaded()){
							interstitial_2.show();
							btnAd.setVisibility(View.INVISIBLE);
							isAdShow = 1;
						}
					}else if(adCode == MyConstants.AD_GOODNIGHT){
						showInternalPRDialog("goodnightpics");
					}else if(adCode == MyConstants.AD_GREETINGCARDS){
						showInternalPRDialog("greetingcard");
					}else if(adCode == MyConstants.AD_GOODMORNING2){
						showInternalPRDialog("goodmorningpics2");
					}
				}				
			}
		});
		//^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
		
		//**************************************************************
		btnFavor = (Button) findViewById(R.id.btnFavor);
		lstView.add(btnFavor);
		btnFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyConstants.count_useraction++;
				showIntertitialAds();
				
				// Adding turns the button grey and sets the tag to FAVORITE; removing resets the
				// button only outside the favorites category, because there RemoveBookmark
				// rebuilds the pager and the next picture shown is still a favorite.
				if ("UN_FAVORITE".equals(btnFavor.getTag())){
					AddBookMark(mAdapter.getImageInfo(curImageIndex));
					btnFavor.setBackgroundResource(R.drawable.add_favourite_button_grey);
					btnFavor.setTag("FAVORITE");//update tag
				}else{
					RemoveBookmark(mAdapter.getImageInfo(curImageIndex));
					if(selectedCategoryIndex!= favoriteIdx){
						btnFavor.setBackgroundResource(R.drawable.add_favourite_button);
						btnFavor.setTag("UN_FAVORITE");//update tag
					}						
				}							
			}
		});	
		//**************************************************************
		buttonShareImage = (Button) findViewById(R.id.buttonShareImage);
		lstView.add(buttonShareImage);	
				
		//**************************************************************
		mySpinner = (Spinner) findViewById(R.id.spinnerCategory);
		lstView.add(mySpinner);
		
		Helper.initSpinnerCategory(selectedLanguageIndex, mySpinner, ActViewDetail.this);
		
		txtCategory = (TextView) findViewById(R.id.txtCategory);
		txtCategory.setText(Helper.getCategoryName(selectedLanguageIndex, selectedCategoryIndex));		
		
		mySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {		
				// Hides the spinner's own selected-item text, since the category name is shown in
				// txtCategory; the catch covers a missing or non-TextView first child.
				try {
					TextView tv = (TextView)parent.getChildAt(0);
					tv.setVisibility(View.GONE);
				} catch (Exception e) {
					
				}		
				
				if(!isFirstLoadScreen){
					selectedCategoryIndex = position;
					changePicCategory();					
				}	
				// Selecting again keeps the spinner on selectedCategoryIndex, which after the
				// first callback is the position just chosen.
				mySpinner.setSelection(selectedCategoryIndex);
				isFirstLoadScreen = false;				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
			
		});
		
		Helper.resizeControls(lstView, this);
	}
	
	private void setWallpaper(){
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		try {
			// Takes the bitmap from the view of the page currently on screen; a failed set only
			// prints the stack trace and shows no toast.
			Bitmap bitmap = mAdapter.getCurrentImage();			
			myWallpaperManager.setBitmap(bitmap);
			Toast.makeText(parentActivity, getString(R.string.set_wallpaper_sucess), Toast.LENGTH_LONG).show();
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}
	//-----------------------------------------------------------------------------
	private void changePicCategory(){
		btnFavor.setVisibility(View.VISIBLE);
		txtCurrentIndex.setVisibility(View.VISIBLE);
		txtCategory.setText(Helper.getCategoryName(selectedLanguageIndex, selectedCategoryIndex));

		// Restores the position last saved for this category before loading its pictures.
		curImageIndex = curPicCollection.get(selectedCategoryIndex).CurSelectedIndex;
		totalImageCount = curPicCollection.get(selectedCategoryIndex).Size;
		// For favorites, the list is reloaded from storage and written into the shared collection
		// before the adapter is built, because the adapter constructor reads ArrImage from that
		// collection. A saved index past the end is reset to 0, so index 5 with 3 favorites
		// becomes 0.
		if(selectedCategoryIndex == favoriteIdx){
			getListFavoritePics();
			curPicCollection.get(selectedCategoryIndex).ArrImage = lstFavoritePics;
			curPicCollection.get(selectedCategoryIndex).Size = lstFavoritePics.size();
			totalImageCount = lstFavoritePics.size();
			if(lstFavoritePics.size() <= 0){
				Toast.makeText(this, getString(R.string.no_favorite), Toast.LENGTH_LONG).show();
				btnFavor.setVisibility(View.INVISIBLE);
				txtCurrentIndex.setVisibility(View.INVISIBLE);
			}
			else if(curImageIndex >= totalImageCount){
				curImageIndex = 0;
				curPicCollection.get(selectedCategoryIndex).CurSelectedIndex = 0;
			}
		}	
		
		// Each category change builds a new adapter, since an adapter's count is fixed when it is
		// created; clearing the pager first lets it drop the pages from the previous category.
		mAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), selectedLanguageIndex, selectedCategoryIndex);
		mPager.setAdapter(null);
		mPager.setAdapter(mAdapter);
		
		if(totalImageCount>0){
			btnFavor.setEnabled(true);
			btnNext.setEnabled(true);
			btnBack.setEnabled(true);
			btnWallpaper.setEnabled(true);
			buttonSave.setEnabled(true);
			buttonShareImage.setEnabled(true);
			buttonFb.setEnabled(true);
			displayCurrentPic(true);	
		}
		else{
			// With no pictures every action is disabled and displayCurrentPic is skipped, since it
			// would read a picture that does not exist; the label shows the raw index, for example
			// "0 / 0".
			btnFavor.setEnabled(false);
			btnNext.setEnabled(false);
			btnBack.setEnabled(false);
			btnWallpaper.setEnabled(false);
			buttonSave.setEnabled(false);
			buttonShareImage.setEnabled(false);
			buttonFb.setEnabled(false);
			txtCurrentIndex.setText(curImageIndex+" / "+totalImageCount);
		}		
		
		
	}
	//-----------------------------------------------------------------------------
	public boolean SaveImageToLocal(){
		boolean success = false;
		String languageName = Helper.getLanguageName(selectedLanguageIndex);
		// The saved image is the bitmap of the page on screen, not a new download.
		Bitmap bitmap = mAdapter.getCurrentImage();		
		
		File root = Environment.getExternalStorageDirectory();		
		File folder = new File(root.getAbsolutePath() + File.separator + "LovePictures");
		boolean folderFlag = true;
		// mkdir creates one level only, so the LovePictures folder is made before the language
		// subfolder; if either cannot be created, false is returned.
		if (!folder.exists())
			folderFlag = folder.mkdir();
		
		if(folderFlag){
			File subFolder = new File(root.getAbsolutePath() + File.separator + "LovePictures" + File.separator + languageName);
			boolean subFolderFlag = true;
			if (!subFolder.exists())
				subFolderFlag = subFolder.mkdir();
			if(subFolderFlag){
				File cachePath = new File(root.getAbsolutePath() + File.separator + "LovePictures" + File.separator + languageName + File.separator + curImageName);
			 	try {
			 		// An existing file of the same name is overwritten, since FileOutputStream
			 		// truncates it; the bitmap is written as JPEG at quality 100, and any
			 		// exception leaves success false.
			 		cachePath.createNewFile();
			 		FileOutputStream ostream = new FileOutputStream(cachePath);
			 		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
			 		ostream.close();
			 		success = true;
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}			
		}		
		return success;
	}
	//-----------------------------------------------------------------------------
	private void getListFavoritePics(){
		//getting ex favoritePics from file
		lstFavoritePics = Helper.getAllFavoritePics(selectedLanguageIndex,ActViewDetail.this);
		//end: getting ex favoritePics from file
	}
	//-----------------------------------------------------------------------------
	private void saveFavoritePics(){			
		//filling data
		ArrayList<String> lstString = new ArrayList<String>();
		// Each favorite is stored as two consecutive strings, URL then thumbnail URL, so two
		// favorites give [url0, thumb0, url1, thumb1]; a null or empty list saves an empty list.
		if(lstFavoritePics !=null && lstFavoritePics.size()>0){			
			for(int i=0; i<lstFavoritePics.size(); i++){				
				lstString.add(lstFavoritePics.get(i).getImageUrl());
				lstString.add(lstFavoritePics.get(i).getImageThumbUrl());
			}
		}
				
		//write to file
		String key = Helper.getFavoriteKey(selectedLanguageIndex);				
		FileReader.SaveUserData(lstString, this, key);		
	}	
	//-----------------------------------------------------------------------------
	private void AddBookMark(ImageInfo image){
		// A picture already in the list is ignored, so tapping twice cannot add it twice. After
		// saving, the list is reloaded from storage so memory matches what Helper reads back.
		if(indexOfFavorite(image)<0){
			lstFavoritePics.add(image);
			saveFavoritePics();
			Toast tos = Toast.makeText(ActViewDetail.this, R.string.add_bookmark, Toast.LENGTH_SHORT);
        	tos.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        	tos.show();
            
            getListFavoritePics();
		}
	}
	//-----------------------------------------------------------------------------
	private void RemoveBookmark(ImageInfo image){
		// The list is reloaded before searching so the removal index refers to the stored
		// favorites.
		if(curPicCollection.get(selectedCategoryIndex).Size>0){
			
			getListFavoritePics();
			int indexRemove = indexOfFavorite(image);
			if(indexRemove>=0){
				lstFavoritePics.remove(indexRemove);					
				saveFavoritePics();		
				
				getListFavoritePics();				
				
				Toast tos = Toast.makeText(ActViewDetail.this, R.string.remove_bookmark, Toast.LENGTH_SHORT);
	        	tos.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
	        	tos.show();
			}

			// In the favorites category the shared collection is rebuilt from the new list. If the
			// removed picture was the last one, for example index 2 of 3 favorites leaving 2, the
			// index equals the new size and wraps to 0; changePicCategory then rebuilds the pager.
			if(selectedCategoryIndex == favoriteIdx){
				getListFavoritePics();				
				curPicCollection.get(selectedCategoryIndex).ArrImage = lstFavoritePics;
				curPicCollection.get(selectedCategoryIndex).Size = lstFavoritePics.size();
								
				if(curPicCollection.get(selectedCategoryIndex).Size>0){
					if(curPicCollection.get(selectedCategoryIndex).CurSelectedIndex == lstFavoritePics.size()){
						curPicCollection.get(selectedCategoryIndex).CurSelectedIndex = 0;
						curImageIndex = 0;
					}
					changePicCategory();
				}
				else {
					// Back to home category
					selectedCategoryIndex = 0;
					mySpinner.setSelection(selectedCategoryIndex);
				}					
			}
		}
	}
	//-----------------------------------------------------------------------------
	private void shareImage(){		
		MyConstants.count_useraction++;
		showIntertitialAds();
		
		// The shared Uri points at the saved file, so the image is saved first, and nothing is
		// shared when saving fails.
		if(!SaveImageToLocal()){
			Toast.makeText(parentActivity,"Saving picture fail", Toast.LENGTH_LONG).show();
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
										
		// This path must match the one SaveImageToLocal writes to, since the Uri points at that
		// file.
		String imagePath = Environment.getExternalStorageDirectory() + File.separator + "LovePictures" + File.separator + Helper.getLanguageName(selectedLanguageIndex) + File.separator + curImageName;
		File imageFileToShare = new File(imagePath);
		Uri uri = Uri.fromFile(imageFileToShare);
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share Image!"));
	}
	//-----------------------------------------------------------------------------
	// Share to facebook	
	public void onShareFbClick() {
		if(!SaveImageToLocal()){
			Toast.makeText(parentActivity,"Saving picture fail", Toast.LENGTH_LONG).show();
			return;
		}
		
		final List<Intent> targetShareIntents = new ArrayList<Intent>();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
		if(!resInfos.isEmpty()){
			System.out.println("Have package");
			for (ResolveInfo resInfo : resInfos) {
				String packageName = resInfo.activityInfo.packageName;
				if(packageName.contains("com.twitter.android")||
						packageName.contains("com.facebook.katana")||
						packageName.contains("com.kakao.story") ){
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("image/*");

					String imagePath = Environment.getExternalStorageDirectory() + File.separator + "LovePictures" + File.separator + Helper.getLanguageName(selectedLanguageIndex) + File.separator + curImageName;
					File imageFileToShare = new File(imagePath);
					Uri uri = Uri.fromFile(imageFileToShare);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setPackage(packageName);
					targetShareIntents.add(intent);
				}
			}
			if (!targetShareIntents.isEmpty()) {
				System.out.println("Have Intent");
				// The first intent becomes the chooser's main target and the rest are added as
				// initial intents, so every matching app is offered; with none, the user is asked
				// to install Facebook.
				Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}	
			else{
				Toast.makeText(parentActivity, "Please install Facebook!", Toast.LENGTH_LONG).show();
			}				
		}    	        
	}
	
	/**
	 * Converts density-independent units to pixels, rounding to nearest: 10 at density 1.5 gives
	 * 15.0 + 0.5, which truncates to 15, and 3 at density 1.5 gives 5.
	 */
	public static int convertToPixels(Context context, int nDP)
	{
		final float conversionScale = context.getResources().getDisplayMetrics().density;

		return (int) ((nDP * conversionScale) + 0.5f) ;

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The current picture and category are returned to the caller so it can show the same
		// position.
		MyConstants.count_useraction++;
		Intent actHome = new Intent(ActViewDetail.this, ActHome.class);
		actHome.putExtra("SELECTED_PIC_INDEX", curImageIndex);
		actHome.putExtra("SELECTED_CATEGORY", selectedCategoryIndex);
		setResult(RESULT_OK, actHome);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
        SoundController.playLoopedSound(this);
		// Lets the image fetcher resume work that onPause told it to abandon.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
        SoundController.endLoopSound();
		// Pending image work is told to stop early and the cache is flushed while the screen is
		// hidden; the looping sound is stopped and restarted in onResume.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
		// A timer or loading dialog still running from showInterstialByLoading is stopped here so
		// neither outlives the activity.
		if(timer != null) timer.cancel();
		if(dialogLoading != null) dialogLoading.dismiss();
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}
	
	//-----------------------------------------------------------------------------	
	/**
	 * The main adapter that backs the ViewPager. A subclass of
	 * FragmentStatePagerAdapter as there could be a large number of items in the
	 * ViewPager and we don't want to retain them all in memory at once but
	 * create/destroy them on the fly.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {		
		/**
		 * Same list object as the collection's ArrImage at construction time, while mSize is
		 * copied then, so the count stays fixed until a new adapter is built.
		 */
		ArrayList<ImageInfo> lstImage;
		private View mCurrentView;
		private int mSize;
		private Context mContext;
		private int mLanguageIndex;
		private int mCategoryIndex;

		public ImagePagerAdapter(Context context, FragmentManager fm, 
				int LanguageIndex, int selectedCategoryIndex) {
			
			super(fm);			
						
			mContext = context;
			mCategoryIndex = selectedCategoryIndex;
			List<PicCollection> lstPicCollection = PicCollectionHelper.lstPic.get(LanguageIndex);
			lstImage = lstPicCollection.get(mCategoryIndex).ArrImage;		
			mSize = lstImage.size();
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {			
			// Each page fragment is created from the image URL only; the fragment loads the
			// picture itself.
			return ImageDetailFragment.newInstance(lstImage.get(position).getImageUrl());
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			//# set current index
			Fragment f=(Fragment) object;
			if (f != null) {
			     // Records the view of the page the pager treats as current; getCurrentImage
			     // depends on this, so it works only after the pager has set a primary item.
			     mCurrentView=f.getView();
			}
		}	
	
		//# get raw ImageInfo
		public ImageInfo getImageInfo(int position){
			return lstImage.get(position);
		}
		
		//# get current Image for setting Wallpaper
		public Bitmap getCurrentImage(){
			ImageView imgView = (ImageView)mCurrentView.findViewById(R.id.imageView);		
			
			Bitmap bitmap;
			// A BitmapDrawable's bitmap is returned as is; any other drawable is drawn onto a new
			// ARGB_8888 bitmap of its intrinsic size.
			if(imgView.getDrawable() instanceof BitmapDrawable)
				bitmap = ((BitmapDrawable)imgView.getDrawable()).getBitmap();
			else{			
				Drawable d = imgView.getDrawable();
				bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				d.draw(canvas);
			}
			return bitmap;
		}
	}
	
	//-----------------------------------------------------------------------------	
	private void showAdButton(){				
		SharedPreferences prefs = parentActivity.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
				
		int launch_count = prefs.getInt(MyConstants.LAUNCH_COUNT, 0);
		
		isDown_GoodNight = prefs.getInt(MyConstants.DOWN_GOODNIGHT, 0);
		// While the good-night app is not marked as downloaded it is always the ad offered; the
		// other choices are considered only after that.
		if(isDown_GoodNight==0){					
			adCode = MyConstants.AD_GOODNIGHT;
			btnAd.setBackgroundResource(R.drawable.icon_goodnight);
			btnAd.setVisibility(View.VISIBLE);
		}else{
			//reset isAdShow
			isAdShow = 0;
			
			isDown_GreetingCards = prefs.getInt(MyConstants.DOWN_GREETINGCARDS, 0);
			isDown_GoodMorning2 = prefs.getInt(MyConstants.DOWN_GOODMORNING2, 0);					
			List<Integer> adList = new ArrayList<Integer>();
			
			// isAdShow is set to 0 just above, so whether the interstitial joins the candidates
			// depends only on launch_count being above 2.
			if (isAdShow == 0 && launch_count > 2){
				adList.add(MyConstants.AD_INTERSTITIAL);
			}
			if (isDown_GreetingCards == 0){
				adList.add(MyConstants.AD_GREETINGCARDS);
			}
			
			if (isDown_GoodMorning2 == 0){
				adList.add(MyConstants.AD_GOODMORNING2);
			}
			
			if(adList.size()>0){
				// One candidate is picked uniformly at random; with three candidates and ranVal 1
				// the second entry is chosen. With no candidates adCode stays -1.
				if(adList.size()>1){
					Random ran = new Random();
					int ranVal = ran.nextInt(adList.size());
					for(int i=0; i<adList.size(); i++){
						if(ranVal == i){
							adCode = adList.get(i);
						}
					}
				}else if(adList.size()==1){
					adCode = adList.get(0);
				}
				
				if(adCode == MyConstants.AD_INTERSTITIAL){
					btnAd.setBackgroundResource(R.drawable.btn_ad);
					interstitial_2 = new InterstitialAd(this);
					interstitial_2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

					// For the interstitial the button stays hidden until the ad has loaded, so a
					// tap always finds an ad ready.
					interstitial_2.setAdListener(new AdListener() {
					    public void onAdLoaded() {					    	
					    	btnAd.setVisibility(View.VISIBLE);
					    }
					});
					loadIntertitialTriggerAds();
				}else  if(adCode == MyConstants.AD_GREETINGCARDS){
					btnAd.setBackgroundResource(R.drawable.icon_greetingcard);
					btnAd.setVisibility(View.VISIBLE);
				}else  if(adCode == MyConstants.AD_GOODMORNING2){
					btnAd.setBackgroundResource(R.drawable.icon_goodmorning2);
					btnAd.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void showInternalPRDialog(String appName)
	{			
		// custom dialog
		final Dialog dialog = new Dialog(parentActivity,R.style.FullWidthDialog);
		
		// The dialog window is sized to the full display width and height.
		WindowManager wm =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(dialog.getWindow().getAttributes());
	    lp.width = width;
	    lp.height = height;
	    dialog.getWindow().setAttributes(lp);
		
		dialog.setContentView(R.layout.dialog_internal_pr);
		
		LinearLayout layout_ads = (LinearLayout) dialog.findViewById(R.id.layout_ads);				
		
		List<View> lstDialogControl = new ArrayList<View>();
		ImageView imgInternalPRApp = new ImageView(parentActivity);		
		int image_width = (int) getResources().getDimension(R.dimen.internalPR_width);
		int image_height = (int) getResources().getDimension(R.dimen.internalPR_height);		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_width, image_height);
		imgInternalPRApp.setLayoutParams(params);		
		
		// The promotion image is looked up by the resource name "internalpr_" plus the app name;
		// getIdentifier returns 0 when no drawable has that name.
		int id = parentActivity.getResources().getIdentifier("internalpr_"+appName, "drawable", parentActivity.getPackageName());
		
		imgInternalPRApp.setImageResource(0);
		imgInternalPRApp.setImageResource(id);
		layout_ads.addView(imgInternalPRApp);		
		lstDialogControl.add(imgInternalPRApp); 
		
		Button btnDownload = (Button) dialog.findViewById(R.id.btnDownload);
		lstDialogControl.add(btnDownload);
		
		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
		lstDialogControl.add(btnClose);		
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();				
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();		
			}
		});
		
		// Marks the app for the current adCode as downloaded in APP_PREF, so showAdButton no
		// longer offers it, then opens it through Helper and hides the ad button.
		btnDownload.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = parentActivity.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
				if(adCode == MyConstants.AD_GOODNIGHT){
					isDown_GoodNight = 1;
					prefs.edit().putInt(MyConstants.DOWN_GOODNIGHT, isDown_GoodNight).commit();
				}else if(adCode == MyConstants.AD_GREETINGCARDS){
					isDown_GreetingCards = 1;
					prefs.edit().putInt(MyConstants.DOWN_GREETINGCARDS, isDown_GreetingCards).commit();
				}else if(adCode == MyConstants.AD_GOODMORNING2){
					isDown_GoodMorning2 = 1;
					prefs.edit().putInt(MyConstants.DOWN_GOODMORNING2, isDown_GoodMorning2).commit();
				}
				
				Helper.showInternalPRApp(parentActivity,"com.veltefen",appName);
				dialog.dismiss();
				
				//hide btnAd
				btnAd.setVisibility(View.INVISIBLE);
			}
		});			
		// Controls are resized after the dialog is shown, once its views are laid out from the
		// content layout.
		dialog.show();	
		
		//resize
		Helper.resizeControls(lstDialogControl, parentActivity);
	}
}
