/*
 * Mutable note record that, unlike NoteItem, adds Title and FileName and uses a boolean encryption
 * flag.
 */
package model;

import java.util.Calendar;

public class OldJsonNoteItem {
    public String Title;
    public String FileName;
    public String Note;
    public int Color;
    public boolean IsEncrypted = false;
    public Calendar CreationDate = Calendar.getInstance();
    public Calendar ModificationDate = Calendar.getInstance();
}
