/*
 * Holds one error report and converts it to and from a JSON object with the keys source, title and
 * data.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report waiting to be sent (see ReportStore, ReportSendTask).
 */
public class Report {

    private final String source;
    private final String title;
    private final String data;

    public Report(String source, String title, String data) {
        this.source = source;
        this.title = title;
        this.data = data;
    }

    public Report(JSONObject json) {
        // optString turns a missing key into an empty string, so these fields are never null when
        // read from JSON.
        this(json.optString("source"), json.optString("title"), json.optString("data"));
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public String toJsonString() {
        try {
            // put leaves a null field out of the object, so that field comes back as an empty
            // string through the JSON constructor.
            return new JSONObject().put("source", source).put("title", title).put("data", data).toString();
        } catch (JSONException e) {
            // The keys are constants and the values are strings, so put has nothing to reject; the
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
