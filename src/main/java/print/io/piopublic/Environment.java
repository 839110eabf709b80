/*
 * Picks the server environment. Each constant fixes its base URL at construction, and getAPIUrl
 * returns it unchanged.
 */
package print.io.piopublic;

/**
 * The server environment the SDK talks to; the hosts are placeholders that
 * unnamed.ServerUrls.resolve sends to the configured server.
 */
public enum Environment {
	LIVE("https://api.printfest.example/"),
	STAGING("https://staging.api.printfest.example/");

	private final String apiUrl;

	Environment(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	/**
	 * The base URL of the REST API, ending with "/".
	 */
	public String getAPIUrl() {
		return apiUrl;
	}
}
