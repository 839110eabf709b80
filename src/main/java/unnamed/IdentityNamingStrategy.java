/*
 * Single-constant enum; each JSON member name is the Java field name, unchanged.
 */
package unnamed;

import java.lang.reflect.Field;

/** Names each JSON member after its field. */
public enum IdentityNamingStrategy implements NamingStrategy {
    IDENTITY;

    @Override
    public String translateName(Field field) {
        return field.getName();
    }
}
