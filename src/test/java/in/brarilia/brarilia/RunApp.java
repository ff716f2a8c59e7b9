package in.brarilia.brarilia;

import static in.brarilia.brarilia.Host.await;
import static in.brarilia.brarilia.Host.rows;
import static in.brarilia.brarilia.Host.tab;
import static in.brarilia.brarilia.Host.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import in.brarilia.brarilia.Fragments.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import wordpress.WordPress;

/**
 * Not a test: the README's start command runs the app here under Robolectric, its host, against
 * the WordPress stand-in (-Dwordpress.data=FILE for other data), prints what the launcher shows
 * and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = Host.start(System.getProperty("wordpress.data", WordPress.SAMPLE));
        final View home = tab(activity, Home.class).getView();
        final ImageView image = home.findViewById(R.id.posttopimage);
        // Waits for the list rows and the top image together because they arrive separately;
        // reading earlier would show a half-filled screen.
        await(() -> !rows(home, R.id.odisharecyclerview).isEmpty() && image.getDrawable() != null);
        // Lets the other images arrive and Picasso's fade-in finish on the paused clock.
        for (int i = 0; i < 5; i++) {
            // The real sleep lets background loads deliver, then the paused main looper advances
            // one second so their callbacks and animations run.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
        System.out.println("header: " + text(home, R.id.posttoptitle));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so a target folder must exist in the working directory or the
        // write throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String row : rows(home, R.id.odisharecyclerview)) {
            System.out.println("row: " + row);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
