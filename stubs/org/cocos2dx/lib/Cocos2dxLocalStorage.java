/*
 * Stand-in for the Cocos2d-x engine's Java side (the engine is not rebuilt here): the game's local
 * storage, a key/value table in SQLite.
 */
package org.cocos2dx.lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Cocos2dxLocalStorage {
    private static String sTableName;
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    public static boolean init(String dbName, final String tableName) {
        sTableName = tableName;
        sHelper = new SQLiteOpenHelper(Cocos2dxHelper.getActivity(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(key TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sDatabase = sHelper.getWritableDatabase();
        // Always answers true, whereas the engine's own init answers false and opens nothing when
        // it has no running activity to open the database with; this stub makes no such check.
        return true;
    }

    public static String getItem(String key) {
        try (Cursor cursor = sDatabase.query(sTableName, new String[]{"value"}, "key=?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static void setItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        sDatabase.insertWithOnConflict(sTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void destroy() {
        sHelper.close();
        sDatabase = null;
    }
}
