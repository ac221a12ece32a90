/*
 * Creates and opens the app's SQLite file List.db through SQLiteOpenHelper, building one ListInfo
 * table the first time the database is opened.
 */
package com.talnonia.toolbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtil extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "List.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseUtil(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    /**
     * 新建表
     * */
    private void createTable(SQLiteDatabase db){
        // Autoincrement fills id, so inserts leave it out; the other five columns match the keys
        // AddActivity writes.
        db.execSQL("create table ListInfo(id integer primary key autoincrement," +
                "title text,type text,num text,date datetime,describe text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
