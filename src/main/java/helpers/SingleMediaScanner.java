package helpers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.List;

// **** Connects to the media scanner and scans the given files.
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
	private MediaScannerConnection mediaScannerConnection;
	private List<File> files;
	private int scansCompleted = 0;
 
	public SingleMediaScanner(Context context, List<File> filesList) {
	    files = filesList;
	    // connect is asynchronous; scanning starts only in onMediaScannerConnected.
	    mediaScannerConnection = new MediaScannerConnection(context, this);
	    mediaScannerConnection.connect();
	}
 
	public void onMediaScannerConnected() {
	    
		for(int i = 0; i < files.size(); i++)
	    {
	    	// A null MIME type lets the scanner infer the type from the file extension.
	    	mediaScannerConnection.scanFile(files.get(i).getAbsolutePath(), null);
	    }
	    // With no files no scan completes, so the connection is closed here.
	    if (files.isEmpty())
	    	mediaScannerConnection.disconnect();
	}
 
	public void onScanCompleted(String path, Uri uri) {
	    // Disconnects once every file's scan has completed.
	    scansCompleted++;
	    if (scansCompleted == files.size())
	    	mediaScannerConnection.disconnect();
	}
}
