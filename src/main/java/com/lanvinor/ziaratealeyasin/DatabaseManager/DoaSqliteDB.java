/*
 * Lazily built singleton that loads every row of the tbl_ashura table as Aye objects. The first
 * getInstance call builds the DataBaseHelper, which opens or copies the bundled database, takes a
 * fresh read-only handle from getDB, then calls createDatabase, which copies only if the file is
 * still missing. getDoaData reads the rows in cursor order, looking up each column by name.
 */
package com.lanvinor.ziaratealeyasin.DatabaseManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvinor.ziaratealeyasin.Entity.Aye;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DoaSqliteDB
{
    private static final String TAG = "DoaSqliteDB";
    private static Context context;
    private static DoaSqliteDB doaSqliteDB;
    private static SQLiteDatabase sqLiteDatabase;
    private static DataBaseHelper dataBaseHelper;

    private static final String TableName ="tbl_ashura";
    private static final String ColumnId ="id";
    private static final String ColumnArabic ="ar";
    private static final String ColumnFarsi ="fa";
    private static final String ColumnSound ="sound";

    private DoaSqliteDB()
    {

    }
    public static DoaSqliteDB getInstance(Context _context)
    {
        if (doaSqliteDB == null)
        {
            // Only the context passed on the first call is kept; later calls ignore their argument
            // and return the same instance.
            context = _context;
            doaSqliteDB = new DoaSqliteDB();
            try
            {
                dataBaseHelper = new DataBaseHelper(context);
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "unable to make the dataBaseHelper");
            }
            sqLiteDatabase = dataBaseHelper.getDB();
            try
            {
                dataBaseHelper.createDatabase();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.e(TAG, "unable to create a DataBase");
            }
        }
        return doaSqliteDB;
    }

    public List<Aye> getDoaData()
    {
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "+ TableName, null);
        cursor.moveToFirst();

        List<Aye> list = new ArrayList<>();
        Aye aye;

        // The do-while reads the current row before testing moveToNext, so it depends on
        // moveToFirst having positioned the cursor on a row.
        do
        {
            aye = new Aye();
            aye.setId(cursor.getInt(cursor.getColumnIndex(ColumnId)));
            aye.setArabic(cursor.getString(cursor.getColumnIndex(ColumnArabic)));
            aye.setFarsi(cursor.getString(cursor.getColumnIndex(ColumnFarsi)));
            aye.setAudioName(cursor.getString(cursor.getColumnIndex(ColumnSound)));
            list.add(aye);
        }while (cursor.moveToNext());

        cursor.close();
        return list;
    }
}
