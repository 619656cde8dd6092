/*
 * Single-method callback that receives a ChooseFolderDialog.FileItem when a button is clicked.
 */
package interfaces;

import dialogs.ChooseFolderDialog;

public interface IChooseFolderButtonClickEventListener {
    void ChooseFolderButtonClicked(ChooseFolderDialog.FileItem fileItem);
}
