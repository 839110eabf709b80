/*
 * Lists each side menu button once, so a set of these constants can say which buttons are visible.
 */
package print.io.piopublic;

/**
 * The buttons of the side menu; PIOConfig keeps the visible ones.
 */
public enum SideMenuButton {
	EXIT, ABOUT, HELP, CONTACT_US, HOW_IT_WORKS, ORDER_STATUS, PAST_ORDERS, QUALITY_GUARANTEE
}
