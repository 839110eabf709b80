package unnamed;

/** {@link Arrays2} under the name ApplicationSpecificValue uses. */
public class ByteArrays extends Arrays2 {
}
