/*
 * Hands out stream and empty collectors for a parent, returning one shared empty instance whenever
 * the parent counts fewer than one item, and a new instance bound to the parent otherwise.
 */
package unnamed;

class Collectors {
    static final StreamCollector emptyStream = new StreamCollector();
    static final EmptyCollector emptyCollector = new EmptyCollector();

    static StreamCollector streamFor(Countable parent, boolean firstTimeOnly) {
        if(parent.count() < 1) {
            return emptyStream;
        } else {
            return new StreamCollector(parent, firstTimeOnly);
        }
    }

    static EmptyCollector collectorFor(Countable parent) {
        if(parent.count() < 1) {
            return emptyCollector;
        } else {
            return new EmptyCollector(parent);
        }
    }
}
