package activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import helpers.GlobalVariables;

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
}
