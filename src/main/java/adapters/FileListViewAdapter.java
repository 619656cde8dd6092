package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import dialogs.ChooseFolderDialog;

import interfaces.IChooseFolderButtonClickEventListener;

import java.util.List;

/**
 * @purpose Adapter for files and folder ListView of ChooseFolderDialog.java
 *
 */
public class FileListViewAdapter extends ArrayAdapter<ChooseFolderDialog.FileItem> {

    /*---------------------------------------------------*/

    //region Private Variables

    private Context context;

    /**
     * Refers to the same list instance passed to super, so it also sees items added through add().
     */
    private List<ChooseFolderDialog.FileItem> items;
    private IChooseFolderButtonClickEventListener iChooseFolderButtonClickEventListener;

    /**
     * Shown on the choose buttons until SetChooseFolderButtonText is called.
     */
    private String chooseFolderButtonText = "???";

    /**
     * Instance initializers run right after super(...) returns, so getContext() already holds the
     * context given to the constructor.
     */
    private LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // endregion Private Variables

    /*---------------------------------------------------*/

    //region Inner Classes

    /**
     * Holds references to the different view elements of the item view
     */
    private class ViewHolder {
        /**
         * Fields start null and are filled on first access, so each lookup runs once per inflated
         * row.
         */
        private TextView fileNameTextView = null;
        private TextView fileTypeTextView = null;
        private Button chooseFolderButton = null;
        private View viewRow;

        // constructor
        public ViewHolder(View row) {
            this.viewRow = row;
        }

        public TextView GetFileNameTextView() {
            if (this.fileNameTextView == null) {
                this.fileNameTextView = this.viewRow.findViewById(R.id.FileNameTextView);
            }

            return fileNameTextView;
        }

        public TextView GetFileTypeTextView() {
            if (this.fileTypeTextView == null) {
                this.fileTypeTextView = viewRow.findViewById(R.id.FileTypeTextView);
            }

            return fileTypeTextView;
        }

        public Button GetChooseFolderButton() {
            if (this.chooseFolderButton == null) {
                this.chooseFolderButton = viewRow.findViewById(R.id.ChooseFolderButton);
            }

            return this.chooseFolderButton;
        }

    }

    // endregion Inner Classes

    /*---------------------------------------------------*/

    // constructor
    public FileListViewAdapter(Context context, int textViewResourceId, List<ChooseFolderDialog.FileItem> listFileItem) {
        super(context, textViewResourceId, listFileItem);

        this.context = context;
        this.items = listFileItem;
    }

    /*---------------------------------------------------*/

    //region Properties

    @Override
    public boolean isEnabled(int position)
    {
        // get the current file
        ChooseFolderDialog.FileItem currentFileOption = getItem(position);

        // disables item if item is a file and enables otherwise
        return !currentFileOption.GetIsFile();
    }

    /**
     * Sets the delegate for each choose button in the list
     * @param delegate - listener notified when a choose button is clicked
     */
    public void SetChooseFolderButtonEventListener(IChooseFolderButtonClickEventListener delegate) {
        this.iChooseFolderButtonClickEventListener = delegate;
    }

    /**
     * Sets the text for the button which lets the user choose a file or folder
     * @param buttonText - Text for the button that lets the user choose the file or folder
     */
    public void SetChooseFolderButtonText(String buttonText) {
        // The text is applied in getView, so rows already on screen keep the old text until they
        // are bound again.
        this.chooseFolderButtonText = buttonText;
    }

    // endregion Properties

    /*---------------------------------------------------*/

    //region Public Functions

    /**
     * Adds a range of file items to the list
     *
     * @param folders List - file items to add
     */
    public void AddRange(List<ChooseFolderDialog.FileItem> folders) {
        // for each folder
        for (ChooseFolderDialog.FileItem currentFolder : folders) {
            // add folder to the list
            this.add(currentFolder);
        }
    }

    // endregion Public Functions

    /*---------------------------------------------------*/

    //region Adapter Function Overrides

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the current file
        final ChooseFolderDialog.FileItem currentFileItem = getItem(position);

        // if current row View is null
        if (convertView == null) {
            // load the item view from the XML layout resource file
            convertView = layoutInflater.inflate(R.layout.list_view_file_item, null);

            // create a new ViewHolder object to hold reference to the view elements for future reuse
            ViewHolder viewHolder = new ViewHolder(convertView);
            // The tag is set only when a row is inflated, because recycled rows already carry
            // their holder.
            convertView.setTag(viewHolder);
        }

        // get the tag and store it in the viewHolder
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // set name and type texts
        viewHolder.GetFileNameTextView().setText(currentFileItem.GetName());
        viewHolder.GetFileTypeTextView().setText(currentFileItem.GetType());

        // set colors for file items
        if (currentFileItem.GetIsFile()) {
            // Colors are ARGB. File rows keep the folder hue at alpha 0x88 (136 of 255, about 53%)
            // for the name and the type, while folder rows use 0xFF. Both branches set both colors
            // because rows are recycled.
            viewHolder.GetFileNameTextView().setTextColor(0x88005F82);
            viewHolder.GetFileTypeTextView().setTextColor(0x88005F82);
        } else {
            viewHolder.GetFileNameTextView().setTextColor(0xFF005F82);
            viewHolder.GetFileTypeTextView().setTextColor(0xFF005F82);
        }

        // check if button should be visible based on file of folder
        if (!currentFileItem.GetIsFile() && !currentFileItem.GetIsParentDirectory()) {
            // button should be visible if item is a folder and not the parent directory
            viewHolder.GetChooseFolderButton().setVisibility(View.VISIBLE);
        } else {
            // hide button because item is a file or the parent folder
            viewHolder.GetChooseFolderButton().setVisibility(View.INVISIBLE);
        }

        // set the text of the choose folder button and add event handler
        viewHolder.GetChooseFolderButton().setText(this.chooseFolderButtonText);
        // The listener is replaced on every bind so a recycled row fires for the item it now
        // shows.
        viewHolder.GetChooseFolderButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fire event
                FileListViewAdapter.this.FireChooseFolderButtonClickEventListener(currentFileItem);
            }
        });

        return convertView;
    }

    // endregion Adapter Function Overrides

    /*---------------------------------------------------*/

    //region Event Executors

    /**
     * Fires the delegate if it has been set
     */
    private void FireChooseFolderButtonClickEventListener(ChooseFolderDialog.FileItem selectedFile) {

        // if the delegate has been set
        if (this.iChooseFolderButtonClickEventListener != null) {
            // The listener is read at click time, so one set after rows are bound still receives
            // clicks. With none set, clicks are ignored.
            this.iChooseFolderButtonClickEventListener.ChooseFolderButtonClicked(selectedFile);
        }

    }

    // endregion Event Executors

    /*---------------------------------------------------*/

}
