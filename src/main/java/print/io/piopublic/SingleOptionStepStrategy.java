/*
 * Only PRESELECT exists, so no other single-value behavior can be chosen.
 */
package print.io.piopublic;

/**
 * What an option step with a single value does: it is preselected.
 */
public enum SingleOptionStepStrategy {
	PRESELECT
}
