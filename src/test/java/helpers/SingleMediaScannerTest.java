/*
 * Checks that scanning two files reaches the media store for both, in order. A content provider
 * registered under the media store authority records each path it is called with; the test
 * constructs the scanner, then polls that record until both paths appear or two seconds pass.
 */
package helpers;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleMediaScannerTest {

    /** The device's media store, as far as the scanner reaches it: it notes each file it scans. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static and synchronized, since calls may arrive off the test thread while the test polls
         * it.
         */
        static final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned.add(path);
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/file/" + scanned.size()));
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The other provider operations are inert: nothing is queried, inserted, typed,
            // deleted or updated.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void everyFileIsScannedBeforeTheConnectionCloses() throws InterruptedException {
        // The list is static, so it is emptied before counting.
        MediaStoreProvider.scanned.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<File> files = List.of(new File("/sdcard/first.txt"), new File("/sdcard/second.txt"));

        new SingleMediaScanner(RuntimeEnvironment.getApplication(), files);

        // Constructing the scanner is all that starts the scans; this waits up to 200 × 10 ms.
        for (int wait = 0; wait < 200 && MediaStoreProvider.scanned.size() < 2; wait++) {
            Thread.sleep(10);
        }
        // Comparing the whole list also checks the order and that no other path was scanned.
        assertEquals(List.of("/sdcard/first.txt", "/sdcard/second.txt"), MediaStoreProvider.scanned);
    }
}
