package app.settings.sync.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import executor.BackgroundExecutor;
import preferences.AppPreferences;
import util.UiThreadHelper;

/**
 * Fetches the remote config document, a JSON object of named configs, from the address in the
 * settings. With no address set nothing is fetched and the callback is never called.
 */
public class ConfigFetcher {
    private final String address;
    private volatile JSONObject configs = new JSONObject();

    public ConfigFetcher(Context context) {
        address = new AppPreferences(context).getRemoteConfigUrl();
    }

    /** Fetches in the background; the callback runs on the main thread with whether it worked. */
    public void load(Consumer<Boolean> callback) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            boolean success = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    configs = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    success = configs != null;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean result = success;
            UiThreadHelper.runOnUiThread(() -> callback.accept(result));
        });
    }

    /** The named config as JSON text, or null. */
    public String getConfig(String name) {
        JSONObject all = configs;
        return all == null ? null : all.getString(name);
    }
}
