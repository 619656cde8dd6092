/*
 * Drives the notes list activity under Robolectric through what a person does with it: launching,
 * adding, editing, swiping, deleting, sharing, starring, searching, sorting, receiving shared text
 * and pressing back. Each test seeds notes straight into the database, launches through TestApp,
 * then checks the visible rows, the database, started intents and dialogs. The list helper idles
 * the main looper before rows are read, row turns an adapter position into a child index, and
 * swipe and back fake touch and key input. Globals are reset first because sort type and color
 * scheme are held in static fields that would otherwise carry over between tests.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import helpers.ColorScheme;
import helpers.DatabaseHandler;
import helpers.GlobalVariables;
import helpers.NotesStorageHelper;
import helpers.StorageHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import model.NoteItem;
import model.OldJsonNoteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private DatabaseHandler db;

    @Before
    public void resetGlobals() {
        TestApp.resetGlobals();
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    // ---- helpers ----

    private NoteItem addNote(String text, long creationMillis, int color) {
        NoteItem note = new NoteItem();
        note.Note = text;
        note.Color = color;
        note.CreationDate.setTimeInMillis(creationMillis);
        // AddNote returns the new row id as a long. It is cast to int and kept on the note so
        // later checks can find this row.
        note.Id = (int) db.AddNote(note);
        return note;
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.NoteListView);
        // Idling the main looper runs what the activity queued there, so the list has laid out its
        // rows before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        // getChildAt counts only the rows now laid out, so the first visible position is
        // subtracted. With the list at the top, position 1 is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void swipe(ListView list, View row, float fromX, float toX) {
        // Events go at the row's vertical middle so the start point maps to that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four equal steps: from 20 to 250 the moves land at 77.5, 135, 192.5 and 250.
            float x = fromX + (toX - fromX) * step / 4;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event at 50 ms gives 230 px in 50 ms, fast enough for a fling. 230 is above the
        // 60 px minimum and there is no vertical movement.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ---- jobs ----

    @Test
    public void launchListsTheNotesNewestFirstInTheSavedColorScheme() {
        StorageHelper.CreateStorageHelper(RuntimeEnvironment.getApplication());
        ColorScheme scheme = new ColorScheme();
        scheme.ListViewTitleColor = 0xFF123456;
        StorageHelper.SaveColorScheme(scheme);
        // Both notes get different colors so the color strip check below can tell the rows apart.
        addNote("Older note", 1_000_000_000_000L, Color.RED);
        addNote("Newer note with a long first line", 1_100_000_000_000L, -16728065);

        NotesActivity activity = TestApp.launch().get();

        assertEquals(2, list(activity).getChildCount());
        View first = row(activity, 0);
        // The title is the first 15 characters plus three dots, while a short text such as Older
        // note is shown whole.
        assertEquals("Newer note with...", text(first, R.id.TitleTextView));
        assertEquals("Newer note with a long first line", text(first, R.id.SubtitleTextView));
        // The date column shows the creation time in MMM dd form.
        assertEquals(android.text.format.DateFormat.format("MMM dd", 1_100_000_000_000L).toString(), text(first, R.id.DateTextView));
        assertEquals(-16728065, ((ColorDrawable) first.findViewById(R.id.ColorStripView).getBackground()).getColor());
        // The title color comes from the scheme saved before launch.
        assertEquals(0xFF123456, ((TextView) first.findViewById(R.id.TitleTextView)).getCurrentTextColor());
        assertEquals("Older note", text(row(activity, 1), R.id.TitleTextView));
    }

    @Test
    public void launchMovesOldJsonNotesIntoTheDatabaseAndSkipsOtherFiles() throws IOException {
        // A plain activity built by Robolectric runs in the same application, so its files folder
        // is the one the notes activity reads.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        OldJsonNoteItem old = new OldJsonNoteItem();
        old.FileName = "note1.json";
        old.Note = "Secret old note";
        old.Color = Color.RED;
        old.IsEncrypted = true;
        old.CreationDate.setTimeInMillis(1_200_000_000_000L);
        old.ModificationDate.setTimeInMillis(1_200_000_050_000L);
        NotesStorageHelper.SaveNote(any, old);
        FileWriter notJson = new FileWriter(new File(any.getFilesDir(), "readme.txt"));
        notJson.write("not json at all");
        notJson.close();

        // An insert that fails keeps the old note for the next launch.
        db.getWritableDatabase().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON notes BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        // With every insert aborted by the trigger, the launch shows no notes.
        assertEquals(List.of(), TestApp.shownNotes(TestApp.launch().get()));
        db.getWritableDatabase().execSQL("DROP TRIGGER refuse");

        // Second launch without the trigger: the JSON note that was kept is moved now.
        NotesActivity activity = TestApp.launch().get();

        assertEquals(List.of("Secret old note"), TestApp.shownNotes(activity));
        NoteItem stored = db.GetAllNotes().get(0);
        assertEquals("Secret old note", stored.Note);
        assertEquals(Color.RED, stored.Color);
        // The encrypted flag true is stored as 1.
        assertEquals(1, stored.Encrypted);
        assertEquals(1_200_000_000_000L, stored.CreationDate.getTimeInMillis());
        assertEquals(1_200_000_050_000L, stored.ModificationDate.getTimeInMillis());
        // Only the non-JSON file is left, so the migrated JSON file was removed.
        assertEquals(List.of("readme.txt"), List.of(activity.fileList()));
    }

    @Test
    public void addNoteSavesTheTypedTextOnceAndDropsAnEmptyNote() {
        ActivityController<NotesActivity> notes = TestApp.launch();
        notes.get().findViewById(R.id.AddNoteButton).performClick();
        ActivityController<NewNoteActivity> editor = TestApp.openStarted(notes, NewNoteActivity.class);
        EditText editText = editor.get().findViewById(R.id.NoteEditTextView);
        assertEquals("", editText.getText().toString());
        editText.setText("Shopping list\nmilk");
        // The header title follows the text as it is typed: the newline shows as a space and the
        // text is cut at 15 characters plus dots.
        assertEquals("Shopping list m...", text(editor.get().getWindow().getDecorView(), R.id.NoteTitleTextView));
        TestApp.goBack(notes, editor);

        // Going back saves the note, and it is listed with its line break kept.
        assertEquals(List.of("Shopping list\nmilk"), TestApp.shownNotes(notes.get()));
        assertEquals(1, db.GetNotesCount());

        notes.get().findViewById(R.id.AddNoteButton).performClick();
        TestApp.goBack(notes, TestApp.openStarted(notes, NewNoteActivity.class));
        // Leaving a new note empty adds no row and no database entry.
        assertEquals(1, TestApp.shownNotes(notes.get()).size());
        assertEquals(1, db.GetNotesCount());

        // Turning the screen while the new note is empty still stores nothing.
        notes.get().findViewById(R.id.AddNoteButton).performClick();
        // recreate takes the editor through a full teardown and restart before back is pressed.
        TestApp.goBack(notes, TestApp.openStarted(notes, NewNoteActivity.class).recreate());
        assertEquals(1, db.GetNotesCount());
    }

    @Test
    public void tapOnARowEditsThatNote() {
        NoteItem note = new NoteItem();
        note.Note = "First draft";
        // A fixed old modification date lets the checks below tell whether saving changed it.
        note.ModificationDate.setTimeInMillis(1_000_000_000_000L);
        note.Id = (int) db.AddNote(note);
        ActivityController<NotesActivity> notes = TestApp.launch();
        ListView list = list(notes.get());

        // Reading a note leaves its modification date alone.
        list.performItemClick(row(notes.get(), 0), 0, 0);
        TestApp.goBack(notes, TestApp.openStarted(notes, NewNoteActivity.class));
        // Opening and closing the note without changes keeps the seeded date.
        assertEquals(1_000_000_000_000L, db.GetAllNotes().get(0).ModificationDate.getTimeInMillis());

        list.performItemClick(row(notes.get(), 0), 0, 0);

        ActivityController<NewNoteActivity> editor = TestApp.openStarted(notes, NewNoteActivity.class);
        EditText editText = editor.get().findViewById(R.id.NoteEditTextView);
        assertEquals("First draft", editText.getText().toString());
        editText.setText("Second draft");
        TestApp.goBack(notes, editor);

        assertEquals("Second draft", text(row(notes.get(), 0), R.id.TitleTextView));
        assertEquals("Second draft", db.GetNote(note.Id).Note);
        // The test checks only that the new value is later than the seed, not its exact value.
        assertTrue(db.GetAllNotes().get(0).ModificationDate.getTimeInMillis() > 1_000_000_000_000L);
        // Editing updates the note in place instead of adding a second one.
        assertEquals(1, db.GetNotesCount());
    }

    @Test
    public void swipeEitherWayOrLongPressTogglesTheRowMenu() {
        addNote("Top note", 1_100_000_000_000L, 0);
        addNote("Bottom note", 1_000_000_000_000L, 0);
        NotesActivity activity = TestApp.launch().get();
        ListView list = list(activity);

        // A right swipe that starts and ends on row 0 and moves 230 px.
        swipe(list, row(activity, 0), 20, 250);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.MenuLayout).getVisibility());
        // The open row's background switches to the scheme's highlight color.
        assertEquals(GlobalVariables.ColorScheme.HighlightedNoteBackgroundColor,
                ((ColorDrawable) row(activity, 0).findViewById(R.id.MainLayout).getBackground()).getColor());
        // Only the swiped row opens its menu.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.MenuLayout).getVisibility());
        // A left swipe on the open row closes it again.
        swipe(list, row(activity, 0), 250, 20);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.MenuLayout).getVisibility());

        // A long press toggles the same menu as a swipe.
        row(activity, 1).performLongClick();
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.MenuLayout).getVisibility());
        row(activity, 1).performLongClick();
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.MenuLayout).getVisibility());
    }

    @Test
    public void deleteAsksFirstAndRemovesTheNote() {
        addNote("Keep me", 1_100_000_000_000L, 0);
        addNote("Delete me", 1_000_000_000_000L, 0);
        NotesActivity activity = TestApp.launch().get();

        row(activity, 1).performLongClick();
        row(activity, 1).findViewById(R.id.DeleteButton).performClick();
        // The confirm dialog is the latest one shown, and No leaves both notes in place.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Really delete this note?", text(dialog.getWindow().getDecorView(), R.id.DialogDeleteTextView));
        dialog.findViewById(R.id.DialogNoButton).performClick();
        assertEquals(2, TestApp.shownNotes(activity).size());

        row(activity, 1).findViewById(R.id.DeleteButton).performClick();
        // Confirming removes the note from both the list and the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogDeleteNoteButton).performClick();
        assertEquals(List.of("Keep me"), TestApp.shownNotes(activity));
        assertEquals(1, db.GetNotesCount());
    }

    @Test
    public void deletingANoteAlreadyGoneShowsAnErrorAndReloads() {
        NoteItem gone = addNote("Gone elsewhere", 1_000_000_000_000L, 0);
        NotesActivity activity = TestApp.launch().get();
        // The note is removed and another is added without the activity knowing, so the list still
        // shows the stale row at position 0.
        db.DeleteNote(gone);
        addNote("Added elsewhere", 1_100_000_000_000L, 0);

        row(activity, 0).performLongClick();
        row(activity, 0).findViewById(R.id.DeleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DialogDeleteNoteButton).performClick();

        // The failed delete shows this message, and the list is then reloaded from the database.
        assertEquals("Note could not be deleted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(List.of("Added elsewhere"), TestApp.shownNotes(activity));
        assertNull(db.GetNote(gone.Id));
    }

    @Test
    public void shareSendsTheNoteText() {
        addNote("Share this text", 1_000_000_000_000L, 0);
        NotesActivity activity = TestApp.launch().get();
        row(activity, 0).performLongClick();
        row(activity, 0).findViewById(R.id.ShareButton).performClick();

        // Share starts an ACTION_SEND intent of plain text that carries the note body.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Share this text", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void starMovesTheNoteToTheNextColorAndResortsByColor() {
        // The test treats this color as the last in the cycle, so starring the note wraps it to
        // transparent.
        NoteItem last = addNote("Last color", 1_100_000_000_000L, -9170036);
        addNote("Red", 1_000_000_000_000L, Color.RED);
        NotesActivity activity = TestApp.launch().get();
        activity.findViewById(R.id.SortByColorButton).performClick();
        assertEquals(List.of("Last color", "Red"), TestApp.shownNotes(activity));

        row(activity, 0).performLongClick();
        row(activity, 0).findViewById(R.id.StarButton).performClick();

        // Sorted by date, Last color, the newer note, would stay first. Red moving ahead shows the
        // list is re-sorted by color after the star.
        assertEquals(List.of("Red", "Last color"), TestApp.shownNotes(activity));
        assertEquals(Color.TRANSPARENT, db.GetNote(last.Id).Color);
    }

    @Test
    public void searchFiltersIgnoringCaseAndClosingRestoresTheList() {
        addNote("Buy milk", 1_300_000_000_000L, 0);
        addNote("Call mom", 1_200_000_000_000L, 0);
        addNote("MILKSHAKE recipe", 1_100_000_000_000L, 0);
        NotesActivity activity = TestApp.launch().get();

        activity.findViewById(R.id.ShowHideMenuButton).performClick();
        // The search button is reached through the menu panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MenuPanel).getVisibility());
        activity.findViewById(R.id.SearchNotesButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SearchPanel).getVisibility());
        ((EditText) activity.findViewById(R.id.SearchNotesEditText)).setText("Milk");
        // The filter is a case-insensitive substring match: Milk finds milk and MILKSHAKE but not
        // Call mom, and date order is kept.
        assertEquals(List.of("Buy milk", "MILKSHAKE recipe"), TestApp.shownNotes(activity));

        // Pressing search again hides the panel and removes the filter.
        activity.findViewById(R.id.SearchNotesButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.SearchPanel).getVisibility());
        assertEquals(List.of("Buy milk", "Call mom", "MILKSHAKE recipe"), TestApp.shownNotes(activity));
    }

    @Test
    public void sortChoiceReordersAndIsReadBackAtTheNextLaunch() {
        addNote("Newest, red", 1_300_000_000_000L, Color.RED);
        addNote("Oldest, blue", 1_100_000_000_000L, -16728065);
        ActivityController<NotesActivity> first = TestApp.launch();
        first.get().findViewById(R.id.SortByColorButton).performClick();
        assertEquals(List.of("Oldest, blue", "Newest, red"), TestApp.shownNotes(first.get()));
        // The first activity is torn down fully so the next launch starts fresh.
        first.pause().stop().destroy();

        // SortType is set back to 0 so the order at the next launch can come only from the saved
        // choice.
        GlobalVariables.SortType = 0;
        ActivityController<NotesActivity> second = TestApp.launch();
        assertEquals(List.of("Oldest, blue", "Newest, red"), TestApp.shownNotes(second.get()));
        second.get().findViewById(R.id.SortByDateButton).performClick();
        assertEquals(List.of("Newest, red", "Oldest, blue"), TestApp.shownNotes(second.get()));
        second.pause().stop().destroy();

        GlobalVariables.SortType = 0;
        // A third launch reads back the date sort chosen last.
        assertEquals(List.of("Newest, red", "Oldest, blue"), TestApp.shownNotes(TestApp.launch().get()));
    }

    @Test
    public void sharedTextBecomesOneNewNote() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "From another app");
        ActivityController<NotesActivity> notes = TestApp.launch(share);
        // A launch with shared text opens the editor already filled with that text.
        ActivityController<NewNoteActivity> editor = TestApp.openStarted(notes, NewNoteActivity.class);
        assertEquals("From another app", ((EditText) editor.get().findViewById(R.id.NoteEditTextView)).getText().toString());
        TestApp.goBack(notes, editor);
        assertEquals(List.of("From another app"), TestApp.shownNotes(notes.get()));
        assertEquals(1, db.GetNotesCount());
        notes.pause().stop().destroy();

        // Relaunching with the same intent starts no editor and adds no second copy.
        ActivityController<NotesActivity> again = TestApp.launch(share);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        assertEquals(List.of("From another app"), TestApp.shownNotes(again.get()));
        assertEquals(1, db.GetNotesCount());
    }

    @Test
    public void backClosesRowMenuThenSearchThenMenuPanel() {
        addNote("A note", 1_000_000_000_000L, 0);
        NotesActivity activity = TestApp.launch().get();
        activity.findViewById(R.id.ShowHideMenuButton).performClick();
        activity.findViewById(R.id.SearchNotesButton).performClick();
        row(activity, 0).performLongClick();

        // Back closes the innermost open layer first: the row menu, then the search panel, then
        // the menu panel. Only after that does it finish the activity.
        back(activity);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.MenuLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SearchPanel).getVisibility());
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.SearchPanel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MenuPanel).getVisibility());
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.MenuPanel).getVisibility());
        // With all three layers closed, the activity is still running before the fourth back.
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
