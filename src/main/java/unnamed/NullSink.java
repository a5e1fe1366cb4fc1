/*
 * Resource that holds nothing: dispose() is a no-op and get() returns null.
 */
package unnamed;

public final class NullSink implements Resource
{
    public final void dispose()
    {
    }

    public final Object get()
    {
        return null;
    }
}
