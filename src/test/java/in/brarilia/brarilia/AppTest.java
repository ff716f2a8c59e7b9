/*
 * Runs MainActivity under Robolectric against the local WordPress servers, checking the tab
 * titles, each tab's header and rows, paging on scroll, the offline cache, pull-to-refresh, a tab
 * whose view is made again, and the five-second retry while a tab is shown. Each test points
 * WordPress at a data file, launches, then polls with Host.await, which idles the main looper
 * until a condition holds, since posts arrive from background requests. Anything that changes the
 * servers or the network must happen before the launch it is meant to affect.
 */
package in.brarilia.brarilia;

import static in.brarilia.brarilia.Host.await;
import static in.brarilia.brarilia.Host.launch;
import static in.brarilia.brarilia.Host.rows;
import static in.brarilia.brarilia.Host.servers;
import static in.brarilia.brarilia.Host.share;
import static in.brarilia.brarilia.Host.start;
import static in.brarilia.brarilia.Host.tab;
import static in.brarilia.brarilia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import in.brarilia.brarilia.Fragments.Entertainment;
import in.brarilia.brarilia.Fragments.Home;
import in.brarilia.brarilia.Fragments.NationWorld;
import in.brarilia.brarilia.Fragments.Odisha;
import in.brarilia.brarilia.Fragments.Special;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import wordpress.WordPress;

/**
 * The tabs, a tab's feed, more posts on scrolling, and the offline cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Home's six rows while Special news 1 sits in the header: five posts of mixed categories,
     * then an ad in the sixth place.
     */
    private static final String FIRST_PAGE_ROWS = "[Entertainment news 1, Nation news 1, Odisha news 1, Special news 2, Entertainment news 2, Ad]";

    @Test
    public void showsTheFiveTabs() throws Exception {
        TabLayout tabs = start(WordPress.SAMPLE).findViewById(R.id.tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        assertEquals("[Home, ଓଡ଼ିଶା, ଦେଶ-ବିଦେଶ, ମନୋରଞ୍ଜନ, ସ୍ପେଶାଲ]", Arrays.toString(titles));
    }

    @Test
    public void tabShowsFirstPageWithHeaderRowsAndAd() throws Exception {
        // The site answers over TLS alone.
        WordPress.start(WordPress.SAMPLE);
        // servers() lists HTTP first, so this stops plain HTTP, and it does so before launch so
        // that no request made at start can reach it.
        servers().get(0).stop(0);
        MainActivity activity = launch().get();
        final View home = tab(activity, Home.class).getView();
        // await only returns false after about ten seconds, so each wait sits inside assertTrue to
        // fail the test there.
        assertTrue(await(() -> rows(home, R.id.odisharecyclerview).size() == 6));
        assertEquals("Special news 1", text(home, R.id.posttoptitle));
        assertEquals(FIRST_PAGE_ROWS, rows(home, R.id.odisharecyclerview).toString());

        final View odisha = tab(activity, Odisha.class).getView();
        assertTrue(await(() -> rows(odisha, R.id.odisharecyclerview).size() == 3));
        assertEquals("Odisha news 1", text(odisha, R.id.posttoptitle));
        // Odisha has four posts, one in the header and three as rows, too few to reach the ad at
        // row six.
        assertEquals("[Odisha news 2, Odisha news 3, Odisha news 4]", rows(odisha, R.id.odisharecyclerview).toString());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertTrue(await(() -> tab(activity, NationWorld.class) != null));
        final View nation = tab(activity, NationWorld.class).getView();
        assertTrue(await(() -> "Nation news 1".equals(text(nation, R.id.posttoptitle))));
        // At index 4 the pager holds Entertainment (3) and Special (4), so both fragments exist
        // after this single move.
        pager.setCurrentItem(4);
        assertTrue(await(() -> tab(activity, Special.class) != null));
        final View entertainment = tab(activity, Entertainment.class).getView();
        final View special = tab(activity, Special.class).getView();
        assertTrue(await(() -> rows(special, R.id.odisharecyclerview).size() == 3));
        assertEquals("Special news 1", text(special, R.id.posttoptitle));
        assertTrue(await(() -> "Entertainment news 1".equals(text(entertainment, R.id.posttoptitle))));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        final View home = tab(start(WordPress.SAMPLE), Home.class).getView();
        final RecyclerView list = home.findViewById(R.id.odisharecyclerview);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 6));
        scrollToEnd(list);
        // 6 + 7 = 13 rows: page two adds five posts, then a second ad at row 12, six rows after
        // the first, then Odisha news 3.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 13));
        assertEquals("Special news 1", text(home, R.id.posttoptitle));
        assertEquals(FIRST_PAGE_ROWS.replace("]", ", Nation news 2, Odisha news 2, Special news 3, Entertainment news 3, Nation news 3, Ad, Odisha news 3]"),
                rows(home, R.id.odisharecyclerview).toString());
    }

    @Test
    public void scrollingPastTheLastPageKeepsTheList() throws Exception {
        final View odisha = tab(start(WordPress.SAMPLE), Odisha.class).getView();
        final RecyclerView list = odisha.findViewById(R.id.odisharecyclerview);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 3));
        scrollToEnd(list);
        // Odisha's posts all fit on its first page, so the scroll's request finds nothing more;
        // once the spinner is gone that request is over and the rows must be unchanged.
        assertTrue(await(() -> odisha.findViewById(R.id.spin_kit).getVisibility() == View.GONE));
        assertEquals("[Odisha news 2, Odisha news 3, Odisha news 4]", rows(odisha, R.id.odisharecyclerview).toString());
    }

    /**
     * Drags the list up by far more than its height.
     */
    private static void scrollToEnd(RecyclerView list) {
        // All events share one timestamp, and the drag covers 2400 pixels upward from y 400.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y > -2000; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, -2000, 0));
    }

    @Test
    public void offlineTabShowsItsCachedFirstPage() throws Exception {
        final View online = tab(start(WordPress.SAMPLE), Home.class).getView();
        assertTrue(await(() -> rows(online, R.id.odisharecyclerview).size() == 6));

        // Offline, with the stand-in up but empty, only the cache can fill the tab.
        ConnectivityManager manager = (ConnectivityManager) online.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next launch run offline; it lasts for the rest of this
        // test because the application's ConnectivityManager shadow holds it.
        shadowOf(manager).setActiveNetworkInfo(null);
        final View offline = tab(start(empty()), Home.class).getView();
        assertTrue(await(() -> rows(offline, R.id.odisharecyclerview).size() == 6));
        assertEquals("Special news 1", text(offline, R.id.posttoptitle));
        assertEquals(FIRST_PAGE_ROWS, rows(offline, R.id.odisharecyclerview).toString());

        // The first page that the tab asks for all the same takes the cached page's place.
        final View answered = tab(start(WordPress.SAMPLE), Home.class).getView();
        // The network is still reported null, yet the request is made; the spinner going GONE
        // marks its end, and the rows must then be one copy of the first page, not the cached rows
        // followed by the answer.
        assertTrue(await(() -> answered.findViewById(R.id.spin_kit).getVisibility() == View.GONE));
        assertEquals(FIRST_PAGE_ROWS, rows(answered, R.id.odisharecyclerview).toString());
    }

    /**
     * A data file with no posts.
     */
    private static String empty() throws Exception {
        File empty = new File("target/empty.json");
        Files.write(empty.toPath(), "{\"categories\":{},\"posts\":[]}".getBytes("UTF-8"));
        return empty.getPath();
    }

    @Test
    public void headerAndShareOfATabWithNoPostsOpenNothing() throws Exception {
        MainActivity activity = start(empty());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Class<?>[] types = {Home.class, Odisha.class, NationWorld.class, Entertainment.class, Special.class};
        for (int i = 0; i < types.length; i++) {
            pager.setCurrentItem(i);
            final Class<? extends Fragment> type = types[i].asSubclass(Fragment.class);
            assertTrue(await(() -> tab(activity, type) != null));
            View view = tab(activity, type).getView();
            view.findViewById(R.id.rr).performClick();
            // share() returns the next started intent, which would also be the header click's, so
            // null shows that neither the header nor the share item started anything.
            assertNull(share(view.findViewById(R.id.morewhite)));
        }
    }

    @Test
    public void tabsThatCannotReachTheSiteTryAgainEveryFiveSecondsWhileShown() throws Exception {
        // The site is down: each connection is cut at once, and counted.
        WordPress.start(empty());
        // Both servers are stopped so that ports 80 and 443 can be taken by the plain sockets
        // below.
        for (HttpServer server : servers()) {
            server.stop(0);
        }
        final AtomicInteger tries = new AtomicInteger();
        List<ServerSocket> sockets = new ArrayList<>();
        try {
            for (int port : new int[] {80, 443}) {
                final ServerSocket socket = new ServerSocket();
                sockets.add(socket);
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress("127.0.0.1", port));
                // One thread per port accepts and closes each connection in a loop; closing the
                // socket in finally makes accept throw, which ends the thread quietly.
                new Thread(() -> {
                    try {
                        while (true) {
                            socket.accept().close();
                            tries.incrementAndGet();
                        }
                    } catch (IOException closed) {
                    }
                }).start();
            }
            ActivityController<MainActivity> controller = launch();
            final View home = tab(controller.get(), Home.class).getView();
            final View odisha = tab(controller.get(), Odisha.class).getView();
            assertTrue(await(() -> home.findViewById(R.id.swipemessage).getVisibility() == View.VISIBLE
                    && odisha.findViewById(R.id.swipemessage).getVisibility() == View.VISIBLE));
            // settle lets pending connections land without moving the clock, so two equal readings
            // show that no tab retries before five seconds of looper time.
            int failed = settle(tries);
            assertEquals(failed, settle(tries));
            // Five seconds of looper time release the scheduled retries, so more connections must
            // be counted.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertTrue(settle(tries) > failed);

            // Once the activity is destroyed no retry may stay scheduled: five more seconds must
            // add no connection.
            controller.pause().stop().destroy();
            int gone = settle(tries);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(gone, settle(tries));
        } finally {
            for (ServerSocket socket : sockets) {
                socket.close();
            }
        }
    }

    /**
     * Runs the main looper for a second without moving its clock, and returns the count then.
     */
    private static int settle(AtomicInteger count) throws Exception {
        // Fifty rounds of idle and a 20 ms sleep give the network threads about a second to
        // connect and be counted, while the looper clock stays still.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return count.get();
    }

    @Test
    public void refreshShowsTheFirstPageOnce() throws Exception {
        final View home = tab(start(WordPress.SAMPLE), Home.class).getView();
        assertTrue(await(() -> rows(home, R.id.odisharecyclerview).size() == 6));
        // The refresh listener sits in SwipeRefreshLayout's private mListener; calling it does
        // what a pull-down gesture ends in, without the gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(home.findViewById(R.id.swiperefresh), "mListener");
        refresh.onRefresh();
        assertTrue(await(() -> home.findViewById(R.id.spin_kit).getVisibility() == View.GONE));
        assertEquals("Special news 1", text(home, R.id.posttoptitle));
        assertEquals(FIRST_PAGE_ROWS, rows(home, R.id.odisharecyclerview).toString());
    }

    @Test
    public void tabMadeAgainShowsItsFirstPageOnce() throws Exception {
        MainActivity activity = start(WordPress.SAMPLE);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        final Odisha odisha = tab(activity, Odisha.class);
        pager.setCurrentItem(1);
        assertTrue(await(() -> "Odisha news 1".equals(text(odisha.getView(), R.id.posttoptitle))));
        // Swiped two tabs away, page by page, the pager drops the tab's view; back again it makes a new one.
        pager.setCurrentItem(2);
        // At index 3, Odisha at index 1 is two pages away, beyond the pager's default one page on
        // each side, so its view is destroyed while the same fragment object later gets a new one.
        pager.setCurrentItem(3);
        assertTrue(await(() -> odisha.getView() == null));
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        assertTrue(await(() -> odisha.getView() != null && "Odisha news 1".equals(text(odisha.getView(), R.id.posttoptitle))));
        assertEquals("[Odisha news 2, Odisha news 3, Odisha news 4]", rows(odisha.getView(), R.id.odisharecyclerview).toString());
    }
}
