/*
 * Turns a past timestamp into a short phrase from the app's string resources: just now, minutes,
 * hours, today, yesterday, or else a plain locale date. One shared instance holds the application
 * context used for strings and time formats. The age buckets are tested in increasing order, so
 * the first match wins.
 */
package helpers;

import android.content.Context;
import android.text.format.DateFormat;

import com.belnovia.bluenotes.R;

import java.util.Calendar;

/**
 * Says how long ago a timestamp was, in the app's words.
 */
public class DateTimeUtils
{
	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	/**
	 * Up to this age a time of the same day is told in hours, after it as "today at".
	 */
	private static final long HOURS_AGO_LIMIT = 6 * HOUR;
	
	private static DateTimeUtils instance;
	private Context context;
	
	private DateTimeUtils(Context context)
	{
		this.context = context.getApplicationContext();
	}
	
	public static DateTimeUtils getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DateTimeUtils(context);
		}
		return instance;
	}
	
	public String getTimeDiffString(long timestamp)
	{
		Calendar now = Calendar.getInstance();
		// A timestamp in the future gives a negative age and so falls into the just-now branch.
		long age = now.getTimeInMillis() - timestamp;
		
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timestamp);
		String time = DateFormat.getTimeFormat(context).format(then.getTime());
		
		if(age < MINUTE)
		{
			return context.getString(R.string.WidgetProvider_timestamp_just_now);
		}
		if(age < HOUR)
		{
			// Integer division floors, so an age of 59 min 59 s reads as 59 minutes.
			return context.getString(R.string.WidgetProvider_timestamp_minutes_ago, age / MINUTE);
		}
		if(age < 2 * HOUR)
		{
			return context.getString(R.string.WidgetProvider_timestamp_hour_ago);
		}
		if(age < HOURS_AGO_LIMIT)
		{
			return context.getString(R.string.WidgetProvider_timestamp_hours_ago, age / HOUR);
		}
		// Past six hours the clock time is shown instead, e.g. asked at 20:00 about 13:00 the same
		// day.
		if(IsSameDay(then, now))
		{
			return context.getString(R.string.WidgetProvider_timestamp_today, time);
		}
		// Moving the calendar back one day also crosses a year end, so a time on 31 December asked
		// about on 1 January counts as yesterday.
		now.add(Calendar.DAY_OF_YEAR, -1);
		if(IsSameDay(then, now))
		{
			return context.getString(R.string.WidgetProvider_timestamp_yesterday, time);
		}
		return DateFormat.getDateFormat(context).format(then.getTime());
	}
	
	private static boolean IsSameDay(Calendar first, Calendar second)
	{
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}
}
