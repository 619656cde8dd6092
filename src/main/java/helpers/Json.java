package helpers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Json
{
	private static final Gson gson = new Gson();
	
	public static String SerializeJson(Object object)
	{
		return gson.toJson(object);
	}
	
	/**
	 * Throws when the text is not JSON of the given type; empty text counts as not JSON.
	 */
	public static <T> T DeserializeJson(String jsonString, Class<T> type)
	{
		T result = gson.fromJson(jsonString, type);
		if(result == null)
		{
			throw new JsonParseException("No " + type.getSimpleName() + " in: " + jsonString);
		}
		return result;
	}
}
