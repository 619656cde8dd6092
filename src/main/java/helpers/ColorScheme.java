/*
 * Holds the app's ARGB colors for list text, backgrounds, dividers and highlighted notes;
 * StorageHelper stores it as JSON and falls back to a new instance.
 */
package helpers;

public class ColorScheme
{
	/**
	 * These defaults are also used whenever no saved scheme can be read; the FF top byte makes
	 * each color opaque.
	 */
	public ColorScheme()
	{
		ListViewTitleColor = 0xFF005F82;
		ListViewSubtitleColor = 0xFF005F82;
		MainBackground = 0xFFE3F1F4;
		DividerListViewColor = 0xFF005F82;
		HighlightedNoteBackgroundColor = 0xFF005F82;
		HighlightedNoteTextColor = 0xFF005F82;
		HighlightedNoteTitleColor = 0xFFE3F1F4;
		ListViewBackgroundColor = 0xFFE3F1F4;
	}
	
	public int ListViewTitleColor;
	public int ListViewSubtitleColor;
	public int MainBackground;
	public int DividerListViewColor;
	public int HighlightedNoteBackgroundColor;
	public int HighlightedNoteTextColor;
	public int HighlightedNoteTitleColor;
	public int ListViewBackgroundColor;
}
