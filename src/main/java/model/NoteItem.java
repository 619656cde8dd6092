/*
 * Mutable note record with public fields, an int encryption flag and construction-time dates.
 */
package model;

import java.util.Calendar;

public class NoteItem {
    public int Id = -1;
    public String Note;
    public int Color;
    public int Encrypted = 0;
    public Calendar CreationDate = Calendar.getInstance();
    public Calendar ModificationDate = Calendar.getInstance();
}
