/*
 * Shows the help layout with a banner ad and handles the back key itself. ActHome finishes itself
 * before opening this screen, so back starts a new ActHome and finishes this one rather than
 * returning through the activity stack. Other keys get the default handling.
 */
package com.veltefen.lovepicture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltefen.utilility.Helper;

import java.util.ArrayList;
import java.util.List;

public class ActFeature extends Activity {
    private Activity parentActivity;
    private List<View> lstControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        parentActivity = this;
        // Load Banner Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        lstControl = new ArrayList<View>();
        Helper.resizeControls(lstControl, parentActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent chooseModeAct = new Intent(this, ActHome.class);
            startActivity(chooseModeAct);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
