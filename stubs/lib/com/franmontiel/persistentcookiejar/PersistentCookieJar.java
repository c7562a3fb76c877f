// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar.PersistentCookieJar): an okhttp3.CookieJar that keeps
// cookies in a SetCookieCache, saves the persistent ones (with an expiry) through SharedPrefsCookiePersistor, loads those
// back when created, drops expired cookies, and sends a request the cookies for which Cookie.matches(url) holds.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        List<Cookie> session = new ArrayList<>();
        for (Cookie c : cookies) {
            (c.persistent() ? persistent : session).add(c);
        }
        persistor.saveAll(persistent);
        // The library only saves persistent cookies; removing stored entries for session cookies
        // is this stub's own.
        persistor.removeAll(session); // a session cookie replacing a stored one must not come back after restart
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Cookie c : cache.snapshot()) {
            if (c.expiresAt() < now) {
                expired.add(c);
            } else if (c.matches(url)) {
                valid.add(c);
            }
        }
        if (!expired.isEmpty()) {
            cache.removeAll(expired);
            persistor.removeAll(expired);
        }
        return valid;
    }

    public synchronized void clearSession() {
        cache.clear();
        cache.addAll(persistor.loadAll());
    }

    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
