/*
 * Shows a paged list of posts from one category of a WordPress REST endpoint. The first post also
 * fills a header image and title, which opens that post when tapped and can be shared from a popup
 * menu. onCreateView wires the views, fills mainMahaks from the local cache when no network is
 * active, then calls getData. getData requests page count and appends the result to mainMahaks,
 * the list the adapter draws. Scrolling to the last item raises count and fetches the next page, a
 * failed request retries after five seconds, and a small first-page list is written back to the
 * cache.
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
import android.view.MenuInflater;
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
import in.brarilia.brarilia.Databases.MyDatabase4;
import in.brarilia.brarilia.Interface.WPApi;
import in.brarilia.brarilia.R;
import in.brarilia.brarilia.ShowContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class Special extends Fragment{

    /**
     * List shared with the adapter; element 0 also feeds the header and the share menu. The
     * offline branch may swap in the parsed cache before the adapter is built, and later code
     * changes this same list in place so the adapter keeps seeing it.
     */
    ArrayList<MainMahak> mainMahaks=new ArrayList<>();

    /**
     * Page number sent to the server, starting at 1. It grows on each scroll to the end, and a
     * pull-to-refresh or a new view sets it back to 1.
     */
    private int count = 1;
    private RecyclerView recyclerView;
    private MyPostAdapter myPostAdapter;
    private TextView srm,textView;
    private RelativeLayout relativeLayout;
    private LinearLayoutManager linearLayoutManager;
    private ImageView imageView;
    /**
     * Scroll position saved just before a next-page request and restored once that page arrives,
     * so the list does not jump when items are appended.
     */
    private Parcelable recyclerViewState;
    private ProgressBar spinKitView;
    /**
     * flag lets getData show the spinner itself only on its first call, since later callers show
     * it themselves. isScroll is set when a drag starts and cleared when a page is requested, so
     * reaching the end takes a new drag before the next page is asked for.
     */
    private boolean flag,isScroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_special, container, false);

        imageView=view.findViewById(R.id.posttopimage);
        textView=view.findViewById(R.id.posttoptitle);
        relativeLayout=view.findViewById(R.id.rr);
        srm = view.findViewById(R.id.swipemessage);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header shows element 0, so a tap before any data has loaded opens nothing.
                if(mainMahaks.isEmpty()){
                    return;
                }
                Intent intent=new Intent(getContext(), ShowContent.class);
                intent.putExtra("title",mainMahaks.get(0).getTitle().getRendered());
                intent.putExtra("content",mainMahaks.get(0).getContent().getRendered());
                // Keeps the first ten characters of the post's date string; a shorter string
                // throws here.
                intent.putExtra("date",mainMahaks.get(0).getDate().substring(0,10));
                intent.putExtra("category","ସ୍ପେଶାଲ");
                intent.putExtra("link",mainMahaks.get(0).getLink());
                // Same featured-media chain, down to the medium-size source URL, that the header
                // image is loaded from.
                intent.putExtra("image",mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl());
                startActivity(intent);
            }
        });

        final SwipeRefreshLayout swipeRefreshLayout=view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from the first page, in place of the posts shown so far.
                count = 1;
                mainMahaks.clear();
                // Notified before fetching so the emptied list is drawn at once rather than
                // showing stale rows until the response comes.
                myPostAdapter.notifyDataSetChanged();
                getData();
                // The pull indicator is hidden at once and the spinner stands in for it until the
                // response comes.
                swipeRefreshLayout.setRefreshing(false);
                spinKitView.setVisibility(View.VISIBLE);
            }
        });

        ImageView more=view.findViewById(R.id.morewhite);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popupmenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if(item.getItemId()==R.id.share && !mainMahaks.isEmpty()){
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT,mainMahaks.get(0).getLink());
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT,mainMahaks.get(0).getTitle().getRendered());
                            startActivity(sendIntent);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        recyclerView = view.findViewById(R.id.odisharecyclerview);
        linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        spinKitView=view.findViewById(R.id.spin_kit);

        // A view made again starts from the first page, in place of the posts held so far.
        count = 1;
        mainMahaks.clear();
        // Offline: show the cached first page
        if(!checkInternet()){

            MyDatabase4 myDb=new MyDatabase4(getContext());
            SQLiteDatabase sq=myDb.getReadableDatabase();
            Cursor cursor=myDb.readValue(sq);
            String value="";
            try {
                // Keeps the value of the last row read, so with several rows the last one wins.
                while (cursor.moveToNext()) {
                    value=cursor.getString(cursor.getColumnIndex("special"));
                }
                Type type=new TypeToken<ArrayList<MainMahak>>(){}.getType();
                // The special column holds the JSON array that onResponse writes for the first
                // page.
                mainMahaks=new Gson().fromJson(value,type);
                textView.setVisibility(View.VISIBLE);
                Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(imageView);
                textView.setText(mainMahaks.get(0).getTitle().getRendered());
            }
            catch (Exception e){
                mainMahaks=new ArrayList<>();
                textView.setVisibility(View.GONE);
            }
            finally {
                // Cursor and database are closed whether or not the cache parsed.
                if(cursor!=null){
                    cursor.close();
                }
                myDb.close();
            }
        }

        // Built only after the offline branch, because that branch may replace mainMahaks with a
        // new list object.
        myPostAdapter = new MyPostAdapter(getContext(),mainMahaks,"ସ୍ପେଶାଲ");

        // Requested even when offline; a failed call falls into the retry in onFailure.
        getData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView constant has the same value, 1, as RecyclerView's dragging
                // state, so this marks the start of a user drag.
                if(newState== AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    isScroll=true;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView,int dx,int dy){
                super.onScrolled(recyclerView,dx,dy);
                // Visible child count plus the first visible index reaches the item count only
                // when the last item is on screen; with 6 items, first visible 2 and 4 children, 4
                // + 2 = 6 asks for page 2.
                int pos=linearLayoutManager.getChildCount()+linearLayoutManager.findFirstVisibleItemPosition();
                if(isScroll && (pos==linearLayoutManager.getItemCount()))
                {
                    isScroll=false;
                    // Saved before the request so the response can put the list back at this
                    // position after it notifies the adapter.
                    recyclerViewState=recyclerView.getLayoutManager().onSaveInstanceState();
                    count = count+1;
                    getData();
                    spinKitView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(myPostAdapter);
        return view;
    }

    private void getData(){

        // Shows the spinner only on the first call ever made on this fragment.
        if(!flag) {
            spinKitView.setVisibility(View.VISIBLE);
        }
        flag=true;

        // Asks for six posts per page of category 49 with embedded media, and the page number
        // taken from count.
        String s="https://www.newsportal.example/wp-json/wp/v2/posts?_embed&fields=title,content,_embedded,link,date&categories=49&per_page=6&page=" + count;
        Call<List<MainMahak>> arrayListCall= WPApi.getApi().getPost(s);
        // This view's swipe message, so that a retry can tell whether the view is still shown.
        final TextView shown = srm;
        // Page captured at request time, so a later change to count by scrolling or refresh does
        // not change how this response is treated.
        final int page = count;
        arrayListCall.enqueue(new Callback<List<MainMahak>>() {
            @Override
            public void onResponse(@NonNull Call<List<MainMahak>> call, @NonNull Response<List<MainMahak>> response) {
                try {
                    textView.setVisibility(View.VISIBLE);
                    // A first page with posts takes the place of the posts held, such as the cached
                    // ones shown while offline.
                    if(page==1 && response.body()!=null && !response.body().isEmpty())
                    {
                        mainMahaks.clear();
                    }
                    // A null body, such as from an error response, makes addAll throw. The catch
                    // block then hides the spinner and, with no posts, shows the swipe message.
                    mainMahaks.addAll(response.body());
                    // Header is refreshed from element 0 on every successful response, later pages
                    // included.
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl()).into(imageView);
                    textView.setText(mainMahaks.get(0).getTitle().getRendered());
                    myPostAdapter.notifyDataSetChanged();
                    spinKitView.setVisibility(View.GONE);
                    // Puts back the scroll position saved when the next page was requested.
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                    srm.setVisibility(View.GONE);
                    spinKitView.setVisibility(View.GONE);

                    // Cache only the first page for offline use
                    if(mainMahaks.size()<=7) {
                        if (checkInternet()) {
                            Gson gson = new Gson();
                            final String value = gson.toJson(mainMahaks);
                            MyDatabase4 myDb = new MyDatabase4(getContext());
                            SQLiteDatabase sr = myDb.getWritableDatabase();
                            // Updates the cached row first; zero rows changed means none exists
                            // yet, so one is inserted.
                            int val = myDb.updateValue(value, sr);
                            if (val == 0) {
                                myDb.addValue(value, sr);
                            }
                            myDb.close();
                        }
                    }
                }
                catch (Exception e){
                    // Guarded again so that a failure while updating the views here does not
                    // escape the callback.
                    try {
                        spinKitView.setVisibility(View.GONE);
                        if (mainMahaks.size() == 0) {
                            srm.setVisibility(View.VISIBLE);
                        }
                        spinKitView.setVisibility(View.GONE);
                    }
                    catch(Exception e1){
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<MainMahak>> call, @NonNull Throwable t) {
                // Tries again in five seconds, unless this view is gone or made again by then.
                shown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // srm is set again on each onCreateView, so a different reference means
                        // the view was made again.
                        if(srm==shown && getView()!=null)
                        {
                            getData();
                        }
                    }
                }, 5000);
                spinKitView.setVisibility(View.GONE);
                if (mainMahaks.size() == 0) {
                    srm.setVisibility(View.VISIBLE);
                }
                spinKitView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True whenever any active network exists; it does not check that the network is connected or
     * reaches the server.
     */
    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
