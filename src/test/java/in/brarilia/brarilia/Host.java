package in.brarilia.brarilia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import wordpress.WordPress;

/**
 * The host's part of a run: the WordPress stand-in, Picasso's provider, the main looper.
 */
public class Host {

    /**
     * Starts the app at its launcher against the stand-in serving the given data file.
     */
    public static MainActivity start(String dataFile) throws Exception {
        // The data must be served before launch, because the tabs ask for their posts as soon as
        // they are built.
        WordPress.start(dataFile);
        return launch().get();
    }

    /**
     * Starts the app at its launcher against the stand-in as it runs now.
     */
    public static ActivityController<MainActivity> launch() {
        // Picasso takes its context from this provider, so it must exist before any image loads;
        // the authority is the app id followed by Picasso's name.
        Robolectric.setupContentProvider(PicassoProvider.class, "in.brarilia.brarilia.com.squareup.picasso");
        // setup runs create, start, resume and visible, so the pager's first tabs exist when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The stand-in's servers, HTTP then HTTPS.
     */
    public static List<HttpServer> servers() {
        // Reads the servers field of WordPress's static running field; both names must match the
        // fields in WordPress.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(WordPress.class, "running"), "servers");
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms make up the ten seconds; the looper is idled before each check so
        // that posted results are delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Null until the pager has built a fragment of that type; the first match is returned.
     */
    public static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The titles of all rows of a list, "Ad" for an ad row, laid out tall enough to show them all.
     */
    public static List<String> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // 20000 pixels tall, so every row is laid out and not only those one screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Ad rows are AdViews; every other row must contain a TextView with the id title.
            rows.add(row instanceof AdView ? "Ad" : text(row, R.id.title));
        }
        return rows;
    }

    public static Intent started() {
        // Each call removes the next started intent, so a second call returns the one after it, or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps the view's popup and its share item, and returns the intent that it started.
     */
    public static Intent share(View more) {
        more.performClick();
        // Drives the popup through its menu, as a tap on its share item would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share, 0);
        return started();
    }
}
