package unnamed;

import com.google.gson.TypeAdapter;

/**
 * Makes type adapters for the types it supports, or returns null; JsonCodec hands each factory to
 * Gson.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(JsonCodec codec, TypeToken<T> type);
}
