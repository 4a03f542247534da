/*
 * Runs the home screen. It picks a language (the device language on first launch, the saved choice
 * later) and shows an image grid fragment for the chosen category and language. It wires the
 * category and language spinners and the favorite, sound, help and exit buttons. Spinner changes
 * flow through changePicCategory, which swaps the grid fragment, and changeLanguageCategory, which
 * rebuilds the category list and saves the language. Favorite taps and results from a detail
 * screen call showIntertitialAds, which checks a shared action counter in MyConstants. When the
 * counter reaches its limit, a loading dialog covers the screen for about three seconds while the
 * interstitial shows.
 */
package com.veltefen.lovepicture;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltefen.utilility.Helper;
import com.veltefen.utilility.MyConstants;
import com.veltefen.utilility.PicCollectionHelper;
import com.veltefen.utilility.SoundController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ActHome extends FragmentActivity {
    private Activity theContext;
    /**
     * The category listener sets this to false on its first call, so selection events fired while
     * the spinners are first laid out neither replace the grid nor rebuild the categories.
     */
    private Boolean isFirstLoadScreen = true;
    private int selectedCategory = 0;
    private int selectedLanguageIndex;
    private Spinner mySpinner, mySpinnerLanguage;
    private TextView txtCategory, txtLanguage;
    /**
     * Set by onActivityResult and cleared in onPostResume, which then applies selectedCategory to
     * the spinner.
     */
    private boolean mReturnFromDetail = false;
    private Button btnSound;

    /**
     * Category index the favorite button jumps to; it depends on the current language.
     */
    private int favoriteIdx;
    private Dialog dialog;
    private Dialog dialogLoading;
    private InterstitialAd interstitial;
    /**
     * Timer of the loading sequence; it is null while no sequence runs.
     */
    private Timer timer = null;
    /**
     * Touched only from Timer_Tick, which runs on the UI thread.
     */
    private int countTimerTick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        theContext = this;
        // The interstitial requests a new ad each time one is closed, so one can be ready when the
        // action counter next reaches its limit.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                loadIntertitialAds();
            }
        });
        loadIntertitialAds();

        // Load Banner Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Increase total Launch Count
        SharedPreferences prefs = theContext.getSharedPreferences(
                "APP_PREF", Context.MODE_PRIVATE);
        // Counts every creation of this activity, including when the help screen starts it again,
        // and stores the count at once with commit.
        int launch_count = prefs.getInt(MyConstants.LAUNCH_COUNT, 0);
        launch_count++;
        prefs.edit().putInt(MyConstants.LAUNCH_COUNT, launch_count).commit();

        // The first launch uses the device language; later launches use the language saved by
        // changeLanguageCategory, or 0 if none was saved.
        if (launch_count == 1) {
            selectedLanguageIndex = Helper.getDeviceLanguage();
        } else
            selectedLanguageIndex = prefs.getInt("LAST_SELECTED_LANGUAGE", 0);
        selectedCategory = 0;
        favoriteIdx = Helper.getFavoriteIndex(selectedLanguageIndex);
        // Init Data
        PicCollectionHelper.getImageCollection(this);
        // Display Fragment
        if (getSupportFragmentManager().findFragmentByTag("ActHome") == null) {
            // On recreation the fragment manager restores the grid tagged ActHome, so a new grid
            // is added only when none exists.
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(R.id.list, ImageGridFragment.newInstance(selectedCategory, selectedLanguageIndex), "ActHome");
            ft.commit();
        }
        // initControls must run before the next line because it assigns mySpinnerLanguage.
        initControls();
        mySpinnerLanguage.setSelection(selectedLanguageIndex);
        SoundController.playLoopedSound(theContext);
    }

    /**
     * Shows a full-screen loading dialog and starts a timer whose ticks, passed to the UI thread
     * through Timer_Tick, show the interstitial and later close the dialog.
     */
    private void showInterstialByLoading() {
        // prepare for a progress bar dialog
        dialogLoading = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogLoading.setContentView(R.layout.loading);
        dialogLoading.show();
        // schedule the start our timer for execution to call function
        timer = new Timer();
        // The first tick fires at once and the rest follow every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        }, 0, 1000);
    }

    private void TimerMethod() {
        // This method will be active on a different Thread,
        // from the UI thread in order to have access to the UI components
        // from this method we should call the main method of this activity
        runOnUiThread(Timer_Tick);
    }

    /**
     * The first tick comes at 0 ms. Tick 2, at about 1 s, shows the interstitial if one has
     * loaded. Tick 4, at about 3 s, cancels the timer, resets the count for the next run and
     * dismisses the loading dialog, whether or not an ad was shown.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            countTimerTick += 1;
            if (countTimerTick == 2) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
            if (countTimerTick == 4) {
                timer.cancel();
                timer = null;
                countTimerTick = 0;
                // dismiss the loading dialog
                dialogLoading.dismiss();
            }
        }
    };
    private void loadIntertitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

    }

    /**
     * Runs the ad sequence only once the shared counter reaches MAX_USER_ACTION, then resets it to
     * 0, so the next ad needs that many further actions.
     */
    private void showIntertitialAds() {
        if (MyConstants.count_useraction >= MyConstants.MAX_USER_ACTION) {
            showInterstialByLoading();
            MyConstants.count_useraction=0;
        }
    }
    /**
     * Looks up and wires the home controls and collects the panel, spinners and buttons into one
     * list. Helper.resizeControls scales that list in a single call at the end, after
     * initSizeParam has run first.
     */
    public void initControls() {
        Helper.initSizeParam(theContext);
        List<View> lstControl = new ArrayList<View>();
        LinearLayout pnlHomeCommand = (LinearLayout) findViewById(R.id.pnlHomeCommand);
        lstControl.add(pnlHomeCommand);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtCategory.setText(Helper.getCategoryName(selectedLanguageIndex, selectedCategory));
        mySpinner = (Spinner) findViewById(R.id.spinnerCategory);
        lstControl.add(mySpinner);
        Helper.initSpinnerCategory(selectedLanguageIndex, mySpinner, this);
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Hides the spinner's own selected view because txtCategory shows the category
                // name; any failure here, such as no child yet, is ignored.
                try {
                    ((TextView) parent.getChildAt(0)).setVisibility(View.GONE);
                } catch (Exception e) {
                }
                // The first call, fired when the spinner is laid out, only re-applies
                // selectedCategory; later calls switch the grid to the chosen category.
                if (!isFirstLoadScreen) {
                    selectedCategory = position;
                    changePicCategory();
                }
                mySpinner.setSelection(selectedCategory);
                isFirstLoadScreen = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mySpinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        lstControl.add(mySpinnerLanguage);
        Helper.initSpinnerLanguage(mySpinnerLanguage, this);
        mySpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setVisibility(View.GONE);
                } catch (Exception e) {
                }
                // This listener reads isFirstLoadScreen but leaves clearing it to the category
                // listener. Until that happens, a selection only re-applies the stored language
                // index.
                if (!isFirstLoadScreen) {
                    selectedLanguageIndex = position;
                    // favoriteIdx follows the language, as onCreate sets it for the starting one.
                    favoriteIdx = Helper.getFavoriteIndex(selectedLanguageIndex);
                    changeLanguageCategory();
                }
                mySpinnerLanguage.setSelection(selectedLanguageIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        txtLanguage = (TextView) findViewById(R.id.txtLanguage);
        txtLanguage.setText(Helper.getShortLanguageName(selectedLanguageIndex));
        Button btnFavorite = (Button) findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the spinner to the favorite index lets the category listener replace the
                // grid. The tap also counts as one user action toward the interstitial.
                mySpinner.setSelection(favoriteIdx);
                // Load intertitaial
                MyConstants.count_useraction = MyConstants.count_useraction + 1;
                showIntertitialAds();
            }
        });
        lstControl.add(btnFavorite);
        btnSound = (Button) findViewById(R.id.btnSound);
        lstControl.add(btnSound);
        // The button's tag mirrors the sound state: empty while background sound is on and
        // SOUND_OFF while it is off. The click handler reads the tag to decide which way to
        // toggle.
        if (SoundController.bBGSound) {
            btnSound.setTag("");
            btnSound.setBackgroundResource(R.drawable.btn_soundon);
        } else {
            btnSound.setTag("SOUND_OFF");
            btnSound.setBackgroundResource(R.drawable.btn_soundoff);
        }
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnSound.getTag().toString() == "SOUND_OFF")
                {
                    btnSound.setTag(""); // Remove SOUND_OFF Tag
                    btnSound.setBackgroundResource(R.drawable.btn_soundon);
                    SoundController.setOption(theContext, true);
                    SoundController.playLoopedSound(theContext);
                } else {
                    btnSound.setTag("SOUND_OFF"); // ISSOUNDOFF
                    btnSound.setBackgroundResource(R.drawable.btn_soundoff);
                    SoundController.setOption(theContext, false);
                    SoundController.endLoopSound();
                }
            }
        });
        Button btnHelp = (Button) findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help finishes this activity, and the back key in ActFeature starts a new
                // ActHome, so onCreate runs again.
                Intent intent = new Intent(theContext, ActFeature.class);
                theContext.startActivity(intent);
                theContext.finish();
            }
        });
        lstControl.add(btnHelp);
        Button btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });
        lstControl.add(btnExit);
        Helper.resizeControls(lstControl, theContext);
    }


    /**
     * Refreshes the language label, refills the category spinner with names for the new language
     * and moves it back to the first category. It then saves the language under
     * LAST_SELECTED_LANGUAGE, which onCreate reads on later launches.
     */
    private void changeLanguageCategory() {
        txtLanguage.setText(Helper.getShortLanguageName(selectedLanguageIndex));
        Helper.initSpinnerCategory(selectedLanguageIndex, mySpinner, this);
        int defaultCatIdx = 0;
        mySpinner.setSelection(defaultCatIdx);
        SharedPreferences prefs = theContext.getSharedPreferences(
                "APP_PREF", Context.MODE_PRIVATE);
        prefs.edit().putInt("LAST_SELECTED_LANGUAGE", selectedLanguageIndex).commit();
    }

    /**
     * Replaces the grid with a new fragment under the same ActHome tag, so the lookup in onCreate
     * still finds it after recreation.
     */
    private void changePicCategory() {
        txtCategory.setText(Helper.getCategoryName(selectedLanguageIndex, selectedCategory));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.list, ImageGridFragment.newInstance(selectedCategory, selectedLanguageIndex), "ActHome");
        ft.commit();
    }

    /**
     * Starts the intent, returning false instead of throwing when no activity can handle it.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog instead of closing, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {

        // A RESULT_OK result must carry data. Its SELECTED_CATEGORY extra (default 0) is stored
        // and applied in onPostResume, once the spinner is live again, and the return also gives
        // showIntertitialAds a chance to show an ad.
        if (resultCode == RESULT_OK) {
            showIntertitialAds();
            selectedCategory = data.getIntExtra("SELECTED_CATEGORY", 0);
            mReturnFromDetail = true;
        }
    }

    /**
     * Background sound plays while this screen is in the foreground: it starts on resume and stops
     * on pause.
     */
    public void onResume() {
        super.onResume();
        SoundController.playLoopedSound(this);
    }

    public void onPause() {
        super.onPause();
        SoundController.endLoopSound();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // When this changes the spinner position, the category listener replaces the grid with the
        // returned category.
        if (mReturnFromDetail) {
            mySpinner.setSelection(selectedCategory);
        }
        mReturnFromDetail = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running loading sequence and closes its dialog so neither outlives the activity.
        if (timer != null) timer.cancel();
        if (dialogLoading != null) dialogLoading.dismiss();
    }

    public void processOnExit() {
        theContext.finish();
    }

    /**
     * Builds the exit dialog sized to the full display, with a randomly chosen promo image and
     * yes, no, rate and more-apps buttons. Each button closes the dialog, and only yes also stops
     * the sound and finishes the activity.
     */
    private void showDialogExit() {
        // This local dialog shadows the field of the same name, and the listeners below close this
        // instance.
        final Dialog dialog = new Dialog(theContext, R.style.FullWidthDialog);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.dialog_exit);
        List<View> lstDialogControl = new ArrayList<View>();

        // Thong Tin
        LinearLayout layout_ads = (LinearLayout) dialog
                .findViewById(R.id.layout_ads);
        ImageView imgInternalPRApp = new ImageView(theContext);
        int image_width = (int) getResources().getDimension(R.dimen.internalPR_width);
        int image_height = (int) getResources().getDimension(R.dimen.internalPR_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_width, image_height);
        imgInternalPRApp.setLayoutParams(params);
        Random ran = new Random();
        // nextInt(4) yields 0 to 3, so each of the four branches is equally likely; for 2 the
        // drawable looked up is internalpr_greetingcard.
        int ranVal2 = ran.nextInt(4);
        String pubId, appName;
        pubId = "";
        appName = "";
        if (ranVal2 == 0) {
            pubId = "com.veltefen";
            appName = "goodnightpics";
        } else if (ranVal2 == 1) {
            pubId = "com.veltefen";
            appName = "goodmorningpics2";
        } else if (ranVal2 == 2) {
            pubId = "com.veltefen";
            appName = "greetingcard";
        } else if (ranVal2 == 3) {
            pubId = "com.veltefen";
            appName = "christmasgif";
        }
        // getIdentifier resolves the drawable by name at run time and returns 0 when no such
        // drawable exists.
        int id = theContext.getResources().getIdentifier(
                "internalpr_" + appName, "drawable", theContext.getPackageName());
        imgInternalPRApp.setImageResource(0);
        imgInternalPRApp.setImageResource(id);
        // Copied into final locals so the click listener can capture them.
        final String str_pubId = pubId;
        final String str_appName = appName;
        imgInternalPRApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showInternalPRApp(theContext, str_pubId, str_appName);
                dialog.dismiss();
            }
        });
        layout_ads.addView(imgInternalPRApp);
        lstDialogControl.add(imgInternalPRApp);

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        lstDialogControl.add(btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        lstDialogControl.add(btnNo);
        Button btnRate = (Button) dialog.findViewById(R.id.btnRateApp);
        lstDialogControl.add(btnRate);
        Button btnMoreApp = (Button) dialog.findViewById(R.id.btnMoreApp);
        lstDialogControl.add(btnMoreApp);
        // Cancelling, for example with back, only closes the dialog and leaves the activity
        // running.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundController.endLoopSound();
                dialog.dismiss();
                theContext.finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Helper.rateApplication(theContext);
                dialog.dismiss();
            }
        });

        btnMoreApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Helper.moreApplication(theContext);
                dialog.dismiss();
            }
        });

        dialog.show();
        Helper.resizeControls(lstDialogControl, theContext);
    }
}
