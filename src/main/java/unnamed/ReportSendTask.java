/*
 * Uploads stored error reports to the configured error-report endpoint one at a time. Each report
 * is deleted after a successful post, and sending stops at the first failure so later reports stay
 * stored for the next run.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import print.io.PIO;

class ReportSendTask implements Runnable {
    private Context context;

    public ReportSendTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns false on a failed post or on any exception, including one from the endpoint lookup.
     */
    private boolean sendReport(Report report) {
        boolean sent = false;
        try {
            String endpoint = ConfigUtils.getEndpoint(PIO.getRestoredPIOConfig(context), "ErrorReport");
            Bundle bundle = new Bundle(3);
            bundle.putString("app", "android:" + report.getSource());
            bundle.putString("title", report.getTitle());
            bundle.putString("data", report.getData());
            sent = ReportSender.post(endpoint, bundle).success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sent;
    }

    @Override
    public void run() {
        // Locking on ReportStore.class stops concurrent runs from sending or removing the same
        // reports.
        synchronized (ReportStore.class) {
            List<Report> reports = ReportStore.loadReports(context);
            if (reports != null) {
                for (Report report : reports) {
                    if (sendReport(report)) {
                        ReportStore.removeReport(context, report);
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
