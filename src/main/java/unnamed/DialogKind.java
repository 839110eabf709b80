/*
 * The payment screens' legal and consent dialogs, each with the page name it is tracked under and
 * a detail string that adds the environment and login state.
 */
package unnamed;

/** The legal and consent dialogs of the payment screens, by their tracked page names. */
public enum DialogKind {
    LegalTextWindow("legaltext"),
    ConsentMerchantUrl("merchanturl"),
    ConsentPayPalPrivacyUrl("privacyurl");

    private final String name;

    DialogKind(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The environment the dialog was shown in, and whether the user was logged in. */
    public String getDetail(EndpointConfig environment, boolean loggedIn) {
        // Uses the environment name and login state but not the dialog kind. An environment named
        // sandbox with a logged-out user gives "sandbox:loggedout".
        return environment.getName() + (loggedIn ? ":loggedin" : ":loggedout");
    }
}
