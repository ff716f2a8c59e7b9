/*
 * Checks under Robolectric how MyPostAdapter turns twelve parsed posts into list rows: the first
 * post is kept out of the rows as the header, and an ad row follows every five post rows.
 */
package in.brarilia.brarilia.Adapter;

import static org.junit.Assert.assertEquals;

import MyLastChance.MainMahak;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.PicassoProvider;

import in.brarilia.brarilia.Host;
import in.brarilia.brarilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyPostAdapterTest {

    @Test
    public void everySixthRowIsAnAdAndRowsFollowThePostsAfterTheHeader() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            // Each post carries a title, a date, one thumbnail URL and a single term named c, the
            // same name passed to the adapter below.
            json.append(i == 0 ? "" : ",").append("{\"title\":{\"rendered\":\"post ").append(i)
                    .append("\"},\"date\":\"2019-01-01T00:00:00\",\"_embedded\":{\"wp:featuredmedia\":[{\"media_details\":")
                    .append("{\"sizes\":{\"thumbnail\":{\"source_url\":\"http://localhost/none.png\"}}}}],\"wp:term\":[[{\"name\":\"c\"}]]}}");
        }
        ArrayList<MainMahak> posts = new Gson().fromJson(json.append("]").toString(), new TypeToken<ArrayList<MainMahak>>(){}.getType());
        // Picasso's provider is registered under the app's authority before the adapter is
        // attached, so rows that load thumbnails find Picasso set up.
        Robolectric.setupContentProvider(PicassoProvider.class, "in.brarilia.brarilia.com.squareup.picasso");
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setId(R.id.odisharecyclerview);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new MyPostAdapter(context, posts, "c"));

        // Twelve posts less the header give eleven post rows; with ads at rows 6 and 12, post 11
        // lands in row 13.
        assertEquals("[post 1, post 2, post 3, post 4, post 5, Ad, post 6, post 7, post 8, post 9, post 10, Ad, post 11]",
                Host.rows(list, R.id.odisharecyclerview).toString());
    }
}
