/*
 * Only a data holder whose public Response fields the HTTP helpers set and read. networkAvailable
 * starts true and the other flags start false. The paired fields (success and successful, code and
 * responseCode) are separate fields and are not kept in sync.
 */
package unnamed;

/**
 * The outcome of one HTTP exchange, shared by every HTTP helper (HttpClient, HttpHelper,
 * RestRequest, ReportSender); {@code success}/{@code code} are the names some callers read for
 * {@code successful}/{@code responseCode}.
 */
public class NetworkRequest {

    public static class Response {
        public boolean networkAvailable = true;
        public boolean serverNotResponding;
        /** The request timed out. */
        public boolean fast;
        public boolean successful;
        public boolean success;
        public int responseCode;
        public int code;
        public String body;
    }
}
