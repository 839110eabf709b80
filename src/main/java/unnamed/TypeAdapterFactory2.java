package unnamed;

import com.google.gson.InstanceCreator;

/** Creates the instances of a type that the codec fills when reading. */
public interface TypeAdapterFactory2<T> extends InstanceCreator<T> {
}
