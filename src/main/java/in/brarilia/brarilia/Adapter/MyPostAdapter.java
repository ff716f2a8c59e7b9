/*
 * Lays out posts from a MainMahak list in a RecyclerView, with an AdView row after every five post
 * rows. getItemViewType marks positions as ad (10) or post (50). onCreateViewHolder inflates
 * adsrow or row according to that type. onBindViewHolder maps an adapter position to a list index
 * by skipping the ad rows before it. Post rows show the title, trimmed date, first category name
 * and a thumbnail; a tap opens ShowContent and the more icon offers share. Ad rows load a new
 * AdRequest each time they are bound.
 */
package in.brarilia.brarilia.Adapter;

import MyLastChance.MainMahak;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import in.brarilia.brarilia.R;
import in.brarilia.brarilia.ShowContent;

import java.util.ArrayList;

public class MyPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MainMahak> mainMahaks;
    /**
     * Overwritten by every bind with the number of ad rows up to that position; only the same bind
     * reads it.
     */
    private  int count;
    /**
     * The list is kept by reference, so getItemCount and binding always read its current contents.
     */
    public MyPostAdapter(Context context, ArrayList<MainMahak> mainMahaks,String category) {
        this.context = context;
        this.mainMahaks = mainMahaks;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType: 50 gets the post layout, and any other value
        // gets the ad layout.
        if(i == 50){
            return new MyPostHandler(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row,viewGroup,false));

        }
        else {
            return new MyAdsHandler(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adsrow,viewGroup,false));

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // j is the one-based position, and the post index is j - j/6. For example, position 4
        // gives index 5, position 5 is an ad, and position 6 gives j 7, count 1, index 6. List
        // index 0 is never bound here.
        final int j = i+1;
        // number of ad rows up to this position, subtracted to get the post index
        count = j/6;
        if(viewHolder.getItemViewType() == 50) {
            final MyPostHandler myPostHandler = (MyPostHandler) viewHolder;
            // With getItemCount's total, post positions map one-to-one onto indices 1 to size-1.
            // For example, size 12 gives 13 rows, and the last row (position 12) reads index 11,
            // so the get stays in range.
            final MainMahak mainMahak = mainMahaks.get(j-count);
            myPostHandler.textView.setText(mainMahak.getTitle().getRendered());

            myPostHandler.date.setText(mainMahak.getDate().substring(0, 10) + "  |");
            // The category is the first name in the first term list of the embedded data, so each
            // post needs at least one term.
            myPostHandler.cat.setText("  " +mainMahak.getEmbedded().getWpTerm().get(0).get(0).getName());

            // The row uses the thumbnail size of the first featured media, while the tap handler
            // below passes the medium size to ShowContent.
            Picasso.get().load(mainMahak.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getThumbnail().getSourceUrl()).into(myPostHandler.imageView);

            myPostHandler.morewhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built fresh on each tap, anchored to the tapped icon and inflated from
                    // R.menu.popupmenu.
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.share) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, mainMahak.getLink());
                                intent.putExtra(Intent.EXTRA_SUBJECT, mainMahak.getTitle().getRendered());
                                context.startActivity(intent);
                            }
                            // true marks every menu click as handled; only share starts anything.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

            myPostHandler.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowContent.class);
                    intent.putExtra("title", mainMahak.getTitle().getRendered());
                    intent.putExtra("content", mainMahak.getContent().getRendered());
                    // Unlike the category list, this passes a date already cut to its first ten
                    // characters.
                    intent.putExtra("date", mainMahak.getDate().substring(0, 10));
                    intent.putExtra("category", mainMahak.getEmbedded().getWpTerm().get(0).get(0).getName());
                    intent.putExtra("link", mainMahak.getLink());
                    intent.putExtra("image", mainMahak.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl());
                    context.startActivity(intent);
                }
            });
        }
        else{
            MyAdsHandler myAdsHandler = (MyAdsHandler) viewHolder;
            // A new request is built on every bind, so a recycled ad row reloads its ad each time
            // it is bound again; the builder registers one device as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("A323CACF2752CCBC5A9F980E9FC84688").build();
            myAdsHandler.adView.loadAd(adRequest);
        }
    }

    @Override
    public int getItemCount() {
        // the header shows the first post; the others fill the rows, with an ad after each five
        return mainMahaks.isEmpty() ? 0 : mainMahaks.size() - 1 + (mainMahaks.size() - 1)/5;
    }

    // every sixth row is an ad (10), the rest are posts (50)
    @Override
    public int getItemViewType(int position) {
        if((position+1) % 6 == 0) {
            return 10;
        }

        else{
            Log.d("Numbers",position + "");
            return 50;
        }
    }

    /**
     * Holder for post rows; it keeps the root view so the tap listener can be attached to the
     * whole row.
     */
    class MyPostHandler extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView textView;
        TextView date;
        TextView cat;
        ImageView morewhite;
        View view;


        public MyPostHandler(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.title);
            this.view = view;
            morewhite = this.view.findViewById(R.id.more);
            date = this.view.findViewById(R.id.date);
            cat = this.view.findViewById(R.id.category);
        }
    }
    /**
     * Holder for ad rows; the AdView is the only view it looks up.
     */
    class MyAdsHandler extends RecyclerView.ViewHolder{
        private AdView adView;
        public MyAdsHandler(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
        }
    }
}
