// Stand-in for EB tresos Studio's API, not the product: argument checks.
package dreisoft.tresos.lib2.api.internal;

public final class Assert
{
    public static void assertNotNull(String name, Object value)
    {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void assertNotEmpty(String name, String value)
    {
        assertNotNull(name, value);
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }
}
