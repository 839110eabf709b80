/*
 * A node of a doubly linked list of buffers, with next and prev linking its neighbors.
 */
package unnamed;

/** A buffer of {@link #SIZE} bytes in a linked list of buffers; pos and limit mark its data. */
final class Segment {
    /**
     * The data array is allocated at this fixed size with every segment.
     */
    static final int SIZE = 8192;

    final byte[] data = new byte[SIZE];
    int pos;
    int limit;
    /** True when another segment shares data; such a segment is not pooled. */
    boolean shared;
    Segment next;
    Segment prev;
}
