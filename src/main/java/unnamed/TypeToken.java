package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}, together with its raw class.
 * <p/>
 * <p>A subclass can capture its type argument, for example
 * {@code new TypeToken<List<String>>() {}}.
 *
 * @param <T>
 */
public class TypeToken<T> {

    final Class<? super T> rawType;
    final Type type;
    final int cachedHash;

    /**
     * Constructs a new type literal from the type argument of this
     * instance's generic superclass.
     */
    protected TypeToken() {
        // Works only from a subclass that supplies a type argument, for example an anonymous one.
        // Otherwise extractTypeArgument throws.
        this.type = extractTypeArgument(getClass());
        this.rawType = (Class<? super T>) Types.getRawType(this.type);
        // The type field is final, so the cached hash never changes.
        this.cachedHash = this.type.hashCode();
    }

    /**
     * Constructs a type literal manually.
     *
     * @param type
     */
    TypeToken(Type type) {
        // A null type is rejected before canonicalizing.
        this.type = Types.canonicalize(Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    /**
     * Returns an instance of type token that wraps the given {@link Type}.
     *
     * @param type The type that needs to be wrapped with type token.
     */
    public static TypeToken<?> of(Type type) {
        // Returns a wildcard token, since a bare Type carries no compile-time T.
        return new TypeToken(type);
    }

    public static TypeToken<?> get(Type type) {
        return of(type);
    }

    /**
     * Returns the canonicalized first type argument of the given class's
     * generic superclass.
     *
     * @param subclass
     * @return the type argument
     */
    static Type extractTypeArgument(Class<?> subclass) {
        Type parent = subclass.getGenericSuperclass();
        // A subclass declared without a type argument has a plain Class as its generic superclass.
        if (parent instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterizedType = (ParameterizedType) parent;
        // Only the first type argument is used.
        return Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
    }

    /**
     * Gets type literal for the given {@code Class} instance.
     *
     * @param type
     * @return the type literal
     */
    public static <T> TypeToken<T> fromClass(Class<T> type) {
        // Like of, but keeps T from the Class argument.
        return new TypeToken(type);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    /**
     * Gets underlying {@code Type} instance.
     */
    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares only the type. rawType is derived from it.
        return (o instanceof TypeToken) && Types.typeEquals(this.type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return Types.typeToString(this.type);
    }
}
