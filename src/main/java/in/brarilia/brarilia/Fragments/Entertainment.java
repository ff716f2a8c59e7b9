/*
 * Shows a paged feed of posts fetched from a WordPress REST posts endpoint, with the first post
 * featured in a header image and title. onCreateView wires the views, resets to page 1, reads the
 * cached first page from SQLite when no network is active, then builds the adapter over mainMahaks
 * and calls getData. getData enqueues a Retrofit call for page count; its response appends to
 * mainMahaks, refreshes the header and adapter, and saves a first page as the cache.
 * Swipe-to-refresh, scrolling to the end and a five-second retry after a failure all return to
 * getData, so count and mainMahaks are the state they share.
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
import in.brarilia.brarilia.Databases.MyDatabase3;
import in.brarilia.brarilia.Interface.WPApi;
import in.brarilia.brarilia.R;
import in.brarilia.brarilia.ShowContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Entertainment extends Fragment {
    private ImageView imageView;
    private TextView textView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Feeds both the adapter and the header post. It is replaced by a new list object only while
     * the offline cache is read, before the adapter is built; after that it is only cleared or
     * appended to.
     */
    ArrayList<MainMahak> mainMahaks = new ArrayList<>();
    private boolean isScroll;
    /**
     * Page number the next getData call asks for, starting at 1. Each end-of-list scroll raises it
     * by one, and refresh and view creation set it back to 1.
     */
    private int count = 1;
    private ProgressBar spinKitView;
    private MyPostAdapter myPostAdapter;
    /**
     * Set on the first getData call and never cleared in this class, so getData shows the spinner
     * itself only that once; the refresh and scroll listeners show it for later calls.
     */
    private boolean flag;
    /**
     * Saved just before a next page is requested and restored once its posts are added, so the
     * list keeps its place after notifyDataSetChanged.
     */
    private Parcelable recyclerViewState;
    private RelativeLayout relativeLayout;
    /**
     * Shown when a request ends with no posts held; it also serves as the marker a delayed retry
     * compares against.
     */
    private TextView srm;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_entertainment,container,false);

        imageView=v.findViewById(R.id.posttopimage);
        textView=v.findViewById(R.id.posttoptitle);
        relativeLayout=v.findViewById(R.id.rr);
        srm=v.findViewById(R.id.swipemessage);




        // Opens the first post in full; a tap before any post has loaded opens nothing.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainMahaks.isEmpty())
                {
                    return;
                }
                Intent intent=new Intent(getContext(),ShowContent.class);
                intent.putExtra("title",mainMahaks.get(0).getTitle().getRendered());
                intent.putExtra("content",mainMahaks.get(0).getContent().getRendered());
                // Keeps the first ten characters of the post's date string; a string shorter than
                // ten characters would throw here.
                intent.putExtra("date",mainMahaks.get(0).getDate().substring(0,10));
                intent.putExtra("category","ମନୋରଞ୍ଜନ");
                // Passes the URL of the medium-size featured image of the first post, read through
                // its embedded media.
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
                // Tells the adapter at once that the list is empty, so stale rows are not drawn
                // while the first page loads.
                myPostAdapter.notifyDataSetChanged();
                getData();
                spinKitView.setVisibility(View.VISIBLE);
                // Stops the swipe indicator right away; from here the spinner shows the load
                // instead.
                swipeRefreshLayout.setRefreshing(false);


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
                        // Sharing needs a loaded post, because the link and subject come from the
                        // first one. Returning true marks every item's click as handled, even when
                        // nothing is sent.
                        if(item.getItemId()==R.id.share && !mainMahaks.isEmpty())
                        {
                            Intent intent = new Intent(Intent.ACTION_SEND);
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
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // added posts do not force it to be measured again.
        recyclerView.setHasFixedSize(true);
        spinKitView=v.findViewById(R.id.spin_kit);

        // A view made again starts from the first page, in place of the posts held so far.
        count = 1;
        mainMahaks.clear();
        // Offline: show the cached first page
        if(!checkInternet())
        {

            // Reads the offline cache through MyDatabase3. The "entertain" column holds the JSON
            // that onResponse writes for the first page.
            MyDatabase3 myDatabase3=new MyDatabase3(getContext());
            SQLiteDatabase sqLiteDatabase=myDatabase3.getReadableDatabase();
            Cursor cursor=myDatabase3.readValue(sqLiteDatabase);
            String stori="";
            try {
                    while (cursor.moveToNext())
                    {
                        // If the cursor returns several rows, the value of the last one is the one
                        // kept.
                        stori=cursor.getString(cursor.getColumnIndex("entertain"));
                    }
                    Type t=new TypeToken<ArrayList<MainMahak>>(){}.getType();
                    Gson gson=new Gson();
                    // Turns the stored JSON back into a post list; the header then shows the first
                    // cached post.
                    mainMahaks=gson.fromJson(stori,t);
                    textView.setVisibility(View.VISIBLE);
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(imageView);
                    textView.setText(mainMahaks.get(0).getTitle().getRendered());

            }
            catch (Exception e)
            {
                // Any failure above, such as stored JSON that does not parse or a cached post
                // without featured media, leaves mainMahaks as an empty list and hides the header
                // title.
                mainMahaks=new ArrayList<>();
                textView.setVisibility(View.GONE);
            }
            finally
            {
                if(cursor!=null)
                {
                    cursor.close();
                }
                // Closes the helper in every case, also after a failed read.
                myDatabase3.close();
            }

        }

        // Built after the cache is read, because that step can put a new list object in
        // mainMahaks; the adapter gets the object that later fetches clear and append to in place.
        myPostAdapter =new MyPostAdapter(getContext(),mainMahaks,"ମନୋରଞ୍ଜନ");
        // Runs even after cached posts are shown. A first page that brings posts replaces them; a
        // failure keeps them on screen.
        getData();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a drag by the user arms loading, so scrolling that was not started by touch
                // never requests another page.
                if(newState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    isScroll=true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True once the last item is on screen; for example, with 6 items, 4 visible
                // children and first visible position 2, 4 + 2 = 6, so page 2 is requested.
                // Clearing isScroll allows one request per drag.
                if(isScroll && (linearLayoutManager.getChildCount()+linearLayoutManager.findFirstVisibleItemPosition())==linearLayoutManager.getItemCount())
                {
                    isScroll=false;
                    // Saves the scroll position that onResponse restores after the new posts
                    // arrive.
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
        // Asks for six posts per page of one fixed category, with embedded media, and takes the
        // page from count; count 3 asks for posts 13 to 18.
        String s= "https://www.newsportal.example/wp-json/wp/v2/posts?_embed&categories=51&per_page=6&fields=title,content,_embedded,link,date&page="+count;
        WPApi.RetrofitArray wpApi=WPApi.getApi();
        Call<List<MainMahak>> arrayListCall=wpApi.getPost(s);
        // This view's swipe message, so that a retry can tell whether the view is still shown.
        final TextView shown = srm;
        // Captures the page at enqueue time, because count can change through another scroll or a
        // refresh before this response arrives.
        final int page = count;
        arrayListCall.enqueue(new Callback<List<MainMahak>>() {
            @Override
            public void onResponse(@NonNull Call<List<MainMahak>> call, @NonNull Response<List<MainMahak>> response) {

                try {
                    // A first page with posts takes the place of the posts held, such as the cached
                    // ones shown while offline.
                    if(page==1 && response.body()!=null && !response.body().isEmpty())
                    {
                        mainMahaks.clear();
                    }
                    // A null body, such as from an error response, makes addAll throw; the catch
                    // then hides the spinner and, with no posts, shows the swipe message.
                    mainMahaks.addAll(response.body());
                    // The header always shows mainMahaks.get(0). With an empty body and no posts
                    // held, this get throws, and the catch shows the swipe message.
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(Entertainment.this.imageView);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(mainMahaks.get(0).getTitle().getRendered());
                    myPostAdapter.notifyDataSetChanged();
                    spinKitView.setVisibility(View.GONE);
                    // Puts the list back where it was when the next page was requested, since
                    // notifyDataSetChanged alone does not keep that place.
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    srm.setVisibility(View.GONE);

                    // Cache the first page for offline use
                    if(mainMahaks.size()<=7 && checkInternet())
                    {
                        // With six posts per page, only a list of at most seven gets here, meaning
                        // first-page results; a second page makes 12 posts and skips the write.
                        Gson gson=new Gson();
                        String s=gson.toJson(mainMahaks);
                        MyDatabase3 myDatabase3=new MyDatabase3(getContext());
                        SQLiteDatabase sqLiteDatabase=myDatabase3.getWritableDatabase();
                        // When updateValue returns 0, addValue is called with the same JSON
                        // instead.
                        int k=myDatabase3.updateValue(s,sqLiteDatabase);
                        if(k==0)
                        {
                            myDatabase3.addValue(s,sqLiteDatabase);
                        }
                        myDatabase3.close();
                    }

                }
                catch (Exception e)
                {
                    try {
                        spinKitView.setVisibility(View.GONE);
                        // Earlier or cached posts stay on screen; the message appears only when
                        // the list holds none.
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
                        // onCreateView puts a new TextView in srm each time it runs, so a mismatch
                        // means a newer view has started its own getData; getView() is null once
                        // the view is destroyed.
                        if(srm==shown && getView()!=null)
                        {
                            // Fetches the page in count at the time it runs, which may differ from
                            // the page that failed.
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
        // Calls getContext(), so it needs the fragment to be attached; inside onResponse, a
        // failure here falls into the catch.
        ConnectivityManager manager=(ConnectivityManager)getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=manager.getActiveNetworkInfo();
        // Reports only whether there is an active network, not whether that network is connected.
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
