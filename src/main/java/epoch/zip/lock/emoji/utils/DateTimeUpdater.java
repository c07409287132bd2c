/*
 * Writes the current date, 12-hour time and AM/PM marker into three text views, all taken from one
 * Calendar reading so they agree. Nothing here repeats the update, so the caller must call
 * updateDisplay each time it wants fresh text.
 */
package epoch.zip.lock.emoji.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUpdater
{

	private TextView timeView, dateView, amPmView;

	public DateTimeUpdater(TextView timeView, TextView dateView, TextView amPmView)
	{
		this.timeView = timeView;
		this.dateView = dateView;
		this.amPmView = amPmView;
	}

	@SuppressLint("SimpleDateFormat")
	public void updateDisplay()
	{
		if (timeView != null && dateView != null)
		{
			Calendar calendar = Calendar.getInstance();

			SimpleDateFormat df = new SimpleDateFormat("dd MMM yy");
			String date = df.format(calendar.getTime());

			// "h" is the 12-hour hour with no leading zero, so 14:05 shows as "2:05", and the "aa"
			// format below gives the matching "PM".
			SimpleDateFormat time = new SimpleDateFormat("h:mm");
			String formattedTime = time.format(calendar.getTime());

			SimpleDateFormat ampm = new SimpleDateFormat("aa");
			String amPm = ampm.format(calendar.getTime());

			timeView.setText(formattedTime);
			dateView.setText(date);
			amPmView.setText(amPm);
		}
	}
}
