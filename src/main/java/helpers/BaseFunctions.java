/*
 * Static helpers shared by the app's screens: turning a stored UTC timestamp into an age string
 * through DateTimeUtils, reading a stream into text, window and keyboard setup, launching
 * activities, sizing a ListView to fit all rows, OK-only dialogs, shortening note text, cycling
 * colors and choosing a free .txt name. The methods keep no state. GetNoteTitle and
 * GetNoteSubtitle chain TrimString and then RemoveNewLines, and SetFullScreen builds on
 * SetNoTitleBar.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belnovia.bluenotes.R;

import constants.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BaseFunctions
{
	public static String CalculateAge(String stringTimestamp, Context applicationContext)
	{
		Date date = null;
		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The text is read as UTC, so the resulting age does not shift with the device's time
		// zone.
		simpleDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		try
		{
			date = simpleDateTimeFormat.parse(stringTimestamp);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		long timestamp = date.getTime();
		
		// DateTimeUtils turns the millisecond value into the displayed difference string; the
		// wording is decided there.
		DateTimeUtils dateTimeUtils = DateTimeUtils.getInstance(applicationContext);
		return dateTimeUtils.getTimeDiffString(timestamp);
	}
	
	public static String InputStreamToString(InputStreamReader inputStreamReader)
	{
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(inputStreamReader);
		String line;
		try
		{
			// readLine strips line terminators and lines are appended with no separator, so "a\nb"
			// comes back as "ab".
			while ((line = rd.readLine()) != null)
			{
				total.append(line);
			}
		}
		catch (IOException e)
		{
			// On a read error the text gathered so far is returned instead of an exception.
			Log.e("BaseFunctions -> InputStreamToString", e.getLocalizedMessage(), e);
		}
		
		return total.toString();
	}
	
	public static void SetFullScreen(Activity activity)
	{
		// Android requires window features to be requested before setContentView, so SetFullScreen
		// and SetNoTitleBar must run before the layout is set.
		SetNoTitleBar(activity);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public static void SetNoTitleBar(Activity activity)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public static <T> void StartActivity(Context context, Class<T> cls)
	{
		Intent intent = new Intent(context, cls);
		// SINGLE_TOP reuses the target activity if it is already at the top of the task instead of
		// stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		context.startActivity(intent);
	}
	
	public static <T> void StartActivityAndClearHistory(Context context, Class<T> cls)
	{
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP finishes every activity above an existing instance of the target, so Back no
		// longer returns to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		context.startActivity(intent);
	}
	
	/**** Method for Setting the Height of the ListView dynamically
	 **** so that all of its items are shown. ****/
	public static void SetFullListViewHeight(ListView myListView)
	{
	    ListAdapter listAdapter = myListView.getAdapter();
	    if (listAdapter == null)
	        return;

	    int totalItemsHeight = 0;
	    
	    // Rows are measured against the list's current width, which is 0 until the list has been
	    // laid out.
	    final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.AT_MOST);
	    for (int nextIndex = 0; nextIndex < listAdapter.getCount(); nextIndex++)
	    {
	        // No convertView is passed, so each row is built fresh just for measuring.
	        View listItem = listAdapter.getView(nextIndex, null, myListView);
			listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	        // A height spec of 0 is UNSPECIFIED mode, so each row reports its natural height.
	        listItem.measure(widthMeasureSpec, 0);
	        totalItemsHeight += listItem.getMeasuredHeight();  
	    }

	    ViewGroup.LayoutParams params = myListView.getLayoutParams();
	    // Dividers only sit between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 * 2 =
	    // 154.
	    params.height = totalItemsHeight + (myListView.getDividerHeight() * (listAdapter.getCount() - 1));
	    myListView.setLayoutParams(params);
	    myListView.requestLayout();
	}

	
	// ********* Dialogs ***********
	
	public static void ShowGeneralErrorDialog(Context context, String title, String errorMessage) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage(errorMessage);
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling closes the dialog; nothing else happens on OK.
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	
	public static void ShowGeneralSuccessDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setInverseBackgroundForced(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Same as the error dialog except for the icon.
		alertDialog.setIcon(R.drawable.ok_tick);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	
	// ********* End Dialogs ***********
	
	// ********* Trim string *******
	public static String TrimString(String str, int maxStringLength, boolean addTooltip) {
		// Only strings longer than the limit are cut, and null passes through. For example
		// ("abcdef", 4, true) gives "abcd...", so the result can be up to three characters longer
		// than the limit.
		if(str != null && str.length() > maxStringLength)
		{
			str = str.substring(0, Math.min(str.length(),maxStringLength));
			if(addTooltip)
			{
				str += "...";
			}
		}
		return str;
	}
	
	// replaces new lines and tabs with spaces and trims the result
 	public static String RemoveNewLines(String str)
 	{
 		if(str != null) {
 			// Each tab, newline or carriage return becomes one space, and trim then removes only
 			// the ends. Runs inside are kept, so "a\r\nb" becomes "a  b".
 			str = str.replaceAll("[\t\n\r]", " ").trim(); 
 		}
 		return str;
 	}
 	
 	public static String GetNoteTitle(String note)
 	{
 		// The cut happens before newlines are replaced, so line breaks count toward the
 		// NoteTitleLength characters.
 		String title = TrimString(note, Constants.NoteTitleLength, true);
 		return RemoveNewLines(title);
 	}
 	
  	public static String GetNoteSubtitle(String subtitle)
 	{
 		// Same cut-then-flatten order as GetNoteTitle, using the subtitle length.
 		String title = TrimString(subtitle, Constants.NoteSubtitleLength, true);
 		return RemoveNewLines(title);
 	}
	// ********* End trim string *******
	
	public static void HideKeyboard(Activity activity)
	{
		// The window is set to keep the keyboard hidden. The open keyboard is then closed only
		// when a view has focus, because its window token is needed for that call.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        if(activity.getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
	}
	
	public static void ShowKeyboard(Activity activity, View inputElement)
	{
        if(activity.getCurrentFocus() != null && inputElement != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles rather than shows, so if the keyboard is already up the call hides it.
            imm.toggleSoftInputFromWindow(inputElement.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
	}
	
	public static int GetNextColor(int color)
	{
		// The order of this array is the cycle order.
		int[] colors = {Color.TRANSPARENT, Color.RED, -32755, -532992, -16728065, -16649410, -9170036};
		int currentColorIndex = 0;
		
		// A color not found in the list leaves the index at 0, so it is treated like TRANSPARENT
		// and the next color returned is RED.
		for(int i = 0; i < colors.length; i++)
		{
			if(colors[i] == color)
			{
				currentColorIndex = i;
				break;
			}
		}
		
		// The last entry wraps around: -1 plus one gives index 0, TRANSPARENT.
		if(currentColorIndex == colors.length - 1)
		{
			currentColorIndex = -1;
		}
		
		currentColorIndex++;
		
		return colors[currentColorIndex];
	}
	
	public static String GetUniqueFileNameInFolder(String fileName, String folder)
	{
		// Only an existing name ending in .txt (checked case-insensitively) gets a suffix. A taken
		// name with any other ending is returned unchanged.
		File file = new File(folder, fileName);
		if(file.exists())
		{
			if(fileName.toLowerCase().endsWith(".txt"))
			{
				// The name is checked again recursively. If "a.txt" and "a_1.txt" both exist, this
				// yields "a_1_1.txt". "A.TXT" becomes "A_1.txt", because the new extension is
				// lowercase.
				fileName = fileName.substring(0, fileName.length() - ".txt".length());
				fileName = GetUniqueFileNameInFolder(fileName + "_1.txt", folder);
			}
		}
		
		return fileName;
	}
}
