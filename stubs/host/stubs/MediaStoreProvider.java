// Stand-in for Android's media store (authority "media"), which Robolectric does not have, for
// tests and the start example: one SQLite table of audio rows behind
// content://media/external/audio/media and its row URIs, so the app's own queries, inserts,
// updates and deletes run as written.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, artist TEXT,"
                + " album TEXT, album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, _size INTEGER DEFAULT 0,"
                + " date_modified INTEGER DEFAULT 0, mime_type TEXT, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0)");
        return true;
    }

    /** A row URI (…/media/7) narrows the selection to that row. */
    private String selection(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private String[] arguments(Uri uri, String[] arguments) {
        if (!isRow(uri)) {
            return arguments;
        }
        List<String> all = new ArrayList<>();
        all.add(uri.getLastPathSegment());
        if (arguments != null) {
            all.addAll(Arrays.asList(arguments));
        }
        return all.toArray(new String[0]);
    }

    private boolean isRow(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("audio", projection, selection(uri, selection), arguments(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every insert goes into the one audio table and gets a row URI under the external audio
        // collection, whatever URI was passed; the platform's media store files rows by the URI's
        // collection.
        long id = db.insert("audio", null, values);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection(uri, selection), arguments(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection(uri, selection), arguments(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform's media provider gives a MIME type for audio
        // URIs.
        return null;
    }
}
