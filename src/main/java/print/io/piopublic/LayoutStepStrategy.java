/*
 * Only SHOW exists, so no other layout step behavior can be chosen.
 */
package print.io.piopublic;

/**
 * Whether the layout step of the product options is shown.
 */
public enum LayoutStepStrategy {
	SHOW
}
