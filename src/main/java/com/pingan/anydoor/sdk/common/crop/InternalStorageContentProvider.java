/*
 * Serves one fixed file, "temp_photo" in the app's internal files directory, under CONTENT_URI so
 * a camera app can write to it when external storage is not mounted. onCreate creates the empty
 * file if missing, openFile opens that same file read-write whatever Uri is asked for, and getType
 * maps a .jpg or .jpeg suffix to image/jpeg. The update, delete, insert and query methods do
 * nothing and return 0 or null.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

@SuppressLint("Registered")
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * Android resolves this Uri only if its authority matches the provider's manifest declaration.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.myntra.profilepic.crop/");

    private File filesDir;

    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    @Override
    public boolean onCreate() {
        try {
            // Fails and returns false, so the provider does not start, if the file cannot be
            // created.
            filesDir = getContext().getFilesDir();
            File f = new File(filesDir, "temp_photo");
            if (!f.exists()) {
                f.createNewFile();
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            return true;
        } catch (Exception e) {
            Logger.e(e.toString());
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.toString();
        // CONTENT_URI itself ends in "/", so it maps to no type and returns null.
        for (String extension : MIME_TYPES.keySet()) {
            if (path.endsWith(extension)) {
                return (MIME_TYPES.get(extension));
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The Uri path is ignored; the only check is that the temp file still exists.
        File file = new File(filesDir, "temp_photo");
        if (!file.exists()) {
            throw new FileNotFoundException(uri.getPath());
        }

        return (ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return (0);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return (0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return (null);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return (null);
    }
}
