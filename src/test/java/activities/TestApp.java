package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnovia.bluenotes.R;

import helpers.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import model.NoteItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: a clean process state and the app's start. */
public final class TestApp {

    private TestApp() {
    }

    /** Clears GlobalVariables, as a new process would. */
    public static void resetGlobals() {
        GlobalVariables.AllNotes = null;
        GlobalVariables.CurrentNote = null;
        GlobalVariables.AddNoteToList = false;
        GlobalVariables.ReloadNotesFromDb = false;
        GlobalVariables.Db = null;
        GlobalVariables.LastReceivedDataFromOtherApp = null;
        GlobalVariables.SortType = 0;
        GlobalVariables.ColorScheme = null;
    }

    public static ActivityController<NotesActivity> launch(Intent intent) {
        ActivityController<NotesActivity> notes = Robolectric.buildActivity(NotesActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return notes;
    }

    /** Starts the note list as the launcher does. */
    public static ActivityController<NotesActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Opens the screen that the list screen started, as the system does. */
    public static <T extends Activity> ActivityController<T> openStarted(ActivityController<NotesActivity> notes, Class<T> type) {
        Intent intent = shadowOf(notes.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        notes.pause();
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        notes.stop();
        return opened;
    }

    /** Leaves an opened screen with the back key: it pauses, the list comes back, then it is destroyed. */
    public static void goBack(ActivityController<NotesActivity> notes, ActivityController<? extends Activity> opened) {
        opened.pause();
        notes.restart().start().resume();
        opened.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the notes that the list shows, in its order. */
    public static List<String> shownNotes(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.NoteListView)).getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((NoteItem) adapter.getItem(i)).Note);
        }
        return texts;
    }
}
