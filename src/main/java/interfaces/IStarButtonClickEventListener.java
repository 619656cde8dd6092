/*
 * Single-method callback that receives the NoteItem tied to a star click.
 */
package interfaces;

import model.NoteItem;

public interface IStarButtonClickEventListener {
    void StarButtonClicked(NoteItem item);
}
