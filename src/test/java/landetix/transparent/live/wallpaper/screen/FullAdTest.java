/*
 * Builds FullAd from intent extras like those the offer-showing code supplies, and checks how it
 * renders them and reports clicks and closes to the static FullAd.adListener. setUp installs a
 * listener that appends "clicked <page>" or "closed <page>" to events, and tearDown clears the
 * static field. The first test covers a full offer with a decodable PNG icon, the click that opens
 * the tracking URL, and the close button. The second covers a colour that fails to parse, a
 * missing tracking URL, Back and pausing. Timing is driven by advancing Robolectric's main-looper
 * clock, plus real sleeps only while the image loads.
 */
package landetix.transparent.live.wallpaper.screen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullAdTest {
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        // The field is static and read by the activity, so it must be set before each activity is
        // built.
        FullAd.adListener = new AdListener() {
            @Override
            public void onAdClicked(String page) {
                events.add("clicked " + page);
            }

            @Override
            public void onAdClosed(String page) {
                events.add("closed " + page);
            }
        };
    }

    @After
    public void tearDown() {
        // The static field would outlive this test class; nulling it stops later tests from
        // appending to this events list.
        FullAd.adListener = null;
    }

    /** The extras that the part of the app that shows offers puts on the intent. */
    private static Intent offer(String imageUrl) {
        // The keys must match what FullAd reads. Colours are strings such as "#102030", which the
        // assertions compare through Color.parseColor.
        return new Intent(RuntimeEnvironment.getApplication(), FullAd.class)
                .putExtra("offerName", "Star Notes")
                .putExtra("offerDesc", "Notes under the stars")
                .putExtra("imageurl", imageUrl)
                .putExtra("mainbackground", "#102030")
                .putExtra("titlebackground", "#FFFFFF")
                .putExtra("descbackground", "#CCCCCC")
                .putExtra("buttbackground", "#00AA00")
                .putExtra("butttextbackground", "#000000")
                .putExtra("butttext", "Get it")
                .putExtra("trackingUrl", "https://offers.example.com/track?id=7")
                .putExtra("page", "home");
    }

    private static void idleFor(long millis) {
        // Advances the paused main looper's clock and runs every task due by then, which fires
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void offerIsShownClickOpensTrackingUrlAndCloseFinishes() throws Exception {
        File icon = File.createTempFile("icon", ".png");
        icon.deleteOnExit();
        // An 8x8 black image is enough; it only has to decode, via the file URI, into a
        // BitmapDrawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        FullAd ad = Robolectric.buildActivity(FullAd.class, offer(icon.toURI().toString())).setup().get();

        TextView name = (TextView) ad.findViewById(R.id.appname);
        TextView desc = (TextView) ad.findViewById(R.id.appdescription);
        Button download = (Button) ad.findViewById(R.id.download);
        assertEquals(Color.parseColor("#102030"),
                ((ColorDrawable) ad.findViewById(R.id.mainlayout).getBackground()).getColor());
        assertEquals("Star Notes", name.getText().toString());
        // "#FFFFFF" for the title should come out as Color.WHITE, and "#000000" for the button
        // text as Color.BLACK.
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        assertEquals("Notes under the stars", desc.getText().toString());
        assertEquals(Color.parseColor("#CCCCCC"), desc.getCurrentTextColor());
        assertEquals(Color.parseColor("#00AA00"), ((ColorDrawable) download.getBackground()).getColor());
        assertEquals(Color.BLACK, download.getCurrentTextColor());
        assertEquals("Get it", download.getText().toString());
        ImageView appIcon = (ImageView) ad.findViewById(R.id.appicon);
        // Picasso decodes on its own threads and delivers after a delay on Robolectric's clock.
        for (int i = 0; i < 100 && !(appIcon.getDrawable() instanceof BitmapDrawable); i++) {
            // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 seconds in
            // all, before the assertion below fails.
            Thread.sleep(50);
            idleFor(50);
        }
        assertTrue(appIcon.getDrawable() instanceof BitmapDrawable);

        download.performClick();
        assertEquals(Arrays.asList("clicked home"), events);
        // The click should start an ACTION_VIEW intent whose data is the trackingUrl extra.
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://offers.example.com/track?id=7", opened.getDataString());
        // 100 ms of looper time passes before the check, which also covers a finish posted with a
        // delay.
        idleFor(100);
        assertTrue(ad.isFinishing());

        events.clear();
        // offer(null) leaves no image URL; this run checks only the close button and its report.
        ad = Robolectric.buildActivity(FullAd.class, offer(null)).setup().get();
        ad.findViewById(R.id.close).performClick();
        assertEquals(Arrays.asList("closed home"), events);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void badColourMissingTrackingUrlBackAndPause() {
        // Color.parseColor throws IllegalArgumentException for "white-ish".
        Intent intent = offer(null).putExtra("titlebackground", "white-ish");
        intent.removeExtra("trackingUrl");
        FullAd ad = Robolectric.buildActivity(FullAd.class, intent).setup().get();

        // The setters after the bad colour are skipped: the layout's defaults stay.
        TextView name = (TextView) ad.findViewById(R.id.appname);
        Button download = (Button) ad.findViewById(R.id.download);
        assertEquals("Star Notes", name.getText().toString());
        assertEquals(Color.BLACK, name.getCurrentTextColor());
        // The name text, set before the title colour is read, stays, while the description and
        // button text keep their layout values ("" and R.string.download), so those setters never
        // ran.
        assertEquals("", ((TextView) ad.findViewById(R.id.appdescription)).getText().toString());
        assertEquals(ad.getString(R.string.download), download.getText().toString());

        // No trackingUrl: the click is reported, nothing opens and the screen stays.
        download.performClick();
        // Without trackingUrl the click is still reported to the listener, but no intent is
        // started.
        assertNull(shadowOf(ad).getNextStartedActivity());
        idleFor(100);
        // Even after 100 ms of looper time the screen is not finishing, unlike the click that had
        // a URL.
        assertFalse(ad.isFinishing());

        ad.onBackPressed();
        // Back reports the close, and the events list shows the click and the close in order.
        assertEquals(Arrays.asList("clicked home", "closed home"), events);

        // Pausing right after setup is expected to finish the screen once the looper has run.
        ad = Robolectric.buildActivity(FullAd.class, offer(null)).setup().pause().get();
        idleFor(100);
        assertTrue(ad.isFinishing());
    }
}
