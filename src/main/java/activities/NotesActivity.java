/*
 * Shows the list of notes and drives the editor screen through the shared static fields in
 * GlobalVariables. onCreate reads stored settings, opens the database and loads every note, moving
 * notes from the older JSON store into the database. It also opens an editor for plain text shared
 * from another app. GlobalVariables.AllNotes holds the full set, while the adapter holds what is
 * shown: a search refills the adapter from AllNotes, and hiding the search panel restores it.
 * onResume picks up what the editor left behind: it reloads everything, or appends a newly saved
 * note, then re-sorts. A swipe or long-press toggles a per-row menu whose delete, share and star
 * buttons call back into this class.
 */
package activities;

import adapters.NoteListViewAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnovia.bluenotes.R;
import com.flurry.android.FlurryAgent;

import constants.Constants;

import extended_classes.SwipeListViewActivity;

import helpers.AppRater;
import helpers.BaseFunctions;
import helpers.DatabaseHandler;
import helpers.GlobalVariables;
import helpers.NotesStorageHelper;
import helpers.StorageHelper;

import interfaces.IDeleteButtonClickEventListener;
import interfaces.IShareButtonClickEventListener;
import interfaces.IStarButtonClickEventListener;

import java.util.ArrayList;
import java.util.List;

import model.NoteItem;
import model.OldJsonNoteItem;

public class NotesActivity extends SwipeListViewActivity{

	private NoteListViewAdapter noteListViewAdapter;
	private String LogTag = "NotesActivity";
	/**
	 * Public and static, so the fonts loaded by the latest onCreate are reachable without an
	 * instance.
	 */
	public static Typeface nexa, aleoBold, aleoRegular;
	public int inito = 3;
	
	private EditText searchNotesEditText;
	private ToggleButton showHideMenuToggleButton;
	private Button addNoteButton, searchNotesButton, sortByColorButton, sortByDateButton, settingsButton;
	private View blackOverlay, searchPanel, menuPanel;
	private ListView noteListView;
	private ProgressBar progressBar;
	private TextView headerTextView;
	
	@Override
    public ListView getListView(){
		return noteListView;
	}
	
	
	/**
	 * The swipe direction is ignored; either direction toggles the menu on the row at that
	 * position.
	 */
	@Override
	public void getSwipeItem(boolean isRightSwipe, int position) {
		
		NoteItem showMenuOnItem = noteListViewAdapter.getItem(position);		
		noteListViewAdapter.ShowHideMenuItem(showMenuOnItem);		
	}
	
	
	/**
	 * Any open row menu is closed before the editor opens on the tapped note.
	 */
	@Override
    public void onItemClickListener(ListAdapter adapter, int position){
        NoteItem note = noteListViewAdapter.getItem(position);
        noteListViewAdapter.HideMenuItem();
        EditNote(note);
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BaseFunctions.SetNoTitleBar(GetActivityContext());
		setContentView(R.layout.activity_notes);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		AppRater.app_launched(this);
		
		// Clears the static flag so only a save made after this point can append a note to the
		// list.
		GlobalVariables.AddNoteToList = false;
		
		// StorageHelper must exist before the colour scheme and sort type are read, and Db must
		// exist before LoadNotes runs.
		StorageHelper.CreateStorageHelper(GetActivityContext());
		
		GlobalVariables.ColorScheme = StorageHelper.GetColorScheme();
		GlobalVariables.SortType = StorageHelper.GetSortingType();
		
		GlobalVariables.Db = new DatabaseHandler(GetActivityContext());
		
		BaseFunctions.HideKeyboard(GetActivityContext());
		
		InitializeFonts();
		// Order matters: LoadNotes needs the bound list view, HandleReceivingDataIntent needs the
		// adapter that LoadNotes builds, and HideMenuPanel refills the adapter from AllNotes.
		InitializeViewVariables();
		AddEventHandlers();
		
		LoadNotes();
		HandleReceivingDataIntent();	
		HideMenuPanel();
	}
	
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		
		// A long-press on a row toggles that row's menu, just like a swipe; no menu entries are
		// added.
		if (v.getId() == R.id.NoteListView) {

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			NoteItem NoteItemToShowMenu = noteListViewAdapter.getItem(info.position);
			noteListViewAdapter.ShowHideMenuItem(NoteItemToShowMenu);
		}
	}
	

	@Override
	protected void onPause() 
	{
		super.onPause();
	}


	@Override
	protected void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		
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
		// The editor changes the note object in place, and the adapter holds that same object, so
		// a redraw shows the new text.
		if (noteListViewAdapter != null)
			noteListViewAdapter.notifyDataSetChanged();
		LoadFont();
		BaseFunctions.HideKeyboard(GetActivityContext());
		
		// The flag is cleared before reloading, so the full rebuild happens once per request.
		if (GlobalVariables.ReloadNotesFromDb == true){
			GlobalVariables.ReloadNotesFromDb = false;
			LoadNotes();
		}
		else{
			if (GlobalVariables.CurrentNote != null){
				// Example: a note saved for the first time in the editor comes back with
				// AddNoteToList true and is not yet in the adapter, so it is added to both the
				// adapter and AllNotes; a note already shown is not added a second time.
				if ((noteListViewAdapter != null && AdapterContainsItem(GlobalVariables.CurrentNote) == false) && (GlobalVariables.AddNoteToList == true)){
					AddNewNoteToListView(GlobalVariables.CurrentNote);
					GlobalVariables.AddNoteToList = false;
				}
			}		
			if (noteListViewAdapter != null){
				noteListViewAdapter.Sort();
				noteListViewAdapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}


	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes one layer per press: first an open row menu, then the search panel, then the
		// menu panel, and only then the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && noteListViewAdapter.GetItemWithVisibleMenu() != null){
			noteListViewAdapter.HideMenuItem();
			return true;
		} 
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && searchPanel.getVisibility() == View.VISIBLE){
			HideSearchNotesPanel();
			return true;
		} 
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && menuPanel.getVisibility() == View.VISIBLE){
			HideMenuPanel();
			return true;
		} 		
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	
	
	private void HandleReceivingDataIntent(){
		
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (Intent.ACTION_SEND.equals(action) && type != null) {
		    if ("text/plain".equals(type)) {
		    	String receivedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		        if (receivedText != null) {
		        	// Comparing with the last text received keeps a recreated activity, which gets
		        	// the same intent again, from adding the shared text twice.
		        	if (GlobalVariables.LastReceivedDataFromOtherApp == null || !GlobalVariables.LastReceivedDataFromOtherApp.equals(receivedText)){
		        		NoteItem note = new NoteItem();
		        		note.Note = receivedText;
			        	// The note is shown at once; it reaches the database only when the
			        	// editor's SaveNote runs.
			        	noteListViewAdapter.add(note);
			        	noteListViewAdapter.notifyDataSetChanged();
			        	GlobalVariables.AddNoteToList = true;
			        	EditNote(note);
			        	GlobalVariables.LastReceivedDataFromOtherApp = receivedText;
		        	}
		        }
		    }
		}
	}
	
	
	private void LoadNotes(){
		
		// Loading runs on the UI thread, so the overlay and spinner cover the list during the
		// database reads and the migration.
		ShowProgressBar();
		
		List<NoteItem> noteItems = GlobalVariables.Db.GetAllNotes();
		
		List<OldJsonNoteItem> oldNotes = NotesStorageHelper.LoadAllNotes(GetActivityContext());
		List<NoteItem> oldToNewConvertedNotes = ConvertOldNotesToNewNotes(oldNotes);
		noteItems.addAll(oldToNewConvertedNotes);
		
		// AllNotes is a separate list, so clearing the adapter during a search leaves the full set
		// intact.
		GlobalVariables.AllNotes = new ArrayList<NoteItem>();		
		GlobalVariables.AllNotes.addAll(noteItems);
		noteListViewAdapter = new NoteListViewAdapter(GetActivityContext(), R.layout.list_view_note_item, noteItems);
		noteListViewAdapter.Sort();
		AddNoteAdapterEventHandlers();
		noteListView.setAdapter(noteListViewAdapter);
		// Registering the list makes a long-press call onCreateContextMenu.
		registerForContextMenu(noteListView);
		HideProgressBar();
	}
	
	
	private void AddNewNote(){
		// A null current note makes NewNoteActivity create and flag a new note.
		GlobalVariables.CurrentNote = null;
		BaseFunctions.StartActivity(GetActivityContext(), NewNoteActivity.class);
	}
	
	
	private void EditNote(NoteItem note){
		// The same object is handed over, so the editor's changes show up in this row without a
		// reload.
		GlobalVariables.CurrentNote = note;
		BaseFunctions.StartActivity(GetActivityContext(), NewNoteActivity.class);
	}
	
	
	
	private void AddNewNoteToListView(NoteItem note){
		noteListViewAdapter.add(note);
		GlobalVariables.AllNotes.add(note);
	}
	
	
	
	private void DeleteNote(NoteItem note){
		int deletedNotes = GlobalVariables.Db.DeleteNote(note);
		// The note leaves the adapter and AllNotes only when the database reports a deleted row;
		// otherwise a full reload brings the list back in line with the database.
		if (deletedNotes > 0){
			noteListViewAdapter.remove(note);
			noteListViewAdapter.Sort();
			noteListViewAdapter.notifyDataSetChanged();
			GlobalVariables.AllNotes.remove(note);
		}
		else{
			BaseFunctions.ShowGeneralErrorDialog(GetActivityContext(), "Error", "Note could not be deleted");
			LoadNotes();
		}
	}
	
	
	
	private void ShareNote(NoteItem note){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, note.Note);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}
	
	
	
	
	private void StarNote(NoteItem note){
		// The next colour comes from BaseFunctions.GetNextColor; the row is redrawn before the
		// change is written to the database.
		int newColor = BaseFunctions.GetNextColor(note.Color);
		note.Color = newColor;
		noteListViewAdapter.notifyDataSetChanged();
		GlobalVariables.Db.UpdateNote(note);
	}
	
	
	
	private void ShowDeleteNoteDialog(final NoteItem note)
	{
		final Dialog dialog = new Dialog(GetActivityContext());
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_note);
        
        TextView deleteText = dialog.findViewById(R.id.DialogDeleteTextView);
        deleteText.setTypeface(aleoBold);
        
        Button dialogYesButton = dialog.findViewById(R.id.DialogDeleteNoteButton);
        Button dialogNoButton = dialog.findViewById(R.id.DialogNoButton);
        
        dialogYesButton.setTypeface(nexa);
        dialogNoButton.setTypeface(nexa);
        

        dialogYesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is closed before the delete, so an error dialog from DeleteNote is
				// not hidden behind it.
				dialog.dismiss();
				DeleteNote(note);
			}
		}); 
 
        dialogNoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}  
		});
        
		dialog.show();
	}
	
	
	
	private void SearchNotes(String searchText){
		
		 noteListViewAdapter.clear();
		
		for (NoteItem note : GlobalVariables.AllNotes){
			// Matching ignores case on both sides; example: "Milk" matches "buy milk". Empty
			// search text matches every note, because contains("") is true.
			if (note.Note.toLowerCase().contains(searchText.toLowerCase()))
				noteListViewAdapter.add(note);
		}
		noteListViewAdapter.Sort();
		noteListViewAdapter.notifyDataSetChanged();
	}
	
	
	private ArrayList<NoteItem> ConvertOldNotesToNewNotes(List<OldJsonNoteItem> oldNotes){
		
		ArrayList<NoteItem> newNotes = new ArrayList<NoteItem>();
		
		// Each old note is deleted from the old store only after its insert succeeds, so a note
		// never ends up in both stores.
		for (OldJsonNoteItem old : oldNotes){
			NoteItem newNote = new NoteItem();
			newNote.Color = old.Color;
			newNote.CreationDate = old.CreationDate;
			newNote.Encrypted = old.IsEncrypted ? 1 : 0;
			newNote.ModificationDate = old.ModificationDate;
			newNote.Note = old.Note;
			
			int noteId = (int) GlobalVariables.Db.AddNote(newNote);
			// -1 means the insert failed, and the old note stays in the old store for the next launch.
			if (noteId == -1)
				continue;
			newNote.Id = noteId;
			
			newNotes.add(newNote);			
			NotesStorageHelper.DeleteNote(GetActivityContext(), old);
		}
		
		return newNotes;
	}
	
	
	
	private void HideSearchNotesPanel(){
		searchPanel.setVisibility(View.GONE);
		BaseFunctions.HideKeyboard(GetActivityContext());
		
		// The adapter is rebuilt from AllNotes, which undoes any search filter; HideMenuPanel
		// calls this too, so closing the menu also ends a search.
		noteListViewAdapter.clear();
		noteListViewAdapter.AddRange(GlobalVariables.AllNotes);
		noteListViewAdapter.Sort();
		noteListViewAdapter.notifyDataSetChanged();
		
	}
	
	private void ShowSearchNotesPanel(){
		
		searchPanel.setVisibility(View.VISIBLE);
		searchNotesEditText.requestFocus();
		BaseFunctions.ShowKeyboard(GetActivityContext(), searchPanel);
		
		// Searching right away reapplies whatever text is still in the box when the panel reopens.
		SearchNotes(searchNotesEditText.getText().toString());
	}
	
	
	
	private void HideMenuPanel(){
		menuPanel.setVisibility(View.GONE);
		// When the toggle was checked, this fires its listener, which calls HideMenuPanel again;
		// that second setChecked finds no change, so it stops there.
		showHideMenuToggleButton.setChecked(false);
		HideSearchNotesPanel();
	}
	
	private void ShowMenuPanel(){
		menuPanel.setVisibility(View.VISIBLE);
		showHideMenuToggleButton.setChecked(true);
	}
	
	
	
	private void SetSortByColor(){
		// The choice is saved so onCreate restores it on the next launch; Sort is skipped when no
		// adapter exists yet.
		GlobalVariables.SortType = Constants.SortByColor;
		StorageHelper.SaveSortingType(GlobalVariables.SortType);
		if (noteListViewAdapter != null)
			noteListViewAdapter.Sort();
	}
	
	private void SetSortByDate(){
		GlobalVariables.SortType = Constants.SortByDate;
		StorageHelper.SaveSortingType(GlobalVariables.SortType);
		if (noteListViewAdapter != null)
			noteListViewAdapter.Sort();
	}
	
	
	
	private void LoadFont(){
		headerTextView.setTypeface(nexa);
	}
	
	
	private void InitializeFonts(){
        nexa = Typeface.createFromAsset(getAssets(), "fonts/Nexa Bold.otf");
        aleoBold = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Bold.otf");
        aleoRegular = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Regular.otf");
	}
	
	
	private void InitializeViewVariables(){
		noteListView = findViewById(R.id.NoteListView);
		blackOverlay = findViewById(R.id.BlackOverlay);
		progressBar = findViewById(R.id.ProgressBar);
		searchPanel = findViewById(R.id.SearchPanel);
		searchNotesEditText = findViewById(R.id.SearchNotesEditText);
		showHideMenuToggleButton = findViewById(R.id.ShowHideMenuButton);
		addNoteButton = findViewById(R.id.AddNoteButton);
		searchNotesButton = findViewById(R.id.SearchNotesButton);
		menuPanel = findViewById(R.id.MenuPanel);
		sortByColorButton = findViewById(R.id.SortByColorButton);
		sortByDateButton = findViewById(R.id.SortByDateButton);
		settingsButton = findViewById(R.id.SettingsButton);
		headerTextView = findViewById(R.id.HeaderTextView);
	}
	
	
	private void AddEventHandlers(){
		addNoteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddNewNote();
			}
		});
		
		searchNotesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (searchPanel.getVisibility() == View.VISIBLE)
					HideSearchNotesPanel();
				else
					ShowSearchNotesPanel();				
			}
		});
		
		searchNotesEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Text changes made while the panel is hidden do not filter the list.
				if (searchPanel.getVisibility() == View.VISIBLE){
					String searchText = s.toString();
				    SearchNotes(searchText);
				}
			}
		});
		

		showHideMenuToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked)
					ShowMenuPanel();
				else
					HideMenuPanel();
			}
		});
		
		
		sortByColorButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetSortByColor();
			}
		});
		
		
		sortByDateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetSortByDate();
			}
		});
		
		
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseFunctions.StartActivity(GetActivityContext(), SettingsActivity.class);
				// The flip animation replaces the default transition for the settings screen just
				// started.
				GetActivityContext().overridePendingTransition(R.anim.flip_out, R.anim.flip_in);
			}
		});
	}
	
	private void AddNoteAdapterEventHandlers(){
		noteListViewAdapter.SetDeleteButtonClickListener(new IDeleteButtonClickEventListener() {
			
			@Override
			public void DeleteButtonClicked(final NoteItem note) {
				ShowDeleteNoteDialog(note);
			}
		});
		
		noteListViewAdapter.SetShareButtonClickListener(new IShareButtonClickEventListener() {
			
			@Override
			public void ShareButtonClicked(NoteItem note) {
				ShareNote(note);
			}
		});
		
		noteListViewAdapter.SetStarButtonClickListener(new IStarButtonClickEventListener() {
			
			@Override
			public void StarButtonClicked(NoteItem note) {
				StarNote(note);
				// re-sort only when sorting by color
				if (GlobalVariables.SortType == Constants.SortByColor){
					// After re-sorting, the list scrolls to the row whose menu is open, so the
					// starred note stays in view.
					noteListViewAdapter.Sort();
					if (noteListViewAdapter.GetItemWithVisibleMenu() != null){
						int position = noteListViewAdapter.getPosition(noteListViewAdapter.GetItemWithVisibleMenu());
						noteListView.setSelection(position);
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Compares references, not equals, so only the very object the editor worked on counts as
	 * present.
	 */
	private boolean AdapterContainsItem(NoteItem item){
		
		int count = noteListViewAdapter.getCount();
		for (int i = 0; i < count; i++){
			if (noteListViewAdapter.getItem(i) == item)
				return true;
		}
		
		return false;
	}
	
	
	
	private void ShowProgressBar(){
		blackOverlay.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	
	private void HideProgressBar(){
		blackOverlay.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	
	private Activity GetActivityContext(){
		return this;
	}
	
	
	
}
