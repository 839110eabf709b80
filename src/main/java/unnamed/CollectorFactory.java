package unnamed;

/** {@link Collectors} under the name the stream parser uses. */
class CollectorFactory extends Collectors {
}
