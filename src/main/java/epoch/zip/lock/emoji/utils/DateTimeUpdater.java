package epoch.zip.lock.emoji.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUpdater
{

	private String[] WEEKDAY_NAMES = { "Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat" };
	private String[] MONTH_NAMES = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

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
		// amPmView is not checked, so it must be set whenever the other two views are.
		if (timeView != null && dateView != null)
		{
			Calendar calendar = Calendar.getInstance();

			SimpleDateFormat df = new SimpleDateFormat("dd MMM yy");
			String date = df.format(calendar.getTime());

			// h:mm gives a 12-hour time with no leading zero on the hour, such as 9:05. The aa
			// format adds the AM/PM marker.
			SimpleDateFormat time = new SimpleDateFormat("h:mm");
			String formattedTime = time.format(calendar.getTime());

			SimpleDateFormat ampm = new SimpleDateFormat("aa");
			String amPm = ampm.format(calendar.getTime());

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			// DAY_OF_WEEK runs from 1 for Sunday to 7, hence the minus one. MONTH is already
			// zero-based.
			String weekday = WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String month = MONTH_NAMES[calendar.get(Calendar.MONTH)];

			String hrs = hour < 10 ? "" + 0 + hour + ":" : hour + ":";
			String mins = minute < 10 ? hrs + "0" + minute : hrs + minute;

			String dateToShow = weekday + "  " + day + " " + month;

			timeView.setText(formattedTime);
			dateView.setText(date);
			amPmView.setText(amPm);
		}
	}
}
