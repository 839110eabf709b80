/*
 * Gathers numeric stats off the caller's thread: postValue and postPair wrap values in Messages
 * for StatsHandler, whose handleMessage dispatches them to recordValue or recordPair. The counters
 * and the per-name map are therefore updated on the one looper thread started in the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class that does stats gathering on a background thread.
 */
class StatsCollector {

    /**
     * Message codes telling handleMessage which record method a posted message is for.
     */
    private static final int HANDLER_VALUE = 1;
    private static final int HANDLER_PAIR = 2;

    static class StatsHandler extends Handler {

        private final StatsCollector collector;

        StatsHandler(Looper looper, StatsCollector collector) {
            super(looper);
            this.collector = collector;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_VALUE:
                    collector.recordValue(msg.arg1);
                    break;
                case HANDLER_PAIR:
                    // Unchecked cast: only postPair sends this code, always with a Pair of name
                    // and value.
                    collector.recordPair((Pair<String, Long>) msg.obj);
                    break;
                default:
                    throw new AssertionError("Unknown Stats handler message: " + msg);
            }
        }
    }

    final HandlerThread thread;
    final StatsHandler handler;

    Map<String, Long> counts;
    long sampleCount;
    long sampleTotal;
    long pairCount;
    long pairTotal;

    /**
     * The thread is started before the handler is built, because getLooper returns null for a
     * thread that has not started.
     */
    StatsCollector() {
        counts = new HashMap<>();

        thread = new HandlerThread("Segment-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new StatsHandler(thread.getLooper(), this);
    }

    /**
     * Carries the value in arg1, so no boxing is needed; recordValue adds it later on the stats
     * thread.
     */
    void postValue(int value) {
        handler.sendMessage(handler.obtainMessage(HANDLER_VALUE, value, 0));
    }

    /**
     * Adds to the running pair totals and to the name's entry; postPair("a", 5) twice leaves
     * pairCount 2, pairTotal 10 and counts {a=10}.
     */
    void recordPair(Pair<String, Long> pair) {
        pairCount += 1;
        pairTotal += pair.second;
        Long current = counts.get(pair.first);
        if (current == null) {
            counts.put(pair.first, pair.second);
        } else {
            counts.put(pair.first, current + pair.second);
        }
    }

    void postPair(String name, long value) {
        handler.sendMessage(handler.obtainMessage(HANDLER_PAIR, new Pair<>(name, value)));
    }

    void recordValue(int value) {
        sampleCount += 1;
        sampleTotal += value;
    }
}
