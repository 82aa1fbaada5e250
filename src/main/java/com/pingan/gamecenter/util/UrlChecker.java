/*
 * Classifies URLs against server settings cached in SharedPreferencesManager. isAllowedUrl,
 * isIndexUrl and isUcenterUrl share one path: parse the host and query, load the stored
 * ServerInfo, and reject the URL when that info is absent or does not list the host. They then
 * test the query, either against ServerInfo's parameter rules or for an act value. isWhiteListed
 * is separate: it checks only the host against the stored WhiteList, accepting an entry's exact
 * host and its subdomains.
 */
package com.pingan.gamecenter.util;

import android.text.TextUtils;

import com.pingan.gamecenter.data.ServerInfo;
import com.pingan.gamecenter.data.WhiteList;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager.SharedPreferencesObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UrlChecker {

    /**
     * URI.getQuery returns the query already percent-decoded, so an encoded %26 inside a value is
     * split here as a separator. Example: a=1&b&c=2=3 gives a to 1, b to an empty value, and c to
     * 2=3.
     */
    private static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> retVal = new HashMap<String, String>();
        String query = null;
        try {
            URI uri = new URI(url);
            query = uri.getQuery();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (query == null) {
            return retVal;
        }
        int anchor = 0;
        do {
            int endIndex = query.indexOf('&', anchor);
            if (endIndex == -1) {
                endIndex = query.length();
            }
            int equalIndex = query.indexOf('=', anchor);
            // An = found past the next & belongs to a later pair, so this key runs up to the & and
            // gets an empty value.
            if (equalIndex > endIndex || equalIndex == -1) {
                equalIndex = endIndex;
            }
            String key = query.substring(anchor, equalIndex);
            String value = "";
            if (equalIndex + 1 <= endIndex) {
                value = query.substring(equalIndex + 1, endIndex);
            }
            // HashMap.put overwrites, so a repeated key keeps its last value.
            retVal.put(key, value);
            anchor = endIndex + 1;
        } while (anchor < query.length());
        return retVal;
    }

    /**
     * Any exception, such as a null host list, counts as not allowed.
     */
    private static boolean hostAllowed(ServerInfo serverInfo, String host) {
        boolean retVal = false;
        try {
            retVal = serverInfo.getHosts().contains(host);
        } catch (Exception ignored) {
        }
        return retVal;
    }

    /**
     * A URL passes only when its host is listed in the stored ServerInfo and its query satisfies
     * at least one rule.
     */
    public static boolean isAllowedUrl(final String url) {
        String host = null;
        HashMap<String, String> query = null;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
            query = parseQuery(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        SharedPreferencesManager securePreferencesManager = SharedPreferencesManager.INSTANCE;
        ServerInfo serverInfo = securePreferencesManager.getObject(
                SharedPreferencesObject.SERVER_INFO, ServerInfo.class);
        if (serverInfo == null) {
            return false;
        }
        if (!hostAllowed(serverInfo, host)) {
            return false;
        }

        boolean allowed = matchesRule(serverInfo, query);
        return allowed;
    }

    public static boolean isIndexUrl(String url) {
        String host = null;
        HashMap<String, String> query = null;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
            query = parseQuery(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        SharedPreferencesManager securePreferencesManager = SharedPreferencesManager.INSTANCE;
        ServerInfo serverInfo = securePreferencesManager.getObject(
                SharedPreferencesObject.SERVER_INFO, ServerInfo.class);
        if (serverInfo == null) {
            return false;
        }
        if (!hostAllowed(serverInfo, host)) {
            return false;
        }
        // The URL counts as the index when there is no query or act is missing or empty. For an
        // allowed host, both ?act=index and no query at all count, but ?act=ucenter does not.
        boolean isIndex = query == null
                || query.size() == 0
                || TextUtils.isEmpty(query.get("act"))
                || "index".equals(query.get("act"));
        return isIndex;
    }

    public static boolean isUcenterUrl(String url) {
        String host = null;
        HashMap<String, String> query = null;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
            query = parseQuery(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        SharedPreferencesManager securePreferencesManager = SharedPreferencesManager.INSTANCE;
        ServerInfo serverInfo = securePreferencesManager.getObject(
                SharedPreferencesObject.SERVER_INFO, ServerInfo.class);
        if (serverInfo == null) {
            return false;
        }
        if (!hostAllowed(serverInfo, host)) {
            return false;
        }
        boolean isUcenter = query != null && "ucenter".equals(query.get("act"));
        return isUcenter;
    }

    /**
     * A rule matches when, for each name in params, the query and the rule are either both empty
     * or equal; a value present on one side only fails the rule. Query parameters not listed in
     * params are ignored. With params [act, id] and rule {act: game}, act=game matches, but
     * act=game&id=7 fails because the rule has no id. No rules means false; empty params make any
     * rule match.
     */
    private static boolean matchesRule(ServerInfo serverInfo,
            HashMap<String, String> query) {
        ArrayList<String> params = serverInfo.getParams();
        List<Map<String, String>> rules = serverInfo.getRules();

        for (Map<String, String> rule : rules) {
            boolean allMatched = true;
            for (String param : params) {
                String queryValue = query.get(param);
                String ruleValue = rule.get(param);

                if (!TextUtils.isEmpty(queryValue)
                        && !TextUtils.isEmpty(ruleValue)) {
                    if (!ruleValue.equals(queryValue)) {
                        allMatched = false;
                        break;
                    }
                } else if (TextUtils.isEmpty(queryValue)
                        && TextUtils.isEmpty(ruleValue)) {
                    continue;
                } else {
                    allMatched = false;
                    break;
                }
            }
            if (allMatched) {
                return true;
            }
        }
        return false;
    }

    private UrlChecker() {
    }

    /**
     * Non-http(s) schemes pass. Every URL passes while the white list is missing or empty. An
     * http(s) URL without a host, or one that does not parse, is rejected.
     */
    public static boolean isWhiteListed(final String url) {
        URI uri;
        try {
            uri = new URI(url);
            String scheme = uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // When parsing fails, the scheme is judged from the raw prefix. uri stays null, so
            // such http(s) URLs are rejected below unless the white list is empty.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true;
            }
            uri = null;
        }
        WhiteList whiteList = SharedPreferencesManager.INSTANCE.getObject(
                SharedPreferencesObject.WHITE_LIST, WhiteList.class);
        if (whiteList == null || whiteList.getHost_list() == null
                || whiteList.getHost_list().isEmpty()) {
            return true;
        }

        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        for(String h : whiteList.getHost_list()) {
            if(hostMatches(host, h)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An entry with a leading dot accepts the bare domain and any subdomain: .example.com accepts
     * example.com and a.example.com. An entry without a dot accepts itself and its subdomains, but
     * not hosts that only share trailing letters: example.com accepts a.example.com and rejects
     * badexample.com.
     */
    private static boolean hostMatches(String host, String entry) {
        if (TextUtils.isEmpty(entry)) {
            return false;
        }
        String lowerHost = host.toLowerCase(java.util.Locale.US);
        String lowerEntry = entry.toLowerCase(java.util.Locale.US);
        if (lowerEntry.startsWith(".")) {
            return lowerHost.endsWith(lowerEntry)
                    || lowerHost.equals(lowerEntry.substring(1));
        }
        return lowerHost.equals(lowerEntry)
                || lowerHost.endsWith("." + lowerEntry);
    }

}
