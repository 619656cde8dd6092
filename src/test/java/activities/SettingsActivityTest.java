/*
 * Drives the settings screen under Robolectric after reaching it from the notes list, and checks
 * its texts and fonts, the folder picker, export, import and the email chooser. Each test makes a
 * uniquely named folder under /sdcard and deletes it with its contents afterwards. The notes and
 * settings controllers are kept in fields so the helpers can reach both activities. Picker rows
 * are read by asking the adapter to build each row, and choose waits for the work to end by
 * polling the progress bar while idling the main looper.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import helpers.DatabaseHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.NoteItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private DatabaseHandler db;
    private File folder;
    private ActivityController<NotesActivity> notes;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() {
        TestApp.resetGlobals();
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The folder picker starts at /sdcard, as on a device.
        folder = new File("/sdcard", "bluenotes-test-" + System.nanoTime());
        // mkdirs returns false when the folder was not created, which stops the test here.
        assertTrue(folder.mkdirs());
    }

    @After
    public void removeFolder() throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
            // Reverse path order puts every child before its parent, so each folder is already
            // empty when File.delete reaches it.
            paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    // ---- helpers ----

    private void addNote(String text, int year, int month, int day, int hour, int minute, int second) {
        NoteItem note = new NoteItem();
        note.Note = text;
        // Calendar months count from zero, hence the Calendar constants. Milliseconds are left
        // unset, and the export names, which stop at seconds, ignore them.
        note.CreationDate.set(year, month, day, hour, minute, second);
        db.AddNote(note);
    }

    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /** Starts the app and opens settings with its settings button, as a person does. */
    private SettingsActivity openSettings() {
        notes = TestApp.launch();
        notes.get().findViewById(R.id.SettingsButton).performClick();
        settings = TestApp.openStarted(notes, SettingsActivity.class);
        return settings.get();
    }

    /** Opens the folder picker from a settings row; it lists /sdcard. */
    private static ListView openPicker(SettingsActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        return picker.findViewById(R.id.FolderListView);
    }

    private static int positionOf(ListView list, String name) {
        // indexOf gives -1 for a missing name, and the error then says which name is missing.
        int position = names(list).indexOf(name);
        if (position < 0) {
            throw new AssertionError(name + " is not listed");
        }
        return position;
    }

    private static View row(ListView list, String name) {
        // With a null convertView the adapter builds a new row, so this reads the adapter's state
        // rather than a row on screen.
        return list.getAdapter().getView(positionOf(list, name), null, list);
    }

    private static void tap(ListView list, String name) {
        int position = positionOf(list, name);
        list.performItemClick(row(list, name), position, position);
        // Idling lets main-looper work from the tap finish before the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.FileNameTextView)).getText().toString());
        }
        return names;
    }

    private static String font(View view, int id) {
        TextView text = view.findViewById(id);
        // Reads the family name that the legacy typeface shadow recorded, and callers check only
        // its ending.
        return ((ShadowLegacyTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName();
    }

    /** Chooses a folder: the progress bar shows at once, then the work ends with its dialog. */
    private void choose(View row) throws InterruptedException {
        row.findViewById(R.id.ChooseFolderButton).performClick();
        View progressBar = settings.get().findViewById(R.id.ProgressBar);
        // Checked before any idling, so the bar must already show during the click itself.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Up to 1000 rounds of 10 ms, about 10 s. The loop only waits, and the assertions after it
        // catch a timeout.
        for (int wait = 0; wait < 1000 && progressBar.getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String lastAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // ---- jobs ----

    @Test
    public void settingsButtonFlipsToSettingsWithItsRowsInTheGivenFonts() {
        SettingsActivity activity = openSettings();
        // The pending transition is recorded on the notes activity, with flip_out entering and
        // flip_in leaving.
        assertEquals(R.anim.flip_out, shadowOf(notes.get()).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.flip_in, shadowOf(notes.get()).getPendingTransitionExitAnimationResourceId());

        View root = activity.getWindow().getDecorView();
        assertEquals("Export notes", ((TextView) root.findViewById(R.id.ExportHeaderTextView)).getText().toString());
        assertEquals("Send the developers a message", ((TextView) root.findViewById(R.id.EmailSubheaderTextView)).getText().toString());
        for (int id : new int[] {R.id.ExportHeaderTextView, R.id.ImportTextView, R.id.EmailTextView}) {
            assertTrue(font(root, id).endsWith("Aleo-Bold.otf"));
        }
        for (int id : new int[] {R.id.ExportSubheaderTextView, R.id.ImportSubheaderTextView, R.id.EmailSubheaderTextView}) {
            assertTrue(font(root, id).endsWith("Aleo-Regular.otf"));
        }
    }

    @Test
    public void folderPickerListsFoldersThenFilesAndOnlyFoldersCanBeChosen() throws IOException {
        new File(folder, "b-folder").mkdir();
        new File(folder, "A-folder").mkdir();
        write(new File(folder, "z.txt"), "zz");
        write(new File(folder, "C.txt"), "c");
        ListView picker = openPicker(openSettings(), R.id.ExportLayout);

        tap(picker, folder.getName());
        // Folders come before files, each group is sorted ignoring case, and .. is on top: A, b,
        // then C, z.
        assertEquals(List.of("..", "A-folder", "b-folder", "C.txt", "z.txt"), names(picker));
        Button choose = row(picker, "A-folder").findViewById(R.id.ChooseFolderButton);
        assertEquals(View.VISIBLE, choose.getVisibility());
        assertEquals("Export", choose.getText().toString());
        // Only folder rows show the choose button, labelled for the job. The .. row and files hide
        // it.
        assertEquals(View.INVISIBLE, row(picker, "..").findViewById(R.id.ChooseFolderButton).getVisibility());
        View file = row(picker, "z.txt");
        assertEquals(View.INVISIBLE, file.findViewById(R.id.ChooseFolderButton).getVisibility());
        // File rows are disabled in the adapter, so they cannot be tapped.
        assertFalse(picker.getAdapter().isEnabled(positionOf(picker, "z.txt")));
        TextView type = file.findViewById(R.id.FileTypeTextView);
        // z.txt holds two characters, so its size reads 2.
        assertEquals("File Size: 2", type.getText().toString());
        assertEquals(((TextView) file.findViewById(R.id.FileNameTextView)).getCurrentTextColor(), type.getCurrentTextColor());

        tap(picker, "A-folder");
        assertEquals(List.of(".."), names(picker));
        tap(picker, "..");
        // Two .. taps climb from A-folder to the test folder and then to /sdcard. /sdcard lists no
        // .. row, so the picker goes no higher.
        tap(picker, "..");
        assertTrue(names(picker).contains(folder.getName()));
        assertFalse(names(picker).contains(".."));
    }

    @Test
    public void exportWritesEachNoteToItsOwnFileNamedByTheCreationTime() throws IOException, InterruptedException {
        addNote("Afternoon note", 2024, Calendar.MARCH, 5, 14, 5, 9);
        addNote("Night note", 2024, Calendar.MARCH, 5, 2, 5, 9);
        // Two notes share a creation second, so one file gets the plain name and the other gets
        // _1. The test does not rely on which is which, so the contents are sorted before
        // comparing.
        addNote("Same second", 2024, Calendar.MARCH, 5, 2, 5, 9);
        new File(folder, "out").mkdir();
        ListView picker = openPicker(openSettings(), R.id.ExportLayout);
        tap(picker, folder.getName());

        choose(row(picker, "out"));

        File out = new File(folder, "out");
        assertEquals("3 note(s) exported to " + out.getPath() + " .", lastAlertMessage());
        // File names are year_month_day_hour_minute_second, zero-padded on a 24-hour clock:
        // 14:05:09 gives 14_05_09 and 2:05:09 gives 02_05_09.
        assertEquals("Afternoon note", Files.readString(new File(out, "2024_03_05_14_05_09.txt").toPath()));
        List<String> sameSecond = new ArrayList<String>(List.of(
                Files.readString(new File(out, "2024_03_05_02_05_09.txt").toPath()),
                Files.readString(new File(out, "2024_03_05_02_05_09_1.txt").toPath())));
        sameSecond.sort(null);
        assertEquals(List.of("Night note", "Same second"), sameSecond);
        // Nothing but the three note files is written.
        assertEquals(3, out.list().length);
    }

    @Test
    public void exportToAFolderThatCannotBeWrittenShowsAnError() throws InterruptedException {
        addNote("A note", 2024, Calendar.MARCH, 5, 14, 5, 9);
        File gone = new File(folder, "gone");
        gone.mkdir();
        ListView picker = openPicker(openSettings(), R.id.ExportLayout);
        tap(picker, folder.getName());
        // The row is built while the folder exists, then the folder is deleted, so choosing it
        // must fail on write.
        View row = row(picker, "gone");
        gone.delete();

        choose(row);

        assertEquals("Error writing note.", lastAlertMessage());
        // The failed export does not create the folder again.
        assertFalse(gone.exists());
    }

    @Test
    public void importAddsEveryTextFileOfTheFolderAsANote() throws IOException, InterruptedException {
        write(new File(folder, "one.txt"), "first line\r\nsecond line");
        // The .TXT extension matches regardless of case. The png file and the folder named
        // sub.txt.d are skipped, which gives 2 notes.
        write(new File(folder, "LOUD.TXT"), "shouted");
        write(new File(folder, "picture.png"), "not text");
        new File(folder, "sub.txt.d").mkdir();
        ListView picker = openPicker(openSettings(), R.id.ImportLayout);
        // Import picks a folder straight from the /sdcard listing, so the test folder's own row is
        // chosen.
        assertEquals("Import", ((Button) row(picker, folder.getName()).findViewById(R.id.ChooseFolderButton)).getText().toString());

        choose(row(picker, folder.getName()));
        assertEquals("2 note(s) imported to " + folder.getPath() + " .", lastAlertMessage());

        TestApp.goBack(notes, settings);
        List<String> shown = TestApp.shownNotes(notes.get());
        shown.sort(null);
        // Imported text is read line by line: each line ends with \n and \r\n becomes \n, so first
        // line\r\nsecond line yields first line\nsecond line\n.
        assertEquals(List.of("first line\nsecond line\n", "shouted\n"), shown);
        assertEquals(2, db.GetNotesCount());
    }

    @Test
    public void emailOpensAChooserForAMailToTheDevelopers() {
        SettingsActivity activity = openSettings();
        activity.findViewById(R.id.EmailLayout).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Exactly one recipient is set.
        assertEquals(List.of("hello@notesapp.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Note Room", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
