/*
 * Edits one note held in GlobalVariables.CurrentNote, which NotesActivity sets before starting
 * this screen. onCreate binds the views, attaches a text watcher, loads the note and then applies
 * fonts; LoadNote creates an empty note when none is set. Each edit rebuilds the title line from
 * the start of the text and stamps the modification date. onPause, onStop and onDestroy each call
 * SaveNote. SaveNote inserts the note when its Id is -1 and updates it otherwise, and sets
 * GlobalVariables.AddNoteToList so NotesActivity's onResume appends a newly saved note to its
 * list.
 */
package activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import constants.Constants;

import helpers.BaseFunctions;
import helpers.GlobalVariables;

import model.NoteItem;

public class NewNoteActivity extends Activity{

	private static String LogTag = "NewNoteActivity";
	private EditText noteEditTextView;
	private TextView noteTitleTextView;
	private View topPanel, mainLayout;
	private ScrollView editTextScrollView;
	
	/**
	 * True only after LoadNote finds no current note, and cleared by the first save that stores
	 * something; SaveNote uses it to skip storing a blank new note and to raise AddNoteToList
	 * once.
	 */
	private boolean isNewNote = false;
	
	private Typeface aleoRegular, nexa;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BaseFunctions.SetNoTitleBar(GetActivityContext());
		setContentView(R.layout.activity_new_note);
		
		// Views are bound first because the watcher and LoadNote write into them; the watcher is
		// attached before LoadNote, so the setText there also runs NoteTextChanged.
		InitializeViewVariables();
		AddEventHandlers();
		
		LoadNote();
		// A screen rotated before its new note was first saved keeps treating the note as new.
		if (savedInstanceState != null)
			isNewNote = savedInstanceState.getBoolean("isNewNote");
		
        InitializeFonts();
        LoadFonts();
        editTextScrollView.setSmoothScrollingEnabled(true);
	}
	
	
	@Override
	protected void onPause()
	{
		// Saving here and again in onStop and onDestroy stores the row once: the first insert sets
		// Id and clears isNewNote, so later calls update that row.
		SaveNote();
		super.onPause();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("isNewNote", isNewNote);
	}


	@Override
	protected void onStop() 
	{
		SaveNote();
		super.onStop();
	}


	@Override
	protected void onStart() 
	{
		super.onStart();
	}


	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}


	@Override
	protected void onDestroy() 
	{
		SaveNote();
		super.onDestroy();
	}


	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	
	
	/**
	 * A null CurrentNote means the screen was opened by the add button, since AddNewNote clears it
	 * before starting this activity.
	 */
	private void LoadNote(){
		
		if (GlobalVariables.CurrentNote == null){
			GlobalVariables.CurrentNote = new NoteItem();
			isNewNote = true;
		}
		else{
			isNewNote = false;
			BaseFunctions.HideKeyboard(GetActivityContext());
		}
		
		noteEditTextView.setText(GlobalVariables.CurrentNote.Note);
		noteTitleTextView.setText(BaseFunctions.GetNoteTitle(GlobalVariables.CurrentNote.Note));
	}
	
	
	private void SaveNote(){
		
		// The text is copied back before the blank check, so clearing an existing note still
		// stores it as empty.
		GlobalVariables.CurrentNote.Note = noteEditTextView.getText().toString();
		
		// Example: opening the add screen and leaving with no text stores nothing and clears
		// AddNoteToList, so the list gains no blank row.
		if ((GlobalVariables.CurrentNote.Note == null || GlobalVariables.CurrentNote.Note.length() == 0) && (isNewNote == true)){
			GlobalVariables.AddNoteToList = false;
			return;
		}
					
		if (GlobalVariables.CurrentNote.Id == -1){
			Log.d(LogTag, "AddNote");
			// AddNote returns the new row id, narrowed to int to fit NoteItem.Id.
			int noteId = (int) GlobalVariables.Db.AddNote(GlobalVariables.CurrentNote);
			GlobalVariables.CurrentNote.Id = noteId;
		}
		else{
			Log.d(LogTag, "Update Note " + GlobalVariables.CurrentNote.Id);
			GlobalVariables.Db.UpdateNote(GlobalVariables.CurrentNote);
		}
		
		// Clearing isNewNote means a note that is emptied after its first save is updated to empty
		// instead of being skipped.
		if (isNewNote == true)
			GlobalVariables.AddNoteToList = true;
		isNewNote = false;
	}
	
	
	private void NoteTextChanged(Editable s){
		
		// The title is cut to Constants.NoteTitleLength and has its newlines removed, so it stays
		// a single line.
		String newText = BaseFunctions.TrimString(s.toString(), Constants.NoteTitleLength, true);
		newText = BaseFunctions.RemoveNewLines(newText);
		// Loading the stored text is no edit, so only text that differs from it dates the note.
		if (!s.toString().equals(GlobalVariables.CurrentNote.Note))
			GlobalVariables.CurrentNote.ModificationDate.setTimeInMillis(System.currentTimeMillis());
		noteTitleTextView.setText(newText);
	}
	
	
	private void LoadFonts(){
		noteTitleTextView.setTypeface(nexa);
		noteEditTextView.setTypeface(aleoRegular);
	}
	
	
	private void InitializeFonts(){
		nexa = Typeface.createFromAsset(getAssets(), "fonts/Nexa Bold.otf");
		aleoRegular = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Regular.otf");
	}
	
	
	private void InitializeViewVariables(){
		noteEditTextView = findViewById(R.id.NoteEditTextView);
		noteTitleTextView = findViewById(R.id.NoteTitleTextView);
		topPanel = findViewById(R.id.TopPanel);
		mainLayout = findViewById(R.id.MainLayout);
		editTextScrollView = findViewById(R.id.EditTextScrollView);
	}
	
	
	private void AddEventHandlers(){
				
		noteEditTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				NoteTextChanged(s);
			}
		});		
	}

	
	private Activity GetActivityContext(){
		return this;
	}
	
}
