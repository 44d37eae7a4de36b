/*
 * Opens the app's SQLite file at schema version 1 and creates one table whose columns come from
 * the Table enum, with helpers to clear a table and run raw queries.
 */
package com.renrimex.driver.Common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the driver's document pictures.
 */
public class DB extends SQLiteOpenHelper {

    public static class Table {
        /**
         * Each constant is one column, in this order; id must stay first because onCreate emits
         * that column without a leading comma.
         */
        public enum driver_documents {
            id, pollution_certificate, address_proof, contact_carriage_permit, police_verification,
            motor_insurance_img, registration_certificate
        }
    }

    public DB(Context context) {
        super(context, "driver.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE driver_documents (");
        for (Table.driver_documents column : Table.driver_documents.values()) {
            // This builds, for example, "CREATE TABLE driver_documents (id INTEGER PRIMARY KEY,
            // pollution_certificate TEXT, ...)"; every column but id is TEXT.
            sql.append(column == Table.driver_documents.id ? "id INTEGER PRIMARY KEY" : ", " + column + " TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes every row of the table. */
    public void truncate(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * Binds args to the ? marks in sql; the caller owns the returned Cursor and should close it.
     */
    public Cursor findCursor(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }
}
