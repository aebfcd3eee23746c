/*
 * Gives read-only access to a prebuilt SQLite file bundled in the app's assets; schema and data
 * come from that file, so onCreate and onUpgrade do nothing. Construction resolves the database
 * path, then either opens the existing file or copies it out of the assets. The open handle lives
 * in myDB, which getDB swaps for a new one and close releases along with the helper's own
 * connection.
 */
package com.lanvinor.ziaratealeyasin.DatabaseManager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper
{
    public static String DB_path;
    public static String TAG = "DataBaseHelper";
    public static String DB_name = "data_prayers.db" ;
    public SQLiteDatabase myDB;
    public Context mcontext;
    public InputStream   inputStream;

    public DataBaseHelper(Context context) throws IOException
    {
        super(context,DB_name,null,1);

        // getDatabasePath returns the full path of the database file inside the app's database
        // folder.
        DB_path= context.getDatabasePath(DB_name).getPath();
        mcontext= context;
        boolean dbexist = checkDataBase();
        if(dbexist)
            openDataBase();
        else
            createDatabase();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
    private boolean checkDataBase()
    {
        // Only tests whether the file exists; nothing is opened or validated here.
        boolean checkDB = false;
        try
        {
            String myPath = DB_path + DB_name;
            File dbfile = new File(myPath);
            checkDB = dbfile.exists();

        }
        catch(SQLiteException e)
        {
            throw new Error("DIDNT FIND THE DB");
        }
        return checkDB;
    }

    public void openDataBase()  throws SQLException{
        Log.i(TAG,"openDB");
        myDB = SQLiteDatabase.openDatabase(DB_path+DB_name, null, SQLiteDatabase.OPEN_READONLY);
    }
    /**
     * Closes the handle in myDB, if any, then opens a new one in its place.
     */
    public SQLiteDatabase getDB(){
        if (myDB != null)
            myDB.close();
        myDB = SQLiteDatabase.openDatabase(DB_path+DB_name, null, SQLiteDatabase.OPEN_READONLY);
        return myDB;
    }
    public void createDatabase() throws IOException{
        boolean dbExist = checkDataBase();
        if(dbExist)
        {
            Log.v(TAG,"db ");
        }
        else
        {
            // Having the helper create its database also creates the app's database folder, which
            // the copy below writes into.
            getReadableDatabase();
            try
            {
                copyDataBase();
            }
            catch (IOException e) { Log.e("error",e.getMessage()); }
        }
    }

    // Copies the bundled database from the assets to the database path
    public void copyDataBase() throws IOException
    {
        inputStream=mcontext.getAssets().open(DB_name);
        String outFileName=DB_path+DB_name;
        OutputStream outputStream =new FileOutputStream(outFileName);

        byte[] buffer=new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read signals the end of the stream.
        while ((length=inputStream.read(buffer))>0)
        {
            outputStream.write(buffer,0,length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    @Override
    public synchronized void close() throws SQLException
    {
        // myDB can still be null here if no handle was ever opened, as happens after the
        // constructor takes the copy path.
        if (myDB != null)
        {
            myDB.close();
        }
        super.close();
    }
}
