package searchengine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The search engines in the order they are offered: those of the remote config once it sent any
 * (kept in the app's files), else the asset search_engines.json.
 */
public class SearchEngineList {

    public static final String ENGINES_ASSET = "search_engines.json";
    public static final String QUERY_PLACEHOLDER = "{searchTerms}";

    private final File remoteFile;
    private List<SearchEngine> engines;

    public SearchEngineList(Context context) {
        remoteFile = new File(context.getFilesDir(), ENGINES_ASSET);
        // A kept remote list that cannot be read falls back to the asset.
        List<SearchEngine> list = remoteFile.exists() ? read(context, true) : null;
        engines = list == null || list.isEmpty() ? read(context, false) : list;
    }

    private List<SearchEngine> read(Context context, boolean remote) {
        try (InputStream in = remote ? new FileInputStream(remoteFile) : context.getAssets().open(ENGINES_ASSET)) {
            return JSON.parseArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), SearchEngine.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Takes the "engines" list of a remote config payload, if it has one, and keeps it for later starts. */
    public void importJson(String json) throws Exception {
        JSONArray array = JSON.parseObject(json).getJSONArray("engines");
        if (array == null || array.isEmpty()) {
            return;
        }
        engines = array.toJavaList(SearchEngine.class);
        try (FileOutputStream out = new FileOutputStream(remoteFile)) {
            out.write(array.toJSONString().getBytes("UTF-8"));
        }
    }

    public List<SearchEngine> getEngines() {
        return engines;
    }

    public List<SearchEngine> getSearchEngines() {
        return engines;
    }

    /** The engine with exactly this name, or null. */
    public SearchEngine findEngine(String name) {
        for (SearchEngine engine : engines) {
            if (engine.getName().equals(name)) {
                return engine;
            }
        }
        return null;
    }

    public SearchEngine getSearchEngine(String name) {
        return findEngine(name);
    }

    /** The search address for the query, URL-encoded; an unknown engine name uses the first engine. */
    public String getSearchUrl(String engineName, String query) {
        SearchEngine engine = findEngine(engineName);
        if (engine == null) {
            engine = engines.get(0);
        }
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception ignore) {
        }
        return engine.getSearchUrl().replace(QUERY_PLACEHOLDER, query);
    }

    public String buildSearchUrl(String engineName, String query) {
        return getSearchUrl(engineName, query);
    }
}
