/*
 * Parses a URL string into an Android Uri once and caches its scheme and host, then answers
 * questions about it. Predicates pair the "wltcaipiao" or "app" scheme with a host string. Getters
 * read decoded query values by the parameter names held in final fields. getRawQueryParameter and
 * getRawQueryParameterOrThrow instead scan the encoded query text and return a value still
 * percent-encoded. Only the constructor, the uri field, isGoBack and getScheme are public.
 */
package com.pingan.gamecenter.util;

import android.net.Uri;

import java.util.ArrayList;

public final class SchemeHelper {
    /**
     * Static, so it is shared by all instances. isUnblockedHost reads it.
     */
    private static ArrayList<String> blockedHosts;
    private String uriString;
    private String scheme;
    private String host;
    public Uri uri;

    public SchemeHelper(String url) {
        // A null url leaves uri null. Then scheme and host are null, every predicate is false and
        // every getter returns null.
        uriString = url;
        if (uriString != null) {
            uri = Uri.parse(uriString);
        }
        // The constant fields declared below this constructor are initialized before its body
        // runs.
        scheme = getScheme();
        host = getHost();
        if (blockedHosts != null && !blockedHosts.isEmpty()) {
        }
    }

    /**
     * scheme
     */
    private final String appScheme = "app";

    private final String loginSuccessHost = "login_success";
    private final String loginFailureHost = "login_failure";

    private final String wltScheme = "wltcaipiao";

    private final String moreHost = "more";
    private final String gobackHost = "goback";
    private final String shareHost = "share";
    private final String presentHost = "present";
    private final String alipayHost = "alipay";

    private final String retParam = "ret";
    private final String typeParam = "type";
    private final String textParam = "text";
    private final String urlParam = "url";
    private final String shareTypeParam = "st";
    private final String titleParam = "title";
    private final String idParam = "id";
    private final String tokenParam = "token";
    private final String descriptionParam = "description";
    private final String listIdParam = "listId";
    private final String pageIndexParam = "page_index";

    private final String subjectParam = "subject";
    private final String bodyParam = "body";
    private final String totalFeeParam = "total_fee";
    private final String outTradeNoParam = "out_trade_no";
    private final String notifyUrlParam = "notify_url";

    private final String checkoutUrlParam = "checkout_url";

    private final String mamcSsoTicketParam = "mamcSSOTicket";
    private final String mamcAccessTicketParam = "mamcAccessTicket";
    private final String mamcIdParam = "mamcId";
    private final String mamcSessionSecretParam = "mamcSessionSecret";
    private final String passportIdParam = "passportID";
    private final String isMamcToaParam = "isMamcToa";
    private final String userTypeParam = "userType";

    public enum ShareType {
        WXFriend, WXFriendsCircle, SinaWeibo, TencentWeibo;
    }

    private boolean isShare() {
        // The constant is the receiver of equals, so a null scheme or host gives false, not an
        // exception.
        return wltScheme.equals(scheme) && shareHost.equals(host);
    }

    private boolean isPresent() {
        return wltScheme.equals(scheme) && presentHost.equals(host);
    }

    private boolean isWltGoBack() {
        return wltScheme.equals(scheme) && gobackHost.equals(host);
    }

    private boolean isMoreAction() {
        return wltScheme.equals(scheme) && moreHost.equals(host);
    }

    private boolean isAlipayPayment() {
        return wltScheme.equals(scheme) && alipayHost.equals(host);
    }

    public final boolean isGoBack() {
        // Unlike isWltGoBack, this accepts "goback" under either the wlt scheme or the "app"
        // scheme.
        return (wltScheme.equals(scheme) || appScheme.equals(scheme)) && gobackHost.equals(host);
    }

    private boolean isLoginSuccess() {
        return appScheme.equals(scheme) && loginSuccessHost.equals(host);
    }

    private boolean isLoginFailure() {
        return appScheme.equals(scheme) && loginFailureHost.equals(host);
    }

    private boolean isUnblockedHost() {
        return !blockedHosts.contains(host);
    }

    private boolean isLogin() {
        // Checks only the host, so "login" matches under any scheme.
        return "login".equals(host);
    }

    private ShareType getShareType() {
        // The four recognized st values map to ShareType constants. A missing or unknown value
        // gives null.
        String shareType = getQueryParameter(shareTypeParam);
        return "sina".equals(shareType) ? ShareType.SinaWeibo
                : "tenlent".equals(shareType) ? ShareType.TencentWeibo
                : "weixinDialog".equals(shareType) ? ShareType.WXFriend
                : "friendsCircle".equals(shareType) ? ShareType.WXFriendsCircle : null;
    }

    private String getType() {
        return getQueryParameter(typeParam);
    }

    private String getUrl() {
        return getQueryParameter(urlParam);
    }

    private String getRet() {
        return getQueryParameter(retParam);
    }

    private String getToken() {
        return getQueryParameter(tokenParam);
    }

    private String getId() {
        return getQueryParameter(idParam);
    }

    private String getListId() {
        return getQueryParameter(listIdParam);
    }

    private String getPageIndex() {
        return getQueryParameter(pageIndexParam);
    }

    private boolean isFirstPage() {
        // Exact string match, so "01" or " 1" counts as not the first page.
        return "1".equals(getQueryParameter(pageIndexParam));
    }

    private String getOutTradeNo() {
        return getQueryParameter(outTradeNoParam);
    }

    private String getTotalFee() {
        return getQueryParameter(totalFeeParam);
    }

    private String getNotifyUrl() {
        return getQueryParameter(notifyUrlParam);
    }

    private String getCheckoutUrl() {
        return getQueryParameter(checkoutUrlParam);
    }

    private String getMamcSsoTicket() {
        return getQueryParameter(mamcSsoTicketParam);
    }

    private String getMamcAccessTicket() {
        return getQueryParameter(mamcAccessTicketParam);
    }

    private String getMamcId() {
        return getQueryParameter(mamcIdParam);
    }

    private String getMamcSessionSecret() {
        return getQueryParameter(mamcSessionSecretParam);
    }

    private String getPassportId() {
        return getQueryParameter(passportIdParam);
    }

    private boolean isMamcToa() {
        // Only the exact value "1" is true. A missing parameter is false.
        return "1".equals(getQueryParameter(isMamcToaParam));
    }

    private String getUserType() {
        return getQueryParameter(userTypeParam);
    }

    private String getQueryParameter(String key) {
        // Uri.getQueryParameter returns the percent-decoded value, which differs from the raw
        // scanners below.
        return uri != null ? uri.getQueryParameter(key) : null;
    }

    private Uri getUri() {
        return uri;
    }

    public final String getScheme() {
        return uri != null ? uri.getScheme() : null;
    }

    private String getHost() {
        return uri != null ? uri.getHost() : null;
    }

    private String getShareTypeParam() {
        return getQueryParameter(shareTypeParam);
    }

    // 返回未解码的查询参数值
    private String getRawQueryParameter(String key) {
        if (uri == null) {
            return null;
        }

        if (key == null) {
            return null;
        }

        try {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return null;
            }

            // The key is percent-encoded so it can be compared with the still-encoded query text.
            String encodedKey = Uri.encode(key, null);
            int keyLength = encodedKey.length();
            // This is the last start index that leaves room for the key plus '='.
            int keyEnd = query.length() - (keyLength + 1);
            int keyIndex = 0;
            while (keyIndex <= keyEnd) {
                int nameIndex = query.indexOf(encodedKey, keyIndex);
                if (nameIndex == -1) {
                    return null;
                }

                int valueIndex = nameIndex + keyLength;
                if (valueIndex >= query.length()) {
                    return null;
                }

                // A match not followed by '=' is skipped. A bare key with no value is never
                // returned.
                if (query.charAt(valueIndex) != '=') {
                    keyIndex = valueIndex + 1;
                    continue;
                }

                // The match must start the query or follow '&'. Example: in "a=1&xkey=2&key=3",
                // "key" at index 5 follows 'x' and is skipped, and the match at 11 returns "3".
                if (nameIndex == 0 || query.charAt(nameIndex - 1) == '&') {
                    int nextAmp = query.indexOf('&', valueIndex);
                    int valueEnd = nextAmp != -1 ? nextAmp : query.length();
                    // The value runs from after '=' up to the next '&' or the end, and it stays
                    // percent-encoded.
                    String value = query.substring(valueIndex + 1, valueEnd);
                    return value;
                }

                keyIndex = valueIndex + 1;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scan as getRawQueryParameter, but it needs a non-null uri and key and passes any
     * exception on to the caller.
     */
    private String getRawQueryParameterOrThrow(String key) throws Exception {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        String encodedKey = Uri.encode(key, null);
        int keyLength = encodedKey.length();
        int keyEnd = query.length() - (keyLength + 1);
        int keyIndex = 0;
        while (keyIndex <= keyEnd) {
            int nameIndex = query.indexOf(encodedKey, keyIndex);
            if (nameIndex == -1) {
                return null;
            }

            int valueIndex = nameIndex + keyLength;
            if (valueIndex >= query.length()) {
                return null;
            }

            if (query.charAt(valueIndex) != '=') {
                keyIndex = valueIndex + 1;
                continue;
            }

            if (nameIndex == 0 || query.charAt(nameIndex - 1) == '&') {
                int nextAmp = query.indexOf('&', valueIndex);
                int valueEnd = nextAmp != -1 ? nextAmp : query.length();
                return query.substring(valueIndex + 1, valueEnd);
            }

            keyIndex = valueIndex + 1;
        }

        return null;
    }

}
