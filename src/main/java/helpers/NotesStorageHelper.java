/*
 * Keeps notes in the older format as one JSON file per note in the app's internal files directory.
 * LoadAllNotes tries every file name returned by fileList and keeps those that parse, dropping the
 * rest. SaveNote and DeleteNote find a note's file by its FileName field.
 */
package helpers;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.OldJsonNoteItem;

public class NotesStorageHelper
{
	private static String LogTag = "NotesStorageHelper";
	
	public static List<OldJsonNoteItem> LoadAllNotes(Activity activity)
	{
		List<OldJsonNoteItem> result = new ArrayList<OldJsonNoteItem>();
		// Every file in the directory is tried. A file that cannot be read or parsed comes back
		// null and is left out.
		for(String notePath : activity.fileList())
		{
			OldJsonNoteItem note = ReadNote(activity, notePath);
			if(note != null)
			{
				result.add(note);
			}
		}
		
		return result;
	}
	
	public static void SaveNote(Activity activity, OldJsonNoteItem note)
	{
		String jsonString = Json.SerializeJson(note);
		try
		{
		    // FileWriter replaces any existing file with this name. A write failure is shown to
		    // the user in a dialog instead of being thrown.
		    BufferedWriter bw = new BufferedWriter(new FileWriter(new File(activity.getFilesDir(), note.FileName)));
		    bw.write(jsonString);
		    bw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BaseFunctions.ShowGeneralErrorDialog(activity, "Error", "Error writing note.");
		}
		
	}
	
	public static boolean DeleteNote(Activity activity, OldJsonNoteItem note)
	{
		File fileToDelete = new File(activity.getFilesDir(), note.FileName);
		// Returns true only if the file existed and was removed.
		return fileToDelete.delete();
	}
	
	private static OldJsonNoteItem ReadNote(Activity activity, String notePath)
	{
		try
		{
		    BufferedReader br = new BufferedReader(new FileReader(new File(activity.getFilesDir() + File.separator + notePath)));
		    String read;
		    StringBuilder sb = new StringBuilder("");
		    while ((read = br.readLine()) != null)
		    {
		    	// Lines are joined with no separator, so line breaks in the file are lost before
		    	// parsing.
		    	sb.append(read);    
		    }
		    Log.d("Output", sb.toString());
		    br.close();
		    String jsonString = sb.toString();
		    try
		    {
		    	// Content that does not parse as a note returns null, so the file is skipped.
		    	return Json.DeserializeJson(jsonString, OldJsonNoteItem.class);
		    }
		    catch(Exception ex2)
		    {
		    	return null;
		    }
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Log.e(LogTag, e.getLocalizedMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(LogTag, e.getLocalizedMessage());
		}
		
		return null;
	}
}
