/*
 * Thin static wrappers that cannot be instantiated and forward to Gson's checks; checkNotNull
 * returns its argument, so it can be used inline.
 */
package unnamed;

import com.google.gson.internal.$Gson$Preconditions;

/** Argument checks of the codec: Gson's {@code $Gson$Preconditions}. */
final class Preconditions {
    private Preconditions() {
    }

    static <T> T checkNotNull(T obj) {
        return $Gson$Preconditions.checkNotNull(obj);
    }

    static void checkArgument(boolean condition) {
        $Gson$Preconditions.checkArgument(condition);
    }
}
