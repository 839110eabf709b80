/*
 * Builds one Gson from the builder's settings and wraps this program's own TypeAdapterFactory type
 * in bridges that Gson can call. Each bridge is kept in an identity map keyed by the factory it
 * wraps. This lets getAdapter(skipPast, type) find the bridge and ask Gson for the adapter of the
 * factories after it. Registration order is the excluder, then the caller's factories, then the
 * map factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapter;

import java.lang.reflect.Type;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON reader and writer, a Gson configured by {@link JsonCodecBuilder}; its own type adapter
 * factories are handed to Gson, which calls them with this codec.
 */
public final class JsonCodec {
    final Gson gson;
    /**
     * Keyed by identity, so two equal factories stay distinct; a factory that was never registered
     * finds no bridge.
     */
    private final Map<TypeAdapterFactory, com.google.gson.TypeAdapterFactory> registered;

    /**
     * A codec with the defaults of a new {@link JsonCodecBuilder}.
     */
    public JsonCodec() {
        // Copies the finished Gson and bridge map of a default-built codec; those bridges keep
        // calling their factories with that other codec, not with this one.
        JsonCodec codec = new JsonCodecBuilder().build();
        gson = codec.gson;
        registered = codec.registered;
    }

    JsonCodec(Excluder excluder, NamingStrategy namingStrategy, Map<Type, TypeAdapterFactory2<?>> instanceCreators,
              boolean prettyPrinting, boolean complexMapKeys, boolean lenient, boolean excludeInnerClasses,
              boolean serializeNulls, boolean htmlSafe, NumberPolicy numberPolicy, List<TypeAdapterFactory> factories) {
        registered = new IdentityHashMap<>();
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingStrategy(namingStrategy)
                .setLongSerializationPolicy(LongSerializationPolicy.valueOf(numberPolicy.name()));
        for (Map.Entry<Type, TypeAdapterFactory2<?>> creator : instanceCreators.entrySet()) {
            builder.registerTypeAdapter(creator.getKey(), creator.getValue());
        }
        if (prettyPrinting) builder.setPrettyPrinting();
        if (complexMapKeys) builder.enableComplexMapKeySerialization();
        if (lenient) builder.setLenient();
        if (excludeInnerClasses) builder.disableInnerClassSerialization();
        if (serializeNulls) builder.serializeNulls();
        // Gson escapes HTML characters by default, so escaping is turned off only when htmlSafe is
        // false.
        if (!htmlSafe) builder.disableHtmlEscaping();
        // The excluder is registered first, ahead of the caller's factories.
        register(builder, excluder);
        for (TypeAdapterFactory factory : factories) {
            register(builder, factory);
        }
        // The map factory goes last and is built over the same instance creators and
        // complexMapKeys flag.
        register(builder, new MapTypeAdapterFactory(new ConstructorRegistry(instanceCreators), complexMapKeys));
        gson = builder.create();
    }

    private void register(GsonBuilder builder, final TypeAdapterFactory factory) {
        com.google.gson.TypeAdapterFactory bridge = new com.google.gson.TypeAdapterFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> type) {
                // Converts Gson's type token into this program's TypeToken and calls the wrapped
                // factory with this codec.
                return factory.create(JsonCodec.this, (TypeToken<T>) TypeToken.of(type.getType()));
            }
        };
        registered.put(factory, bridge);
        builder.registerTypeAdapterFactory(bridge);
    }

    @SuppressWarnings("unchecked")
    static <T> com.google.gson.reflect.TypeToken<T> toGson(TypeToken<T> type) {
        return (com.google.gson.reflect.TypeToken<T>) com.google.gson.reflect.TypeToken.get(type.getType());
    }

    public <T> TypeAdapter<T> getAdapter(TypeToken<T> type) {
        return gson.getAdapter(toGson(type));
    }

    /**
     * The adapter that the factories after skipPast make for the type.
     */
    public <T> TypeAdapter<T> getAdapter(TypeAdapterFactory skipPast, TypeToken<T> type) {
        // getDelegateAdapter skips the factories up to and including the bridge found here, so
        // skipPast must be a factory registered with this codec for the lookup to find it.
        return gson.getDelegateAdapter(registered.get(skipPast), toGson(type));
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Reads an object from a parse tree, which may hold {@link JsonObjectWrapper}s.
     */
    public <T> T deserialize(JsonElement json, Class<T> classOfT) {
        // A JsonObjectWrapper is unwrapped to its inner JsonObject so Gson reads a type it knows;
        // other elements are passed in unchanged.
        return gson.fromJson(json.isJsonObject() ? json.getAsJsonObject() : json, classOfT);
    }
}
