package adapters;

import activities.NotesActivity;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnovia.bluenotes.R;

import constants.Constants;

import helpers.BaseFunctions;
import helpers.GlobalVariables;

import interfaces.IDeleteButtonClickEventListener;
import interfaces.IShareButtonClickEventListener;
import interfaces.IStarButtonClickEventListener;

import java.util.Comparator;
import java.util.List;

import model.NoteItem;

/**
 * @purpose Adapter to populate the ListView which shows the notes
 *
 */
public class NoteListViewAdapter extends ArrayAdapter<NoteItem> {

    /*---------------------------------------------------*/

    //region Inner Classes

    /**
     * Holds references to the different view elements of the item view
     */
    private class ViewHolder {
        /**
         * Fields start null and are looked up once on first access, then reused while the row is
         * recycled.
         */
        private TextView titleTextView = null;
        private TextView subtitleTextView = null;
        private TextView dateTextView = null;

        private View menuContainer = null;
        private ImageButton shareButton = null;
        private ImageButton deleteButton = null;
        private ImageButton starButton = null;
        private View colorStripView = null;
        private View mainLayout = null;

        private View viewRow;

        // constructor
        public ViewHolder(View row) {
            this.viewRow = row;
        }

        public TextView GetTitleTextView() {
            if (this.titleTextView == null) {
                this.titleTextView = this.viewRow.findViewById(R.id.TitleTextView);
            }
            return titleTextView;
        }

        public TextView GetSubtitleTextView() {
            if (this.subtitleTextView == null) {
                this.subtitleTextView = viewRow.findViewById(R.id.SubtitleTextView);
            }
            return subtitleTextView;
        }

        public TextView GetDateTextView() {
            if (this.dateTextView == null) {
                this.dateTextView = this.viewRow.findViewById(R.id.DateTextView);
            }
            return dateTextView;
        }

        public View GetMenuView() {
            if (this.menuContainer == null) {
                this.menuContainer = viewRow.findViewById(R.id.MenuLayout);
            }
            return menuContainer;
        }

        public View GetColorStripView() {
            if (this.colorStripView == null) {
                this.colorStripView = viewRow.findViewById(R.id.ColorStripView);
            }
            return colorStripView;
        }

        public ImageButton GetShareButton() {
            if (this.shareButton == null) {
                this.shareButton = viewRow.findViewById(R.id.ShareButton);
            }
            return shareButton;
        }

        public ImageButton GetDeleteButton() {
            if (this.deleteButton == null) {
                this.deleteButton = viewRow.findViewById(R.id.DeleteButton);
            }
            return deleteButton;
        }

        public ImageButton GetStarButton() {
            if (this.starButton == null) {
                this.starButton = viewRow.findViewById(R.id.StarButton);
            }
            return starButton;
        }

        public View GetMainLayout() {
            if (this.mainLayout == null) {
                this.mainLayout = viewRow.findViewById(R.id.MainLayout);
            }
            return mainLayout;
        }
    }

    // endregion Inner Classes

    /*---------------------------------------------------*/

    //region Variables and Constants

    @SuppressWarnings({"FieldCanBeLocal"})
    private String LogTag = "NoteListViewAdapter";
    // fields
    private Context context;
    /**
     * Becomes true in the constructor and nothing in this class changes it, so every row stays
     * clickable.
     */
    private boolean areItemsEnabled = false;
    /**
     * Null means no row shows its menu. At most one row shows it at a time.
     */
    private NoteItem itemWithVisibleMenu = null;

    // helpers
    private LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // event handlers
    private IShareButtonClickEventListener shareButtonClickEventListener;
    private IDeleteButtonClickEventListener deleteButtonClickEventListener;
    private IStarButtonClickEventListener starButtonClickEventListener;

    // endregion Variables and Constants

    /*---------------------------------------------------*/

    // constructor
    public NoteListViewAdapter(Context context, int textViewResourceId, List<NoteItem> listNote) {
        // ArrayAdapter keeps the given list as its backing store, so add() and sort() act on it
        // directly.
        super(context, textViewResourceId, listNote);

        this.context = context;
        this.areItemsEnabled = true;
    }

    /*---------------------------------------------------*/

    //region Properties

    @Override
    public boolean areAllItemsEnabled() {
        return this.areItemsEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.areItemsEnabled;
    }

    // endregion Properties

    /*---------------------------------------------------*/

    //region Public functions

    /**
     * Sorts the existing items in the list view based on the users current preference
     */
    public void Sort() {
        // sort based on the sort type
        switch (GlobalVariables.SortType) {
            // SortByDate orders newest first and SortByColor orders by the raw color int. Any other
            // value leaves the current order unchanged.
            case Constants.SortByDate:
                // sort
                this.sort(new Comparator<NoteItem>() {
                    @Override
                    public int compare(NoteItem lhs, NoteItem rhs) {
                        // sort based on reverse creation date
                        return rhs.CreationDate.compareTo(lhs.CreationDate);
                    }
                });
                break;

            // Colors compare as signed ints, so opaque ARGB values are negative. For example,
            // 0xFF0000FF (-16776961) sorts before 0xFFFF0000 (-65536), and both sort before any
            // color with alpha below 0x80.
            case Constants.SortByColor:
                // sort
                this.sort(new Comparator<NoteItem>() {
                    @Override
                    public int compare(NoteItem lhs, NoteItem rhs) {
                        // sort based on color
                        return Integer.compare(lhs.Color, rhs.Color);
                    }
                });
                break;

        }

    }

    /**
     * Shows the menu for the provided note item and hides the menu for the already
     * displayed item
     *
     * @param item - the item whose menu is to be displayed
     */
    public void ShowHideMenuItem(NoteItem item) {

        // Compared by reference, so a different object with the same content counts as a new
        // selection.
        if (this.itemWithVisibleMenu == item) {
            // if the item with the visible menu is the same as the one selected, poll to
            // hide the menu item
            this.HideMenuItem();
        } else {
            // if the user selected a new note
            this.itemWithVisibleMenu = item;
            // Redrawing every row closes the previously open menu, because getView shows it only
            // for itemWithVisibleMenu.
            this.notifyDataSetChanged();
        }

    }

    /**
     * Poll to hide the menu view
     */
    public void HideMenuItem() {
        // Clearing the field and redrawing closes whichever menu is open.
        this.itemWithVisibleMenu = null;
        this.notifyDataSetChanged();
    }

    /**
     * Adds a range of note items to the list
     *
     * @param notes List of note items to add
     */
    public void AddRange(List<NoteItem> notes) {
        // for each note
        for (NoteItem currentNote : notes) {
            // add note to the list
            this.add(currentNote);
        }
    }

    /**
     * @return The item whose menu is currently visible
     */
    public NoteItem GetItemWithVisibleMenu() {
        return this.itemWithVisibleMenu;
    }

    // endregion Public functions

    /*---------------------------------------------------*/

    //region Adapter Function Overrides

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // get the current note and set it as final, so we can access in the sub class
        final NoteItem currentNote = getItem(position);

        // if current row View is null
        if (convertView == null) {
            // load the item view from the XML layout resource file
            convertView = this.layoutInflater.inflate(R.layout.list_view_note_item, null);

            // create a new ViewHolder object to hold reference to the view elements for future reuse
            ViewHolder viewHolder = new ViewHolder(convertView);
            // The tag is set only on inflation, because recycled rows already carry their holder.
            convertView.setTag(viewHolder);
        }

        // get the tag and store it in the viewHolder
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        // set note title and subtitle
        String title = BaseFunctions.GetNoteTitle(currentNote.Note);
        String subtitle = BaseFunctions.GetNoteSubtitle(currentNote.Note);

        viewHolder.GetTitleTextView().setText(title);
        viewHolder.GetSubtitleTextView().setText(subtitle);

        // get the date created and convert to a readable format
        String dateString = DateFormat.format("MMM dd", currentNote.CreationDate).toString();
        viewHolder.GetDateTextView().setText(dateString);

        // set the color
        viewHolder.GetColorStripView().setBackgroundColor(currentNote.Color);

        // attach button event handlers
        this.SetButtonsEventHandlers(viewHolder, currentNote);

        // display the menu item if set
        if (currentNote == this.itemWithVisibleMenu) {
            viewHolder.GetMenuView().setVisibility(View.VISIBLE);
            viewHolder.GetMainLayout().setBackgroundColor(GlobalVariables.ColorScheme.HighlightedNoteBackgroundColor);
        } else {
            viewHolder.GetMenuView().setVisibility(View.GONE);
            // LoadTheme runs after this and sets the menu visibility and background again, so its
            // values are the ones shown. It must stay the last step before returning.
            viewHolder.GetMainLayout().setBackgroundColor(0xFFFFFF00);
        }

        // load the colors required for the theme
        this.LoadTheme(viewHolder, currentNote);

        // return the view
        return convertView;
    }

    // endregion Adapter Function Overrides

    /*---------------------------------------------------*/

    //region Event Handlers

    /**
     * Sets the event handlers for the buttons in each note item
     *
     * @param viewHolder - the view holder containing the views in the item
     * @param item       - note item for this view
     */
    private void SetButtonsEventHandlers(ViewHolder viewHolder, final NoteItem item) {
        // set the event handler for the star button
        viewHolder.GetStarButton().setOnClickListener(new View.OnClickListener() {
            // Listeners are replaced on each bind so a recycled row's buttons act on the note it
            // now shows.
            @Override
            public void onClick(View v) {
                NoteListViewAdapter.this.FireStarButtonClickedEvent(item);
            }
        });

        // set the event handler for the share button
        viewHolder.GetShareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteListViewAdapter.this.FireShareButtonClickedEvent(item);
            }
        });

        // set the event handler for the delete button
        viewHolder.GetDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteListViewAdapter.this.FireDeleteButtonClickedEvent(item);
            }
        });

    }

    /**
     * Sets the event handler for the share button clicked delegate
     *
     * @param listener - IShareButtonClickEventListener which receives notification when the share
     *                 button is clicked
     */
    public void SetShareButtonClickListener(IShareButtonClickEventListener listener) {
        // Listeners are read at click time, so setting one after rows are bound still takes
        // effect.
        this.shareButtonClickEventListener = listener;
    }

    /**
     * Sets the event handler for the delete button clicked delegate
     *
     * @param listener - IDeleteButtonClickEventListener which receives notification when the delete
     *                 button is clicked
     */
    public void SetDeleteButtonClickListener(IDeleteButtonClickEventListener listener) {
        this.deleteButtonClickEventListener = listener;
    }

    /**
     * Sets the event handler for the star button clicked delegate
     *
     * @param listener - IStarButtonClickEventListener which receives notification when the star
     *                 button is clicked
     */
    public void SetStarButtonClickListener(IStarButtonClickEventListener listener) {
        this.starButtonClickEventListener = listener;
    }

    // endregion Event Handlers

    /*---------------------------------------------------*/

    //region Event Executors

    /**
     * Fires the delegate if it was set
     */
    private void FireShareButtonClickedEvent(NoteItem item) {

        // if the delegate has been set
        if (this.shareButtonClickEventListener != null) {
            // With no listener set, the click is ignored.
            this.shareButtonClickEventListener.ShareButtonClicked(item);
        }

    }

    /**
     * Fires the delegate if it was set
     */
    private void FireDeleteButtonClickedEvent(NoteItem item) {

        // if the delegate has been set
        if (this.deleteButtonClickEventListener != null) {
            // With no listener set, the click is ignored.
            this.deleteButtonClickEventListener.DeleteButtonClicked(item);
        }

    }

    /**
     * Fires the delegate if it was set
     */
    private void FireStarButtonClickedEvent(NoteItem item) {

        // if the delegate has been set
        if (this.starButtonClickEventListener != null) {
            // With no listener set, the click is ignored.
            this.starButtonClickEventListener.StarButtonClicked(item);
        }

    }

    // endregion Event Executors

    /*---------------------------------------------------*/

    //region Helper Functions

    /**
     * Sets the color scheme based on user selection
     */
    private void LoadTheme(ViewHolder viewHolder, NoteItem currentNote) {

        // Typefaces are read from static fields of NotesActivity on every bind, so they take
        // effect only if set before rows are bound.
        viewHolder.GetTitleTextView().setTypeface(NotesActivity.aleoBold);
        viewHolder.GetSubtitleTextView().setTypeface(NotesActivity.aleoRegular);
        viewHolder.GetDateTextView().setTypeface(NotesActivity.aleoRegular);

        // Normal colors are set on every bind first, because a recycled row may still carry
        // highlighted colors.
        viewHolder.GetTitleTextView().setTextColor(GlobalVariables.ColorScheme.ListViewTitleColor);
        viewHolder.GetSubtitleTextView().setTextColor(GlobalVariables.ColorScheme.ListViewSubtitleColor);
        viewHolder.GetDateTextView().setTextColor(GlobalVariables.ColorScheme.ListViewSubtitleColor);

        // display the menu item if set
        if (currentNote == this.itemWithVisibleMenu) {
            viewHolder.GetMenuView().setVisibility(View.VISIBLE);
            viewHolder.GetMainLayout().setBackgroundColor(GlobalVariables.ColorScheme.HighlightedNoteBackgroundColor);
            // The highlighted row overrides the normal text colors set above.
            viewHolder.GetSubtitleTextView().setTextColor(GlobalVariables.ColorScheme.HighlightedNoteTextColor);
            viewHolder.GetDateTextView().setTextColor(GlobalVariables.ColorScheme.HighlightedNoteTextColor);
            viewHolder.GetTitleTextView().setTextColor(GlobalVariables.ColorScheme.HighlightedNoteTitleColor);
        } else {
            // GONE removes the menu from layout, so the row collapses to its normal height.
            viewHolder.GetMenuView().setVisibility(View.GONE);
            viewHolder.GetMainLayout().setBackgroundColor(GlobalVariables.ColorScheme.ListViewBackgroundColor);
        }

    }

    // endregion Helper Functions

    /*---------------------------------------------------*/

}
