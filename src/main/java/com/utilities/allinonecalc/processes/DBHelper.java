/*
 * A SQLite table holds one row per stored result, tagged with the calculator's name. Insert, query
 * and delete each filter or tag by that name, and each call opens the database and closes it again
 * when done.
 */
package com.utilities.allinonecalc.processes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** Stores the results of each calculator, keyed by the calculator's name. */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "history.db";
    private static final String TABLE = "history";

    public DBHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, calc_name TEXT NOT NULL, record TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, and with it every stored record.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertRecord(String calcName, String record) {
        ContentValues values = new ContentValues();
        values.put("calc_name", calcName);
        values.put("record", record);
        // try-with-resources closes the database after each insert.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values);
        }
    }

    /** The calculator's records, oldest first. */
    public ArrayList<String> showHistory(String calcName) {
        ArrayList<String> records = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in insertion order. An unknown name gives
        // an empty list.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{"record"}, "calc_name = ?", new String[]{calcName},
                     null, null, "id")) {
            while (cursor.moveToNext())
                records.add(cursor.getString(0));
        }
        return records;
    }

    public void deleteRecords(String calcName) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // Removes only the given calculator's rows; other calculators' history stays.
            db.delete(TABLE, "calc_name = ?", new String[]{calcName});
        }
    }
}
