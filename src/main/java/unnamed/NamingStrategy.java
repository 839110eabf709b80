package unnamed;

import com.google.gson.FieldNamingStrategy;

/** Gives the JSON name of a field. */
public interface NamingStrategy extends FieldNamingStrategy {
}
