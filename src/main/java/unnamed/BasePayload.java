/*
 * LinkedHashMap keeps insertion order, so type, anonymousId and userId come first. getString
 * returns null for both absent keys and null values, and otherwise the value's text.
 */
package unnamed;

import java.util.LinkedHashMap;

/** An analytics message: its fields by name, starting with its type and who it is about. */
public class BasePayload extends LinkedHashMap<String, Object> {

    protected BasePayload(String type, String anonymousId, String userId) {
        put("type", type);
        put("anonymousId", anonymousId);
        put("userId", userId);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String getUserId() {
        return getString("userId");
    }
}
