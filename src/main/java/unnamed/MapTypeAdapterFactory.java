/*
 * Supplies a type adapter for any Map type. create resolves key and value types, chooses their
 * adapters and a map constructor, and hands them to MapAdapter, which does the reading and
 * writing. Reading accepts either an object whose member names are keys or an array of two-element
 * [key, value] arrays. Writing picks the shape from the complexMapKeys flag and the JSON form of
 * the keys, and reading rejects repeated keys.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts maps. Keys are written as object member names, unless complex map keys
 * are enabled and a key serializes to an array or object; then the map is
 * written as an array of [key, value] entries.
 */
public final class MapTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Yields the constructor that builds an empty map of the requested map type.
     */
    private final ConstructorRegistry objectConstructors;
    /**
     * When false, keys are always written as member names via String.valueOf and never as entry
     * arrays.
     */
    private final boolean complexMapKeys;

    public MapTypeAdapterFactory(ConstructorRegistry objectConstructors, boolean complexMapKeys) {
        this.objectConstructors = objectConstructors;
        this.complexMapKeys = complexMapKeys;
    }

    /**
     * Used for keys only: boolean keys get BOOLEAN_AS_STRING so a member name such as "true" reads
     * back as a boolean; other key types use the codec's adapter.
     */
    private TypeAdapter<?> createValueAdapter(JsonCodec gson, Type type) {
        return type == boolean.class || type == Boolean.class
                ? TypeAdapters.BOOLEAN_AS_STRING
                : gson.getAdapter(TypeToken.get(type));
    }

    @Override
    public <T> TypeAdapter<T> create(JsonCodec gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        // A null result tells the codec this factory does not handle the type.
        if (!Map.class.isAssignableFrom(typeToken.getRawType())) {
            return null;
        }

        // Index 0 is the key type and 1 the value type; Map<String, Integer> gives String and
        // Integer.
        Type[] mapTypes = Types.getMapKeyAndValueTypes(type, Types.getRawType(type));
        TypeAdapter<?> keyAdapter = createValueAdapter(gson, mapTypes[0]);
        TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(mapTypes[1]));
        ObjectConstructor<T> constructor = objectConstructors.get(typeToken);

        @SuppressWarnings({"unchecked", "rawtypes"})
        TypeAdapter<T> result = new MapAdapter(
                gson, mapTypes[0], (TypeAdapter) keyAdapter, mapTypes[1], (TypeAdapter) valueAdapter, constructor);

        return result;
    }

    final class MapAdapter<K, V> extends TypeAdapter<Map<K, V>> {
        private final TypeAdapter<K> keyAdapter;
        private final TypeAdapter<V> valueAdapter;
        private final ObjectConstructor<? extends Map<K, V>> mapConstructor;

        public MapAdapter(JsonCodec context,
                          Type keyType, TypeAdapter<K> keyTypeAdapter,
                          Type valueType, TypeAdapter<V> valueTypeAdapter,
                          ObjectConstructor<? extends Map<K, V>> mapConstructor) {
            this.keyAdapter = new TypeAdapterRuntimeWrapper<K>(context, keyTypeAdapter, keyType);
            this.valueAdapter = new TypeAdapterRuntimeWrapper<V>(context, valueTypeAdapter, valueType);
            this.mapConstructor = mapConstructor;
        }

        /**
         * Turns a primitive or null key tree into a member name: 1.5 becomes "1.5", true becomes
         * "true", JSON null becomes "null". Arrays and objects raise AssertionError, which
         * writeMap avoids by calling this only when no key is complex.
         */
        private String keyToString(JsonElement keyElement) {
            if (keyElement.isJsonPrimitive()) {
                JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    return String.valueOf(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    return Boolean.toString(primitive.getAsBoolean());
                } else if (primitive.isString()) {
                    return primitive.getAsString();
                } else {
                    throw new AssertionError();
                }
            } else if (keyElement.isJsonNull()) {
                return "null";
            } else {
                throw new AssertionError();
            }
        }

        public Map<K, V> readMap(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            Map<K, V> map;

            // A JSON null yields a null map, not an empty one.
            if (token == JsonToken.NULL) {
                in.nextNull();
                map = null;
            } else {
                map = mapConstructor.construct();

                // Array form, e.g. [[{"a":1},"x"],[{"a":2},"y"]], where each inner array holds one
                // key then its value.
                if (token == JsonToken.BEGIN_ARRAY) {
                    in.beginArray();
                    while (in.hasNext()) {
                        in.beginArray(); // entry array
                        K key = keyAdapter.read(in);
                        V value = valueAdapter.read(in);
                        // put returns the earlier value, so a non-null result means this key was
                        // already present and the read fails.
                        if (map.put(key, value) != null) {
                            throw new DuplicateKeyException("duplicate key: " + key);
                        }
                        in.endArray();
                    }
                    in.endArray();
                } else {
                    in.beginObject();
                    while (in.hasNext()) {
                        // Lets the key adapter read the member name as a value, so non-string keys
                        // such as the integer 5 from "5" can be parsed.
                        JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
                        K key = keyAdapter.read(in);
                        V value = valueAdapter.read(in);
                        if (map.put(key, value) != null) {
                            throw new DuplicateKeyException("duplicate key: " + key);
                        }
                    }
                    in.endObject();
                }
            }
            return map;
        }

        public void writeMap(JsonWriter out, Map<K, V> map) throws IOException {
            if (map == null) {
                out.nullValue();
                return;
            }

            if (!complexMapKeys) {
                out.beginObject();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    // String.valueOf turns a null key into "null" instead of failing.
                    out.name(String.valueOf(entry.getKey()));
                    valueAdapter.write(out, entry.getValue());
                }
                out.endObject();
                return;
            }

            // Keys are turned into trees first because one complex key changes the shape of the
            // whole map; both lists share the entry order and are walked by index.
            List<JsonElement> keys = new ArrayList<>(map.size());
            List<V> values = new ArrayList<>(map.size());
            boolean complexKeys = false;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                JsonElement keyElement = keyAdapter.toJsonTree(entry.getKey());
                keys.add(keyElement);
                values.add(entry.getValue());
                // A single array- or object-valued key switches every entry to the array form.
                complexKeys |= keyElement.isJsonArray() || keyElement.isJsonObject();
            }

            if (complexKeys) {
                out.beginArray();
                for (int i = 0; i < keys.size(); i++) {
                    out.beginArray(); // entry array
                    // The key is written from its tree, so it is not serialized a second time.
                    JsonElementWriter.write(keys.get(i), out);
                    valueAdapter.write(out, values.get(i));
                    out.endArray();
                }
                out.endArray();
            } else {
                out.beginObject();
                for (int i = 0; i < keys.size(); i++) {
                    // Only primitive or null keys reach here, which keyToString accepts.
                    out.name(keyToString(keys.get(i)));
                    valueAdapter.write(out, values.get(i));
                }
                out.endObject();
            }
        }

        @Override
        public Map<K, V> read(JsonReader reader) throws IOException {
            return readMap(reader);
        }

        @Override
        public void write(JsonWriter out, Map<K, V> value) throws IOException {
            writeMap(out, value);
        }
    }
}
