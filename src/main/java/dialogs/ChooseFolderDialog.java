/*
 * Lets the user browse the folders under /sdcard and pick one with a button in each list row. The
 * constructor loads the layout, finds the list view, hooks item clicks and lists /sdcard. Clicking
 * a folder or the parent entry relists that path through FillListView. Row button clicks travel
 * from FileListViewAdapter back through this dialog to the listener set with
 * SetChooseFolderButtonEventListener, which stays null until set.
 */
package dialogs;

import adapters.FileListViewAdapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belnovia.bluenotes.R;

import interfaces.IChooseFolderButtonClickEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseFolderDialog extends Dialog {
	
	private Context context;
	private File currentDir;
	private FileListViewAdapter adapter;
	private ListView listView;
	private IChooseFolderButtonClickEventListener iChooseFolderButtonClickEventListener;

	public ChooseFolderDialog(Context context) {
		super(context);
		this.context = context;
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_choose_folder);
		
		// Order matters: the list view must be found before handlers attach to it and before Load
		// fills it.
		InitializeViewVariables();
		AddEventHandlers();
		Load();
	}
	
	/**
	 * Takes effect only once the adapter exists, which the constructor's first fill ensures.
	 */
	public void SetChooseFolderButtonText(String text) {
		if (adapter != null) {
			adapter.SetChooseFolderButtonText(text);
		}
	}
	
	public void SetChooseFolderButtonEventListener(IChooseFolderButtonClickEventListener iChooseFolderButtonClickEventListener) {
		this.iChooseFolderButtonClickEventListener = iChooseFolderButtonClickEventListener;
	}
	
	private void Load() {
		currentDir = new File("/sdcard/");
		this.FillListView(currentDir);
	}
	
	private void FillListView(File f) {
		// listFiles returns null when f cannot be listed as a directory; the loop then throws, the
		// catch swallows it, and both lists stay empty.
		File[] dirs = f.listFiles();
		setTitle("Current Dir: " + f.getName());
		List<FileItem> dir = new ArrayList<FileItem>();
		List<FileItem> fls = new ArrayList<FileItem>();
		try {
			for (File ff : dirs) {
				if (ff.isDirectory()) {
					dir.add(new FileItem(ff.getName(), "Folder", ff.getAbsolutePath(), true, false, false));
				}
				else {
					fls.add(new FileItem(ff.getName(), "File Size: " + ff.length(), ff.getAbsolutePath(), false, false, true));
				}
			}
		}
		catch (Exception e) {
		}
		
		// Folders and files are sorted separately by case-insensitive name, then the files are
		// appended after the folders.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// The parent entry is left out only for a folder named sdcard, judged by name rather than
		// by full path; otherwise it goes first, so /sdcard/Music shows a ".." row pointing to
		// /sdcard.
		if (!f.getName().equalsIgnoreCase("sdcard")) {
			dir.add(0, new FileItem("..", "Parent Directory", f.getParent(), false, true, false));
		}
		
		// The adapter is built once so its button listener survives navigation; later fills only
		// replace its contents.
		if (adapter == null) {
			adapter = new FileListViewAdapter(GetActivityContext(), R.layout.list_view_file_item, dir);
			adapter.SetChooseFolderButtonEventListener(new IChooseFolderButtonClickEventListener() {
				@Override
				public void ChooseFolderButtonClicked(FileItem fileItem) {
					FireChooseFolderButtonClickEventListener(fileItem);
				}
			});
		}
		else {
			adapter.clear();
			adapter.AddRange(dir);
		}
		
		listView.setAdapter(adapter);
	}
	
	private void FireChooseFolderButtonClickEventListener(FileItem fileItem) {
		if (iChooseFolderButtonClickEventListener != null) {
			iChooseFolderButtonClickEventListener.ChooseFolderButtonClicked(fileItem);
		}
	}
	
	private void InitializeViewVariables() {
		listView = findViewById(R.id.FolderListView);
	}
	
	private void AddEventHandlers() {
		listView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		    	FileItem option = (FileItem) adapter.getItemAtPosition(position);
				// Plain files are ignored; only folders and the parent entry navigate.
				if(option.GetIsDirectory() || option.GetIsParentDirectory()) {
					currentDir = new File(option.GetPath());
					FillListView(currentDir);
				}
		    }
		});
	}
	
	private Context GetActivityContext() {
		return context;
	}
	
	/**
	 * One list row; at each construction site in FillListView exactly one of the three flags is
	 * true.
	 */
	public class FileItem implements Comparable<FileItem> {
		private String name;
		private String type;
		private String path;
		private boolean isDirectory;
		private boolean isParentDirectory;
		private boolean isFile;
		
		public FileItem(String name, String type, String path, boolean isDirectory, boolean isParentDirectory, boolean isFile) {
			this.name = name;
			this.type = type;
			this.path = path;
			this.isDirectory = isDirectory;
			this.isParentDirectory = isParentDirectory;
			this.isFile = isFile;
		}
		
		public String GetName() {
			return name;
		}
		
		public String GetType() {
			return type;
		}
		
		public String GetPath() {
			return path;
		}
		
		public boolean GetIsDirectory() {
			return isDirectory;
		}
		
		public boolean GetIsParentDirectory() {
			return isParentDirectory;
		}
		
		public boolean GetIsFile() {
			return isFile;
		}
		
		@Override
		public int compareTo(FileItem o) {
			if (this.name != null) {
				return this.name.toLowerCase().compareTo(o.GetName().toLowerCase());
			}
			else {
				throw new IllegalArgumentException();
			}
		}
	}
}
