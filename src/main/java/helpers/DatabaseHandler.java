/*
 * Stores notes in one SQLite table, opening the database through SQLiteOpenHelper and mapping
 * NoteItem fields to columns in each call. The methods return an inserted row id, a single note or
 * null, a list of notes, or a count of affected rows. Timestamps are written as epoch
 * milliseconds, even though the columns default to CURRENT_TIMESTAMP. Because onUpgrade drops and
 * recreates the table, stored notes do not survive a version change.
 */
package helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.NoteItem;

public class DatabaseHandler extends SQLiteOpenHelper
{
	/**
	 * Raising this number triggers onUpgrade, which deletes all stored notes.
	 */
	private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "NoteRoom.db";
    private static final String TABLE_NOTES = "notes";
    
	// Note Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NOTE = "note";
    private static final String KEY_CREATION_TIMESTAMP = "creation_timestamp";
    private static final String KEY_MODIFICATION_TIMESTAMP = "modification_timestamp";
    private static final String KEY_COLOR = "color";
    private static final String KEY_ENCRYPTED = "encrypted";
    
    
    public DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // GetAllNotes reads columns by position in this order (id 0, note 1, creation 2,
        // modification 3, color 4, encrypted 5). Reordering or inserting columns breaks those
        // reads.
        String CREATE_NOTES_TABLE = "CREATE TABLE  " + TABLE_NOTES + " ( " 
        		+ KEY_ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
        		+ KEY_NOTE + "  TEXT  NULL,  " 
        		+ KEY_CREATION_TIMESTAMP + "  TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL, "
        		+ KEY_MODIFICATION_TIMESTAMP + "  TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL, "
        		+ KEY_COLOR + " INTEGER  NULL, "
        		+ KEY_ENCRYPTED + " INTEGER  NULL )";
        
        
        db.execSQL(CREATE_NOTES_TABLE);
    }
 

    /**
     * The old table and all its rows are discarded, then the current schema is rebuilt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
 
        onCreate(db);
    }
    
    // Adding new note, returns the ID of the inserted item
    public long AddNote(NoteItem note)
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
        values.put(KEY_NOTE, note.Note);
        // Explicit millisecond values replace the column defaults, which only apply when a value
        // is omitted.
        values.put(KEY_CREATION_TIMESTAMP, note.CreationDate.getTimeInMillis()); 
        values.put(KEY_MODIFICATION_TIMESTAMP, note.ModificationDate.getTimeInMillis());
        values.put(KEY_COLOR, note.Color);
        // The note's own encrypted flag is stored, so migrated encrypted notes keep it.
        values.put(KEY_ENCRYPTED, note.Encrypted);
     
        // Inserting Row
        long insertedId = db.insert(TABLE_NOTES, null, values);
        db.close();
        // SQLiteDatabase.insert returns -1 when the row could not be inserted.
        return insertedId;
    }
    
    // Getting single note
    public NoteItem GetNote(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
     
        // The getters below index into this projection, not into the table: note is 0, color 3,
        // encrypted 4.
        Cursor cursor = db.query(TABLE_NOTES, new String[] { KEY_NOTE, KEY_CREATION_TIMESTAMP, KEY_MODIFICATION_TIMESTAMP, KEY_COLOR, KEY_ENCRYPTED }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // An id with no row gives null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
     
        NoteItem noteItem = new NoteItem();
        noteItem.Id = id;
        noteItem.Note = cursor.getString(0);
        noteItem.Color = cursor.getInt(3);
        noteItem.Encrypted = cursor.getInt(4);
        cursor.close();
        
        return noteItem;
    }
 
    // Getting All Notes
    public List<NoteItem> GetAllNotes()
    {
        List<NoteItem> AllNotes = new ArrayList<NoteItem>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NOTES;
     
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so callers get the rows in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery(selectQuery, null);
     
        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do {
                NoteItem noteItem = new NoteItem();
                noteItem.Id = cursor.getInt(0);
                noteItem.Note = cursor.getString(1);
                // Reads back the millisecond values that AddNote and UpdateNote write.
                noteItem.CreationDate.setTimeInMillis(cursor.getLong(2));
                noteItem.ModificationDate.setTimeInMillis(cursor.getLong(3));
                noteItem.Color = cursor.getInt(4);
                noteItem.Encrypted = cursor.getInt(5);
                // Adding note to list
                AllNotes.add(noteItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
     
        // return note list
        return AllNotes;
    }
    
    // Updating single entry
    public int UpdateNote(NoteItem noteItem)
    {
        SQLiteDatabase db = this.getWritableDatabase();
     
        ContentValues values = new ContentValues();
        values.put(KEY_NOTE, noteItem.Note);
        // The creation timestamp is not part of the update, so it keeps the value set at insert.
        values.put(KEY_MODIFICATION_TIMESTAMP, noteItem.ModificationDate.getTimeInMillis());
        values.put(KEY_COLOR, noteItem.Color);
        values.put(KEY_ENCRYPTED, noteItem.Encrypted);
     
        // updating row
        return db.update(TABLE_NOTES, values, KEY_ID + " = ?", new String[] { String.valueOf(noteItem.Id) });
    }
    
    // Deleting single note
    public int DeleteNote(NoteItem noteItem)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns 1 when the row was removed, or 0 when no row had this Id.
        int result = db.delete(TABLE_NOTES, KEY_ID + " = ?", new String[] { String.valueOf(noteItem.Id) });
        db.close();
        return result;
    }
 
    // Getting Notes Count
    public int GetNotesCount()
    {
        // The count is taken by fetching every row and asking the cursor for its size.
        String countQuery = "SELECT  * FROM " + TABLE_NOTES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
     
        return count;
    }
}
