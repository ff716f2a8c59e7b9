/*
 * Manages the SQLite file mahakdatabase3, which holds table brarilia3 with one text column named
 * entertain. Every method works on a SQLiteDatabase that the caller opens through this helper.
 * addValue inserts a row, readValue returns a cursor over all rows, and updateValue sets the
 * column in every row. A higher version makes onUpgrade drop and recreate the table, discarding
 * its contents.
 */
package in.brarilia.brarilia.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabase3 extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mahakdatabase3";
    private static final int DATABASE_VERSION = 1;
    private static final String DROP_TABLE = "drop table if exists brarilia3";
    public MyDatabase3(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called only when mahakdatabase3 is first created, not on later opens.
        db.execSQL("create table brarilia3(entertain text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate lets the recreated table start empty without a conflict; stored
        // rows are discarded.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
    public void addValue(String entertain,SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("entertain",entertain);
        // Each call inserts a new row, so repeated calls build up rows instead of replacing the
        // stored value.
        db.insert("brarilia3",null,cv);
        Log.d("database insertion","Successful");
    }
    public Cursor readValue(SQLiteDatabase db){
        String[] column = {"entertain"};
        Cursor cursor = null;
        try {
            // Returns all rows of entertain in no fixed order; the caller owns and closes the
            // cursor, and null is returned if the query throws.
            cursor = db.query("brarilia3",column,null,null,null,null,null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
    public int updateValue(String entertain,SQLiteDatabase db){
            ContentValues values = new ContentValues();
            values.put("entertain",entertain);
            // No where clause, so every row is set to the new value; the return is the number of
            // rows changed, and 0 on an empty table means nothing was stored.
            return  db.update("brarilia3",values,null,null);
    }
}
