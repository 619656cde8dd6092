/*
 * Single-method callback that receives the NoteItem tied to a share click.
 */
package interfaces;

import model.NoteItem;

public interface IShareButtonClickEventListener {
    void ShareButtonClicked(NoteItem item);
}
