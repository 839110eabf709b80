/*
 * Persists a list of Report objects as one JSON array in the internal file PIOReports.json,
 * rewriting the whole file on every change. Adding and removing read the file, edit the list and
 * save it inside one lock on the ReportStore class, so two such changes cannot interleave.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStore {

    public static List<Report> loadReports(Context context) {
        String json;
        synchronized (ReportStore.class) {
            json = InternalFiles.read(context, "PIOReports.json");
        }
        List<Report> reports = null;
        // A file without text yields null rather than an empty list; the extra capacity leaves
        // room for the report addReport appends.
        if (TextUtil.hasText(json)) {
            try {
                JSONArray jsonReports = new JSONArray(json);
                reports = new ArrayList<Report>(jsonReports.length() + 1);
                for (int i = 0; i < jsonReports.length(); i++) {
                    reports.add(new Report(jsonReports.getJSONObject(i)));
                }
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        return reports;
    }

    public static void addReport(Context context, Report report) {
        synchronized (ReportStore.class) {
            // Java monitors are reentrant, so loadReports taking the same class lock here does not
            // block.
            List<Report> reports = loadReports(context);
            if (reports == null) {
                reports = new ArrayList<Report>(1);
            }
            reports.add(report);
            saveReports(context, reports);
        }
    }

    public static void saveReports(Context context, List<Report> reports) {
        JSONArray newJsonReports;
        try {
            newJsonReports = new JSONArray();
            for (Report report : reports) {
                // Each report's JSON string is parsed back into an object so it is stored nested
                // rather than as a quoted string; on JSONException nothing is written.
                newJsonReports.put(new JSONObject(report.toJsonString()));
            }
            InternalFiles.write(context, "PIOReports.json", newJsonReports.toString());
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    public static void removeReport(Context context, Report report) {
        synchronized (ReportStore.class) {
            String reportJson = report.toJsonString();
            String reportStorageJson = InternalFiles.read(context, "PIOReports.json");
            if (TextUtil.hasText(reportStorageJson)) {
                List<Report> newReports = null;
                try {
                    JSONArray jsonReports = new JSONArray(reportStorageJson);
                    newReports = new ArrayList<Report>(jsonReports.length());
                    for (int i = 0; i < jsonReports.length(); i++) {
                        // Matches by exact JSON text, so every stored copy whose text is identical
                        // to the report is dropped.
                        if (!reportJson.equals(jsonReports.getJSONObject(i).toString())) {
                            newReports.add(new Report(jsonReports.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveReports(context, newReports);
            }
        }
    }

}
