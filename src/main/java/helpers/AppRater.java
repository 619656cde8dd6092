/*
 * Counts app launches in a private preferences file and, once at least seven launches and three
 * days since the first recorded launch have both passed, shows a dialog asking for a rating.
 * app_launched is the entry point, and ShowRateDialog is reached only from it. The rate and no
 * buttons set a flag that stops all later counting. Later only resets the launch count, so the
 * stored first-launch date keeps the day condition met from then on.
 */
package helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

/**
 * Asks the person to rate the app once it has been used for a while.
 */
public class AppRater
{
	private static final String PREFERENCES = "apprater";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH_DATE = "date_firstlaunch";
	
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	
	/**
	 * Counts this launch; after enough launches and days, and unless the person said no, shows
	 * the rate dialog.
	 */
	public static void app_launched(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if(preferences.getBoolean(DONT_SHOW_AGAIN, false))
		{
			return;
		}
		
		// The stored count plus this launch, so the seventh launch is the first that can reach the
		// prompt.
		long launchCount = preferences.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunchDate = preferences.getLong(FIRST_LAUNCH_DATE, 0);
		// Zero means no date is saved yet. The date is written once and is never reset, not even
		// by the later button.
		if(firstLaunchDate == 0)
		{
			firstLaunchDate = System.currentTimeMillis();
		}
		preferences.edit().putLong(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH_DATE, firstLaunchDate).commit();
		
		// Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, and the L suffix keeps the
		// product in long arithmetic. With the first launch at time T, a seventh launch at T + 2
		// days shows nothing and an eighth at T + 3 days shows the dialog.
		if(launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunchDate + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
		{
			ShowRateDialog(context, preferences);
		}
	}
	
	private static void ShowRateDialog(final Context context, final SharedPreferences preferences)
	{
		final Dialog dialog = new Dialog(context);
		String appName = context.getString(R.string.app_name);
		dialog.setTitle(context.getString(R.string.app_rater_title, appName));
		dialog.setContentView(R.layout.dialog_rate);
		
		TextView rateText = dialog.findViewById(R.id.DialogRateTextView);
		rateText.setText(context.getString(R.string.app_rater_text, appName));
		
		dialog.findViewById(R.id.DialogRateButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});
		
		// Later starts a new count of launches.
		dialog.findViewById(R.id.DialogRateLaterButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After this the next prompt comes seven launches later, with no wait in days.
				preferences.edit().putLong(LAUNCH_COUNT, 0).commit();
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.DialogRateNoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
