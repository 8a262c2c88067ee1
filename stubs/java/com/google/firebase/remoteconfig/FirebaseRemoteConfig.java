// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase, not on Maven here).
// Getters return the activated value of a key, else "", false or 0.
// fetchAndActivate(): when the system property brpro.configServer holds a base URL (such as
// http://127.0.0.1:PORT), it GETs <base>/remote-config/template.json, a gzip-compressed JSON object
// {key: value} (values string, boolean or number; an object or array value is kept as its JSON
// text; a null value counts as no value), activates those values and completes with whether they
// changed. Any failure completes with the exception
// and leaves the values as they were. Without the property it completes with false and no values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FirebaseRemoteConfig {

    private static final String CONFIG_SERVER_PROPERTY = "brpro.configServer";
    private static final String TEMPLATE_PATH = "/remote-config/template.json";

    private static FirebaseRemoteConfig instance;

    private volatile Map<String, String> activated = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public String getString(String key) {
        String value = activated.get(key);
        return value != null ? value : "";
    }

    /** "true" (any case) and "1" are true; anything else, or no value, is false. */
    public boolean getBoolean(String key) {
        String value = activated.get(key);
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    /** A whole or decimal number (a decimal is cut to its whole part); anything else is 0. */
    public long getLong(String key) {
        String value = activated.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException notWhole) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException notNumber) {
                return 0;
            }
        }
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        final String base = System.getProperty(CONFIG_SERVER_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            result.setResult(false);
            return result.getTask();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // As the SDK: true only when this call changed the activated values.
                    Map<String, String> fetched = fetchTemplate(base.trim());
                    boolean changed = !fetched.equals(activated);
                    activated = Collections.unmodifiableMap(fetched);
                    result.setResult(changed);
                } catch (Exception e) {
                    result.setException(e);
                }
            }
        }, "RemoteConfigFetch").start();
        return result.getTask();
    }

    private static Map<String, String> fetchTemplate(String base) throws Exception {
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + TEMPLATE_PATH).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("Remote config template: HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = new GZIPInputStream(connection.getInputStream())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            JSONObject template = new JSONObject(body.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = template.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!template.isNull(key)) {
                    values.put(key, String.valueOf(template.get(key)));
                }
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
