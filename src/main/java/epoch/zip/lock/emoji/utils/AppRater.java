package epoch.zip.lock.emoji.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import epoch.zip.lock.emoji.MitUtils.AppLauncher;

public class AppRater
{

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;

	private static final String APP_NAME = AppResources.APP_NAME;
	private static final String PACKAGE_NAME = AppResources.PACKAGE_NAME;

	/**
	 * Counts launches and shows the rating dialog once there have been at least three launches and
	 * three days have passed since the first recorded launch. It returns at once after the user
	 * has rated or declined.
	 */
	public static void checkAndShowRate(final Activity activity)
	{

		final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
		{
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch is stored yet, so the current time starts the waiting period.
		if (date_firstLaunch == 0L)
		{
			date_firstLaunch = System.currentTimeMillis();

			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			// 3 days * 24 * 60 * 60 * 1000 = 259,200,000 ms. The L suffix keeps the product in
			// long arithmetic.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L))
			{
				showRateDialog(activity, editor);
			}
		}

		// The counter and first-launch date are saved here, after the dialog is shown. The dialog
		// keeps this same editor for its "No, thanks" button.
		editor.commit();
		

	}

	public static void showRateDialog(final Activity activity, final SharedPreferences.Editor editor)
	{

		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("Rate " + APP_NAME);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView message = new TextView(activity);
		message.setText("If you enjoy using " + APP_NAME + ", please take a moment to rate it. Thanks for your support!");
		message.setWidth(240);
		message.setPadding(8, 0, 8, 10);
		layout.addView(message);

		Button rateButton = new Button(activity);
		rateButton.setText("Rate " + APP_NAME);
		rateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the store page, or says so when no app can open it.
				AppLauncher.openAdApp(activity, PACKAGE_NAME);
				// Once rated, the prompt is not shown again.
				if (editor != null)
				{
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				dialog.dismiss();
			}
		});
		
		layout.addView(rateButton);

		Button remindButton = new Button(activity);
		remindButton.setText("Remind me later");
		remindButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		layout.addView(remindButton);

		Button noThanksButton = new Button(activity);
		noThanksButton.setText("No, thanks");
		noThanksButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Once dontshowagain is stored, checkAndShowRate returns early on every later
				// launch.
				if (editor != null)
				{
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		layout.addView(noThanksButton);

		dialog.setContentView(layout);
		dialog.show();

	}
}
