/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), a host part that
 * these machines lack. It keeps contacts and their data rows in in-memory SQLite tables and answers
 * the three URIs the app queries: Contacts and Data (the caller's selection as real SQL) and
 * PhoneLookup/<number> (the contact holding that number, dashes, brackets and spaces aside);
 * insert adds rows to contacts or data.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProviderStub extends ContentProvider {
    private static final String BARE_NUMBER =
            "replace(replace(replace(replace(%s, '-', ''), '(', ''), ')', ''), ' ', '')";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
                + " in_visible_group INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT)");
        return true;
    }

    /** contacts or data, from the URI's first segment; phone_lookup has no table of its own. */
    private static String table(Uri uri) {
        // Only the first path segment is used, so a URI with a contact id after it still queries
        // the whole table; the platform's contacts provider limits such a URI to that row.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!table(uri).equals("phone_lookup")) {
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }
        return db.rawQuery("SELECT " + String.join(", ", projection)
                        + " FROM contacts JOIN data ON data.contact_id = contacts._id"
                        + " WHERE data.mimetype = ? AND " + String.format(BARE_NUMBER, "data.data1")
                        + " = " + String.format(BARE_NUMBER, "?"),
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        uri.getLastPathSegment()});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider returns a MIME type here; this stub always returns null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
