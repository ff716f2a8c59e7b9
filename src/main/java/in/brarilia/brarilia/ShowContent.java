/*
 * Shows one article passed in through Intent extras (title, category, content, date, link, image)
 * and fills a WebView, header texts and the lead image from them. Share, favourite, back and
 * popup-menu buttons act on those same extras. The favourite button stores the article in a local
 * database as JSON. A Retrofit request then fetches four posts from a randomly picked category and
 * page and shows them as four cards. Tapping a card calls runIntent, which starts a new instance
 * of this activity for that post.
 */
package in.brarilia.brarilia;

import MyLastChance.MainMahak;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import in.brarilia.brarilia.Databases.MyDatabase5;
import in.brarilia.brarilia.Interface.WPApi;
import in.brarilia.brarilia.Model.MainMahak2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance shows one article and is re-entered for related posts through runIntent, so every
 * launch must supply the same six string extras.
 */
public class ShowContent extends AppCompatActivity {

    /**
     * The numbered views (text, cat, date, image, card 1 to 4) belong to the four related-post
     * cards, and suffix n pairs with index n-1 of mainMahaks.
     */
    private TextView title, category, date ,text1 ,text2 ,text3 ,text4 ,cat1 ,cat2,cat3 ,cat4,date1
            ,date2 ,date3 ,date4 ;
    private  ImageView imageView,image1,image2 ,image3,image4, fav,share,more,back;
    private WebView webView;
    private AdView adView;
    /**
     * Holds the posts returned by the related-post request; runIntent reads it by index, so it
     * must be filled before any card can be tapped.
     */
    private ArrayList<MainMahak> mainMahaks = new ArrayList<>();
    /**
     * Name of the randomly chosen related-post category, set in onCreate and reused by the card
     * labels and by runIntent as the next article's category extra.
     */
    private String cat;
    private RelativeLayout card1,card2,card3,card4 ;
    private ImageView onlywhatsapp , onlyfacebook ,onlytwitter ,onlyshare;


    /**
     * JavaScript is switched on for the article WebView below, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);

        // These extras are final because the anonymous click listeners below capture them; a
        // missing extra comes back as null.
        final String postTitle = getIntent().getStringExtra("title");
        final String postCategory = getIntent().getStringExtra("category");
        final String postContent = getIntent().getStringExtra("content");
        final String postDate = getIntent().getStringExtra("date");
        final String link = getIntent().getStringExtra("link");
        final String image = getIntent().getStringExtra("image");



        // Three independent banner slots are each loaded with their own fresh AdRequest.
        adView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdView adView1 = findViewById(R.id.adView2);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);

        AdView adView2 = findViewById(R.id.adView3);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);


        title =  findViewById(R.id.contenttitle);
        category = findViewById(R.id.contentcat);
        date =   findViewById(R.id.contentdate);
        // The leading spaces and the trailing " |" after the date act as visual separators between
        // the category and date labels in the layout.
        category.setText("  " + postCategory);

        date.setText(postDate + "  |");
        webView =  findViewById(R.id.articleweb);
        imageView =findViewById(R.id.contentimage);

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);

        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);

        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);

        cat1 = findViewById(R.id.cat1);
        cat2 = findViewById(R.id.cat2);
        cat3 = findViewById(R.id.cat3);
        cat4 = findViewById(R.id.cat4);

        this.date1 = findViewById(R.id.date1);
        date2 =   findViewById(R.id.date2);
        date3= findViewById(R.id.date3);
        date4 =  findViewById(R.id.date4);


        onlyshare = findViewById(R.id.onlyshare);
        onlywhatsapp = findViewById(R.id.onlywatsapp);
        onlyfacebook = findViewById(R.id.onlyfacebook);
        onlytwitter = findViewById(R.id.onlytwitter);


        // Generic share: the system chooser receives the link as text and the title as subject,
        // the same payload the top-bar share and the popup menu use.
        onlyshare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, link );
                intent.putExtra(Intent.EXTRA_SUBJECT, postTitle );
                startActivity(intent);
            }
        });

        // Targeted shares restrict ACTION_SEND to one package and send only the link, without a
        // subject.
        onlywhatsapp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                // startActivity throws ActivityNotFoundException when the target package is not
                // installed; catching it turns that into a toast instead of a crash.
                try {
                    startActivity(shareIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ShowContent.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        onlyfacebook.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.facebook.katana");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                try {
                    startActivity(shareIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ShowContent.this, "facebook have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        onlytwitter.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setPackage("com.twitter.android");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                try {
                    startActivity(shareIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ShowContent.this, "Twitter have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        title.setText(postTitle );
        // Picasso loads the lead image asynchronously, so the view fills in after onCreate
        // returns.
        Picasso.get().load(image).into(imageView);


        back = findViewById(R.id.back);
        share = findViewById(R.id.shareshow);
        fav = findViewById(R.id.star);
        // The star always starts in the plain state on each launch; it is not read back from the
        // database.
        fav.setBackgroundResource(R.drawable.star);
        more = findViewById(R.id.morewhiteshow);


        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowContent.this.finish();
            }
        });
        share.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, link );
                intent.putExtra(Intent.EXTRA_SUBJECT, postTitle );
                startActivity(intent);
            }
        });

        fav.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Save the shown article as a favourite

                MainMahak2 mainMahak2 = new MainMahak2();
                mainMahak2.setTitle(postTitle);
                mainMahak2.setCategory(postCategory);
                mainMahak2.setContent(postContent);
                mainMahak2.setDate(postDate);
                mainMahak2.setImage(image);
                mainMahak2.setLink(link);

                // The whole article is serialised to one JSON string, and that single value is
                // what gets stored.
                Gson gson = new Gson();
                String json = gson.toJson(mainMahak2);

                // The database helper is created per tap; addValue receives both the helper and
                // the writable handle.
                MyDatabase5 myDatabase = new MyDatabase5(ShowContent.this);
                SQLiteDatabase db = myDatabase.getWritableDatabase();

                myDatabase.addValue(json,db);
                // The red star is set right after addValue returns; if addValue throws, the star
                // stays plain.
                fav.setBackgroundResource(R.drawable.redstar);

            }
        });

        // The popup menu is rebuilt from R.menu.popupmenu on every tap, anchored to the tapped
        // view.
        more.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(ShowContent.this,v);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the share item has an action; other items in the menu are consumed
                        // without effect.
                        if(item.getItemId() ==  R.id.share){
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, link );
                            intent.putExtra(Intent.EXTRA_SUBJECT, postTitle );
                            startActivity(intent);

                        }


                        // Returning true marks every menu click as handled, whatever item was
                        // chosen.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });

        // Strip the sponsor banner image from the article body
        String html = postContent.replace("<img src=\"http://www.newsportal.example/wp-content/uploads/2018/06/sponsor-banner.png\" alt=\"http://www.newsportal.example/wp-content/uploads/2018/06/sponsor-banner.png\" class=\"transparent td-animation-stack-type0-2\">"," ").trim();



       // The WebView gets its content as an HTML string rather than a URL, with an inline style
       // block prepended to the post body.
       WebSettings settings = webView.getSettings();
       settings.setJavaScriptEnabled(true);


      // Bodies containing the Instagram embed script skip the fixed iframe height, so embedded
      // posts can size themselves.
      if( html.contains("www.instagram.com/embed.js")){
          webView.loadDataWithBaseURL("http://www.newsportal.example/", "<style>img{display: inline;height: auto;max-width: 100%;}  iframe { display: block;max-width:100%;margin-top:10px; margin-bottom:10px;} </style>" + html, "text/html", "utf-8", "");

      }
      else{
          // Without that script, iframes get a height of 190 on top of the full-width rule; images
          // in both branches scale to the screen width.
          webView.loadDataWithBaseURL("http://www.newsportal.example/", "<style>img{display: inline;height: auto;max-width: 100%;}  iframe { display: block;max-width:100%;height:190;margin-top:10px; margin-bottom:10px;} </style>" + html, "text/html", "utf-8", "");

      }




        // Related posts: a random page from a random category
        int pagentation ;
        int id = 0;

        Random random = new Random();
        // nextInt(9) yields 0 to 8, so the page requested is 1 to 9.
        pagentation = random.nextInt(9) + 1;

        int cat_num;
        // nextInt(4) yields 0 to 3, so cat_num is 1 to 4 and each value reaches one case below.
        cat_num = random.nextInt(4) + 1;


        // Each case pairs a numeric category id for the query with the label shown on the cards,
        // e.g. cat_num 3 gives id 51.
        switch (cat_num) {
            case 1:
                id = 47;
                cat = "\u0b13\u0b21\u0b3c\u0b3f\u0b36\u0b3e";

                break;

                case 2:
                id = 48;
                cat = "\u0b26\u0b47\u0b36 - \u0b2c\u0b3f\u0b26\u0b47\u0b36";

                break;

                case 3:
                id = 51;
                cat = "\u0b2e\u0b28\u0b4b\u0b30\u0b1e\u0b4d\u0b1c\u0b28";

                break;

                case 4:
                id = 49;
                cat = "\u0b38\u0b4d\u0b2a\u0b47\u0b36\u0b3e\u0b32";

                break;

            default:
                break;

        }




        // Example: id 48 and page 5 request up to four posts of category 48, skipping the first 16
        // (pages 1 to 4 of four posts each).
        String url1 ="https://www.newsportal.example/wp-json/wp/v2/posts?_embed&fields=title,content,_embedded,link,date&categories=" + id + "&per_page=4&page=" + pagentation;
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the views can be updated directly inside them.
        WPApi.getApi().getPost(url1).enqueue(new Callback<List<MainMahak>>() {
            @Override
            public void onResponse(Call<List<MainMahak>> call, Response<List<MainMahak>> response) {
                try {

                    // A null body or fewer than four posts makes this block throw
                    // (NullPointerException or IndexOutOfBoundsException). The catch below turns
                    // that into a toast and leaves the cards empty and unclickable.
                    mainMahaks.addAll(response.body());

                    // Indexes 0 to 3 are read without size checks and rely on the enclosing try
                    // for short pages.
                    text1.setText(mainMahaks.get(0).getTitle().getRendered());
                    text2.setText(mainMahaks.get(1).getTitle().getRendered());
                    text3.setText(mainMahaks.get(2).getTitle().getRendered());
                    text4.setText(mainMahaks.get(3).getTitle().getRendered());

                    cat1.setText(cat);
                    cat2.setText(cat);
                    cat3.setText(cat);
                    cat4.setText(cat);

                    // Only the first ten characters of the date string are shown, i.e. everything
                    // before the time part of a longer timestamp.
                    ShowContent.this.date1.setText(mainMahaks.get(0).getDate().substring(0,10));
                    date2.setText(mainMahaks.get(1).getDate().substring(0,10));
                    date3.setText(mainMahaks.get(2).getDate().substring(0,10));
                    date4.setText(mainMahaks.get(3).getDate().substring(0,10));

                    // The thumbnail size of the first featured media item is used for cards. A
                    // post without featured media throws here, and the cards after it are not
                    // filled.
                    Picasso.get().load(mainMahaks.get(0).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getThumbnail().getSourceUrl()).into(image1);
                    Picasso.get().load(mainMahaks.get(1).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getThumbnail().getSourceUrl()).into(image2);
                    Picasso.get().load(mainMahaks.get(2).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getThumbnail().getSourceUrl()).into(image3);
                    Picasso.get().load(mainMahaks.get(3).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getThumbnail().getSourceUrl()).into(image4);



                    // Click listeners are attached only after all four cards are filled, so
                    // runIntent never runs on an empty list from these cards.
                    card1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowContent.this.runIntent(0);
                        }
                    });

                    card2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowContent.this.runIntent(1);
                        }
                    });
                    card3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowContent.this.runIntent(2);
                        }
                    });

                    card4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowContent.this.runIntent(3);
                        }
                    });

                } catch (Exception e) {



                    // Reached for any exception in the block above, not only when the page has no
                    // posts.
                    Toast toast = Toast.makeText(ShowContent.this, "No More Post Avaiable", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
            @Override
            public void onFailure(Call<List<MainMahak>> call, Throwable t) {
                // String.valueOf prevents a null message from reaching Log.d; every transport
                // failure is reported to the user as no connection.
                Log.d("mainmahakf",String.valueOf(t.getMessage()));

                Toast.makeText(ShowContent.this, "No Internet Connection ", Toast.LENGTH_LONG).show();
            }
        });




    }




    /**
     * Builds the extras the same way onCreate reads them and starts a new copy of this activity.
     * The current one stays on the back stack, so back returns here. i must be a valid index into
     * mainMahaks.
     */
    public void runIntent(int i){
        Intent intent = new Intent(ShowContent.this , ShowContent.class);
        intent.putExtra("title", mainMahaks.get(i).getTitle().getRendered());
        intent.putExtra("content",mainMahaks.get(i).getContent().getRendered());
        // The date is cut to ten characters here as well, so the next screen shows the same short
        // form as the card.
        intent.putExtra("date", mainMahaks.get(i).getDate().substring(0,10));
        intent.putExtra("category", cat);
        intent.putExtra("link", mainMahaks.get(i).getLink());
        // The full view uses the medium image size, while the cards use the thumbnail size.
        intent.putExtra("image",mainMahaks.get(i).getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl());

        startActivity(intent);


    }
}
