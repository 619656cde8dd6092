/*
 * Static fields shared across screens: loaded notes, the current note, reload flags, the database
 * handler, sort type and color scheme.
 */
package helpers;

import java.util.List;

import model.NoteItem;

public class GlobalVariables
{
	public static List<NoteItem> AllNotes;
	public static NoteItem CurrentNote;
	public static boolean AddNoteToList = false;
	public static boolean ReloadNotesFromDb = false;
	public static DatabaseHandler Db;
	public static String LastReceivedDataFromOtherApp;
	public static int SortType;
	public static ColorScheme ColorScheme;
}
