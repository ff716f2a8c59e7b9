/*
 * Checks the path from the article star to the Favourites list: it stars two articles opened from
 * Home, opens Favourites from the launcher's star, then checks the row order, a row's click and
 * its share item. Rows here follow the order the favourites were saved, Special news 1 before
 * Entertainment news 1.
 */
package in.brarilia.brarilia;

import static in.brarilia.brarilia.Host.await;
import static in.brarilia.brarilia.Host.open;
import static in.brarilia.brarilia.Host.rows;
import static in.brarilia.brarilia.Host.share;
import static in.brarilia.brarilia.Host.start;
import static in.brarilia.brarilia.Host.started;
import static in.brarilia.brarilia.Host.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.brarilia.brarilia.Fragments.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wordpress.WordPress;

/**
 * The favourites that the star saved, listed from the launcher's star.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void launcherStarListsTheFavouritesThatOpenAndShare() throws Exception {
        MainActivity main = start(WordPress.SAMPLE);
        final View home = tab(main, Home.class).getView();
        assertTrue(await(() -> rows(home, R.id.odisharecyclerview).size() == 6));
        home.findViewById(R.id.rr).performClick();
        // Each starred ShowContent is built from the intent the click started, so its title and
        // link come from the sample post.
        open(ShowContent.class, started()).findViewById(R.id.star).performClick();
        ((RecyclerView) home.findViewById(R.id.odisharecyclerview)).getChildAt(0).performClick();
        open(ShowContent.class, started()).findViewById(R.id.star).performClick();

        main.findViewById(R.id.favourites).performClick();
        View favourites = open(Favourites.class, started()).getWindow().getDecorView();
        assertEquals("[Special news 1, Entertainment news 1]", rows(favourites, R.id.favouritelist).toString());

        // Row 1 is the second favourite, Entertainment news 1, post 103.
        View row = ((RecyclerView) favourites.findViewById(R.id.favouritelist)).getChildAt(1);
        // The started intent must carry the stored title and link, showing those fields come back
        // intact from the JSON in MyDatabase5.
        row.performClick();
        Intent intent = started();
        assertEquals(ShowContent.class.getName(), intent.getComponent().getClassName());
        assertEquals("Entertainment news 1", intent.getStringExtra("title"));
        assertEquals("http://www.newsportal.example/?p=103", intent.getStringExtra("link"));
        assertEquals("http://www.newsportal.example/?p=103", share(row.findViewById(R.id.more)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
