package unnamed;

/**
 * Posts error reports as forms ({@code post(String, Bundle)}).
 */
public class ReportSender extends HttpClient {
}
