/*
 * Exercises ShowContent, the article screen, under Robolectric: opening it from a tab's header or
 * row, what it shows, its share menu and app buttons, the four related-post cards, and the
 * favourite star that writes to MyDatabase5. Articles are either reached by a click in a launched
 * tab, taking the intent from Host.started, or opened directly from an intent with title,
 * category, content, date and link extras. The related-post test serves its own generated data
 * file, so it restarts WordPress before opening the article.
 */
package in.brarilia.brarilia;

import static in.brarilia.brarilia.Host.await;
import static in.brarilia.brarilia.Host.open;
import static in.brarilia.brarilia.Host.rows;
import static in.brarilia.brarilia.Host.servers;
import static in.brarilia.brarilia.Host.share;
import static in.brarilia.brarilia.Host.start;
import static in.brarilia.brarilia.Host.started;
import static in.brarilia.brarilia.Host.tab;
import static in.brarilia.brarilia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;

import in.brarilia.brarilia.Databases.MyDatabase5;
import in.brarilia.brarilia.Fragments.Entertainment;
import in.brarilia.brarilia.Fragments.Home;
import in.brarilia.brarilia.Model.MainMahak2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import wordpress.WordPress;

/**
 * Reading an article, sharing, related posts and the favourite star.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Post links are this prefix plus the post id; in the sample data Entertainment news 1 is post
     * 103.
     */
    private static final String LINK = "http://www.newsportal.example/?p=";

    private static View home() throws Exception {
        final View home = tab(start(WordPress.SAMPLE), Home.class).getView();
        assertTrue(await(() -> rows(home, R.id.odisharecyclerview).size() == 6));
        return home;
    }

    /**
     * Builds ShowContent straight from an intent, skipping the tabs; its link is post 1's.
     */
    private static ShowContent article(String title, String category) {
        return open(ShowContent.class, new Intent().putExtra("title", title).putExtra("category", category)
                .putExtra("content", "<p>body</p>").putExtra("date", "2019-03-20").putExtra("link", LINK + 1));
    }

    /**
     * A data file with the given number of posts in each of the categories that ShowContent picks from.
     */
    private static String data(int perCategory) throws Exception {
        // Four categories, ids 47, 48, 49 and 51, named a, b, d and c; each title is
        // category-round, so a card's title shows which category it came from.
        StringBuilder json = new StringBuilder("{\"categories\":{\"47\":\"a\",\"48\":\"b\",\"49\":\"d\",\"51\":\"c\"},\"posts\":[");
        for (int i = 0; i < 4 * perCategory; i++) {
            // Posts cycle through the four ids, so data(40) writes 160 posts, forty per category;
            // for i = 159 the id is 51 and the title 51-39.
            int category = new int[] {47, 48, 49, 51}[i % 4];
            json.append(i == 0 ? "" : ",").append(String.format("{\"id\":%d,\"date\":\"2019-01-01T%02d:00:00\",\"title\":\"%d-%d\","
                    + "\"content\":\"\",\"categories\":[%d],\"image\":\"odisha.png\"}", i + 1, i / 4, category, i / 4, category));
        }
        // The file name carries the count, so data(40) and data(3) write separate files.
        File file = new File("target/data-" + perCategory + ".json");
        Files.write(file.toPath(), json.append("]}").toString().getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void headerAndRowOpenTheArticleAndBackClosesIt() throws Exception {
        View home = home();
        // rr is the header; its click starts ShowContent, whose intent Host.started picks up so
        // that open can build the activity.
        home.findViewById(R.id.rr).performClick();
        ShowContent article = open(ShowContent.class, started());
        assertEquals("Special news 1", text(article.getWindow().getDecorView(), R.id.contenttitle));
        // Category labels carry two leading spaces and the date a trailing bar.
        assertEquals("  ସ୍ପେଶାଲ", text(article.getWindow().getDecorView(), R.id.contentcat));
        assertEquals("2019-03-20  |", text(article.getWindow().getDecorView(), R.id.contentdate));
        String html = shadowOf((WebView) article.findViewById(R.id.articleweb)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Special news 1: the full story.</p>"));
        // The story must reach the page, while any sponsor-banner markup must not.
        assertFalse(html, html.contains("sponsor-banner"));
        for (int banner : new int[] {R.id.adView1, R.id.adView2, R.id.adView3}) {
            assertEquals("Ad", text(article.getWindow().getDecorView(), banner));
        }
        article.findViewById(R.id.back).performClick();
        assertTrue(article.isFinishing());

        ((RecyclerView) home.findViewById(R.id.odisharecyclerview)).getChildAt(0).performClick();
        // Row 0 of Home is the first post after the header.
        article = open(ShowContent.class, started());
        assertEquals("Entertainment news 1", text(article.getWindow().getDecorView(), R.id.contenttitle));
        assertEquals("  ମନୋରଞ୍ଜନ", text(article.getWindow().getDecorView(), R.id.contentcat));
    }

    @Test
    public void sharingSendsTheLinkWithTheTitleAsSubject() throws Exception {
        MainActivity activity = start(WordPress.SAMPLE);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        assertTrue(await(() -> tab(activity, Entertainment.class) != null));
        final View entertainment = tab(activity, Entertainment.class).getView();
        assertTrue(await(() -> rows(entertainment, R.id.odisharecyclerview).size() == 3));
        // Entertainment's header is post 103 and its first row post 107.
        assertShare("Entertainment news 1", LINK + 103, share(entertainment.findViewById(R.id.morewhite)));
        View row = ((RecyclerView) entertainment.findViewById(R.id.odisharecyclerview)).getChildAt(0);
        assertShare("Entertainment news 2", LINK + 107, share(row.findViewById(R.id.more)));

        ShowContent article = article("Title", "c");
        assertShare("Title", LINK + 1, share(article.findViewById(R.id.morewhiteshow)));
        // shareshow starts the send intent directly, with no popup.
        article.findViewById(R.id.shareshow).performClick();
        assertShare("Title", LINK + 1, started());

        int[] buttons = {R.id.onlywatsapp, R.id.onlyfacebook, R.id.onlytwitter};
        String[] apps = {"com.whatsapp", "com.facebook.katana", "com.twitter.android"};
        String[] toasts = {"Whatsapp have not been installed.", "facebook have not been installed.", "Twitter have not been installed."};
        // While nothing checks that the app exists, each button starts a send intent bound to its
        // app's package.
        for (int i = 0; i < 3; i++) {
            article.findViewById(buttons[i]).performClick();
            Intent intent = started();
            assertEquals(apps[i], intent.getPackage());
            assertEquals(LINK + 1, intent.getStringExtra(Intent.EXTRA_TEXT));
        }
        // checkActivities(true) makes starting an unresolved intent fail, so each button now falls
        // back to its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int i = 0; i < 3; i++) {
            article.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    private static void assertShare(String title, String link, Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(link, intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(title, intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void relatedPostsFillFourCardsOfOneCategoryAndOpenTheirPost() throws Exception {
        // The site answers over TLS alone.
        WordPress.start(data(40));
        servers().get(0).stop(0);
        final ShowContent article = article("Title", "c");
        assertTrue(await(() -> !text(article.getWindow().getDecorView(), R.id.text4).isEmpty()));
        // Which category the cards use is not fixed here, so it is read back from the first card's
        // title.
        String category = text(article.getWindow().getDecorView(), R.id.text1).split("-")[0];
        // Maps the id back to the label the cards show; 51 falls to the last branch.
        String name = category.equals("47") ? "ଓଡ଼ିଶା" : category.equals("48") ? "ଦେଶ - ବିଦେଶ" : category.equals("49") ? "ସ୍ପେଶାଲ" : "ମନୋରଞ୍ଜନ";
        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        int[] cats = {R.id.cat1, R.id.cat2, R.id.cat3, R.id.cat4};
        for (int i = 0; i < 4; i++) {
            assertTrue(text(article.getWindow().getDecorView(), texts[i]).startsWith(category + "-"));
            assertEquals(name, text(article.getWindow().getDecorView(), cats[i]));
        }
        // card3 opens its post with the card's own title and label as extras.
        article.findViewById(R.id.card3).performClick();
        Intent intent = started();
        assertEquals(text(article.getWindow().getDecorView(), R.id.text3), intent.getStringExtra("title"));
        assertEquals(name, intent.getStringExtra("category"));

        // With only three posts per category there are too few for four cards, so the screen shows
        // a toast instead.
        WordPress.start(data(3));
        article("Title", "c");
        assertTrue(await(() -> "No More Post Avaiable".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void starSavesTheArticleAsFavouriteAndTurnsRed() throws Exception {
        ShowContent article = article("Title", "c");
        View star = article.findViewById(R.id.star);
        star.performClick();
        // The star's background is checked by the resource it was created from, which must be the
        // red star after one click.
        assertEquals(R.drawable.redstar, shadowOf(star.getBackground()).getCreatedFromResId());
        MyDatabase5 database = new MyDatabase5(article);
        Cursor cursor = database.readValue(database.getReadableDatabase());
        assertTrue(cursor.moveToNext());
        MainMahak2 favourite = new Gson().fromJson(cursor.getString(0), MainMahak2.class);
        assertEquals("Title", favourite.getTitle());
        assertEquals("c", favourite.getCategory());
        assertEquals(LINK + 1, favourite.getLink());
        // A second row would mean the click stored the favourite twice.
        assertFalse(cursor.moveToNext());
    }
}
