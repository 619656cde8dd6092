/*
 * Input checks that return false for null: email against Android's EMAIL_ADDRESS pattern, a name
 * length check and a password length check.
 */
package helpers;

import android.util.Patterns;

public class Validation {
	
	public static Boolean CheckEmail(String email)
	{
		if(email == null)
		{
			return false;
		}
		
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Needs more than three characters: "abc" fails and "abcd" passes, while CheckPassword accepts
	 * "abc".
	 */
	public static Boolean CheckName(String title)
	{
		if(title == null)
		{
			return false;
		}
		else if(title.length() > 3)
		{
			return true;
		}
		
		return false;
	}
	
	public static Boolean CheckPassword(String value)
	{
		if(value == null)
		{
			return false;
		}
		else if(value.length() >= 3)
		{
			return true;
		}
		
		return false;
	}

}
