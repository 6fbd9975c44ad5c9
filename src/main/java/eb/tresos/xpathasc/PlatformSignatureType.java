package eb.tresos.xpathasc;

import dreisoft.tresos.datamodel2.api.model.XPath;

import eb.tresos.xpathasc.property.DataTypeProperties;

/**
 * Each constant pairs the byte size of its basic type with its signature index; ARRAY and STRUCT
 * use size 0 because no size is defined for them.
 */
public enum PlatformSignatureType
{
    UINT8(1, 19),
    UINT16(2, 11),
    UINT32(4, 3),
    SINT8(1, 16),
    SINT16(2, 8), 
    SINT32(4, 0), 
    ARRAY(0, 24), 
    STRUCT(0, 27);

    /**
     * XDM index of signature for a given platform type
     */
    private int m_signatureOffset;

    /**
     * Size of the representative basic type
     * <br><i>Note:</i> The size of the <b>STRUCT</b> and <b>ARRAY</b> values is not defined in Platform_Signature
     *
     */
    private final long m_byteSize;

    PlatformSignatureType(long byteSize, int signatureOffset)
    {
        m_byteSize = byteSize;
        m_signatureOffset = signatureOffset;
    }

    /**
     * @return alignment defined for the basic type
     */
    public long getAlignment(XPath xpath)
    {
        // Property class that will be used to get the information about alignment for certain basic type
        DataTypeProperties properties = new DataTypeProperties();
        Long alignment = null;
        // An explicit alignment is tried first. ARRAY and STRUCT take the last complex alignment
        // entry, and the rest look up their lowercase name, e.g. UINT16 becomes "uint16".
        switch (this){
            case ARRAY:
                alignment = properties.getArrayAlignment(xpath);
                break;

            case STRUCT:
                alignment = properties.getStructAlignment(xpath);
                break;

            default:
                alignment = properties.getDataTypeAlignment(this.toString()
                        .toLowerCase(), xpath);
                break;
        }
        if(null != alignment)
        {
            return alignment;
        }

        // this basically means that alignment is not explicitly defined
        alignment = properties.getDataTypeSize(
                this.toString().toLowerCase(), xpath);
        if(null != alignment)
        {
            return alignment;
        }

        // This is the last resort, and for ARRAY and STRUCT it returns 0.
        return m_byteSize;
    }

    /**
     * @return index in the XDM for the BaseType with this name
     */
    public int getSignatureOffset()
    {
        return m_signatureOffset;
    }
}
