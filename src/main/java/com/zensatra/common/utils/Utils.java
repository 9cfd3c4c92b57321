package com.zensatra.common.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Whole numbers in untyped maps stay whole, so a page's statusCode 200 reads as "200".
     */
    private static final Gson sGson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static Gson getGson() {
        return sGson;
    }

    /**
     * The index-th piece of str split at the literal sep: ("1.1.8", ".", 2) gives "8"; "" when
     * there are fewer pieces.
     */
    public static String getStrIndex(String str, String sep, int index) {
        String[] pieces = str.split(Pattern.quote(sep));
        return index < pieces.length ? pieces[index] : "";
    }

    /**
     * Init's gparams arrive Base64 encoded.
     */
    public static String decodeToString(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * True when url has the scheme, host and port of pageUrl, the page a bridged web view shows.
     */
    public static boolean isSameOrigin(String url, String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri link = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return link.getHost() != null && link.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(link.getScheme(), page.getScheme()) && link.getPort() == page.getPort();
    }
}
