/*
 * Creates JPEG pictures in the external storage camera folder and serves them through a content
 * provider registered under the MediaStore authority, so an image query run by a picker returns
 * those files. put writes the files, then sets up the provider and hands it the list of paths.
 * query builds one cursor row per path each time it is called. put has to run before the screen
 * under test queries the album, because query reads only the paths list that put assigned.
 */
package com.dravabex.seller;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's album for screen tests: pictures written to the camera folder and listed by MediaStore's
 * image query, which the app's pickers (the avatar's, the grass and feedback picker) run.
 */
public class DeviceAlbum extends ContentProvider {
    /**
     * Absolute file paths in album order, where index 0 becomes _ID 1 and gets the newest date.
     * Until put assigns a list it is empty, and query then returns a cursor with no rows.
     */
    private List<String> paths = new ArrayList<>();

    /** Writes the pictures and lists them in the album, first one newest; returns their paths. */
    public static List<String> put(String... names) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs is tried only when the folder is missing. If it fails, the test stops here
        // instead of failing later while writing a file.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new AssertionError("no camera folder");
        }
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // The colour moves by 0x302010 per index, so the pictures differ: the first is
            // 0xff204060 and the second is 0xff204060 + 0x302010 = 0xff506070.
            writePicture(file, 0xff204060 + i * 0x302010);
            paths.add(file.getAbsolutePath());
        }
        // Registers a provider instance under MediaStore's authority and gives it this list, so
        // image queries made after this point resolve to these files.
        Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY).paths = paths;
        return paths;
    }

    /** A small one-colour JPEG, as a camera or a crop leaves it. */
    public static void writePicture(File file, int color) {
        // A 48x48 bitmap keeps each file small, and eraseColor fills every pixel with the one
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90. An IOException becomes an AssertionError so the test
            // stops at the failed write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly the ones the caller asked for, in the caller's order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // Known columns get the id, path, file name and byte size. Any other column, such
                // as a date, gets the current time in seconds minus the index: index 0 gets t and
                // index 1 gets t-1. With a date-descending sort the first path therefore comes out
                // newest.
                row[c] = column.equals(MediaStore.Images.Media._ID) ? i + 1
                        : column.equals(MediaStore.Images.Media.DATA) ? file.getAbsolutePath()
                        : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? file.getName()
                        : column.equals(MediaStore.Images.Media.SIZE) ? file.length()
                        : (Object) (System.currentTimeMillis() / 1000 - i);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports JPEG, which matches what writePicture produces.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: insert returns no uri, and delete and update below report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
