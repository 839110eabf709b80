/*
 * Only two constants; the codec that reads the policy decides the output.
 */
package unnamed;

/** How the codec writes long values: as numbers or as strings (Gson's LongSerializationPolicy). */
public enum NumberPolicy {
    DEFAULT, STRING
}
