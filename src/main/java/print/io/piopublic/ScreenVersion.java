/*
 * Two values, V_1 and V_2, each picking one version of a screen.
 */
package print.io.piopublic;

/**
 * Which of two versions of a screen is shown (see Screen.getScreenClass).
 */
public enum ScreenVersion {
	V_1, V_2
}
