package unnamed;

/** A login that the user cancelled. */
public class CancelledResult {
}
