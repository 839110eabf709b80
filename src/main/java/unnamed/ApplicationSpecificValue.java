/*
 * Holds an ASN.1 application-class tagged value as a tag number, a constructed flag and the raw
 * contents bytes, and writes it out with an identifier chosen from that flag. Equality and hashing
 * both cover all three fields, so values equal under asn1Equals share a hash code.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ApplicationSpecificValue
  extends AbstractValue
{

  private final int tagNumber;
  private final boolean constructed;
  private final byte[] contents;

  public ApplicationSpecificValue(int tagNo, Countable valueVector)
  {
    this.tagNumber = tagNo;
    this.constructed = true;
    // Concatenates the encodings of the elements in order. An element that is not an
    // EncodableObject fails with a ClassCastException. An IOException is rethrown as
    // ParsingException, which must be unchecked because this constructor declares no exceptions.
    final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    int i = 0;
    while (i != valueVector.size()) {
        try {
            bOut.write(((EncodableObject)valueVector.get(i)).getEncoded());
        }
        catch (IOException e) {
            throw new ParsingException("malformed object: " + e, e);
        }
        i += 1;
    }
    this.contents = bOut.toByteArray();  
  }
  
  ApplicationSpecificValue(boolean constructed, int tagNumber, byte[] contents)
  {
    this.constructed = constructed;
    this.tagNumber = tagNumber;
    this.contents = contents;
  }

  @Override
  void encode(Asn1Output out)
    throws IOException
  {
    // 96 = application class with the constructed flag, 64 = application class
    int i;
    if (this.constructed) {
      i = 96;
    }
    else {
      i = 64;
    }
    out.writeEncoded(i, this.tagNumber, this.contents);
  }

  @Override
  boolean asn1Equals(EncodableValue value) {
	  if (!(value instanceof ApplicationSpecificValue)) {
      return false;
    }
    ApplicationSpecificValue other=(ApplicationSpecificValue)value;
    return (this.constructed == other.constructed) && (this.tagNumber == other.tagNumber) && (ByteArrays.areEqual(this.contents, other.contents));
  }

  @Override
  public int hashCode()
  {
    int i;
    if (this.constructed) {
      i = 1;
    }
    else {
      i = 0;
    }
    // A constructed value adds 1 to the XOR: tag 5 constructed gives 4 ^ hash(contents), while tag
    // 5 not constructed gives 5 ^ hash(contents).
    return i ^ this.tagNumber ^ ByteArrays.hashCode(this.contents);
  }
  
}
