/*
 * Wraps a Gson JsonObject so it passes as a JsonElement that answers true to isJsonObject, while
 * every read and write goes to the wrapped object. Wrappers are made fresh by wrap and getObject,
 * so two wrappers can share one member map. Equality follows the members.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A JSON object in a parse tree of {@link JsonDocumentParser}: a Gson JsonObject with accessors
 * by name. Its members are plain Gson elements.
 */
public final class JsonObjectWrapper extends JsonElement {
    private final JsonObject members;

    public JsonObjectWrapper() {
        this(new JsonObject());
    }

    public JsonObjectWrapper(JsonObject members) {
        // The object is kept, not copied, so add changes the JsonObject the caller passed in.
        this.members = members;
    }

    /**
     * A Gson object wrapped, any other element as it is.
     */
    static JsonElement wrap(JsonElement element) {
        return element instanceof JsonObject ? new JsonObjectWrapper((JsonObject) element) : element;
    }

    public void add(String name, String value) {
        members.addProperty(name, value);
    }

    public void add(String name, JsonElement value) {
        // A wrapper is stored as its inner JsonObject, so the member map holds only plain Gson
        // elements.
        members.add(name, value.isJsonObject() ? value.getAsJsonObject() : value);
    }

    /**
     * @return the member, or null when there is none
     */
    public JsonElement get(String name) {
        return members.get(name);
    }

    public JsonObjectWrapper getObject(String name) {
        JsonObject object = members.getAsJsonObject(name);
        // getAsJsonObject throws ClassCastException for a member that is not an object; only a
        // missing member gives null.
        return object == null ? null : new JsonObjectWrapper(object);
    }

    public JsonArray getArray(String name) {
        return members.getAsJsonArray(name);
    }

    @Override
    public boolean isJsonObject() {
        return true;
    }

    @Override
    public JsonObject getAsJsonObject() {
        return members;
    }

    @Override
    public JsonElement deepCopy() {
        // Copies the members so the copy and the original can change independently.
        return new JsonObjectWrapper(members.deepCopy());
    }

    @Override
    public boolean equals(Object o) {
        // Only another wrapper can be equal, even when a plain JsonObject has the same members.
        return o instanceof JsonObjectWrapper && ((JsonObjectWrapper) o).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }
}
