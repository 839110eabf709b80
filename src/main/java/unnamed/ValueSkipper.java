package unnamed;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/** Lets a map key name be read as a value (Gson's JsonReaderInternalAccess). */
final class ValueSkipper {
    static final ValueSkipper INSTANCE = new ValueSkipper();

    void skip(JsonReader in) throws IOException {
        JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
    }
}
