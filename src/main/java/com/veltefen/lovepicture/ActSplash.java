/*
 * Shows the splash image for SPLASH_DISPLAY_TIME ms, then opens ActHome and finishes itself.
 * Before the delay it records a launch with AppRater, sets up the sound controller and resizes the
 * image. It also resets the shared action counter, so interstitial counting starts fresh on each
 * run.
 */
package com.veltefen.lovepicture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.veltefen.utilility.AppRater;
import com.veltefen.utilility.Helper;
import com.veltefen.utilility.MyConstants;
import com.veltefen.utilility.SoundController;

import java.util.ArrayList;
import java.util.List;

public class ActSplash extends Activity {
    private static final int SPLASH_DISPLAY_TIME = 1600; //milisecond
    private List<View> lstControl;
    /**
     * Created along with the activity on the main thread, so the delayed runnable runs there.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash);
        AppRater.app_launched(this);
        SoundController.getInstance();
        SoundController.initSounds(this);

        // Resize control
        lstControl = new ArrayList<View>();
        ImageView imgFlash = (ImageView) findViewById(R.id.imgFlash);
        lstControl.add(imgFlash);
        Helper.resizeControls(lstControl, this);
        
        MyConstants.count_useraction = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Create an Intent that will start the Menu-Activity. */
                Intent intent = new Intent(ActSplash.this, ActHome.class);
                startActivity(intent);
                ActSplash.this.finish();
            }
        }, SPLASH_DISPLAY_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a destroyed splash, for example one left with back
        // during the delay, from still starting ActHome.
        handler.removeCallbacksAndMessages(null);
    }
}
