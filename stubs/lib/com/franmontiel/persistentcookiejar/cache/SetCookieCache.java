// Stand-in for PersistentCookieJar's in-memory cookie cache (com.franmontiel.persistentcookiejar.cache.SetCookieCache):
// a set of cookies where a new cookie replaces the one with the same name, domain, path, secure and host-only flags.
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie c : newCookies) {
            String key = key(c);
            cookies.remove(key); // keep insertion order = most recently set last
            cookies.put(key, c);
        }
    }

    public synchronized void removeAll(Collection<Cookie> old) {
        for (Cookie c : old) {
            cookies.remove(key(c));
        }
    }

    public synchronized List<Cookie> snapshot() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized void clear() {
        cookies.clear();
    }

    /** Identity of a cookie in the cache and in persistent storage. */
    public static String key(Cookie c) {
        return (c.secure() ? "https" : "http") + "://" + c.domain() + c.path() + "|" + c.name()
                + (c.hostOnly() ? "|hostOnly" : "");
    }
}
