package activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import helpers.DatabaseHandler;
import helpers.GlobalVariables;

import model.NoteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    @Before
    public void resetGlobals() {
        GlobalVariables.AllNotes = null;
        GlobalVariables.CurrentNote = null;
        GlobalVariables.AddNoteToList = false;
        GlobalVariables.ReloadNotesFromDb = false;
        GlobalVariables.Db = null;
        GlobalVariables.LastReceivedDataFromOtherApp = null;
        GlobalVariables.SortType = 0;
        GlobalVariables.ColorScheme = null;
    }

    private static NoteItem note(String text, long creationMillis) {
        NoteItem note = new NoteItem();
        note.Note = text;
        note.CreationDate.setTimeInMillis(creationMillis);
        return note;
    }

    @Test
    public void launchListsTheNotesOfTheDatabaseNewestFirst() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.AddNote(note("Older note", 1_000_000_000_000L));
        db.AddNote(note("Newer note with a long text", 1_100_000_000_000L));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, launcher).setup().get();

        ListView list = activity.findViewById(R.id.NoteListView);
        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.TitleTextView);
        assertEquals("Newer note with...", title.getText().toString());
    }
}
