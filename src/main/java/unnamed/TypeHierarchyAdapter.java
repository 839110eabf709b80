package unnamed;

import com.google.gson.TypeAdapter;

/** A type adapter that {@link JsonCodecBuilder#registerTypeAdapter} takes for a type. */
public abstract class TypeHierarchyAdapter<T> extends TypeAdapter<T> {
}
