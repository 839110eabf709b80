/*
 * Application-specific value read in definite-length form, keeping its constructed flag, tag
 * number and raw contents.
 */
package unnamed;

/** An application-class value read in definite-length form. */
public class DefiniteLengthTaggedObject extends ApplicationSpecificValue {

    DefiniteLengthTaggedObject(boolean constructed, int tagNumber, byte[] contents) {
        super(constructed, tagNumber, contents);
    }
}
