/*
 * Shows a paged feed of posts from a WordPress REST posts query with no categories parameter; the
 * first post fills a header image and title. onCreateView wires the views, starts at page 1, loads
 * the JSON cached in MyDatabase7 when no network is active, then builds the adapter over
 * mainMahaks and calls getData. Each response is added to mainMahaks, the header and adapter are
 * refreshed, and a first page is written back as the cache. Refreshing, reaching the end of the
 * list and a five-second retry after failure all call getData again, sharing count and mainMahaks.
 */
package in.brarilia.brarilia.Fragments;

import MyLastChance.MainMahak;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import in.brarilia.brarilia.Databases.MyDatabase7;
import in.brarilia.brarilia.Interface.WPApi;
import in.brarilia.brarilia.R;
import in.brarilia.brarilia.ShowContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends Fragment {
    private ImageView imageView;
    private TextView textView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Feeds both the adapter and the header post. The offline cache step can give it a new list
     * object before the adapter is built; after that it is only cleared or appended to.
     */
    ArrayList<MainMahak> mainMahaks = new ArrayList<>();
    private boolean isScroll;
    /**
     * Next page number to request, starting at 1. It grows by one per end-of-list scroll and goes
     * back to 1 on refresh and view creation.
     */
    private int count = 1;
    private ProgressBar spinKitView;
    private MyPostAdapter myPostAdapter;
    /**
     * Set on the first getData call and never cleared here, so getData shows the spinner itself
     * only once; the refresh and scroll listeners show it for later calls.
     */
    private boolean flag;
    /**
     * Scroll position saved before requesting the next page and restored after that page's posts
     * are added.
     */
    private Parcelable recyclerViewState;
    private RelativeLayout relativeLayout;
    /**
     * Swipe message shown when no posts are held; also compared by delayed retries to detect a
     * newer view.
     */
    private TextView srm;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_home,container,false);

        imageView=v.findViewById(R.id.posttopimage);
        textView=v.findViewById(R.id.posttoptitle);
        relativeLayout=v.findViewById(R.id.rr);
        srm=v.findViewById(R.id.swipemessage);




        // Opens the first post in ShowContent with its title, content, date, category, image and
        // link.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any post has loaded opens nothing.
                if(mainMahaks.isEmpty())
                {
                    return;
                }
                Intent intent=new Intent(getContext(),ShowContent.class);
                intent.putExtra("title",mainMahaks.get(0).getTitle().getRendered());
                intent.putExtra("content",mainMahaks.get(0).getContent().getRendered());
                // Takes the first ten characters of the date string; a string shorter than ten
                // characters would throw.
                intent.putExtra("date",mainMahaks.get(0).getDate().substring(0,10));
                // The category is the name of the first term in the first term group embedded with
                // the post.
                intent.putExtra("category",mainMahaks.get(0).getEmbedded().getWpTerm().get(0).get(0).getName());
                intent.putExtra("image",mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl());
                intent.putExtra("link",mainMahaks.get(0).getLink());
                startActivity(intent);

            }
        });

        final SwipeRefreshLayout swipeRefreshLayout=v.findViewById(R.id.swiperefresh);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from the first page, in place of the posts shown so far.
                count = 1;
                mainMahaks.clear();
                // Shows the empty list at once, before the new first page arrives.
                myPostAdapter.notifyDataSetChanged();
                getData();
                // The swipe indicator stops immediately, and the spinner shown next covers the
                // load.
                swipeRefreshLayout.setRefreshing(false);
                spinKitView.setVisibility(View.VISIBLE);
            }
        });





        ImageView more=v.findViewById(R.id.morewhite);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu=new PopupMenu(getContext(),v);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Shares the first post's link with its title as subject, and only when a
                        // post is loaded. Every item click returns true, so each one counts as
                        // handled.
                        if(item.getItemId()==R.id.share && !mainMahaks.isEmpty())
                        {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, mainMahaks.get(0).getLink());
                            intent.putExtra(Intent.EXTRA_SUBJECT, mainMahaks.get(0).getTitle().getRendered());
                            startActivity(intent);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }


        });


        recyclerView=v.findViewById(R.id.odisharecyclerview);
        linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The RecyclerView's own size does not follow the adapter's contents, so adding posts does
        // not measure it again.
        recyclerView.setHasFixedSize(true);
        spinKitView=v.findViewById(R.id.spin_kit);

        // A view made again starts from the first page, in place of the posts held so far.
        count = 1;
        mainMahaks.clear();
        // Offline: show the cached first page
        if(!checkInternet())
        {

            // The offline cache lives in MyDatabase7, whose "home" column holds the JSON that
            // onResponse writes.
            MyDatabase7 myDatabase7=new MyDatabase7(getContext());
            SQLiteDatabase sqLiteDatabase=myDatabase7.getReadableDatabase();
            Cursor cursor=myDatabase7.readValue(sqLiteDatabase);
            String stori="";
            try {
                    while (cursor.moveToNext())
                    {
                        // If the cursor returns several rows, only the last one's value is kept.
                        stori=cursor.getString(cursor.getColumnIndex("home"));
                    }
                    Type t=new TypeToken<ArrayList<MainMahak>>(){}.getType();
                    Gson gson=new Gson();
                    // Parses the cached JSON into a post list; the header then shows its first
                    // post.
                    mainMahaks=gson.fromJson(stori,t);
                    textView.setVisibility(View.VISIBLE);
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(imageView);
                    textView.setText(mainMahaks.get(0).getTitle().getRendered());

            }
            catch (Exception e)
            {
                // Any failure above, such as JSON that does not parse or a post without featured
                // media, leaves an empty list and hides the title.
                mainMahaks=new ArrayList<>();
                textView.setVisibility(View.GONE);
            }
            finally
            {
                if(cursor!=null)
                {
                    cursor.close();
                }
                // Runs whether the read succeeded or not.
                myDatabase7.close();
            }

        }

        // Created only after the cache step, since that step may have put a new list object in
        // mainMahaks; later fetches change this same object in place.
        myPostAdapter =new MyPostAdapter(getContext(),mainMahaks,"ମନୋରଞ୍ଜନ");
        // Called even when cached posts are showing; a first page with posts replaces them, while
        // a failure leaves them in place.
        getData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag arms loading, so scrolling without touch never fetches a page.
                if(newState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    isScroll=true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Holds when the last item is visible; for example, 3 children with first visible
                // position 3 makes 3 + 3 = 6, equal to 6 items, so page 2 is fetched. isScroll is
                // then cleared, giving one request per drag.
                if(isScroll && (linearLayoutManager.getChildCount()+linearLayoutManager.findFirstVisibleItemPosition())==linearLayoutManager.getItemCount())
                {
                    isScroll=false;
                    // This saved state is what onResponse restores after adding the next page.
                    recyclerViewState=recyclerView.getLayoutManager().onSaveInstanceState();
                    count=count+1;
                    getData();
                    spinKitView.setVisibility(View.VISIBLE);
                }
            }

        });

        recyclerView.setAdapter(myPostAdapter);
        return v;
    }
    private void getData()
    {
        if(!flag)
        {
            spinKitView.setVisibility(View.VISIBLE);
        }
        flag=true;
        // Asks for six posts per page with embedded media, the page taken from count; count 2 asks
        // for posts 7 to 12.
        String s= "https://www.newsportal.example/wp-json/wp/v2/posts?_embed&post=967&fields=title,content,_embedded,link,date&per_page=6&page="+count;
        WPApi.RetrofitArray wpApi=WPApi.getApi();
        Call<List<MainMahak>> arrayListCall=wpApi.getPost(s);
        // This view's swipe message, so that a retry can tell whether the view is still shown.
        final TextView shown = srm;
        // Fixed when the call is made, since count may move through a scroll or refresh before the
        // reply comes.
        final int page = count;
        arrayListCall.enqueue(new Callback<List<MainMahak>>() {
            @Override
            public void onResponse(@NonNull Call<List<MainMahak>> call,@NonNull Response<List<MainMahak>> response) {

                try {
                    // A first page with posts takes the place of the posts held, such as the cached
                    // ones shown while offline.
                    if(page==1 && response.body()!=null && !response.body().isEmpty())
                    {
                        mainMahaks.clear();
                    }
                    // A null body makes this throw; the catch hides the spinner and, with no
                    // posts, shows the swipe message.
                    mainMahaks.addAll(response.body());
                    // The header always shows mainMahaks.get(0). If the list is still empty after
                    // an empty body, this throws, and the catch shows the swipe message.
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(Home.this.imageView);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(mainMahaks.get(0).getTitle().getRendered());
                    myPostAdapter.notifyDataSetChanged();
                    spinKitView.setVisibility(View.GONE);
                    // Returns the list to the position saved before the page was requested.
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    srm.setVisibility(View.GONE);

                    // Cache the first page for offline use
                    if(mainMahaks.size()<=7 && checkInternet())
                    {
                        // Only lists of at most seven posts get here, which with six per page
                        // means first-page results; two pages make 12 and are not stored.
                        Gson gson=new Gson();
                        String s=gson.toJson(mainMahaks);
                        MyDatabase7 myDatabase7=new MyDatabase7(getContext());
                        SQLiteDatabase sqLiteDatabase=myDatabase7.getWritableDatabase();
                        // If updateValue returns 0, the same JSON is passed to addValue.
                        int k=myDatabase7.updateValue(s,sqLiteDatabase);
                        if(k==0)
                        {
                            myDatabase7.addValue(s,sqLiteDatabase);
                        }
                        myDatabase7.close();
                    }

                }
                catch (Exception e)
                {
                    try {
                        spinKitView.setVisibility(View.GONE);
                        // Cached or earlier posts stay visible; the message appears only when none
                        // are held.
                        if(mainMahaks.size()==0)
                        {
                            srm.setVisibility(View.VISIBLE);
                        }
                        spinKitView.setVisibility(View.GONE);

                    }
                    catch (Exception e1)
                    {

                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<List<MainMahak>> call, @NonNull Throwable t) {
                // Tries again in five seconds, unless this view is gone or made again by then.
                shown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each run of onCreateView stores a new TextView in srm, so a mismatch
                        // means a newer view has started its own loading; a null getView() means
                        // the view was destroyed.
                        if(srm==shown && getView()!=null)
                        {
                            // Requests the page count holds at this moment, not necessarily the
                            // page that failed.
                            getData();
                        }
                    }
                }, 5000);
                spinKitView.setVisibility(View.GONE);
                if(mainMahaks.size()==0)
                {
                    srm.setVisibility(View.VISIBLE);
                }
            }
        });


    }
    public boolean checkInternet()
    {
        // Needs an attached fragment because of getContext(); it returns true whenever an active
        // network exists, whether or not that network is connected.
        ConnectivityManager manager=(ConnectivityManager)getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=manager.getActiveNetworkInfo();
        if(networkInfo==null)
        {
            return false;
        }
        else
        {
            return true;
        }

    }
}
