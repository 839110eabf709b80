package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ASN.1 object writer. Writes <code>null</code>, <code>EncodableValue</code>
 * and <code>EncodableObject</code> instances to the underlying stream.
 * 
 * @see EncodableObject
 * @see EncodableValue
 */
public class EncodingWriter extends EncodingOutputStream {
    /**
     * Creates a writer over the given stream.
     * 
     * @param os the <code>OutputStream</code> to write to.
     */
    public EncodingWriter ( OutputStream os )
    {
        super ( os );
    }

    /**
     * Encodes a value into the stream.
     * 
     * @param obj the object to encode.
     * @exception IOException if the encoding fails or the object is not encodable.
     */
    @Override
    public void encode(Object obj) throws IOException
    {
        // Null is written as an explicit null value rather than skipped, so the output keeps its
        // position.
        if ( obj == null )
        {
            writeNull();
        }
        else if ( obj instanceof EncodableValue )
        {
            ( ( EncodableValue )obj ).encodeTo( this );
        }
        else if ( obj instanceof EncodableObject )
        {
            ( ( EncodableObject )obj ).toEncodableValue().encodeTo( this );
        }
        else
        {
            // Anything that is neither value nor object fails the whole encoding with an
            // IOException.
            throw new IOException( "object not ASN1Encodable" );
        }
    }
}
