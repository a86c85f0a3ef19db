/*
 * Checks SearchInputActivity. Text sent with GO becomes an address or an engine search for
 * BrowserActivity, keywords are kept as history, and suggestions come from history and from an
 * engine's suggest address. Suggest addresses point at a local HttpServer started per test, which
 * records each query string it receives and answers with a fixed body. In the lists read back,
 * each item is written as text/type; history items carry type 3 and engine suggestions type 4.
 */
package com.calnevia.browser.ui.searchinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import component.AppComponent;
import entry.SuggestionItem;
import pure.lite.browser.R;
import theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class SearchInputTest {
    private HttpServer server;
    private final List<String> queries = new ArrayList<>();

    @Before
    public void setUp() {
        // Both singletons are set up before any activity is built, since the tests read the
        // database, history store, settings and engine list through ThemeManager.
        Application app = RuntimeEnvironment.getApplication();
        ThemeManager.init(app);
        AppComponent.init(app);
    }

    @After
    public void tearDown() {
        // Only the tests that call startServer create one.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Each call builds a new activity and puts the text in its input field; the activity stays
     * open.
     */
    private SearchInputActivity type(String text) {
        SearchInputActivity activity = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.edittext);
        edit.setText(text);
        return activity;
    }

    /**
     * GO must finish the activity, and the browser intent it started is returned.
     */
    private Intent search(String text) {
        SearchInputActivity activity = type(text);
        ((EditText) activity.findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> texts(SearchInputActivity activity) {
        List<String> texts = new ArrayList<>();
        for (SuggestionItem item : adapter(activity).getData()) {
            texts.add(item.getText() + "/" + item.getType());
        }
        return texts;
    }

    private static UrlSuggestionAdapter adapter(SearchInputActivity activity) {
        return (UrlSuggestionAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void typedTextOpensTheUrlOrTheEngineSearchInTheBrowser() {
        Intent url = search(" example.com/page ");
        Intent query = search("cats & dogs");

        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("com.calnevia.browser.BrowserActivity", url.getComponent().getClassName());
        assertEquals("http://example.com/page", url.getDataString());
        assertEquals("https://www.google.com/search?q=cats+%26+dogs", query.getDataString());
        // Only the keyword is kept in history, the typed address is not.
        assertEquals(Arrays.asList("cats & dogs/3"), texts(type("")));
    }

    @Test
    public void searchIsOfferedFromHistoryAndHistoryCanBeCleared() throws Exception {
        search("weather");
        // The pause keeps the two saves apart in time; the history list is expected newest first.
        Thread.sleep(5);
        search("news");

        SearchInputActivity activity = type("");
        // Idle so the list is bound before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("news/3", "weather/3"), texts(activity));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Position 1 is "weather"; tapping it runs that search again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://www.google.com/search?q=weather", shadowOf(activity).getNextStartedActivity().getDataString());

        activity = type("");
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 lies past the two history items; the first child of that row opens a dialog
        // whose positive button clears both the list and the stored history.
        list = activity.findViewById(R.id.recycler_view);
        ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(2).itemView).getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(adapter(activity).getData().isEmpty());
        assertTrue(ThemeManager.getInstance().getSearchHistoryStore().getSearchHistory().isEmpty());
    }

    private String startServer(String path, String contentType, String body) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the returned
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            // The handler runs on a server thread while the test reads queries on its own thread,
            // so access is guarded by the lock.
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getRawQuery());
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // The length is that of the UTF-8 bytes, which for "café" is one more than its number
            // of characters.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static List<String> awaitSuggestions(SearchInputActivity activity) throws Exception {
        // Moves the main looper's clock 500 ms ahead so delayed work runs, then polls up to 500
        // times, 10 ms apart, until the adapter holds data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 500 && adapter(activity).getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return texts(activity);
    }

    @Test
    public void suggestionsComeFromTheEngineAddressAfterMatchingHistory() throws Exception {
        // "Cat videos" matches "ca" even though its case differs, while "dogs" does not; the
        // history match is listed before the server's suggestions.
        ThemeManager.getInstance().getDatabaseManager().saveSearchHistory("Cat videos");
        ThemeManager.getInstance().getDatabaseManager().saveSearchHistory("dogs");
        // The answer is a JSON array whose second element lists the suggestions.
        String address = startServer("/complete", "application/json; charset=utf-8", "[\"ca\",[\"cats\",\"caf\u00e9\"]]");
        ThemeManager.getInstance().getSearchEngineList().findEngine("Google").setSuggestUrl(address + "?q={searchTerms}");

        assertEquals(Arrays.asList("Cat videos/3", "cats/4", "caf\u00e9/4"), awaitSuggestions(type("ca")));
        // Exactly one request was made, with the typed text put in place of {searchTerms}.
        assertEquals(Arrays.asList("q=ca"), queries);
    }

    @Test
    public void baiduSuggestionsAreReadFromItsScriptAnswer() throws Exception {
        String address = startServer("/su", "text/javascript; charset=utf-8",
                "window.baidu.sug({q:\"ca\",p:false,s:[\"cake\",\"car\"]});");
        // Baidu must be the chosen engine for its script answer to be read; the suggestions are
        // taken from the s array inside the call.
        ThemeManager.getInstance().getPreferences().setSearchEngineName("Baidu");
        ThemeManager.getInstance().getSearchEngineList().findEngine("Baidu").setSuggestUrl(address + "?wd={searchTerms}");

        assertEquals(Arrays.asList("cake/4", "car/4"), awaitSuggestions(type("ca")));
    }
}
