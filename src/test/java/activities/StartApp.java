package activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and prints what its note list shows (README: "Start").
 * With -Dshare=TEXT the app is started the way another app shares TEXT with it; the editor that
 * opens is left at once, as by the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String shared = System.getProperty("share");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (shared != null && !shared.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        }
        ActivityController<NotesActivity> notes = TestApp.launch(intent);

        if (shadowOf(notes.get()).peekNextStartedActivity() != null) {
            TestApp.goBack(notes, TestApp.openStarted(notes, NewNoteActivity.class));
        }

        ListView list = notes.get().findViewById(R.id.NoteListView);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Blue Notes: " + adapter.getCount() + " note(s)");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println("  [" + text(row, R.id.DateTextView) + "] " + text(row, R.id.TitleTextView)
                    + " | " + text(row, R.id.SubtitleTextView));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
