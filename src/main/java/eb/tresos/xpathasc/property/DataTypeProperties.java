package eb.tresos.xpathasc.property;

import dreisoft.tresos.datamodel2.api.model.XPath;
import dreisoft.tresos.lib2.api.internal.Assert;

import eb.tresos.xpathasc.property.parameter.AlignmentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class helps to retrieve all data items properties needed for the XPath queries
 */
public final class DataTypeProperties
{
    
    /**
     * See {@link String#format(String, Object...)}, takes just one placeholder (%s) to set up a name of the property.
     */
    private static final String FORMAT_XPATH_BASETYPE_TYPE = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='BaseType_%s']";
    private static final String FORMAT_XPATH_BASETYPE_SIZE = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='BaseType_Size_%s']";
    private static final String FORMAT_XPATH_BASETYPE_ALIGNMENT = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='BaseType_Alignment_%s']";
    private static final String FORMAT_XPATH_BASETYPE_ATOMICACCESS = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='BaseType_AtomicAccess_%s']";
    
    /**
     * DerivedType_ nodes are consulted only when the matching BaseType_ node is missing or empty.
     */
    private static final String FORMAT_XPATH_DERIVEDTYPE_TYPE = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='DerivedType_%s']";
    private static final String FORMAT_XPATH_DERIVEDTYPE_ALIGNMENT = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='DerivedType_Alignment_%s']";
    private static final String FORMAT_XPATH_DERIVEDTYPE_SIZE = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='DerivedType_Size_%s']";

    /**
     * This is filled with "array" or "struct", e.g. ComplexType_Alignment_array.
     */
    private static final String FORMAT_XPATH_COMPLEXTYPE_ALIGNMENT = "as:modconf('Base')[1]/BaseTypes/*[node:name(.)='ComplexType_Alignment_%s']";
    private static final String COMPLEXTYPE_ARRAY = "array";
    private static final String COMPLEXTYPE_STRUCT = "struct";

    /**
     * Group 1 is the optional threshold and group 2 the alignment: "4->8" gives 4 and 8, and "16"
     * gives null and 16.
     */
    private static final Pattern PATTERN_ALIGNMENT_TYPE = Pattern.compile("(?:(\\d+)->)?(\\d+)");

    /**
     * Parse the comma separated alignment definitions (optionally prefixed with a threshold, e.g. "4->8")
     * and return the list of {@link AlignmentType} objects.
     *
     * @param xpathAlignment
     * @return list of {@link AlignmentType}
     */
    public List<AlignmentType> getComplexAlignments(String xpathAlignment)
    {
        List<AlignmentType> listAlignments = new ArrayList<>();

        // Null or empty input yields an empty list, never null.
        if (null != xpathAlignment && !xpathAlignment.isEmpty())
        {
            String[] tokens = xpathAlignment.split(",");
            // parse the alignments XPath value
            for (String alignmentToken : tokens)
            {
                Long alignment = null;
                Long alignmentThreshold = null;
                // A token that does not match, such as "abc" or an empty piece from ",,", still
                // adds an entry with both fields null. List positions therefore follow token
                // positions.
                Matcher matcher = PATTERN_ALIGNMENT_TYPE.matcher(alignmentToken.trim());
                if (matcher.matches()) {
                    alignmentThreshold = matcher.group(1) != null ? Long.valueOf(matcher.group(1)) : null;
                    alignment = Long.valueOf(matcher.group(2));
                }
                listAlignments.add(new AlignmentType(alignment, alignmentThreshold));
            }
        }

        return listAlignments;
    }

    private String getXPathComplexAlignment(XPath xpath, String typename)
    {
     // evaluate xpath string
        return xpath.getValue(String.format(
                FORMAT_XPATH_COMPLEXTYPE_ALIGNMENT, typename));
    }

    /**
     * @param xpath API to evaluate the xpath through the nodes to the valid node
     * @return last defined alignment for the array values if no problem happens, null otherwise
     */
    public Long getArrayAlignment(XPath xpath)
    {
        List<AlignmentType> alignments = getComplexAlignments(getXPathComplexAlignment(xpath,
                COMPLEXTYPE_ARRAY));

        // Only the last entry counts, and its alignment is null if that token was malformed.
        return alignments.isEmpty() ? null : alignments.get(alignments.size() - 1).alignment;
    }

    /**
     * @param xpath API to evaluate the xpath through the nodes to the valid node
     * @return set of alignments for the array values if no problem happens, an empty set otherwise
     */
    public List<AlignmentType> getArrayAlignments(XPath xpath)
    {
        return getComplexAlignments(getXPathComplexAlignment(xpath,
                COMPLEXTYPE_ARRAY));

    }

    public Long getDataTypeAlignment(String typename, XPath xpath)
    {
        Long result = null;
        // get the base type that can have special base types alignment and atomic access definitions
        String basicType = getPlatformType(typename, xpath, new TreeSet<>());
        // A null platform type means the name was null or resolution looped, and the result then
        // stays null. Otherwise the base alignment takes precedence over the derived one.
        if (basicType != null && (result = getBasicTypeProperty(basicType, FORMAT_XPATH_BASETYPE_ALIGNMENT, xpath)) == null)
        {
            // evaluate xpath string for derived types
            result = getBasicTypeProperty(basicType, FORMAT_XPATH_DERIVEDTYPE_ALIGNMENT, xpath);
        }
        return result;
    }

    public Long getDataTypeSize(String typename, XPath xpath)
    {
        Long result = null;
        // get the base type that can have special base types size or atomic access definitions
        String basicType = getPlatformType(typename, xpath, new TreeSet<>());
        // The order is the same as for alignment: base size first, then derived size.
        if (basicType != null && (result = getBasicTypeProperty(basicType, FORMAT_XPATH_BASETYPE_SIZE, xpath)) == null)
        {
            // evaluate xpath string for derived types
            result = getBasicTypeProperty(basicType, FORMAT_XPATH_DERIVEDTYPE_SIZE, xpath);
        }
        return result;
    }

    
    
    /**
     * @param xpath API to evaluate the xpath through the nodes to the valid node
     * @return last defined alignment for the structs if no problem happens, null otherwise
     */
    public Long getStructAlignment(XPath xpath)
    {
        List<AlignmentType> alignments = getComplexAlignments(getXPathComplexAlignment(xpath,
                COMPLEXTYPE_STRUCT));

        return alignments.isEmpty() ? null : alignments.get(alignments.size() - 1).alignment;
    }

    /**
     * @param xpath API to evaluate the xpath through the nodes to the valid node
     * @return set of alignments for the structs if no problem happens, an empty set otherwise
     */
    public List<AlignmentType> getStructAlignments(XPath xpath)
    {
        return getComplexAlignments(getXPathComplexAlignment(xpath,
                COMPLEXTYPE_STRUCT));
    }

    /**
     * Retrieve basic type property with alignment or size information
     *
     * @param basicType type whose property is looked up
     * @param xpathExpression format of the xpath expression selecting the property
     * @param xpath API for evaluating the xpath expressions
     * @return numeric property value defined for the passed type, null if
     * nothing valid is found
     */
    private Long getBasicTypeProperty(String basicType, String xpathExpression, XPath xpath)
    {
        Assert.assertNotNull("xpath", xpath);
        Assert.assertNotNull("xpathExpression", xpathExpression);
        Assert.assertNotNull("typename", basicType);

        // Spaces are removed to form node names, e.g. "long long" becomes "longlong".
        String result = xpath.getValue(
                String.format(xpathExpression, basicType.replace(" ", "")));

        try
        {
            // Empty and non-numeric values both give null, so callers fall back to their next
            // source.
            return null != result && !result.isEmpty() ? Long.valueOf(result) : null;
        }
        catch (NumberFormatException ex)
        {
            // invalid format of the basic type atomic access or alignment
            // let's unify all such cases for simplicity
        }

        return null;

    }

    /**
     * @param typename
     * @return raw typename removed sign formatting information (like signed, unsigned etc)
     */
    private String getRawType(String typename)
    {
        // Strips a leading "signed " or "unsigned ", so "unsigned char" gives "char". A bare
        // "signed" has no trailing space and is kept as it is.
        Pattern regexp = Pattern.compile("(?:un)?signed (.+)");
        Matcher matcher = regexp.matcher(typename);
        return matcher.matches() ? matcher.group(1) : typename;
    }

    /**
     * Resolves the given type name through base and derived type definitions to its platform type.
     * 
     * @param typename
     * @param xpath
     * @param visitedTypes Set of type names visited in previous recursion levels; This is only used to detect infinite recursion.
     *                     An empty set should be used when calling the method manually.
     * @return resolved platform type, or null if the type name is null or already visited
     */
    private String getPlatformType(String typename, XPath xpath, Set<String> visitedTypes)
    {
        // The visited set holds names before sign stripping. A cycle such as A -> B -> A returns
        // null instead of recursing forever.
        if (typename == null || visitedTypes.contains(typename)) {
            return null;
        }
        visitedTypes.add(typename);
        String rawType = getRawType(typename);
        // evaluate xpath string for base types
        String baseType = xpath.getValue(
                String.format(FORMAT_XPATH_BASETYPE_TYPE, rawType.replace(" ", "")));
        
        if (null == baseType || baseType.isEmpty())
        {
            // evaluate xpath string for derived types
            baseType = xpath.getValue(
                    String.format(FORMAT_XPATH_DERIVEDTYPE_TYPE, rawType.replace(" ", "")));
        }
        // A found definition is followed recursively. When none is found, the stripped name itself
        // is the platform type, e.g. "unsigned int" with no definitions gives "int".
        return null != baseType && !baseType.isEmpty() ? getPlatformType(baseType, xpath, visitedTypes) : rawType;
    }

    
}
