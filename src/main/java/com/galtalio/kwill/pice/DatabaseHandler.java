/*
 * Keeps at most one logged-in user in a single-table SQLite database, which the platform helper
 * creates on first use at schema version 1. addUser clears the table before it inserts, so
 * getUserDetails and getRowCount see that one row, while deleteUser and getWordMatches remove or
 * search rows by user name. Each method opens the database through the helper on its own, so the
 * calls need no set order once the handler is built with a Context.
 */
package com.galtalio.kwill.pice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local store of the logged-in user: first name, last name, user name, email and the time the
 * login was stored.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pice";
    private static final String TABLE_LOGIN = "login";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY, fname TEXT, lname TEXT,"
                + " uname TEXT, email TEXT, created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version passed to the constructor leads here, and the stored user is
        // dropped, not carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    /**
     * Stores the user, replacing the one stored before.
     */
    public void addUser(String fname, String lname, String uname, String email, String created_at) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row first keeps the table at one user, so a second login replaces the
        // first and the row count stays 1 after two logins.
        db.delete(TABLE_LOGIN, null, null);
        ContentValues values = new ContentValues();
        values.put("fname", fname);
        values.put("lname", lname);
        values.put("uname", uname);
        values.put("email", email);
        values.put("created_at", created_at);
        db.insert(TABLE_LOGIN, null, values);
    }

    /**
     * The stored user under the keys fname, lname, uname, email and created_at; empty when none.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Only the first row is read, and its column names come from this projection, so the map
        // keys are exactly these five names.
        Cursor cursor = getReadableDatabase().query(TABLE_LOGIN,
                new String[]{"fname", "lname", "uname", "email", "created_at"}, null, null, null, null, null);
        // moveToFirst is false on an empty table, which leaves the returned map empty, not null.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                user.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        return user;
    }

    public int getRowCount() {
        Cursor cursor = getReadableDatabase().query(TABLE_LOGIN, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteUser(String uname) {
        getWritableDatabase().delete(TABLE_LOGIN, "uname = ?", new String[]{uname});
    }

    /**
     * The users whose user name contains the query, with the given columns (all when null).
     */
    public Cursor getWordMatches(String query, String[] columns) {
        // The query is wrapped in percent signs and bound as an argument, so "ad" matches any user
        // name that contains "ad". The caller must close the returned cursor.
        return getReadableDatabase().query(TABLE_LOGIN, columns, "uname LIKE ?",
                new String[]{"%" + query + "%"}, null, null, null);
    }
}
