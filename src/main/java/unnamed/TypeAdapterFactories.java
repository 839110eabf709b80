/*
 * Adapts Gson's own factory builders to the codec's TypeAdapterFactory interface. Each builder
 * makes a Gson factory for one type. wrap then turns it into a codec factory that converts the
 * codec's TypeToken to Gson's and passes along the Gson instance the codec holds.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;

/** Factories for one type, made by Gson and used through the codec. */
class TypeAdapterFactories {

    /**
     * For a JsonSerializer and/or JsonDeserializer; matches the type, or its raw type when the
     * type is generic.
     */
    static TypeAdapterFactory newTypeAdapterFactory(TypeToken<?> type, Object serializerOrDeserializer) {
        // Gson's tree adapter routes values through the given serializer and/or deserializer,
        // using the codec's Gson for anything they delegate.
        return wrap(TreeTypeAdapter.newFactoryWithMatchRawType(JsonCodec.toGson(type), serializerOrDeserializer));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static TypeAdapterFactory newFactory(TypeToken<?> type, TypeAdapter<?> adapter) {
        // The raw casts are needed because the wildcard type token and adapter cannot be matched
        // generically; the factory answers only for that exact type.
        return wrap(TypeAdapters.newFactory((com.google.gson.reflect.TypeToken) JsonCodec.toGson(type), (TypeAdapter) adapter));
    }

    private static TypeAdapterFactory wrap(final com.google.gson.TypeAdapterFactory factory) {
        return new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(JsonCodec codec, TypeToken<T> type) {
                // A Gson factory returns null for types it does not handle, and that null is
                // passed on so the caller can try the next factory.
                return factory.create(codec.gson, JsonCodec.toGson(type));
            }
        };
    }
}
