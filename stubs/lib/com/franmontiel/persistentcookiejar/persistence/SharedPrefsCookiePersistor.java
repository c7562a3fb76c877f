// Stand-in for PersistentCookieJar's storage (com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor):
// keeps cookies in the app's private SharedPreferences "CookiePersistence", one JSON entry per cookie.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        this.prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> result = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Cookie c = decode(String.valueOf(e.getValue()));
            if (c != null) {
                result.add(c);
            }
        }
        return result;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            // Values here are JSON text. The library stores each cookie Java-serialized as a hex
            // string, so entries the library wrote decode to null here and are skipped.
            editor.putString(SetCookieCache.key(c), encode(c));
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            editor.remove(SetCookieCache.key(c));
        }
        editor.apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    private static String encode(Cookie c) {
        try {
            return new JSONObject()
                    .put("name", c.name()).put("value", c.value())
                    .put("expiresAt", c.expiresAt()).put("domain", c.domain()).put("path", c.path())
                    .put("secure", c.secure()).put("httpOnly", c.httpOnly()).put("hostOnly", c.hostOnly())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Cookie.Builder b = new Cookie.Builder()
                    .name(o.getString("name")).value(o.getString("value"))
                    .expiresAt(o.getLong("expiresAt")).path(o.getString("path"));
            if (o.getBoolean("hostOnly")) {
                b.hostOnlyDomain(o.getString("domain"));
            } else {
                b.domain(o.getString("domain"));
            }
            if (o.getBoolean("secure")) {
                b.secure();
            }
            if (o.getBoolean("httpOnly")) {
                b.httpOnly();
            }
            return b.build();
        } catch (JSONException | IllegalArgumentException e) {
            return null; // damaged entry
        }
    }
}
