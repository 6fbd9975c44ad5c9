/*
 * Orders model nodes by comparing their path strings with String.compareTo, through one shared
 * stateless instance; the private constructor keeps other instances from being made.
 */
package eb.tresos.xpathasc;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.Comparator;

/**
 * Orders nodes by their path.
 */
public final class DCtxtPathComparator implements Comparator<DCtxt>
{
    public static final DCtxtPathComparator INSTANCE = new DCtxtPathComparator();

    private DCtxtPathComparator()
    {
    }

    @Override
    public int compare(DCtxt x, DCtxt y)
    {
        return x.getPath().compareTo(y.getPath());
    }
}
