package unnamed;

/** The device-risk data of a payment session (root check, phone type, remote settings). */
public class RiskDataCollector {
}
