/*
 * Forwards each call unchanged to Gson's internal $Gson$Types. The calls cover canonical type
 * forms, the raw class, structural type equality, readable type names, and the key and value types
 * of a map type.
 */
package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/** Type helpers of the codec: Gson's {@code $Gson$Types} under the codec's names. */
final class Types {
    private Types() {
    }

    static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    static boolean typeEquals(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    static String typeToString(Type type) {
        return $Gson$Types.typeToString(type);
    }

    static Type[] getMapKeyAndValueTypes(Type context, Class<?> contextRawType) {
        return $Gson$Types.getMapKeyAndValueTypes(context, contextRawType);
    }
}
