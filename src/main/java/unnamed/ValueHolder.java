/*
 * Mutable box for one public value of type T, which is null when built with no argument.
 */
package unnamed;

public class ValueHolder<T>
{
	public ValueHolder()
    {
    }

    public ValueHolder(T obj)
    {
        value = obj;
    }

    public T value;
}
