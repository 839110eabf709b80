/*
 * Reads the upload storage keys from two system properties on each call.
 */
package unnamed;

/**
 * The keys of the storage that order images are uploaded to. They come from the settings
 * (system properties) printfest.s3.accessKey and printfest.s3.secretKey; without them no upload
 * can be made.
 */
public class CredentialsHolder {

    public static class Credentials {

        /**
         * Returns null when the property is not set. Nothing is cached, so a property set later is
         * picked up on the next call.
         */
        public static String getAccessKey() {
            return System.getProperty("printfest.s3.accessKey");
        }

        public static String getSecretKey() {
            return System.getProperty("printfest.s3.secretKey");
        }
    }
}
