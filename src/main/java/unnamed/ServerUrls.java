/*
 * Reads one system property and rewrites absolute outside URLs to go through the server it names.
 * base normalizes the setting, and resolve applies it to each URL. The property is read again on
 * every call, so a change at runtime takes effect at once.
 */
package unnamed;

import print.io.PIOConfig;

/**
 * The one setting that points every outside service (the print REST API, the photo services,
 * S3, the places lookup, analytics) at another machine: the system property
 * {@code printfest.server.url}, e.g. {@code http://127.0.0.1:8080}. When it is set, each outside
 * URL is sent to that server instead, with the original host as the first path segment
 * ({@code https://api.example/v1/x?y=1} becomes {@code http://127.0.0.1:8080/api.example/v1/x?y=1});
 * the stand-in server in stubs/ answers there. When it is not set, URLs are used as they are.
 */
public final class ServerUrls {

    public static final String SETTING = "printfest.server.url";

    private ServerUrls() {
    }

    /**
     * @return the server that the setting names, without a trailing slash, or null when unset
     */
    public static String base() {
        String base = System.getProperty(SETTING);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        // Only one trailing slash is removed, so resolve can add its own separator.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * @param url an absolute http(s) URL of an outside service
     * @return the URL to open: the same URL, or its place on the server that the setting names
     */
    public static String resolve(String url) {
        String base = base();
        if (base == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // A URL with no scheme separator, or one already under the base, is returned unchanged, so
        // resolving a URL twice gives the same result.
        if (scheme < 0 || url.startsWith(base + "/")) {
            return url;
        }
        // Drops the scheme and "://" and keeps host, path and query, which follow the base after a
        // slash.
        return base + "/" + url.substring(scheme + 3);
    }

    /**
     * @return the URL of a named call of the print API for the config, with its query started
     */
    public static String getServerUrl(PIOConfig config, String key) {
        return ConfigUtils.getEndpoint(config, key);
    }
}
