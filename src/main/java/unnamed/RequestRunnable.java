package unnamed;

import android.os.Bundle;

/**
 * Class which can execute a HTTP request. Sends its result to a given callback.
 */
public class RequestRunnable implements Runnable
{
    private String url; //url
    private boolean hasBody; //whether the request has a body
    private byte[] body; //body
    private android.os.Bundle bundle; //bundle
    private AsyncRequest<?> callback; //response handler
    /**
     * When null, execute uses the HttpClient calls that take no timeout.
     */
    private Integer timeout; //timeout

    // Initialize the preferences when this class is loaded.
    static
    {
        AppPreferences.init();
    }
    
    /**
     * Constructs a Request
     *
     * @param url      URL of the request
     * @param hasBody  Whether the request has a body
     * @param body     Body of the request
     * @param bundle   The bundle data
     * @param callback Response handler
     * @param timeout  The timeout, or null for the default
     */
    public RequestRunnable(String url, boolean hasBody, byte[] body, android.os.Bundle bundle, AsyncRequest<?> callback, Integer timeout)
    {
        this.url = url;
        this.hasBody = hasBody;
        this.body = body;
        this.bundle = bundle;
        // Must be non-null, because run calls it without a check.
        this.callback = callback;
        this.timeout = timeout;
    }

    /**
     * Creates without body
     *
     * @param url      URL of the request
     * @param callback Response handler
     * @return Created request
     */
    public static RequestRunnable create(String url, AsyncRequest<?> callback)
    {
        // No body, no bundle and the default timeout, so execute uses HttpClient.get.
        return new RequestRunnable(url, false, null, null, callback, null);
    }

    /**
     * Creates With body
     *
     * @param url      URL of the request
     * @param body     Body of the request
     * @param bundle   The bundle data
     * @param callback Response handler
     * @return Created request
     */
    public static RequestRunnable createWithBody(String url, byte[] body, android.os.Bundle bundle, AsyncRequest<?> callback)
    {
        return new RequestRunnable(url, true, body, bundle, callback, null);
    }

    /**
     * Creates With body and timeout
     *
     * @param url      URL of the request
     * @param body     Body of the request
     * @param bundle   The bundle data
     * @param callback Response handler
     * @param timeout      The timeout
     * @return Created request
     */
    public static RequestRunnable createWithBodyAndTimeout(String url, byte[] body, android.os.Bundle bundle, AsyncRequest<?> callback, final int timeout)
    {
        // The int is boxed and never null, so these requests always take the timeout branch of
        // execute.
        return new RequestRunnable(url, true, body, bundle, callback, timeout);
    }

    /**
     * Executes the request synchronous.
     *
     * @return the response
     */
    private HttpClient.Response execute()
    {
        // Execute the request synchronously.
        if (timeout == null)
        {
            // The null timeout selects between two families of HttpClient calls. The bundle is
            // passed only with a body.
            if (hasBody)
            {
                return HttpClient.post(url, body, bundle);
            }
            else
            {
                return HttpClient.get(url);
            }
        }
        else
        {
            if (hasBody)
            {
                return HttpClient.executePost(url, body, bundle, timeout);
            }
            else
            {
                return HttpClient.getWithTimeout(url, timeout);
            }
        }
    }

    /**
     * Returns the url
     *
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Run
     */
    @Override
    public void run()
    {
        // Execute the request.
        HttpClient.Response response = execute();

        // Retry once if the request timed out.
        if (response.fast)
        {
            Logger.log(RequestRunnable.class, "Request got timeout. Retrying...");

            // The same url, body and timeout are used again, so the request is sent a second time.
            response = execute();

            // At most two attempts are made. The callback gets the last response whether or not
            // fast is set, and run blocks the calling thread throughout.
            if (response.fast)
            {
                Logger.log(RequestRunnable.class, "Request got timeout again.");
            }
        }

        // Call the callback for final handling.
        callback.handleResponse(response);
    }
}
