package unnamed;

import print.io.PIOConfig;

/**
 * Endpoints of the print API for a config.
 */
public class ConfigUtils {

    public static String getEndpoint(PIOConfig config, String name) {
        return RequestBuilder.buildUrl(config, name);
    }
}
