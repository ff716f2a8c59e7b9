/*
 * Sets up the category tabs as a ViewPager fed by MyViewPagerAdapter, with a TabLayout that takes
 * its titles and selection from that pager, and gives the star button a click that starts the
 * Favourites activity.
 */
package in.brarilia.brarilia;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.brarilia.brarilia.Adapter.MyViewPagerAdapter;

/**
 * Launcher: the five category tabs, and the star that opens the favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The activity's own fragment manager holds the tab fragments, so they can be found later
        // through getSupportFragmentManager.
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Favourites.class));
            }
        });
    }
}
