/*
 * Manages the SQLite file mahakdatabase, which holds table brarilia1 with a single text column
 * named odisha. The caller gets a SQLiteDatabase from this helper and passes it into each method.
 * addValue inserts a row, readValue returns a cursor over all rows, and updateValue overwrites the
 * column in every row. Raising DATABASE_VERSION makes onUpgrade drop the table and rebuild it
 * empty.
 */
package in.brarilia.brarilia.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mahakdatabase";
    private static final int DATABASE_VERSION = 1;
    private static final String DROP_TABLE = "drop table if exists brarilia1";
    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; later schema changes must go through
        // the version number and onUpgrade.
        db.execSQL("create table brarilia1(odisha text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets onCreate recreate the table without a conflict, at the cost of all
        // stored rows.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
    public void addValue(String odisha,SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("odisha",odisha);
        // Each call adds another row rather than replacing a value; updateValue is the method that
        // overwrites.
        db.insert("brarilia1",null,cv);
        Log.d("database insertion","Successful");
    }
    public Cursor readValue(SQLiteDatabase db){
        String[] column = {"odisha"};
        Cursor cursor = null;
        try {
            // No selection or ordering is given, so every row comes back unordered; the caller
            // must close the cursor, and an exception returns null instead of a cursor.
            cursor = db.query("brarilia1",column,null,null,null,null,null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
    public int updateValue(String odisha,SQLiteDatabase db){
            ContentValues values = new ContentValues();
            values.put("odisha",odisha);
            // A null where clause updates every row; the return value is the number of rows
            // changed, which is 0 on an empty table, where nothing is written.
            return  db.update("brarilia1",values,null,null);
    }
}
