/*
 * Single-method callback that receives the NoteItem tied to a delete click.
 */
package interfaces;

import model.NoteItem;

public interface IDeleteButtonClickEventListener {
    void DeleteButtonClicked(NoteItem item);
}
