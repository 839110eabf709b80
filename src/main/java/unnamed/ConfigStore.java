/*
 * Saves and loads the PIOConfig as JSON in one of two app files: the current state, or an initial
 * state that can be written alongside it. Reads and writes lock on the class, so a load never
 * overlaps a save. A null context, a missing file or any failure gives null or false instead of an
 * exception. The codec registers an adapter for interface-typed fields, so their concrete class
 * can be restored.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import android.content.Context;

import java.lang.reflect.Type;

import print.io.PIOConfig;
import print.io.analytics.AnalyticsTracker;
import print.io.photosource.PhotoSource;

public class ConfigStore {
    // interface-typed fields are written together with their concrete class name
    private static JsonCodec getCodec() {
        // A new codec is built on every call; nothing is cached between loads and saves.
        return new JsonCodecBuilder().
                registerTypeAdapter(PhotoSource.class, new InterfaceAdapter<PhotoSource>()).
                registerTypeAdapter(AnalyticsTracker.class, new InterfaceAdapter<AnalyticsTracker>()).
                build();
    }

    public static String serialize(PIOConfig config) {
        return getCodec().toJson(config);
    }

    public static PIOConfig loadConfig(Context context) {
        return loadConfigOrInitial(context, false);
    }

    /**
     * initialState picks "PIOInitialState.bin" over "PIOState.bin"; a missing file, a read error
     * and bad JSON all return null.
     */
    public static PIOConfig loadConfigOrInitial(Context context, boolean initialState) {
        if(context == null) {
            return null;
        }
        synchronized(ConfigStore.class) {
            String path = initialState ? "PIOInitialState.bin" : "PIOState.bin";
            try {
                String fileContents = StorageUtils.readFile(context, path);
                return fileContents != null ? getCodec().fromJson(fileContents, PIOConfig.class) : null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static boolean saveConfig(Context context, PIOConfig config) {
        return saveConfigWithInitial(context, config, false);
    }

    /**
     * When writeInitial is set, the initial file is written first and its result is ignored; the
     * return value reflects only the write of "PIOState.bin". A serialization failure returns
     * false and writes nothing.
     */
    public static boolean saveConfigWithInitial(Context context, PIOConfig config, boolean writeInitial) {
        if(context == null) {
            return false;
        }
        synchronized(ConfigStore.class) {
            try {
                String json = serialize(config);
                if (writeInitial) {
                    StorageUtils.writeFile(context, "PIOInitialState.bin", json);
                }
                return StorageUtils.writeFile(context, "PIOState.bin", json);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Writes a value as an object with a "type" member holding its runtime class name and a "data"
     * member holding its fields, and reads that shape back.
     */
    static class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
        private InterfaceAdapter() {}

        /**
         * A missing member raises JsonParseException, which the load methods turn into a null
         * result.
         */
        private static JsonElement getRequiredMember(JsonObjectWrapper wrapper, String name) {
            JsonElement elem = wrapper.get(name);
            if(elem == null) {
                throw new JsonParseException(
                        "no '" + name + "' member found in what was expected" +
                        " to be an interface wrapper");
            }
            return elem;
        }

        /**
         * A class name that cannot be found, such as one left in a file after that class was
         * renamed, raises JsonParseException.
         */
        private static Type loadClassType(JsonElement typeNameElement) {
            try {
                return Class.forName(typeNameElement.getAsString());
            } catch(ClassNotFoundException e) {
                throw new JsonParseException(e);
            }
        }


        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObjectWrapper wrapper = new JsonObjectWrapper();
            wrapper.add("type", src.getClass().getName());
            // The data is serialized under the value's runtime class, so a concrete class's own
            // fields are written.
            wrapper.add("data", context.serialize(src));
            return wrapper;
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT,
                JsonDeserializationContext context) throws JsonParseException {
            JsonObjectWrapper jow = new JsonObjectWrapper(json.getAsJsonObject());
            JsonElement typeNameElement = getRequiredMember(jow, "type");
            JsonElement data = getRequiredMember(jow, "data");
            // For example {"type":"a.b.Foo","data":{...}} is read back as an a.b.Foo, which must
            // be assignable to the declared field type.
            return context.deserialize(data, loadClassType(typeNameElement));
        }
    }
}
