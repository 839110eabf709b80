/*
 * Adapts Gson's ConstructorConstructor so the codec can get object constructors for its own
 * TypeToken type, with the caller's instance creators taking precedence.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/** Makes the constructors of the objects the codec reads (Gson's ConstructorConstructor). */
final class ConstructorRegistry {
    private final ConstructorConstructor constructors;

    @SuppressWarnings({"unchecked", "rawtypes"})
    ConstructorRegistry(Map<Type, TypeAdapterFactory2<?>> instanceCreators) {
        // Each value in the map must be usable as a Gson InstanceCreator, because the raw cast
        // does not check it. The true flag lets Gson create an instance without a constructor when
        // no usable one exists, and the empty list adds no reflection filters.
        constructors = new ConstructorConstructor((Map<Type, InstanceCreator<?>>) (Map) instanceCreators, true,
                Collections.emptyList());
    }

    <T> ObjectConstructor<T> get(TypeToken<T> type) {
        // Converts the codec's token to a Gson type before the lookup.
        return constructors.get(JsonCodec.toGson(type));
    }
}
