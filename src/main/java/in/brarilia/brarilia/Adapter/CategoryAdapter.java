/*
 * Shows a list of MainMahak2 items in a RecyclerView, one R.layout.row per item.
 * onCreateViewHolder inflates a row, and MyCategoryHolder looks up its views once.
 * onBindViewHolder then fills those views from the item at the given position and attaches two
 * click handlers. Tapping the row starts ShowContent with the item's fields as string extras. The
 * more icon opens a popup whose share entry sends the item's link and title through an ACTION_SEND
 * intent.
 */
package in.brarilia.brarilia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.brarilia.brarilia.Model.MainMahak2;
import in.brarilia.brarilia.R;
import in.brarilia.brarilia.ShowContent;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyCategoryHolder> {
    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up in
     * getItemCount and in binding.
     */
    private ArrayList<MainMahak2> mainMahaks;
    /**
     * Used to build the ShowContent and share intents and the popup menu, and to start both
     * activities.
     */
    private Context context;

    public CategoryAdapter(Context context, ArrayList<MainMahak2> mainMahaks) {
        this.context = context;
        this.mainMahaks = mainMahaks;
    }

    @NonNull
    @Override
    public MyCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are applied.
        return new MyCategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCategoryHolder myCategoryHolder, int i) {
        // Final so the anonymous listeners can capture it; each bind replaces the holder's
        // listeners, so a recycled row always acts on the item it currently shows.
        final MainMahak2 mainMahak = mainMahaks.get(i);
        myCategoryHolder.title.setText(mainMahak.getTitle());
        // Shows only the first ten characters of the date, followed by a separator before the
        // category; a date shorter than ten characters throws StringIndexOutOfBoundsException.
        myCategoryHolder.date.setText(mainMahak.getDate().substring(0,10)+"  |");
        myCategoryHolder.category.setText("  "+mainMahak.getCategory());
        Picasso.get().load(mainMahak.getImage()).into(myCategoryHolder.imageView);
        myCategoryHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShowContent gets six string extras keyed title, content, date, category, link
                // and image; the full date string is passed here, not the trimmed one shown in the
                // row.
                Intent intent = new Intent(context,ShowContent.class);
                intent.putExtra("title",mainMahak.getTitle());
                intent.putExtra("content",mainMahak.getContent());
                intent.putExtra("date",mainMahak.getDate());
                intent.putExtra("category",mainMahak.getCategory());
                intent.putExtra("link",mainMahak.getLink());
                intent.putExtra("image",mainMahak.getImage());
                context.startActivity(intent);
            }
        });

        myCategoryHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped more icon and rebuilt from R.menu.popupmenu
                // on every tap.
                PopupMenu popupMenu = new PopupMenu(context,v);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the share item has an action: it sends the link as plain text with
                        // the title as subject.
                        if(item.getItemId() == R.id.share){
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT,mainMahak.getLink());
                            intent.putExtra(Intent.EXTRA_SUBJECT,mainMahak.getTitle());
                            context.startActivity(intent);
                        }
                        // Returning true marks any menu click as handled, including items other
                        // than share.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }
    @Override
    public int getItemCount() {
        return mainMahaks.size();
    }


    /**
     * Finds the row's child views once per inflated row, so onBindViewHolder does no view lookups.
     */
    public class MyCategoryHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private ImageView more;
        private TextView title;
        private TextView date;
        private TextView category;
        private View view;

        public MyCategoryHolder(View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.image);
            more = this.view.findViewById(R.id.more);
            title = this.view.findViewById(R.id.title);
            date = this.view.findViewById(R.id.date);
            category = this.view.findViewById(R.id.category);
        }
    }
}
