/*
 * Ordered list of EncodableObject values kept in a Vector, with equality and hashing that treat
 * null elements as JsonNull.INSTANCE; subclasses add items through addItem.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public abstract class JsonItemList
        extends AbstractValue {
    private Vector items = new Vector();

    private EncodableObject nextElementOrNull(Enumeration enumeration) {
        EncodableObject encodableObject = (EncodableObject) enumeration.nextElement();
        if (encodableObject == null) {
            encodableObject = JsonNull.INSTANCE;
        }
        return encodableObject;
    }

    protected void addItem(EncodableObject encodableObject) {
        this.items.addElement(encodableObject);
    }

    @Override
    boolean asn1Equals(EncodableValue encodableValue) {
        if (!(encodableValue instanceof JsonItemList)) {
            return false;
        }
        JsonItemList jsonItemList = (JsonItemList) encodableValue;
        // Sizes are compared first so the second enumeration can't run out while the first still
        // has elements.
        if (this.size() != jsonItemList.size()) {
            return false;
        }
        Enumeration enumeration = this.elements();
        Enumeration enumeration2 = jsonItemList.elements();
        while (enumeration.hasMoreElements()) {
            EncodableObject encodableObject = this.nextElementOrNull(enumeration);
            EncodableObject encodableObject2 = this.nextElementOrNull(enumeration2);
            EncodableValue encodableValue2 = encodableObject.asn1Value();
            EncodableValue encodableValue3 = encodableObject2.asn1Value();
            if (encodableValue2 != encodableValue3 && !encodableValue2.equals(encodableValue3)) {
                return false;
            }
        }
        return true;
    }

    public Enumeration elements() {
        return this.items.elements();
    }

    public int size() {
        return this.items.size();
    }

    @Override
    public int hashCode() {
        Enumeration enumeration = this.elements();
        int n = this.size();
        while (enumeration.hasMoreElements()) {
            // Starts from the size and folds each element in as n * 17 then XOR its hash, since *
            // binds tighter than ^; two items with hashes 3 and 5 give 2*17=34, 34^3=33,
            // 33*17=561, 561^5=564.
            n = n * 17 ^ this.nextElementOrNull(enumeration).hashCode();
        }
        return n;
    }

    @Override
    public String toString() {
        return this.items.toString();
    }
}
