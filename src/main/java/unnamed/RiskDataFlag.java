/*
 * An immutable holder for one bit position; the constructor accepts any int without checking its
 * range.
 */
package unnamed;

/** One item of risk data, at its bit in the server's {@link RiskDataBitSet}. */
public final class RiskDataFlag {
    private final int bitPosition;

    public RiskDataFlag(int bitPosition) {
        this.bitPosition = bitPosition;
    }

    public int getBitPosition() {
        return bitPosition;
    }
}
