/*
 * Keeps recycled segments in a static linked list so take can reuse them instead of allocating.
 */
package unnamed;

/**
 * A pool of unused segments, holding at most {@link #MAX_SIZE} bytes.
 * Each pooled segment counts as 8192 bytes.
 */
final class SegmentPool {
    /** The maximum number of bytes to pool. */
    static final long MAX_SIZE = 64 * 1024; // 64 KiB.

    /** Singly-linked list of segments. */
    static Segment head;

    /** Total bytes in this pool. */
    static long byteCount;

    private SegmentPool() {
    }

    static Segment take() {
        // Only the pop is under the lock; allocating a new segment when empty happens outside it.
        synchronized (SegmentPool.class) {
            if (head != null) {
                Segment result = head;
                head = result.next;
                result.next = null;
                byteCount -= 8192L;
                return result;
            }
        }
        return new Segment(); // Pool is empty.
    }

    static void recycle(Segment segment) {
        // Only segments already unlinked from any list may be recycled.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (segment.shared) {
            return; // This segment cannot be recycled.
        }
        synchronized (SegmentPool.class) {
            // With a 65536-byte cap and 8192 bytes per segment, the pool holds at most eight; a
            // ninth is dropped.
            if (byteCount + 8192L > MAX_SIZE) return; // Pool is full.
            byteCount += 8192L;
            segment.next = head;
            // pos and limit are reset so a reused segment starts empty.
            segment.pos = segment.limit = 0;
            head = segment;
        }
    }
}
