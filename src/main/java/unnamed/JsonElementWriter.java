/*
 * Writes a parse tree to a JsonWriter through Gson's Streams.write and passes the writer's
 * IOExceptions to the caller.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Writes a parse tree. */
final class JsonElementWriter {
    private JsonElementWriter() {
    }

    static void write(JsonElement element, JsonWriter out) throws IOException {
        Streams.write(element, out);
    }
}
