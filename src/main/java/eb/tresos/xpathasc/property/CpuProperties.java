package eb.tresos.xpathasc.property;

import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;

/**
 * Helper class used to read Cpu properties from the ModuleConfiguration.
 *
 */
public final class CpuProperties {

    /**
     * Supported values for Cpu.ByteOrder
     */
    public enum Endianness
    {
        BE,   //Big-endian
        LE    //Little-endian
    }

    /**
     * @param repository
     * @return {@link Endianness} or null if property can not be determined
     */
    public Endianness getEndianness(IScalarPropertyRepository repository)
    {
        // Only the exact values BE and LE are accepted; any other value makes valueOf throw
        // IllegalArgumentException instead of returning null.
        String property = "Cpu.Byteorder";
        if(repository.has(property))
        {
            return Endianness.valueOf(repository.get(property));
        }

        //Property is not defined
        return null;
    }

}
