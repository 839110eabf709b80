package unnamed;

/** Another name of {@link ObjectUtils}. */
public class ObjectCopier extends ObjectUtils {
}
