/*
 * Parses the next JSON value with Gson's Streams.parse and wraps it when it is an object; JSON
 * syntax errors surface as JsonParseException.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;

/** Reads the next value as a parse tree whose top object is a {@link JsonObjectWrapper}. */
final class JsonElementTypeAdapter {
    private JsonElementTypeAdapter() {
    }

    static JsonElement read(JsonReader in) throws JsonParseException {
        return JsonObjectWrapper.wrap(Streams.parse(in));
    }
}
