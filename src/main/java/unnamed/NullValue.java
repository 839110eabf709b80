/*
 * Every NullValue is asn1Equals to every other and hashes to -1, so all NULL values are
 * interchangeable.
 */
package unnamed;

/** 
 * The NULL value
 */
public abstract class NullValue extends AbstractValue 
{
    @Override
    boolean asn1Equals( EncodableValue other )
    {
        return (other instanceof NullValue);
    }

    @Override
    public int hashCode() 
    { return -1; }

    @Override
    public    String    toString()
	{
		return "NULL";
	}
}
