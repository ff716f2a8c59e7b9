/*
 * Manages the SQLite file mahakdatabase2, which holds table brarilia2 with a single text column
 * named national. The caller passes in the SQLiteDatabase opened through this helper. addValue
 * appends a row, readValue returns a cursor over all rows, and updateValue rewrites that column in
 * every row. Raising the version makes onUpgrade drop and recreate the table, which empties it.
 */
package in.brarilia.brarilia.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabase2 extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mahakdatabase2";
    private static final int DATABASE_VERSION = 1;
    private static final String DROP_TABLE = "drop table if exists brarilia2";
    public MyDatabase2(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file mahakdatabase2 does not yet exist.
        db.execSQL("create table brarilia2(national text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate means the recreated table starts empty; earlier rows are lost.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
    public void addValue(String odisha,SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        // The parameter is named odisha but is stored in the national column; each call adds one
        // new row.
        cv.put("national",odisha);
        db.insert("brarilia2",null,cv);
        Log.d("database insertion","Successful");
    }
    public Cursor readValue(SQLiteDatabase db){
        String[] column = {"national"};
        Cursor cursor = null;
        try {
            // Reads every row of the single column in no set order; the caller closes the returned
            // cursor, and any exception returns null.
            cursor = db.query("brarilia2",column,null,null,null,null,null);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }
    public int updateValue(String odisha,SQLiteDatabase db){
            ContentValues values = new ContentValues();
            values.put("national",odisha);
            // With no where clause, every row receives the new value; the result counts the rows
            // changed and is 0 when the table has none, so nothing is saved.
            return  db.update("brarilia2",values,null,null);
    }
}
