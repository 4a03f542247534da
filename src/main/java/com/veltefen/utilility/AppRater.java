/*
 * Counts app launches in private preferences and decides, from that count and the stored
 * first-launch time, whether to show a rating dialog built in code. app_launched must run on each
 * launch before showRateDialog, which reads the same "apprater" preferences. The dialog's buttons
 * open store pages or set a flag that stops all later prompts. Every path that shows no dialog,
 * and the rate and decline buttons, finish the calling Activity.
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

public class AppRater {

	/**
	 * With zero days the time check in showRateDialog always passes, so only the launch count
	 * decides.
	 */
	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;

	/**
	 * Set by app_launched (title and package) and by showRateDialog (package only); app_launched
	 * must run earlier in the process for the dialog title and text to carry the app name.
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
		// The new count is saved before the opt-out check, so launches keep being counted after
		// the user declines.
		editor.putLong("launch_count", launch_count);

		if (prefs.getBoolean("dontshowagain", false)) {
			editor.commit();
			return ;
		}

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero marks a first launch not yet recorded, so the time is stored once and later
		// launches keep it.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// commit writes synchronously, so a showRateDialog call right after sees the updated
		// count.
		editor.commit();
	}

	/**
	 * Returns true only when the dialog is shown; on every other path, including the opt-out, the
	 * Activity is finished and false returned. mContext must be an Activity because of the casts.
	 */
	public static Boolean showRateDialog(final Context mContext) {
		APP_PNAME = mContext.getPackageName();
		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			(((Activity) mContext)).finish();
			return false;
		}else{
			long launch_count 		= prefs.getLong("launch_count", 0);
			Long date_firstLaunch 	= prefs.getLong("date_firstlaunch", 0);

			// With three launches required, the first and second launches finish at once and the
			// third shows the dialog, since app_launched has already counted it.
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				// The delay is days turned into milliseconds; with zero days this adds nothing to
				// the first-launch time.
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
					//create app rater pop up view
					final Dialog dialog = new Dialog(mContext);
					dialog.setTitle("Rate " + APP_TITLE);

					LinearLayout ll = new LinearLayout(mContext);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setBackgroundColor(Color.parseColor("#fbcfcf"));

					TextView tv = new TextView(mContext);
					String msg = mContext.getResources().getString(R.string.rate_app_msg);
					// The message resource is a format string that receives the app title.
					msg = String.format(msg, APP_TITLE);
					tv.setText(msg);
					tv.setWidth(240);
					tv.setPadding(4, 0, 4, 10);
					ll.addView(tv);	
					tv.setTextColor(Color.BLACK);
					Button btnRate = new Button(mContext);
					btnRate.setText("Rate " + APP_TITLE);
					btnRate.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
							// The market scheme is tried first; if no app handles it, the same
							// intent is pointed at the web store page.
							try{
								mContext.startActivity(intent);
							}catch(ActivityNotFoundException e){
								intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME));
								mContext.startActivity(intent);
							}

							// Rating does not set the opt-out flag, so the dialog can appear again
							// on later launches.
							dialog.dismiss();
							(((Activity) mContext)).finish();
						}
					});
					ll.addView(btnRate);

					Button btnNoThanks = new Button(mContext);
					btnNoThanks.setText(R.string.no_thanks);
					btnNoThanks.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SharedPreferences.Editor editor = prefs.edit();
							if (editor != null){
								// Once this flag is saved, showRateDialog finishes the Activity at
								// once on every later call.
								editor.putBoolean("dontshowagain", true);
								editor.commit();
							}
							dialog.dismiss();
							(((Activity) mContext)).finish();
						}
					});
					ll.addView(btnNoThanks);

					Button btnMoreApp = new Button(mContext);
					btnMoreApp.setText(R.string.more_apps);
					btnMoreApp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("market://developer?id=ExampleDeveloper"));

							// The developer page is tried through the market scheme, then the web
							// URL, then a toast; this button leaves the dialog open and the
							// Activity running.
							if(!Helper.startMyActivity(i, mContext))
							{
								i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));

								if(!Helper.startMyActivity(i, mContext))
								{
									Toast.makeText(mContext, "Could not open Android market, please install the market app.",
											Toast.LENGTH_SHORT).show();
								}
							}


						}
					});
					ll.addView(btnMoreApp);

					dialog.setContentView(ll);        
					dialog.show();  
					return true;

				} 
				else{
					(((Activity) mContext)).finish();
				}

			}else{
				(((Activity) mContext)).finish();
			}

		}

		return false;
	}

	/**
	 * Reports whether an Activity accepted the intent instead of letting ActivityNotFoundException
	 * escape.
	 */
	private static boolean MyStartActivity(Intent aIntent, Context context) {
		try {
			context.startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
