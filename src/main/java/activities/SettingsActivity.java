package activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnovia.bluenotes.R;

import dialogs.ChooseFolderDialog;

import helpers.BaseFunctions;
import helpers.GlobalVariables;

import interfaces.IChooseFolderButtonClickEventListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import model.NoteItem;

/**
 * @purpose Activity for exporting and importing notes and for contacting the developers
 *
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class SettingsActivity extends Activity {

    /*---------------------------------------------------*/

    //region Variables and Constants

    private String LogTag = "SettingsActivity";
    // Field initializers run in declaration order, so LogTag must stay above this line. If it were
    // moved below, TAG would read "NoteRoom null".
    private final String TAG = "NoteRoom " + this.LogTag;

    private Typeface nexa;
    private Typeface aleoBold;
    private Typeface aleoRegular;

    private View mainLayout;

    private View blackOverlay;
    private ProgressBar progressBar;

    private TextView headerTextView;

    private TextView exportTextView;
    private TextView exportSubheaderTextView;

    private TextView importTextView;
    private TextView importSubheaderTextView;

    private TextView emailTextView;
    private TextView emailSubtitleTextView;

    private TextView backgroundSubheaderTextView;
    private TextView selectionSubheaderTextView;
    private TextView textColorSubheaderTextView;
    private TextView colorSchemeTextView;
    private View colorSchemeLayout;
    private View editColorSchemeLayout;
    private ToggleButton showHideEditToggleButton;

    private View topPanel;

    private View importLayout;
    private View exportLayout;
    private View emailLayout;

    // endregion Variables and Constants

    /*---------------------------------------------------*/

    //region Activity Lifecycle Callbacks

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseFunctions.SetNoTitleBar(this.GetActivityContext());

        // The layout must be set before InitializeViewVariables, because findViewById returns null
        // until a content view is attached.
        setContentView(R.layout.activity_settings);

        // Views are looked up before anything uses them, since AddEventHandlers, HideProgressBar
        // and LoadFonts all read these fields.
        this.InitializeViewVariables();
        this.AddEventHandlers();
        this.HideProgressBar();
        // Fonts must be created before LoadFonts applies them. Swapping the two calls would apply
        // unset (null) typefaces.
        this.InitializeFonts();
        this.LoadFonts();
    }

    //endregion Activity Lifecycle Callbacks

    /*---------------------------------------------------*/

    //region Private Functions

    /**
     * Applies the loaded fonts to the views of this activity
     */
    private void LoadFonts() {
        this.headerTextView.setTypeface(this.nexa);

        this.exportTextView.setTypeface(this.aleoBold);
        this.exportSubheaderTextView.setTypeface(this.aleoRegular);

        this.importTextView.setTypeface(this.aleoBold);
        this.importSubheaderTextView.setTypeface(this.aleoRegular);

        this.emailTextView.setTypeface(this.aleoBold);
        this.emailSubtitleTextView.setTypeface(this.aleoRegular);
    }

    /**
     * Exports all the notes to the chosen folder
     * @param selectedFile - Folder selected for export
     */
    private void Export(ChooseFolderDialog.FileItem selectedFile) {
        // variables
        boolean isError = false;

        // get path of the folder
        final String folderPath = selectedFile.GetPath();

        //noinspection ConstantConditions
        for (NoteItem currentItem : GlobalVariables.AllNotes) {
            // This pattern is filled from the note's creation time. "HH" is the 24-hour field, so
            // a note made at 14:05:09 ends in "_14_05_09.txt" and one made at 02:05:09 in
            // "_02_05_09.txt".
            final String defaultFileName = "yyyy_MM_dd_HH_mm_ss.txt";
            String fileName = DateFormat.format(defaultFileName, currentItem.CreationDate).toString();

            try {
                // ensure the new filename is unique
                fileName = BaseFunctions.GetUniqueFileNameInFolder(fileName, folderPath);

                // create the new file
                File newFile = new File(folderPath, fileName);

                // create/open the file and write content to it
                BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
                // The note text is written exactly as stored, with no line ending added.
                try {
                    out.write(currentItem.Note);
                    out.flush();
                } finally {
                    out.close();
                }

                // scan the created file
                String stringPathToFile = newFile.getAbsolutePath();
                // String.replace changes every "/sdcard" in the path, not only a leading one. This
                // gives the scanner the path under the actual external storage directory.
                stringPathToFile = stringPathToFile.replace("/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
                // Scanning registers the new file with the media store so other apps can see it.
                // The scan is asynchronous and its result is ignored, so the success dialog can
                // appear before it finishes.
                MediaScannerConnection.scanFile(
                        this.getApplicationContext(),
                        new String[]{stringPathToFile},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // do nothing...
                            }
                        });

            } catch (IOException e) {
                // The first failing note stops the export. Files already written stay in the
                // folder and no success dialog is shown.
                this.ShowDialogOnUiThread(false, "Error", "Error writing note.");
                isError = true;
                break;
            }
        }

        // Reached with isError false only after every note was written, so the list size equals
        // the number of files created. An empty list reports "0 note(s)".
        if (!isError) {
            // display success dialog
            String dialogText = String.valueOf(GlobalVariables.AllNotes.size()) + " note(s) exported to " + folderPath + " .";
            this.ShowDialogOnUiThread(true, "Successful", dialogText);
        }

        // hide progress bar
        this.HideProgressBar();

    }

    /**
     * Imports all the text files in the chosen folder as notes
     * @param selectedFile - Folder selected for import
     */
    private void Import(ChooseFolderDialog.FileItem selectedFile) {
        // variables
        boolean isError = false;
        // Counts only the .txt files actually read and added.
        int notesCount = 0;

        // get path of the folder
        final String folderPath = selectedFile.GetPath();
        File folder = new File(folderPath);

        // listFiles returns null if the folder cannot be read
        File[] files = folder.listFiles();

        // A null listing (folder missing or unreadable) skips the loop and still shows the success
        // dialog with a count of 0.
        if (files != null) {
            // listFiles gives no ordering guarantee, so the order in which notes are added to the
            // db is not fixed.
            for (File file : files) {
                // get the extension of the file
                boolean isTextFile = file.getName().toLowerCase().endsWith(".txt");

                // Only names ending in ".txt" in any letter case are read, e.g. "Note.TXT". Other
                // entries are skipped and not counted.
                try {
                    if (isTextFile) {
                        // create a buffer reader and string builder
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        StringBuilder sb = new StringBuilder("");
                        String line;

                        // read all the text until the end of file
                        try {
                            while ((line = br.readLine()) != null) {
                                // readLine drops the line terminator, so each line gets "\n". For
                                // example, "a\r\nb" becomes "a\nb\n", a trailing newline is always
                                // present, and an empty file yields an empty note.
                                sb.append(line + "\n");
                            }
                        } finally {
                            // close the file
                            br.close();
                        }

                        // create the note and save it to the db
                        NoteItem newNote = new NoteItem();
                        newNote.Note = "";
                        newNote.Note += sb.toString();
                        // Each note is stored as soon as it is read, so notes added before a later
                        // failure stay in the db.
                        GlobalVariables.Db.AddNote(newNote);
                        // Set only after at least one note has been added.
                        GlobalVariables.ReloadNotesFromDb = true;

                        // increment the note count
                        notesCount ++;

                    }
                } catch (FileNotFoundException e) {
                    // A failure stops the import at this file. No count is reported for notes
                    // already added.
                    this.ShowDialogOnUiThread(false, "Error", file.getName() + " note could not be imported");
                    isError = true;
                    break;
                } catch (IOException e) {
                    this.ShowDialogOnUiThread(false, "Error", file.getName() + " note could not be imported");
                    isError = true;
                    break;
                }
            }
        }

        if (!isError) {
            // display success dialog
            String dialogText = String.valueOf(notesCount) + " note(s) imported to " + folderPath + " .";
            this.ShowDialogOnUiThread(true, "Successful", dialogText);
        }

        // hide progress bar
        this.HideProgressBar();

    }

    /**
     * Sends an email to the developers
     */
    private void EmailUs() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("plain/text");
        // EXTRA_EMAIL takes an array of recipient addresses, not a single string.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"hello@notesapp.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Note Room");

        // The chooser lets the user pick which installed app sends the message.
        this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Shows the folder picker for export
     */
    private void ExportClicked() {
        final ChooseFolderDialog chooseFolderDialog = new ChooseFolderDialog(this.GetActivityContext());
        chooseFolderDialog.SetChooseFolderButtonText("Export");
        chooseFolderDialog.SetChooseFolderButtonEventListener(new IChooseFolderButtonClickEventListener() {
            @Override
            public void ChooseFolderButtonClicked(ChooseFolderDialog.FileItem file) {
                // The picker is dismissed and the progress bar shown at once. Export then runs on a
                // worker thread, so the bar is drawn and the screen keeps answering.
                chooseFolderDialog.dismiss();
                SettingsActivity.this.ShowProgressBar();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.this.Export(file);
                    }
                }).start();
            }
        });

        chooseFolderDialog.show();
    }

    /**
     * Shows the folder picker for import
     */
    private void ImportClicked() {
        final ChooseFolderDialog chooseFolderDialog = new ChooseFolderDialog(this.GetActivityContext());
        chooseFolderDialog.SetChooseFolderButtonText("Import");
        chooseFolderDialog.SetChooseFolderButtonEventListener(new IChooseFolderButtonClickEventListener() {
            @Override
            public void ChooseFolderButtonClicked(ChooseFolderDialog.FileItem file) {
                // The picker is dismissed and the progress bar shown at once. Import then runs on a
                // worker thread, so the bar is drawn and the screen keeps answering.
                chooseFolderDialog.dismiss();
                SettingsActivity.this.ShowProgressBar();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsActivity.this.Import(file);
                    }
                }).start();
            }
        });

        chooseFolderDialog.show();
    }

    // endregion Private Functions

    /*---------------------------------------------------*/

    //region Initialization Functions

    /**
     * Initializes fonts from assets
     */
    private void InitializeFonts() {
        // Asset paths must match the file names exactly, including the space. createFromAsset
        // throws if an asset is missing.
        this.nexa = Typeface.createFromAsset(getAssets(), "fonts/Nexa Bold.otf");
        this.aleoBold = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Bold.otf");
        this.aleoRegular = Typeface.createFromAsset(getAssets(), "fonts/Aleo-Regular.otf");
    }

    /**
     * Looks up the views of the layout
     */
    private void InitializeViewVariables() {
        // Each id must exist in activity_settings. A missing one leaves its field null and fails
        // later when the field is used.
        this.blackOverlay = this.findViewById(R.id.BlackOverlay);
        this.progressBar = this.findViewById(R.id.ProgressBar);

        this.mainLayout = this.findViewById(R.id.MainLayout);

        this.topPanel = this.findViewById(R.id.TopPanel);

        this.headerTextView = this.findViewById(R.id.HeaderTextView);

        this.exportLayout = this.findViewById(R.id.ExportLayout);
        this.exportTextView = this.findViewById(R.id.ExportHeaderTextView);
        this.exportSubheaderTextView = this.findViewById(R.id.ExportSubheaderTextView);

        this.importLayout = this.findViewById(R.id.ImportLayout);
        this.importTextView = this.findViewById(R.id.ImportTextView);
        this.importSubheaderTextView = this.findViewById(R.id.ImportSubheaderTextView);

        this.emailLayout = this.findViewById(R.id.EmailLayout);
        this.emailTextView = this.findViewById(R.id.EmailTextView);
        this.emailSubtitleTextView = this.findViewById(R.id.EmailSubheaderTextView);
    }

    /**
     * Attaches event handlers to the views
     */
    private void AddEventHandlers() {
        this.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.ExportClicked();
            }
        });

        this.importLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.ImportClicked();
            }
        });

        this.emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.EmailUs();
            }
        });
    }

    // endregion Initialization Functions

    /*---------------------------------------------------*/

    //region Helper Functions

    /**
     * Shows the progress bar
     */
    private void ShowProgressBar() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.this.blackOverlay.setVisibility(View.VISIBLE);
                SettingsActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the progress bar
     */
    private void HideProgressBar() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.this.blackOverlay.setVisibility(View.GONE);
                SettingsActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows an error or success dialog on the UI thread, as Export and Import run on a worker
     * thread. Nothing is shown once this screen is closing or gone.
     */
    private void ShowDialogOnUiThread(final boolean isSuccess, final String title, final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SettingsActivity.this.isFinishing() || SettingsActivity.this.isDestroyed()) {
                    return;
                }
                if (isSuccess) {
                    BaseFunctions.ShowGeneralSuccessDialog(SettingsActivity.this.GetActivityContext(), title, message);
                } else {
                    BaseFunctions.ShowGeneralErrorDialog(SettingsActivity.this.GetActivityContext(), title, message);
                }
            }
        });
    }

    /**
     * @return The context of this activity
     */
    private Activity GetActivityContext() {
        // Returns the activity itself, for the dialogs and the folder picker that take an
        // Activity.
        return this;
    }

    // endregion Helper Functions

    /*---------------------------------------------------*/

}
