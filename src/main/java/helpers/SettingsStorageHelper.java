/*
 * Opens the same private preferences file as StorageHelper and keeps it in a static field.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStorageHelper
{
	private static final String PERMANENT_DATA_PREFERENCES = "my_permanent_data_preferences";
	private static final String SOUNDS_KEY = "SoundsEnabled";
	
	private static final String ACCESS_TOKEN = "AccessToken";
	private static final String ACCESS_TOKEN_TYPE = "AccessTokenType";
	
	private static SharedPreferences sharedPreferences;
	
	
/**** Initialize SharedPreferences object, must be called before using this helper! ****/
	public static void CreateStorageHelper(Context context)
	{
		// MODE_PRIVATE limits the file to this app. The call has to run before anything reads
		// sharedPreferences.
		sharedPreferences = context.getSharedPreferences(PERMANENT_DATA_PREFERENCES, Context.MODE_PRIVATE);
	}
}
