/*
 * Drives the consent screen under Robolectric and checks what pressing its Continue button leaves
 * behind: the stored preferences, the postback a local HTTP server receives, the OfferManager
 * record and the hand-off to SplashActivity. AsyncTask work goes to a paused executor, so each
 * click's background step runs only when clickContinue drains it and then idles the main looper.
 * The server is started only by tests that want postbacks accepted, and it records raw query
 * strings in received. tearDown stops the server and shuts the executor down, so the next test
 * starts with no listener and no queued tasks.
 */
package landetix.transparent.live.wallpaper.screen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Holds AsyncTask work queued by the activity until runAll is called, so the test decides when
     * the background step runs.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Synchronized because the HttpServer handler thread appends to it while the test thread reads
     * it.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private SharedPreferences prefs;
    private String packageName;

    @Before
    public void setUp() {
        // Set before any activity is built so that its AsyncTasks land on the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The same default store that OfferManager uses, so "verified", "adId" and the reported
        // flag can all be read here.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        packageName = RuntimeEnvironment.getApplication().getPackageName();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        executor.shutdownNow();
    }

    /** Listens where the postback_url setting points and accepts every postback. */
    private void startServer() throws IOException {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.postback_url));
        // Binds to the host and port parsed from postback_url, so the app's request reaches this
        // server without changing the app's settings.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received.add(exchange.getRequestURI().getRawQuery());
                // A length of -1 means no response body; 200 is the only code that OfferPostback
                // treats as accepted.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * The order matters: the click queues the work, runAll runs the background step (the
     * postback), and idling the main looper then delivers what the task posts back, such as
     * starting the next activity and finishing.
     */
    private PrivacyPolicy clickContinue() {
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        activity.findViewById(R.id.savelist).performClick();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherOpensTheConsentScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // The manifest's launcher entry must resolve to the consent screen.
        assertEquals(PrivacyPolicy.class.getName(), launch.getComponent().getClassName());
        PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class, launch).setup().get();
        assertEquals("Continue", ((TextView) activity.findViewById(R.id.savelist)).getText().toString());
    }

    @Test
    public void continueStoresRandomIdSendsPostbackAndOpensSplash() throws IOException {
        startServer();
        PrivacyPolicy activity = clickContinue();

        assertTrue(prefs.getBoolean("verified", false));
        String adId = prefs.getString("adId", "NA");
        // The round trip through UUID.fromString equals the input only for a canonically formatted
        // UUID; the "NA" default would throw instead.
        assertEquals(adId, UUID.fromString(adId).toString());
        assertTrue(prefs.getBoolean("isRandom", false));
        // The default is true, so this passes only if false was stored explicitly.
        assertFalse(prefs.getBoolean("isLimitAdTrack", true));
        // Exactly one postback, with the package first and then adId, both URL-encoded.
        assertEquals(Collections.singletonList("package=" + packageName + "&adId=" + adId), received);
        // A null offerId is the key under which the install postback is recorded.
        assertFalse(new OfferManager(activity).isNotReported(packageName, null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedIdIsKeptAndSentOnceOnlyAfterTheServerAccepts() throws IOException {
        // Seeding an id in advance tests that an existing id is kept rather than replaced.
        prefs.edit().putString("adId", "stored id").commit();

        // Server down: the id stays, nothing is recorded and the app still goes on.
        PrivacyPolicy activity = clickContinue();
        assertEquals("stored id", prefs.getString("adId", "NA"));
        assertTrue(new OfferManager(activity).isNotReported(packageName, null));
        assertTrue(activity.isFinishing());

        // Server up: the stored id is sent, then never again.
        startServer();
        clickContinue();
        clickContinue();
        // URLEncoder turns "stored id" into "stored+id". A single entry after two clicks shows
        // that the 200 on the first click marked the postback as reported, so the second click
        // sent nothing.
        assertEquals(Collections.singletonList("package=" + packageName + "&adId=stored+id"), received);
        assertEquals("stored id", prefs.getString("adId", "NA"));
    }
}
