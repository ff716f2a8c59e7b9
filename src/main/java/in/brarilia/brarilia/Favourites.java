/*
 * Reads every row of MyDatabase5 back into a MainMahak2 and shows them all in one RecyclerView
 * through CategoryAdapter, in the order the cursor returns them.
 */
package in.brarilia.brarilia;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import in.brarilia.brarilia.Adapter.CategoryAdapter;
import in.brarilia.brarilia.Databases.MyDatabase5;
import in.brarilia.brarilia.Model.MainMahak2;

import java.util.ArrayList;

/**
 * Lists the favourites that ShowContent's star saved in MyDatabase5.
 */
public class Favourites extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        ArrayList<MainMahak2> favourites = new ArrayList<>();
        MyDatabase5 myDatabase = new MyDatabase5(this);
        Cursor cursor = myDatabase.readValue(myDatabase.getReadableDatabase());
        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            // Column 0 of each row holds a whole favourite as JSON, which Gson maps back by field
            // name, so each stored key must match a MainMahak2 field.
            favourites.add(gson.fromJson(cursor.getString(0), MainMahak2.class));
        }
        // Cursor and helper are both closed before the list is shown, because the favourites have
        // already been copied into the list.
        cursor.close();
        myDatabase.close();

        RecyclerView recyclerView = findViewById(R.id.favouritelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CategoryAdapter(this, favourites));
    }
}
