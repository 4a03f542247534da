/*
 * Decides when to ask the user to rate the app, using a launch count and a first-launch time kept
 * in the apprater preferences. app_launched bumps the counter and records the first launch;
 * showRateDialog reads those values and either shows a dialog built in code or finishes the
 * Activity straight away. Once the user taps rate or no thanks, the dontshowagain flag keeps the
 * dialog from appearing again.
 */
package com.veltefen.utilility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltefen.lovepicture.R;

public class RateDialog {

	private final static int DAYS_UNTIL_PROMPT = 2;
	private final static int LAUNCHES_UNTIL_PROMPT = 4;

	// Minimum time (ms) after the first launch before the dialog is shown
	private final static int TIME_LAUCH = 172800000;
	/**
	 * Both are filled from the Context by app_launched, but showRateDialog refreshes only the
	 * package name, so without an earlier app_launched call the title keeps its initial value in
	 * the message and button text.
	 */
	private static String APP_TITLE = "";
	private static String APP_PNAME = "";

	public static void app_launched(Context mContext) {
		APP_TITLE = mContext.getString(R.string.app_name);
		APP_PNAME = mContext.getPackageName();

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// The count grows on every call, even after dontshowagain is set.
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		if (prefs.getBoolean("dontshowagain", false) == true) {
			editor.commit();
		} else {
			// The first-launch time is written only while the stored value is still 0, so later
			// calls keep the original time.
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}
			editor.commit();
		}
	}

	/**
	 * mContext must be an Activity, because the paths here cast it and call finish. Returns true
	 * only when the dialog is shown; every other path finishes the Activity at once and returns
	 * false.
	 */
	public static Boolean showRateDialog(final Context mContext) {
		APP_PNAME = mContext.getPackageName();

		final SharedPreferences prefs = mContext.getSharedPreferences(
				"apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false) == true) {
			((Activity) mContext).finish();
			return false;
		}

		long launch_count = prefs.getLong("launch_count", 0);
		Long dateLaunch = prefs.getLong("date_firstlaunch", 0);
		// Both checks must pass: at least four launches, and at least 172800000 ms (48 hours)
		// since the first launch. If date_firstlaunch was never stored, it reads 0, so the time
		// check passes and only the count gates the dialog.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= dateLaunch + (TIME_LAUCH)) {
				final Dialog dialog = new Dialog(mContext);
				dialog.setTitle("Rate Text Art");

				LinearLayout container = new LinearLayout(mContext);
				container.setOrientation(LinearLayout.VERTICAL);
				container.setBackgroundColor(Color.parseColor("#f5f5f5"));

				TextView tv = new TextView(mContext);

				String message = mContext.getResources().getString(R.string.rate_app_msg);
				// The rate_app_msg resource is used as a format pattern, with the app title
				// filling its placeholder.
				message = String.format(message, APP_TITLE);
				tv.setText(message);
				tv.setWidth(250);
				tv.setPadding(4, 0, 4, 10);
				container.addView(tv);
				tv.setTextColor(Color.BLACK);

				Button btnRate = new Button(mContext);
				btnRate.setBackgroundResource(R.drawable.button_rate);
				btnRate.setTextColor(Color.WHITE);
				btnRate.setText("Rate " + APP_TITLE);
				btnRate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Recorded before the store is opened, so the dialog never returns once
						// rate is tapped, whether or not a store page opens.
						SharedPreferences.Editor editor = prefs.edit();
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							// Reached when no app handles the market: details URI; the same Intent
							// is sent again with the web address.
							String rateUrl = "https://play.google.com/store/apps/details?id=" + APP_PNAME;
							intent.setData(Uri.parse(rateUrl));
							mContext.startActivity(intent);
						}
						dialog.dismiss();
						((Activity) mContext).finish();
					}
				});
				container.addView(btnRate);

				Button btnMoreApp = new Button(mContext);
				btnMoreApp.setBackgroundResource(R.drawable.button_rate);
				btnMoreApp.setTextColor(Color.WHITE);
				btnMoreApp.setText(R.string.more_apps);
				btnMoreApp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(MyConstants.DEFAULT_DEVELOPER));
						// A false result from Helper.startMyActivity moves on to the web link, and
						// a second false shows the install toast; this button leaves the dialog
						// open and the Activity running.
						if (!Helper.startMyActivity(intent, mContext)) {
							intent.setData(Uri.parse(MyConstants.FULL_URL_DEVELOPER));
							if (!Helper.startMyActivity(intent, mContext)) {
								Toast.makeText(mContext, MyConstants.INSTALL_GOOGLE_PLAY, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				container.addView(btnMoreApp);

				Button btnClose = new Button(mContext);
				btnClose.setBackgroundResource(R.drawable.button_rate);
				btnClose.setTextColor(Color.WHITE);
				btnClose.setText(R.string.no_thanks);
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No thanks stores the same flag as rate, so either choice ends all future
						// prompts.
						SharedPreferences.Editor editor = prefs.edit();
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						dialog.dismiss();
						((Activity) mContext).finish();
					}
				});
				container.addView(btnClose);

				dialog.setContentView(container);
				dialog.show();
				return true;
			} else {
				((Activity) mContext).finish();
			}
		} else {
			((Activity) mContext).finish();
		}
		// Reached when the count or time check fails, after the Activity has already been
		// finished.
		return false;
	}// end showRateDialog
}
