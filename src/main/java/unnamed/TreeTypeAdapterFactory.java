package unnamed;

/** Another name of {@link TypeAdapterFactories}. */
class TreeTypeAdapterFactory extends TypeAdapterFactories {
}
