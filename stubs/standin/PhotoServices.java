/*
 * Every service answers from one local folder and from tokens that this object makes up itself,
 * not from real accounts. Tokens are counters such as access1 and never expire. A granted access
 * token is accepted by every service that checks one, whichever service issued it, and it is tied
 * to no user.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stands for the photo services of the photo sources: Instagram, Facebook, Flickr and Dropbox
 * (sign-in pages and APIs), Picasa (Google's feeds), Photobucket (the print API's login call and
 * Photobucket's API), their image hosts and the image hosts of the app's own gallery. Every service
 * shows the folder of images given to {@link #serve(File)}: each subfolder is an album, each file
 * a photo. A sign-in page is one "Allow" link to the app's callback with a new token; API calls
 * with a token that was not granted get a 401.
 */
public class PhotoServices {

    private static final String[] GALLERY_HOSTS = { "67.media.tumblr.com", "c1.staticflickr.com", "c3.staticflickr.com",
            "c5.staticflickr.com", "c6.staticflickr.com", "c7.staticflickr.com", "cdn.skim.gs", "orig11.deviantart.net",
            "www.bing.com", "www.demilked.com", "www.sub5zero.com", "1.bp.blogspot.com", "cdn.shopify.com",
            "d13yacurqjgara.cloudfront.net", "ih0.redbubble.net", "images.unsplash.com", "mir-s3-cdn-cf.behance.net",
            "scontent-lga3-1.cdninstagram.com", "scontent.cdninstagram.com" };
    private static final String[] IMAGE_HOSTS = { "igcdn-photos.akamaihd.net", "scontent.xx.fbcdn.net", "lh3.googleusercontent.com",
            "i.photobucket.com" };
    private static final Pattern FLICKR_FILE = Pattern.compile("(.+)/(.+)_s_[mo]\\.\\w+");

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);
    private volatile File folder;

    PhotoServices(StandInServer server, StandInServer.Route api) {
        StandInServer.Route printApi = request -> request.path.equals("photobucketv2") ? photobucketLogin(request) : api.handle(request);
        server.route("api.printfest.example", printApi);
        server.route("staging.api.printfest.example", printApi);
        // Unlike the real sign-in pages, this page asks for no credentials. It is one link that
        // carries a freshly granted token in the fragment, and the redirect_uri is used as given
        // without any check against a registered app.
        server.route("instagram.com", request -> allow(request.param("redirect_uri") + "#access_token=" + issue("access")));
        server.route("api.instagram.com", this::instagram);
        server.route("www.facebook.com", request -> allow(request.param("redirect_uri") + "#access_token=" + issue("access")));
        server.route("graph.facebook.com", this::facebook);
        server.route("www.flickr.com", this::flickrAuth);
        server.route("api.flickr.com", this::flickr);
        server.route("farm1.staticflickr.com", request -> {
            Matcher m = FLICKR_FILE.matcher(request.path);
            return m.matches() ? file(m.group(1), m.group(2)) : Reply.json(404, new JSONObject());
        });
        // Approves at once without a sign-in and always reports uid=1; the token passed back is
        // not checked here.
        server.route("www.dropbox.com", request -> allow(request.param("oauth_callback") + "?uid=1&oauth_token=" + request.param("oauth_token")));
        server.route("api.dropbox.com", this::dropbox);
        server.route("api-content.dropbox.com", request -> !granted(request.param("access_token")) ? Reply.json(401, new JSONObject())
                : file(request.path.replaceFirst("^1/(files/dropbox|thumbnails/auto)/", "")));
        server.route("picasaweb.google.com", this::picasa);
        server.route("api.photobucket.com", this::photobucket);
        for (String host : IMAGE_HOSTS) {
            server.route(host, request -> file(request.path));
        }
        for (String host : GALLERY_HOSTS) {
            server.route(host, request -> StandInServer.image(request.path, 300, 300));
        }
    }

    /** Shows the images of this folder: one album per subfolder. */
    public void serve(File folder) {
        this.folder = folder;
    }

    /** Opens a Photobucket account. */
    public void addUser(String name, String password) {
        users.put(name, password);
    }

    /** Grants a new access token, as a device account (Picasa's) holds one. */
    public String issueToken() {
        return issue("access");
    }

    private String issue(String kind) {
        String token = kind + next.getAndIncrement();
        tokens.put(token, kind);
        return token;
    }

    private boolean granted(String token) {
        return token != null && "access".equals(tokens.get(token));
    }

    /** The token of an OAuth 1 Authorization header (oauth_token="..."), or of "Bearer t" / "OAuth t". */
    private static String headerToken(Request request) {
        String header = request.headers.getFirst("Authorization");
        if (header == null) {
            return null;
        }
        // Only the oauth_token value is read; the signature, nonce and timestamp are ignored,
        // whereas real OAuth 1.0a services reject a request whose signature does not verify.
        Matcher m = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : header.substring(header.indexOf(' ') + 1);
    }

    private static Reply allow(String link) {
        return new Reply(200, "text/html", ("<html><body><a href=\"" + link + "\">Allow</a></body></html>").getBytes());
    }

    private static Reply form(String text) {
        return new Reply(200, "application/x-www-form-urlencoded", text.getBytes());
    }

    private List<String> albums() {
        String[] names = folder.list((dir, name) -> new File(dir, name).isDirectory());
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    /** The photos of one album ("album/name"), or of all albums for null. */
    private List<String> photos(String album) {
        List<String> photos = new ArrayList<>();
        for (String name : album == null ? albums() : List.of(album)) {
            String[] files = new File(folder, name).list();
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    photos.add(name + "/" + file);
                }
            }
        }
        return photos;
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    private int[] size(String photo) throws Exception {
        BufferedImage image = ImageIO.read(new File(folder, photo));
        return new int[] { image.getWidth(), image.getHeight() };
    }

    /** A photo's bytes: "album/name", where the name may leave out the extension. */
    private Reply file(String photo) throws Exception {
        int slash = photo.lastIndexOf('/');
        return slash < 0 ? Reply.json(404, new JSONObject()) : file(photo.substring(0, slash), photo.substring(slash + 1));
    }

    private Reply file(String album, String name) throws Exception {
        for (String photo : photos(album)) {
            String file = photo.substring(album.length() + 1);
            if (file.equals(name) || file.replaceFirst("\\.\\w+$", "").equals(name)) {
                return new Reply(200, file.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(new File(folder, photo).toPath()));
            }
        }
        return Reply.json(404, new JSONObject());
    }

    // ---- Instagram: the recent media of the user, all albums, count at a time from max_id

    private Reply instagram(Request request) throws Exception {
        String token = request.param("access_token");
        if (!granted(token)) {
            return Reply.json(401, new JSONObject().put("meta", new JSONObject().put("code", 400).put("error_type", "OAuthAccessTokenException")));
        }
        List<String> all = photos(null);
        // max_id is read as a position in the photo list, whereas Instagram's max_id is a media id
        // that returns older media; the next_url below follows the stub's meaning.
        int from = request.intParam("max_id", 0);
        int count = request.intParam("count", 4);
        JSONArray data = new JSONArray();
        for (String photo : page(all, from, count)) {
            int[] size = size(photo);
            String url = "https://igcdn-photos.akamaihd.net/" + photo;
            data.put(new JSONObject().put("type", "image").put("images", new JSONObject()
                    .put("thumbnail", new JSONObject().put("url", url))
                    .put("standard_resolution", new JSONObject().put("url", url).put("width", size[0]).put("height", size[1]))));
        }
        JSONObject pagination = new JSONObject();
        if (from + count < all.size()) {
            pagination.put("next_url", "https://api.instagram.com/v1/users/self/media/recent?access_token=" + token
                    + "&count=" + count + "&max_id=" + (from + count));
        }
        return Reply.json(200, new JSONObject().put("meta", new JSONObject().put("code", 200)).put("pagination", pagination).put("data", data));
    }

    // ---- Facebook Graph API: me/albums and {album}/photos with limit and offset

    private Reply facebook(Request request) throws Exception {
        if (!granted(request.param("access_token"))) {
            return Reply.json(401, new JSONObject().put("error", new JSONObject().put("message", "Access token not granted")));
        }
        JSONArray data = new JSONArray();
        JSONObject answer = new JSONObject().put("data", data);
        int offset = request.intParam("offset", 0);
        int limit = request.intParam("limit", 25);
        boolean albums = request.path.equals("me/albums");
        List<String> all = albums ? albums() : photos(request.path.replaceFirst("/photos$", ""));
        for (String name : page(all, offset, limit)) {
            if (albums) {
                List<String> photos = photos(name);
                data.put(new JSONObject().put("id", name).put("name", name).put("count", photos.size())
                        .put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", photos.isEmpty() ? "" : "https://scontent.xx.fbcdn.net/" + photos.get(0)))));
            } else {
                int[] size = size(name);
                String url = "https://scontent.xx.fbcdn.net/" + name;
                data.put(new JSONObject().put("id", name).put("picture", url)
                        .put("images", new JSONArray().put(new JSONObject().put("source", url).put("width", size[0]).put("height", size[1]))));
            }
        }
        if (offset + limit < all.size()) {
            answer.put("paging", new JSONObject().put("next", "https://graph.facebook.com/" + request.path + "?offset=" + (offset + limit)));
        }
        return Reply.json(200, answer);
    }

    // ---- Flickr: OAuth 1.0a and the REST methods photosets.getList, photosets.getPhotos, photos.search

    private Reply flickrAuth(Request request) throws Exception {
        switch (request.path) {
            case "services/oauth/request_token":
                String token = issue("request");
                callbacks.put(token, request.param("oauth_callback"));
                return form("oauth_callback_confirmed=true&oauth_token=" + token + "&oauth_token_secret=secret" + token);
            case "services/oauth/authorize":
                String callback = callbacks.get(request.param("oauth_token"));
                // Grants at once without a sign-in; the verifier is "verifier" plus the request
                // token, which is the only thing the exchange in the default branch compares.
                return allow(callback + "?oauth_token=" + request.param("oauth_token") + "&oauth_verifier=verifier" + request.param("oauth_token"));
            default:
                String requestToken = headerToken(request);
                if (!"request".equals(tokens.get(requestToken)) || !("verifier" + requestToken).equals(request.param("oauth_verifier"))) {
                    return Reply.json(401, new JSONObject());
                }
                String access = issue("access");
                return form("fullname=flickruser&oauth_token=" + access + "&oauth_token_secret=secret" + access + "&user_nsid=1&username=flickruser");
        }
    }

    private Reply flickr(Request request) throws Exception {
        if (!granted(headerToken(request))) {
            return Reply.json(401, new JSONObject());
        }
        int perPage = request.intParam("per_page", 100);
        int offset = (request.intParam("page", 1) - 1) * perPage;
        String method = request.param("method");
        JSONArray list = new JSONArray();
        if ("flickr.photosets.getList".equals(method)) {
            for (String album : page(albums(), offset, perPage)) {
                List<String> photos = photos(album);
                list.put(new JSONObject().put("id", album).put("primary", photos.isEmpty() ? "" : base(photos.get(0))).put("secret", "s")
                        .put("server", album).put("farm", 1).put("photos", photos.size()).put("title", new JSONObject().put("_content", album)));
            }
            return Reply.json(200, new JSONObject().put("photosets", new JSONObject().put("photoset", list)).put("stat", "ok"));
        }
        // flickr.photos.search ignores every search argument: it returns the photos of
        // photoset_id, or of all albums when that is absent, paged the same way.
        for (String photo : page(photos(request.param("photoset_id")), offset, perPage)) {
            int[] size = size(photo);
            String album = photo.substring(0, photo.indexOf('/'));
            String type = photo.substring(photo.lastIndexOf('.') + 1);
            list.put(new JSONObject().put("id", base(photo)).put("secret", "s").put("server", album).put("farm", 1).put("originalformat", type)
                    .put("url_o", "https://farm1.staticflickr.com/" + album + "/" + base(photo) + "_s_o." + type)
                    .put("width_o", size[0]).put("height_o", size[1]));
        }
        String key = "flickr.photos.search".equals(method) ? "photos" : "photoset";
        return Reply.json(200, new JSONObject().put(key, new JSONObject().put("photo", list)).put("stat", "ok"));
    }

    private static String base(String photo) {
        return photo.substring(photo.indexOf('/') + 1).replaceFirst("\\.\\w+$", "");
    }

    // ---- Dropbox API v1: OAuth 1 tokens, the OAuth 2 token and metadata of folders

    private Reply dropbox(Request request) throws Exception {
        String token = headerToken(request);
        switch (request.path) {
            case "1/oauth/request_token":
                String requestToken = issue("request");
                return form("oauth_token_secret=secret" + requestToken + "&oauth_token=" + requestToken);
            case "1/oauth/access_token":
                if (!"request".equals(tokens.get(token))) {
                    return Reply.json(401, new JSONObject().put("error", "Unauthorized"));
                }
                String access = issue("access");
                return form("oauth_token_secret=secret" + access + "&oauth_token=" + access + "&uid=1");
            case "1/oauth2/token_from_oauth1":
                return granted(token) ? Reply.json(200, new JSONObject().put("access_token", issue("access")).put("token_type", "bearer"))
                        : Reply.json(401, new JSONObject().put("error", "Unauthorized"));
        }
        if (!granted(token)) {
            return Reply.json(401, new JSONObject().put("error", "Unauthorized"));
        }
        String path = request.path.replaceFirst("^1/metadata/dropbox/?", "");
        JSONArray contents = new JSONArray();
        if (path.isEmpty()) {
            for (String album : albums()) {
                contents.put(new JSONObject().put("path", "/" + album).put("is_dir", true));
            }
        } else {
            for (String photo : photos(path)) {
                contents.put(new JSONObject().put("path", "/" + photo).put("is_dir", false).put("thumb_exists", true));
            }
        }
        return Reply.json(200, new JSONObject().put("path", "/" + path).put("is_dir", true).put("contents", contents));
    }

    // ---- Picasa Web Albums feeds (GData JSON)

    private Reply picasa(Request request) throws Exception {
        if (!granted(headerToken(request))) {
            return Reply.json(401, new JSONObject());
        }
        // All entries are returned in one feed; the GData start-index and max-results parameters
        // are ignored.
        JSONArray entries = new JSONArray();
        Matcher album = Pattern.compile("data/feed/api/user/default/albumid/(.+)").matcher(request.path);
        if (album.matches()) {
            for (String photo : photos(album.group(1))) {
                int[] size = size(photo);
                String url = "https://lh3.googleusercontent.com/" + photo;
                entries.put(new JSONObject().put("content", new JSONObject().put("type", photo.endsWith(".png") ? "image/png" : "image/jpeg").put("src", url))
                        .put("gphoto$width", t(size[0])).put("gphoto$height", t(size[1])).put("media$group", thumbnail(url)));
            }
        } else {
            for (String name : albums()) {
                List<String> photos = photos(name);
                entries.put(new JSONObject().put("title", t(name)).put("gphoto$id", t(name)).put("gphoto$numphotos", t(photos.size()))
                        .put("media$group", thumbnail(photos.isEmpty() ? "" : "https://lh3.googleusercontent.com/" + photos.get(0))));
            }
        }
        return Reply.json(200, new JSONObject().put("feed", new JSONObject().put("entry", entries)));
    }

    private static JSONObject t(Object value) throws Exception {
        return new JSONObject().put("$t", value);
    }

    private static JSONObject thumbnail(String url) throws Exception {
        return new JSONObject().put("media$thumbnail", new JSONArray().put(new JSONObject().put("url", url)));
    }

    // ---- Photobucket: the login of the print API, albums and media of the v2 API, token refresh

    private Reply photobucketLogin(Request request) throws Exception {
        String user = request.param("username");
        // The login is a POST whose form carries the credentials.
        if (!request.method.equals("POST") || user == null || !users.containsKey(user) || !users.get(user).equals(request.param("password"))) {
            return Reply.json(401, StandInServer.error("Wrong username or password", "Password", ""));
        }
        return Reply.json(200, new JSONObject().put("HadError", false).put("username", user).put("base_api_url", "https://api.photobucket.com")
                .put("access_token", issue("access")).put("refresh_token", issue("refresh")));
    }

    private Reply photobucket(Request request) throws Exception {
        if (request.path.equals("v2/oauth/token")) {
            return "refresh".equals(tokens.get(request.param("refresh_token")))
                    ? Reply.json(200, new JSONObject().put("access_token", issue("access")).put("refresh_token", issue("refresh")))
                    : Reply.json(401, new JSONObject());
        }
        Matcher m = Pattern.compile("v2/users/([^/]+)/albums(?:/([^/]+)/media)?").matcher(request.path);
        if (!granted(headerToken(request)) || !m.matches() || !users.containsKey(m.group(1))) {
            return Reply.json(401, new JSONObject());
        }
        if (m.group(2) == null) {
            JSONArray albums = new JSONArray();
            for (String album : albums()) {
                List<String> photos = photos(album);
                albums.put(new JSONObject().put("id", album).put("title", album).put("stats", new JSONObject().put("imageCount", photos.size()))
                        .put("thumbnailUrl", photos.isEmpty() ? "" : "https://i.photobucket.com/" + photos.get(0)));
            }
            return Reply.json(200, new JSONObject().put("albums", albums));
        }
        JSONArray media = new JSONArray();
        for (String photo : page(photos(m.group(2)), request.intParam("offset", 0), request.intParam("limit", 40))) {
            media.put(new JSONObject().put("thumbnailUrl", "https://i.photobucket.com/" + photo).put("originalUrl", "https://i.photobucket.com/" + photo));
        }
        return Reply.json(200, new JSONObject().put("media", media));
    }
}
