/*
 * Manages the SQLite file mahakdatabase6, which holds table brarilia6 with one text column named
 * category. The caller passes in the SQLiteDatabase it opened through this helper. addValue
 * inserts a row and readValue returns a cursor over every row; this helper has no update method.
 * Raising the version makes onUpgrade drop and recreate the table, which empties it.
 */
package in.brarilia.brarilia.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabase5 extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mahakdatabase6";
    private static final int DATABASE_VERSION = 1;
    private static final String DROP_TABLE = "drop table if exists brarilia6";
    public MyDatabase5(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when mahakdatabase6 is first created.
        db.execSQL("create table brarilia6(category text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate gives an empty table at the new version; earlier rows are lost.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
    public void addValue(String category,SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("category",category);
        // With no update method here, each call adds a row, and rows accumulate across calls.
        db.insert("brarilia6",null,cv);
        Log.d("database insertion","Successful");
    }
    public Cursor readValue(SQLiteDatabase db){
        String[] column = {"category"};
        Cursor cursor = null;
        try {
            // Returns every category row in no set order; the caller closes the cursor, and a
            // failing query returns null.
            cursor = db.query("brarilia6",column,null,null,null,null,null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
}
