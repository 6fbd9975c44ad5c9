// Stand-in for EB tresos Studio's API, not the product: a pair of values.
package dreisoft.tresos.lib2.api.util;

public final class Pair<A, B>
{
    private final A m_first;
    private final B m_second;

    public Pair(A first, B second)
    {
        m_first = first;
        m_second = second;
    }
}
