/*
 * Persists the sort type and color scheme in private SharedPreferences, updating
 * GlobalVariables.SortType on every sort read or write. CreateStorageHelper must run first,
 * because every other method uses the static preferences field it sets.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import constants.Constants;

public class StorageHelper
{	
	private static String LogTag = "StorageHelper";
	
	private static final String PERMANENT_DATA_PREFERENCES = "my_permanent_data_preferences";
	private static final String SORT_TYPE = "SortType";
	private static final String COLOR_SCHEME = "ColorScheme";
	
	private static SharedPreferences sharedPreferences;
	
/**** Initialize SharedPreferences object, must be called before using StorageHelper! ****/
	public static void CreateStorageHelper(Context context)
	{
		sharedPreferences = context.getSharedPreferences(PERMANENT_DATA_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public static int GetSortingType()
	{
		// Returns SortByDate when nothing is saved. As a side effect, it also updates
		// GlobalVariables.SortType.
		int sortType = sharedPreferences.getInt(SORT_TYPE, Constants.SortByDate);
		GlobalVariables.SortType = sortType;
		return sortType;
	}
	
	public static void SaveSortingType(int sortType)
	{
		GlobalVariables.SortType = sortType;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(SORT_TYPE, sortType); 
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	/*** Color Scheme ***/
	public static ColorScheme GetColorScheme()
	{
		// A missing value and unparsable JSON both fall back to the ColorScheme constructor's
		// defaults, and the fallback is not written back.
		String colorSchemeString = sharedPreferences.getString(COLOR_SCHEME, null);
		ColorScheme colorScheme;
		if(colorSchemeString == null)
		{
			colorScheme = new ColorScheme();
		}
		else
		{
			try
			{
				colorScheme = Json.DeserializeJson(colorSchemeString, ColorScheme.class);
			}
			catch(Exception ex)
			{
				colorScheme = new ColorScheme();
			}
		}
		
		return colorScheme;
	}
	
	public static void SaveColorScheme(ColorScheme colorScheme)
	{
		// Stored as a JSON string so that GetColorScheme can read it back with
		// Json.DeserializeJson.
		String colorSchemeString = Json.SerializeJson(colorScheme);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(COLOR_SCHEME, colorSchemeString); 
		editor.commit();
	}
}
