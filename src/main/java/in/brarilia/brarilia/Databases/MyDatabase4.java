/*
 * Manages the SQLite file mahakdatabase4, which holds table brarilia4 with one text column named
 * special. Callers open the database through this helper and pass it into each method. addValue
 * adds a row, readValue returns a cursor over every row, and updateValue writes the value into all
 * rows at once. Raising the version drops and recreates the table in onUpgrade, which loses its
 * rows.
 */
package in.brarilia.brarilia.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabase4 extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mahakdatabase4";
    private static final int DATABASE_VERSION = 1;
    private static final String DROP_TABLE = "drop table if exists brarilia4";
    public MyDatabase4(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Executed only when mahakdatabase4 is first created.
        db.execSQL("create table brarilia4(special text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets onCreate rebuild the table without a conflict, leaving it empty.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
    public void addValue(String special,SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("special",special);
        // Inserts a new row on every call; repeated calls leave several rows rather than one
        // replaced value.
        db.insert("brarilia4",null,cv);
        Log.d("database insertion","Successful");
    }
    public Cursor readValue(SQLiteDatabase db){
        String[] column = {"special"};
        Cursor cursor = null;
        try {
            // All rows of special, unordered; the caller must close the cursor, and an exception
            // is turned into a null return.
            cursor = db.query("brarilia4",column,null,null,null,null,null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
    public int updateValue(String special,SQLiteDatabase db){
            ContentValues values = new ContentValues();
            values.put("special",special);
            // A null where clause writes every row; the return is the count of changed rows, and 0
            // means the table was empty and nothing was stored.
            return  db.update("brarilia4",values,null,null);
    }
}
