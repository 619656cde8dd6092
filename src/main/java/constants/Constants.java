/*
 * Shared integer constants: two sort mode codes and two note text lengths.
 */
package constants;

public class Constants {
	public static final int SortByDate = 1;
	public static final int SortByColor = 2;
	public static final int NoteTitleLength = 15;
	public static final int NoteSubtitleLength = 40;
}
