/*
 * Supplies the five pages of a ViewPager. getItem builds a new Home, Odisha, NationWorld,
 * Entertainment or Special fragment for positions 0 to 4, and getPageTitle returns the matching
 * tab label. getCount fixes the page count at 5, so both switches need one case for each position.
 */
package in.brarilia.brarilia.Adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.brarilia.brarilia.Fragments.Entertainment;
import in.brarilia.brarilia.Fragments.Home;
import in.brarilia.brarilia.Fragments.NationWorld;
import in.brarilia.brarilia.Fragments.Odisha;
import in.brarilia.brarilia.Fragments.Special;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i){
            case 0:
                return new Home();
            case 1:
                return new Odisha();
            case 2:
                return new NationWorld();
            case 3:
                return new Entertainment();
            case 4:
                return new  Special();
        }
        // Reached only for positions outside 0 to 4, which the pager does not ask for while
        // getCount returns 5.
        return null;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "Home";
            case 1:
                // The titles after "Home" are Unicode-escaped literals; they must stay in the same
                // position order as the fragments in getItem.
                return "\u0b13\u0b21\u0b3c\u0b3f\u0b36\u0b3e";
            case 2:
                return "\u0b26\u0b47\u0b36-\u0b2c\u0b3f\u0b26\u0b47\u0b36";
            case 3:
                return "\u0b2e\u0b28\u0b4b\u0b30\u0b1e\u0b4d\u0b1c\u0b28";
            case 4:
                return "\u0b38\u0b4d\u0b2a\u0b47\u0b36\u0b3e\u0b32";
        }
        return null;
    }
}
