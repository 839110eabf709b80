/*
 * Wraps the adapter chosen for a declared field or element type. Reading always goes to that
 * adapter; writing may switch to the adapter of the value's actual class, fetched from the codec
 * at write time.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes a value with the adapter of its runtime class when that is more specific than the
 * declared type, unless that adapter is a reflective one and the declared adapter is not.
 */
final class TypeAdapterRuntimeWrapper<T> extends TypeAdapter<T> {
    private final JsonCodec context;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeWrapper(JsonCodec context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = delegate;
        // Switches only for a non-null value whose declared type is Object, a type variable or a
        // plain class, and whose class differs from it; e.g. a field declared Animal that holds a
        // Dog. Parameterized declared types always keep the delegate.
        if (value != null && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)
                && value.getClass() != type) {
            TypeAdapter<T> runtime = (TypeAdapter<T>) context.getAdapter(TypeToken.of(value.getClass()));
            // A reflective runtime adapter would bypass a custom adapter set for the declared
            // type, so it wins only when the delegate is reflective too; any non-reflective
            // runtime adapter always wins.
            if (!(runtime instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtime;
            }
        }
        chosen.write(out, value);
    }
}
