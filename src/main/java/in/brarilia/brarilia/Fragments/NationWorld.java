/*
 * Shows a paged list of posts from a WordPress REST endpoint for category 48, with the first post
 * also shown as a headline image and title above the list. onCreateView wires the views, fills
 * mainMahaks from the last JSON saved in MyDatabase2 when no network is active, builds
 * MyPostAdapter on that list and calls getData for page 1. Scrolling to the end raises count and
 * calls getData again, while a swipe resets count to 1 and clears the list. Each getData response
 * appends to mainMahaks, refreshes the headline and adapter, and saves the list as JSON while it
 * holds at most seven posts; a failed call retries every five seconds while the same view is
 * shown.
 */
package in.brarilia.brarilia.Fragments;

import MyLastChance.MainMahak;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import in.brarilia.brarilia.Adapter.MyPostAdapter;
import in.brarilia.brarilia.Databases.MyDatabase2;
import in.brarilia.brarilia.Interface.WPApi;
import in.brarilia.brarilia.R;
import in.brarilia.brarilia.ShowContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NationWorld extends Fragment {

    /**
     * Posts shown in the list, with index 0 also feeding the headline, its tap and the share item.
     * After the adapter is built for a view, this field is only cleared or appended to, never
     * reassigned.
     */
    ArrayList<MainMahak> mainMahaks = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private MyPostAdapter myPostAdapter;
    /**
     * Page number for the next request: it starts at 1, is set back to 1 on refresh and on view
     * creation, and goes up by one on each end-of-list scroll.
     */
    private int count = 1;
    private TextView textView,srm;
    private ImageView imageView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set when the user starts dragging and cleared when a page load fires, so one drag can
     * trigger at most one new page.
     */
    private boolean isScroll;
    private ProgressBar spinKitView;
    /**
     * False until the first getData call, so only that first call shows the spinner itself; the
     * refresh and scroll paths show it after calling.
     */
    private boolean flag;
    /**
     * Scroll position saved just before a next page is requested and restored after its posts are
     * added, so the list stays where the user was.
     */
    private Parcelable recyclerViewState;

    public NationWorld() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nation_world, container, false);
        imageView = view.findViewById(R.id.posttopimage);
        textView = view.findViewById(R.id.posttoptitle);
        relativeLayout = view.findViewById(R.id.rr);
        srm = view.findViewById(R.id.swipemessage);
        // Opens ShowContent for the first post with its title, content, date, category label,
        // medium image URL and link.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any post has loaded opens nothing.
                if (mainMahaks.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getContext(), ShowContent.class);
                intent.putExtra("title", mainMahaks.get(0).getTitle().getRendered());
                intent.putExtra("content", mainMahaks.get(0).getContent().getRendered());
                // Keeps the first ten characters of the post date, so a value shaped like
                // YYYY-MM-DDThh:mm:ss becomes YYYY-MM-DD.
                intent.putExtra("date", mainMahaks.get(0).getDate().substring(0, 10));
                intent.putExtra("category", "ଦେଶ-ବିଦେଶ");
                // Medium-size URL of the first featured media item embedded with the post, the
                // same image the headline loads.
                intent.putExtra("image", mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl());
                intent.putExtra("link", mainMahaks.get(0).getLink());
                startActivity(intent);
            }
        });
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from the first page, in place of the posts shown so far.
                count = 1;
                mainMahaks.clear();
                myPostAdapter.notifyDataSetChanged();
                getData();
                // The pull indicator stops at once and the spinner shows instead until the
                // response arrives.
                swipeRefreshLayout.setRefreshing(false);
                spinKitView.setVisibility(View.VISIBLE);
            }
        });

        ImageView more = view.findViewById(R.id.morewhite);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the share item acts, and only once a post exists; returning true
                        // marks every item click as handled.
                        if (item.getItemId() == R.id.share && !mainMahaks.isEmpty()) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, mainMahaks.get(0).getLink());
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mainMahaks.get(0).getTitle().getRendered());

                            startActivity(sharingIntent);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        recyclerView = view.findViewById(R.id.odisharecyclerview);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Row size does not depend on adapter contents, so the RecyclerView skips re-measuring
        // itself on data changes.
        recyclerView.setHasFixedSize(true);
        spinKitView = view.findViewById(R.id.spin_kit);

        // A view made again starts from the first page, in place of the posts held so far.
        count = 1;
        mainMahaks.clear();
        // With no active network, the last JSON saved in the national column is parsed and shown
        // at once so the page is not empty offline; getData still runs below.
        if (!checkInternet()){
            MyDatabase2 myDatabase = new MyDatabase2(getContext());
            SQLiteDatabase sqLiteDatabase = myDatabase.getReadableDatabase();
            Cursor cursor = myDatabase.readValue(sqLiteDatabase);
            String json = "";
            try {
                // Each row overwrites json, so the value from the last row is the one parsed.
                while (cursor.moveToNext()){
                    json = cursor.getString(cursor.getColumnIndex("national"));
                }
                Type type = new TypeToken<ArrayList<MainMahak>>(){}.getType();
                mainMahaks = new Gson().fromJson(json,type);
                textView.setVisibility(View.VISIBLE);
                Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(imageView);
                textView.setText(mainMahaks.get(0).getTitle().getRendered());
            }catch (Exception e){
                mainMahaks = new ArrayList<>();
                textView.setVisibility(View.GONE);
            }finally {
                // The cursor and database helper are closed whether parsing worked or not.
                if (cursor != null){
                    cursor.close();
                }
                myDatabase.close();
            }
        }
        // Built only after the offline branch, so the adapter is given whatever list the cache put
        // in mainMahaks.
        myPostAdapter = new MyPostAdapter(getContext(), mainMahaks,"ଦେଶ-ବିଦେଶ");
        // Runs even offline; a failed call then shows the swipe message when nothing is cached and
        // retries on its own.
        getData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the dragging state arms paging; the idle and settling states leave isScroll
                // unchanged.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScroll = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True when the last item is on screen: with 6 items and 4 visible from position
                // 2, 4 + 2 = 6 equals the item count, so page count + 1 is requested.
                if (isScroll && (linearLayoutManager.getChildCount() + linearLayoutManager.findFirstVisibleItemPosition()) == linearLayoutManager.getItemCount()) {
                    isScroll = false;
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                    count++;
                    getData();
                    spinKitView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(myPostAdapter);

        return view;
    }

    /**
     * Requests page count of category 48, six posts per page, with embedded media and only the
     * listed fields, and merges the reply into mainMahaks in the Retrofit callback.
     */
    private void getData() {
        if (!flag){
            spinKitView.setVisibility(View.VISIBLE);
        }
        flag = true;
        final String website = "https://www.newsportal.example/wp-json/wp/v2/posts?";
        final String field = "title,content,_embedded,link,date";
        final String query = "_embed&fields=" + field + "&categories=48" + "&per_page=6" + "&page=";
        // With count 3 the URL ends in &page=3, which asks for posts 13 to 18.
        String url = website + query + count;

        // This view's swipe message, so that a retry can tell whether the view is still shown.
        final TextView shown = srm;
        // The page is taken now because count can change before the reply arrives, and only a page
        // 1 reply may replace the list.
        final int page = count;
        WPApi.getApi().getPost(url).enqueue(new Callback<List<MainMahak>>() {
            @Override
            public void onResponse(Call<List<MainMahak>> call, Response<List<MainMahak>> response) {
                try {
                    // A first page with posts takes the place of the posts held, such as the cached
                    // ones shown while offline.
                    if (page == 1 && response.body() != null && !response.body().isEmpty()) {
                        mainMahaks.clear();
                    }
                    // A null body throws here; the catch hides the spinner and, with no posts,
                    // shows the swipe message.
                    mainMahaks.addAll(response.body());
                    textView.setVisibility(View.VISIBLE);
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(imageView);
                    textView.setText(mainMahaks.get(0).getTitle().getRendered());
                    myPostAdapter.notifyDataSetChanged();
                    spinKitView.setVisibility(View.GONE);
                    // Returns the list to the position saved before the next page was asked for.
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    srm.setVisibility(View.GONE);
                    // Saves only while the list holds at most seven posts, which with six per page
                    // means the first page: six posts are saved, but twelve after page two are
                    // not.
                    if (mainMahaks.size() <= 7){
                        if (checkInternet()){
                            String json = new Gson().toJson(mainMahaks);
                            MyDatabase2 myDatabase = new MyDatabase2(getContext());
                            SQLiteDatabase sqLiteDatabase = myDatabase.getWritableDatabase();
                            // When the update call returns 0, the JSON is added as a new value
                            // instead.
                            int m = myDatabase.updateValue(json,sqLiteDatabase);
                            if (m==0){
                                myDatabase.addValue(json,sqLiteDatabase);
                            }
                            myDatabase.close();
                        }
                    }
                }catch (Exception e){
                    // The inner try keeps any error while hiding views from leaving the callback.
                    try {
                        spinKitView.setVisibility(View.GONE);
                        if (mainMahaks.size() == 0){
                            srm.setVisibility(View.VISIBLE);
                        }
                        spinKitView.setVisibility(View.GONE);
                    }catch (Exception e1){}
                }
            }

            @Override
            public void onFailure(Call<List<MainMahak>> call, Throwable t) {
                // Tries again in five seconds, unless this view is gone or made again by then.
                shown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing srm with the captured view tells whether onCreateView has run
                        // again since the call was made; the retry uses count as it is at that
                        // time.
                        if (srm == shown && getView() != null) {
                            getData();
                        }
                    }
                }, 5000);
                // The spinner hides at once, and the swipe message shows only when there are no
                // posts at all to look at.
                spinKitView.setVisibility(View.GONE);
                if (mainMahaks.size() == 0){
                    srm.setVisibility(View.VISIBLE);
                }
                spinKitView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Counts as online whenever an active network exists, without asking whether it is connected;
     * both onCreateView and the cache save use this.
     */
    public boolean checkInternet(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null){
            return false;
        }else {
            return true;
        }
    }
}
