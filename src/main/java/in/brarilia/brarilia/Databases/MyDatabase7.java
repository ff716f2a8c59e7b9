/*
 * Manages the SQLite file mahakdatabase7, which holds table brarilia7 with one text column named
 * home. Each method works on a SQLiteDatabase that the caller opens through this helper. addValue
 * inserts a row, readValue returns a cursor over all rows, and updateValue overwrites the column
 * in every row. A higher version makes onUpgrade drop and rebuild the table empty.
 */
package in.brarilia.brarilia.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabase7 extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mahakdatabase7";
    private static final int DATABASE_VERSION = 1;
    private static final String DROP_TABLE = "drop table if exists brarilia7";
    public MyDatabase7(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the mahakdatabase7 file is first created.
        db.execSQL("create table brarilia7(home text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate lets the table be rebuilt without a conflict, discarding its
        // rows.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
    public void addValue(String home,SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("home",home);
        // Adds a new row on each call; use updateValue to replace an existing value instead of
        // adding another row.
        db.insert("brarilia7",null,cv);
        Log.d("database insertion","Successful");
    }
    public Cursor readValue(SQLiteDatabase db){
        String[] column = {"home"};
        Cursor cursor = null;
        try {
            // Reads every row of home in no fixed order; the caller closes the cursor, and an
            // exception returns null.
            cursor = db.query("brarilia7",column,null,null,null,null,null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
    public int updateValue(String home,SQLiteDatabase db){
            ContentValues values = new ContentValues();
            values.put("home",home);
            // No where clause, so all rows get the new value; the return is the number of rows
            // changed, and 0 means the table was empty and nothing was written.
            return  db.update("brarilia7",values,null,null);
    }
}
