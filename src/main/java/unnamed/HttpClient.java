/*
 * Every call goes through open, which resolves the URL, sends the headers and any body, and reads
 * the reply into an HttpResponse. Failures never throw: timeouts, unknown hosts and other I/O
 * errors set flags on the response instead. The connection is always disconnected at the end.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls. Every URL is opened through {@link ServerUrls#resolve(String)}. A bundle given
 * with a body holds request headers; a bundle given alone to post is sent as a form.
 */
public class HttpClient extends NetworkRequest {

    /**
     * 30 seconds in milliseconds, used for both the connect and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    public static class HttpResponse extends Response {
    }

    public static HttpResponse get(String url) {
        return open("GET", url, null, null, DEFAULT_TIMEOUT);
    }

    public static HttpResponse get(String url, Bundle headers) {
        return open("GET", url, null, headers, DEFAULT_TIMEOUT);
    }

    public static HttpResponse getWithTimeout(String url, int timeout) {
        return open("GET", url, null, null, timeout);
    }

    public static HttpResponse post(String url, byte[] body, Bundle headers) {
        return open("POST", url, body, headers, DEFAULT_TIMEOUT);
    }

    public static HttpResponse executePost(String url, byte[] body, Bundle headers, int timeout) {
        return open("POST", url, body, headers, timeout);
    }

    /**
     * The form sets its own content type header, so this variant takes no headers.
     */
    public static HttpResponse post(String url, Bundle params) {
        Bundle headers = new Bundle(1);
        headers.putString("Content-Type", "application/x-www-form-urlencoded");
        return post(url, HttpHelper.encodeParams(params).getBytes(StandardCharsets.UTF_8), headers);
    }

    private static HttpResponse open(String method, String url, byte[] body, Bundle headers, int timeout) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerUrls.resolve(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (headers != null) {
                for (String name : headers.keySet()) {
                    connection.setRequestProperty(name, headers.getString(name));
                }
            }
            // Without a body no output is opened, so the request carries only its headers.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            response.responseCode = connection.getResponseCode();
            // Replies of 400 and up come on the error stream. A 404 reads the error body and gives
            // successful false and serverNotResponding false; a 503 gives false and true.
            InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.body = in == null ? null : read(in);
            response.successful = response.responseCode >= 200 && response.responseCode < 300;
            response.serverNotResponding = response.responseCode >= 500;
        } catch (SocketTimeoutException e) {
            // A timeout sets both flags; responseCode is not set on this path.
            response.fast = true;
            response.serverNotResponding = true;
        } catch (UnknownHostException e) {
            // An unknown host is reported as no network being available.
            response.networkAvailable = false;
        } catch (IOException e) {
            response.serverNotResponding = true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Copied after the try, so these mirror fields hold the same values on every path,
        // failures included.
        response.success = response.successful;
        response.code = response.responseCode;
        return response;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB at a time until the stream ends, then decodes all the bytes as UTF-8 at once,
        // so a character split between two reads stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
