/*
 * Runs the remote configuration fetch against a local HTTP server that serves CONFIG and counts
 * requests. One test points the stored config address at the server, starts RemoteConfig and polls
 * until the search engines, speed-dial websites and adblock whitelist reflect the payload. It then
 * fetches again to show that versions already applied change nothing. Other tests cover a missing
 * address and an unreadable saved engine list.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calnevia.browser.BrowserActivity;
import com.calnevia.browser.core.db.AdblockWhitelist;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.Website;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import preferences.AppPreferences;
import searchengine.SearchEngineList;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Each section carries a version; the second fetch in the first test relies on these versions
     * matching what was already applied.
     */
    private static final String CONFIG = "{"
            + "\"search_engine_pure\":{\"version\":2,\"engines\":[{\"name\":\"Local\",\"searchUrl\":\"http://127.0.0.1/s?q={searchTerms}\"}]},"
            + "\"website_pure\":{\"version\":1,\"websites\":[{\"title\":\"Local news\",\"url\":\"http://127.0.0.1/news\",\"sort\":9}]},"
            + "\"adblock_whitehost_pure\":{\"version\":1,\"url\":\"a.example,b.example\"}}";

    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the test reads it back from getAddress when it
        // builds the config address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void configFromTheSetAddressUpdatesEnginesSpeedDialAndOnlyTheRemoteWhitelist() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class).setup();
        BookmarkDao dao = BookmarkDao.getInstance();
        // The expected set later keeps user.example, inserted with 0, and drops old.example,
        // inserted with 1, so only rows added with 1 are replaced by the remote list.
        dao.insertAdblockWhitelistHost("user.example", 0);
        dao.insertAdblockWhitelistHost("old.example", 1);
        new AppPreferences(app).setRemoteConfigUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/config");

        RemoteConfig.getInstance().init(app);
        waitFor(() -> newsSites() == 1 && hosts().contains("b.example")
                && "Local".equals(ThemeManager.getInstance().getSearchEngineList().getEngines().get(0).getName()));
        assertEquals(new HashSet<>(Arrays.asList("user.example", "a.example", "b.example")), hosts());
        // The stored search engine version must equal the 2 in the payload.
        assertEquals(2, RemoteConfig.getInstance().getSearchEngineVersion());

        // A payload whose versions were applied already changes nothing.
        RemoteConfig.getInstance().init(app);
        // Waiting for the second request shows the fetch happened; the looper idling and the real
        // sleep give its result time to be applied before the count is checked.
        waitFor(() -> requests.get() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        // A count still at 1 shows the already-applied websites section was not inserted a second
        // time.
        assertEquals(1, newsSites());
    }

    @Test
    public void withoutAnAddressNothingIsFetched() {
        ThemeManager.init(app);
        RemoteConfig.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, requests.get());
        // With no address stored, nothing is applied and the version stays at -1.
        assertEquals(-1, RemoteConfig.getInstance().getSearchEngineVersion());
    }

    @Test
    public void aKeptEngineListThatCannotBeReadFallsBackToTheBuiltInOne() throws Exception {
        // The saved engine file is truncated JSON, so reading it must fail.
        Files.write(new File(app.getFilesDir(), SearchEngineList.ENGINES_ASSET).toPath(), "[{".getBytes(StandardCharsets.UTF_8));

        // "none" names no engine, so the default from the built-in list is used, and the space in
        // the term is encoded as a plus.
        assertEquals("https://www.google.com/search?q=a+b", new SearchEngineList(app).getSearchUrl("none", "a b"));
    }

    private static long newsSites() {
        // This counts matches rather than checking presence, so a duplicate row from applying the
        // payload twice would show.
        return ThemeManager.getInstance().getDatabaseManager().getWebsites().stream()
                .map(Website::getUrl).filter("http://127.0.0.1/news"::equals).count();
    }

    private static Set<String> hosts() {
        Set<String> hosts = new HashSet<>();
        for (AdblockWhitelist row : BookmarkDao.getInstance().getAdblockWhitelists()) {
            hosts.add(row.getHost());
        }
        return hosts;
    }

    /**
     * Up to 100 rounds, each moving the main looper 100 ms ahead and sleeping 20 ms of real time
     * for the server and fetch threads, so the wait is bounded; the final assertion fails if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
