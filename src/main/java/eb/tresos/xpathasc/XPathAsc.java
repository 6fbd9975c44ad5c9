/*
 * Provides static functions that XPath expressions can call; their error statuses carry an "asc:"
 * prefix. Most of them convert their Object arguments with inherited helpers such as toString,
 * toInt and toDCtxt. They then wrap the CurrentContext in a scalar or list property repository
 * adapter for that one call and delegate to one of three shared property objects for data types,
 * the CPU or modules. Every result passes through makeReturnValue, which maps null to null or to
 * an empty list. Other functions read configuration nodes directly through XPath, compute
 * hash-based signatures, resolve plugin install folders through the OSGi platform, query the
 * AUTOSAR model for BSW implementations, or append text to files.
 */
package eb.tresos.xpathasc;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;
import dreisoft.tresos.launcher2.api.module.ModuleDescription;
import dreisoft.tresos.lib2.api.internal.Assert;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;
import dreisoft.tresos.tresosdb.api.model.DataModelAccess;
import dreisoft.tresos.tresosdb.api.model.IEntity;
import dreisoft.tresos.tresosdb.api.model.v2.autosartoplevelstructure.IAUTOSAR;
import dreisoft.tresos.tresosdb.api.model.v2.bswmoduletemplate.bswimplementation.IBswImplementation;

import eb.tresos.xpathasc.adapter.IListPropertyRepository;
import eb.tresos.xpathasc.adapter.IScalarPropertyRepository;
import eb.tresos.xpathasc.adapter.ListPropertyRepositoryAdapter;
import eb.tresos.xpathasc.adapter.ScalarPropertyRepositoryAdapter;
import eb.tresos.xpathasc.functional.BiConsumerThrowing;
import eb.tresos.xpathasc.generated.operationstatus.XPathOperationStatus;
import eb.tresos.xpathasc.property.CpuProperties;
import eb.tresos.xpathasc.property.DataTypeProperties;
import eb.tresos.xpathasc.property.ModuleProperties;
import eb.tresos.xpathasc.property.parameter.AlignmentType;
import eb.tresos.xpathasc.property.parameter.ApiType;
import eb.tresos.xpathasc.property.parameter.LayerType;
import eb.tresos.xpathasc.tools.HashCode;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public final class XPathAsc extends AbstractXPathFunctions {

    /**
     * Holds the low 32 bits set (4294967295). ANDing with it keeps only those bits, so an int hash
     * of -1 becomes the non-negative long 4294967295 and signatures read as unsigned 32-bit
     * numbers.
     */
    private static final long             MASK_32_BIT           = (1L << 32) - 1;

    /**
     * The three property objects are created once and shared by all calls. Each call passes its
     * own XPath access or repository adapter into them as an argument.
     */
    private static final DataTypeProperties DATA_TYPE_PROPERTIES = new DataTypeProperties();
    private static final CpuProperties CPU_PROPERTIES = new CpuProperties();
    private static final ModuleProperties MODULE_PROPERTIES = new ModuleProperties();
    /**
     * Appends the text plus a line separator, and FileWriter creates the file if it is absent. A
     * null or empty path or text returns without touching any file. try-with-resources closes the
     * writer, and an IOException from opening the file propagates out of writeToFile.
     */
    private static BiConsumerThrowing<String, String, IOException> writeToFileConsumerLambda = (String filePath, String text) ->
    {
        if( Objects.isNull(filePath) || filePath.isEmpty()
            || Objects.isNull(text) || text.isEmpty() ) {
            return;
        }
        // The true argument selects append mode, so repeated calls add lines instead of
        // overwriting earlier output.
        try( PrintWriter pw = new PrintWriter(new FileWriter(filePath, true)) ) {
            pw.println(text);
            pw.flush();
        }
    };

    /**
     * Ranks support levels from lowest to highest: null, then any unrecognised string, then
     * UNSUPPORTED, OPTIONAL and MANDATORY, with keywords matched case-insensitively.
     * getInterfaceSupport and getLayerSupport use it to keep the strongest level seen. Example:
     * compare("OPTIONAL", "UNSUPPORTED") passes both MANDATORY tests and returns 1 at the
     * OPTIONAL-on-x test.
     */
    public static final Comparator<String> SUPPORT_TYPE_COMPARATOR = new Comparator<String>() {

        public int compare(String x, String y) {
            if( x == null ) {                           // x is null
                return y == null ? 0 : -1;          // 0 if both null, else -1: x<y
            } else if( y == null ) {                    // y is null
                return 1;                           // +1: x>y
            } else if( x.equals(y) ) {                  // none null
                return 0;
            } else {
                // The keyword tests run in falling rank, x before y at each rank, so the first
                // keyword found decides the result. Example: x="FOO", y="UNSUPPORTED" fails four
                // tests and returns -1 at the UNSUPPORTED-on-y test.
                if( "MANDATORY".equalsIgnoreCase(x) ) {
                    return 1;                           // x > y? true
                } else if( "MANDATORY".equalsIgnoreCase(y) ) {
                    return -1;                          // x > y? false
                } else if( "OPTIONAL".equalsIgnoreCase(x) ) {
                    return 1;                           // x > y? true
                } else if( "OPTIONAL".equalsIgnoreCase(y) ) {
                    return -1;                          // x > y? false
                } else if( "UNSUPPORTED".equalsIgnoreCase(x) ) {
                    return 1;                           // x > y? true
                } else if( "UNSUPPORTED".equalsIgnoreCase(y) ) {
                    return -1;                          // x > y? false
                } else {                                // fallback: reverse natural order
                    return y.compareTo(x);
                }
            }
        }

    };

    /**
     * Checks the index against the list size before reading, so a bad index from XPath becomes an
     * INDEX_OUT_OF_RANGE status naming the asc: function. With three entries, index 3 or -1
     * throws. The alignment read may itself be null, which makeReturnValue passes on as null.
     */
    private static Long getAlignment(List<AlignmentType> alignmentTypes, int index, String method) throws APIInvalidOperationException
    {
        if( index < 0 || index >= alignmentTypes.size() ) {
            throw new APIInvalidOperationException(XPathOperationStatus.INDEX_OUT_OF_RANGE("asc:" + method, Integer.toString(index)));
        }
        return alignmentTypes.get(index).alignment;
    }

    /**
     * Writes each entry's alignment as a decimal string and "" for a null alignment. The list thus
     * keeps one element per entry, and its positions match the indexes getAlignment accepts.
     */
    private static List<String> getAlignments(List<AlignmentType> alignmentTypes )
    {
        List<String> alignments = new ArrayList<>(alignmentTypes.size());
        for( AlignmentType alignmentType : alignmentTypes ) {
            alignments.add(null == alignmentType.alignment ? "" : alignmentType.alignment.toString());
        }
        return alignments;
    }

    /**
     * Applies the same bounds rule as getAlignment but returns the entry's threshold field, which
     * may be null.
     */
    private static Long getThreshold(List<AlignmentType> alignmentTypes, int index, String method) throws APIInvalidOperationException
    {
        if( index < 0 || index >= alignmentTypes.size() ) {
            throw new APIInvalidOperationException(XPathOperationStatus.INDEX_OUT_OF_RANGE("asc:" + method, Integer.toString(index)));
        }
        return alignmentTypes.get(index).alignmentThreshold;
    }

    /**
     * Mirrors getAlignments for thresholds, again writing "" for null so positions stay aligned
     * with the index-based functions.
     */
    private static List<String> getThresholds(List<AlignmentType> alignmentTypes )
    {
        List<String> thresholds = new ArrayList<>(alignmentTypes.size());
        for( AlignmentType alignmentType : alignmentTypes ) {
            thresholds.add(null == alignmentType.alignmentThreshold ? "" : alignmentType.alignmentThreshold.toString());
        }
        return thresholds;
    }

    /**
     * The module properties resolve the function name for the caller, callee and generic name
     * through this call's scalar repository adapter. A null name is returned as null.
     */
    public static Object getApiFunctionName(CurrentContext context, Object caller, Object callee, Object genericFunctionName)
            throws APIInvalidOperationException
    {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getApiFunctionName(toString(caller), toString(callee), toString(genericFunctionName), repository);
        return makeReturnValue(context, result);
    }

    /**
     * The form without an index returns the single array alignment the data type properties
     * compute from the current node's XPath access.
     */
    public static Object getArrayAlignment(CurrentContext context)
    {
        return makeReturnValue(context, DATA_TYPE_PROPERTIES.getArrayAlignment(context.getDCtxt().xpath));
    }

    /**
     * The index selects one entry of the array alignment list; getAlignment enforces the 0..size-1
     * range.
     */
    public static Object getArrayAlignment(CurrentContext context, Object index)
            throws APIInvalidOperationException {
        return makeReturnValue(context, getAlignment(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath),
                (int) toInt(index), "getArrayAlignment()"));
    }

    /**
     * Returns every array alignment as strings, with "" where an entry has no alignment.
     */
    public static Object getArrayAlignments( CurrentContext context )
    {
        return makeReturnValue(context, getAlignments(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath)));
    }

    /**
     * Reads the threshold of the indexed array alignment entry, under the same range rule as
     * getArrayAlignment(index).
     */
    public static Object getArrayAlignmentThreshold(CurrentContext context, Object index)
            throws APIInvalidOperationException {
        return makeReturnValue(context, getThreshold(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath),
                (int) toInt(index), "getArrayAlignmentThreshold()"));
    }

    public static Object getArrayAlignmentThresholds( CurrentContext context )
    {
        return makeReturnValue(context, getThresholds(DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath)));
    }

    /**
     * Only a project whose Base ProjectType equals "Master" lists variants. A space follows each
     * VariantNameList value, so names A and B give "A B " with a trailing space. Any other project
     * type, or an empty list, yields "".
     */
    public static Object getVariants(CurrentContext context)
    {
        if( context.getDCtxt().xpath.getValue("as:modconf('Base')/PostBuildSelectable/ProjectType").equals("Master") ) {
            Collection<DCtxt> dCtxts = context.getDCtxt().xpath.getAll("as:modconf('Base')/PostBuildSelectable/VariantNameList/*");
            if( dCtxts.size() > 0 ) {
                StringBuilder variants = new StringBuilder();
                for( DCtxt dCtxt : dCtxts ) {
                    variants.append(dCtxt.var.getString()).append(" ");
                }
                return makeReturnValue(context, variants.toString());
            }
        }
        return makeReturnValue(context, "");
    }

    /**
     * Counterpart for a "Slave" project, which returns its single VariantName. Every other project
     * type gets "".
     */
    public static Object getVariantName(CurrentContext context)
    {
        if( context.getDCtxt().xpath.getValue("as:modconf('Base')/PostBuildSelectable/ProjectType").equals("Slave") ) {
            return makeReturnValue(context, context.getDCtxt().xpath.getValue("as:modconf('Base')/PostBuildSelectable/VariantName"));
        }
        return makeReturnValue(context, "");
    }

    /**
     * Hashes the nodes into a 32-bit configuration signature. The nodes become a list, are sorted,
     * are hashed together, and the int hash is masked, so a hash of -2 is returned as 4294967294.
     */
    public static Object getConfigSignature(CurrentContext context, Object nodes) throws APIInvalidOperationException
    {
        List<DCtxt> dCtxts = toDCtxts(context, nodes);
        // Ensure that the order of nodes is deterministic, regardless of the underlying
        // data structure of the NodeSet.
        Collections.sort(dCtxts, DCtxtPathComparator.INSTANCE);
        int result = HashCode.newHash()
                .add(dCtxts)
                .hashCode();
        return makeReturnValue(context, Long.valueOf(result & MASK_32_BIT));
    }

    /**
     * Looks the type name up through the current node's XPath access; an unknown type that yields
     * a null Long returns null.
     */
    public static Object getDataTypeAlignment(CurrentContext context, Object typename)
            throws APIInvalidOperationException {
        Long result = DATA_TYPE_PROPERTIES.getDataTypeAlignment(toString(typename), context.getDCtxt().xpath);
        return makeReturnValue(context, result);
    }

    /**
     * Applies the same lookup rule as getDataTypeAlignment but returns the type's size.
     */
    public static Object getDataTypeSize(CurrentContext context, Object typename) throws APIInvalidOperationException {
        Long result = DATA_TYPE_PROPERTIES.getDataTypeSize(toString(typename), context.getDCtxt().xpath);
        return makeReturnValue(context, result);
    }

    /**
     * Returns the endianness enum value that the CPU properties read from this call's repository
     * adapter, or null if they give none.
     */
    public static Object getEndianness(CurrentContext context) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        CpuProperties.Endianness result = CPU_PROPERTIES.getEndianness(repository);
        return makeReturnValue(context, result);
    }

    /**
     * Resolves the handle ID policy version string for the named module through the scalar
     * adapter.
     */
    public static Object getHandleIDPolicyVersion(CurrentContext context, Object module) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getHandleIDPolicyVersion(repository, toString(module));
        return makeReturnValue(context, result);
    }

    /**
     * Uses a list adapter because includes are collections. The Collection overload of
     * makeReturnValue turns a null result into an empty list.
     */
    public static Object getIncludes(CurrentContext context, Object caller, Object callee, Object layer, Object apiType)
            throws APIInvalidOperationException {
        IListPropertyRepository repository = new ListPropertyRepositoryAdapter(context);
        Collection<String> result = MODULE_PROPERTIES.getIncludes(toString(caller), toString(callee), toString(layer),
                toString(apiType), repository);
        return makeReturnValue(context, result);
    }

    /**
     * Keeps the highest-ranked support of module and apiType across every LayerType. result starts
     * null, so the first non-null support replaces it (compare(null, s) is -1), and after that
     * only a strictly higher rank does. Example: UNSUPPORTED, MANDATORY, OPTIONAL yields
     * MANDATORY. If every layer reports null, the function returns null.
     */
    public static Object getInterfaceSupport(CurrentContext context, Object module, Object apiType)
            throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String module0 = toString(module);
        String apiType0 = toString(apiType);
        String result = null;
        for( LayerType layer : LayerType.values() ) {
            String support = MODULE_PROPERTIES.getLayerServiceSupport(repository, module0, layer.asString(), apiType0);
            if( SUPPORT_TYPE_COMPARATOR.compare(result, support) < 0 ) {
                result = support;
            }
        }
        return makeReturnValue(context, result);
    }

    /**
     * Returns the support level for one exact module, layer and apiType combination, without any
     * ranking.
     */
    public static Object getLayerServiceSupport(CurrentContext context, Object module, Object layer, Object apiType)
            throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getLayerServiceSupport(repository, toString(module), toString(layer), toString(apiType));
        return makeReturnValue(context, result);
    }

    /**
     * Runs the same maximum scan as getInterfaceSupport, but over every ApiType at one fixed
     * layer.
     */
    public static Object getLayerSupport(CurrentContext context, Object module, Object layer)
            throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String module0 = toString(module);
        String layer0 = toString(layer);
        String result = null;
        for( ApiType apiType : ApiType.values() ) {
            String support = MODULE_PROPERTIES.getLayerServiceSupport(repository, module0, layer0, apiType.asString());
            if( SUPPORT_TYPE_COMPARATOR.compare(result, support) < 0 ) {
                result = support;
            }
        }
        return makeReturnValue(context, result);
    }

    /**
     * Returns a plain int without makeReturnValue. It equals the number of valid indexes for
     * getArrayAlignment(index), so callers can loop from 0 to n-1.
     */
    public static int getNumberOfArrayAlignments( CurrentContext context )
    {
        return DATA_TYPE_PROPERTIES.getArrayAlignments(context.getDCtxt().xpath).size();
    }

    /**
     * Returns the struct alignment count, the valid index range for getStructAlignment(index).
     */
    public static int getNumberOfStructAlignments( CurrentContext context )
    {
        return DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath).size();
    }

    /**
     * Reads a PDU id from pduRef. The module properties give the id parameter's XPath for the
     * layer, module, apiType and direction, and that path is evaluated from the reference node.
     * Only a parameter that exists, is enabled, is valid and is an integer is read. Anything else,
     * or text Long cannot parse, returns null.
     */
    public static Object getPduId(CurrentContext context, Object module, Object layer, Object apiType, Object direction,
            Object pduRef) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String idPath = MODULE_PROPERTIES.getXPathPduId(repository, toString(layer), toString(module), toString(apiType),
                toString(direction));
        DCtxt reference = toDCtxt(pduRef);
        Long id = null;
        if( reference.var.isExisting(idPath) && reference.var.isEnabled(idPath)
                && reference.var.isValid(idPath) && reference.var.isInt(idPath) ) {
            String result = reference.var.getValue(idPath);
            if( result != null ) {
                try {
                    id = Long.valueOf(result);
                } catch( NumberFormatException ex ) {
                    id = null;
                }
            }
        }
        return makeReturnValue(context, id);
    }

    /**
     * Builds the PDU reference path for the configuration index and evaluates it from pduRef. The
     * predicate keeps only the entries that point to the same target as pduRef.
     */
    public static Object getPdus(CurrentContext context, Object module, Object layer, Object apiType,
            Object communicationDirection, Object configIndex, Object pduRef) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String pduPath = MODULE_PROPERTIES.getXPathPduRef(repository,
                toString(layer),
                toString(module),
                toString(apiType),
                toString(communicationDirection),
                toInt(configIndex));
        DCtxt reference = toDCtxt(pduRef);
        // With pduPath "P", the query is "P[...]". It keeps entries whose referenced node has the
        // same path as the node referenced by node:current().
        String path = String.format("%s[node:path(node:ref(.))=node:path(node:ref(node:current()))]", pduPath);
        Collection<DCtxt> result = reference.xpath.getAll(path);
        return makeReturnValue(context, result);
    }

    /**
     * Packs the base-2 logarithm of each platform alignment into one signature. The start value
     * sets bit 31. For each PlatformSignatureType, the bit index is shifted to that type's offset
     * and ORed in, and the final mask keeps the low 32 bits.
     */
    public static Object getPlatformSignature(CurrentContext context) {
        long result = 0x80000000L;
        for( PlatformSignatureType type : PlatformSignatureType.values() ) {
            long alignment = type.getAlignment(context.getDCtxt().xpath);
            // Index of the highest one bit.
            long highestOneBit = 64 - Long.numberOfLeadingZeros(alignment) - 1;
            long mask = highestOneBit << type.getSignatureOffset();
            result |= mask;
        }
        return makeReturnValue(context, Long.valueOf(result & MASK_32_BIT));
    }

    /**
     * Returns the module's provided-side support for the feature at the given layer, as the module
     * properties report it.
     */
    public static Object getProvidedApiFeatureSupport(CurrentContext context, Object module, Object layer, Object apiFeature)
            throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getProvidedApiFeatureSupport(toString(module), toString(layer), toString(apiFeature), repository);
        return makeReturnValue(context, result);
    }

    /**
     * Required-side counterpart of getProvidedApiFeatureSupport; null becomes a null result.
     */
    public static Object getRequiredApiFeatureSupport(CurrentContext context, Object module, Object layer,
            Object apiFeature) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getRequiredApiFeatureSupport(toString(module), toString(layer), toString(apiFeature), repository);
        return makeReturnValue(context, result);
    }


    /**
     * Returns SHORT-NAME only when it differs from the last segment of the node's schema path.
     * When it matches that segment or is absent, the result is "". Example: schema path ending
     * "/Can" with SHORT-NAME "Can" gives "", while "Can0" gives "Can0". An argument that resolves
     * to no node throws NODE_NOT_FOUND.
     */
    public static Object getShortName(CurrentContext context, Object pathOrNode) throws APIInvalidOperationException
    {
        Assert.assertNotNull("context", context);
        Assert.assertNotNull("pathOrNode", pathOrNode);
        DCtxt node = getNode(context, pathOrNode);
        if( node == null ) {
            throw new APIInvalidOperationException(XPathOperationStatus.NODE_NOT_FOUND("asc:getShortName()"));
        }
        String result = node.attr.getString("SHORT-NAME", null);
        if( result != null ) {
            String schemaPath = node.getSchemaPath();
            // When the schema path has no "/", lastIndexOf returns -1 and substring(0) takes the
            // whole path.
            String nodeName = schemaPath.substring(schemaPath.lastIndexOf("/") + 1);
            if( !result.equals(nodeName) ) {
                return makeReturnValue(context, result);
            }
        }
        return makeReturnValue(context, "");
    }

    /**
     * First treats the argument as an XPath evaluated from the current node. Only when its string
     * form is null or empty, or that path finds nothing, does it convert the argument itself to a
     * node.
     */
    private static DCtxt getNode(CurrentContext context, Object pathOrNode) throws APIInvalidOperationException
    {
        String path = toString(pathOrNode);
        if( path != null && !path.isEmpty()) {
            DCtxt ctx = context.getDCtxt().xpath.get(path);
            if( ctx != null ) {
                return ctx;
            }
        }
        return toDCtxt(pathOrNode);
    }

    /**
     * Returns the single struct alignment computed from the current node's XPath access.
     */
    public static Object getStructAlignment(CurrentContext context) throws APIInvalidOperationException
    {
        return makeReturnValue(context, DATA_TYPE_PROPERTIES.getStructAlignment(context.getDCtxt().xpath));
    }

    /**
     * The index selects one struct alignment entry, range-checked by getAlignment.
     */
    public static Object getStructAlignment(CurrentContext context, Object index)
            throws APIInvalidOperationException {
        return makeReturnValue(context, getAlignment(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath),
                (int) toInt(index), "getStructAlignment()"));
    }

    /**
     * Returns the struct alignments as strings, with "" where an entry has none.
     */
    public static Object getStructAlignments( CurrentContext context)
    {
        return makeReturnValue(context, getAlignments(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath)));
    }

    /**
     * Reads the threshold of the indexed struct alignment entry, under getThreshold's range rule.
     */
    public static Object getStructAlignmentThreshold(CurrentContext context, Object index)
            throws APIInvalidOperationException {
        return makeReturnValue(context, getThreshold(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath),
                (int) toInt(index), "getStructAlignmentThreshold()"));
    }

    /**
     * Returns the struct thresholds as strings, with "" for null thresholds.
     */
    public static Object getStructAlignmentThresholds( CurrentContext context)
    {
        return makeReturnValue(context, getThresholds(DATA_TYPE_PROPERTIES.getStructAlignments(context.getDCtxt().xpath)));
    }

    /**
     * Returns the id path string itself, the same path getPduId and isPduIdValid evaluate against
     * a reference node.
     */
    public static Object getXPathPduId(CurrentContext context, Object layer, Object module, Object apiType,
            Object communicationDirection)
            throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getXPathPduId(repository, toString(layer), toString(module), toString(apiType),
                toString(communicationDirection));
        return makeReturnValue(context, result);
    }

    /**
     * Returns the PDU reference path for the configuration index, the base path getPdus filters.
     */
    public static Object getXPathPduRef(CurrentContext context, Object layer, Object module, Object apiType,
            Object communicationDirection, Object configIndex) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String ref = MODULE_PROPERTIES.getXPathPduRef(repository, toString(layer), toString(module), toString(apiType),
                toString(communicationDirection), toInt(configIndex));
        return makeReturnValue(context, ref);
    }

    /**
     * Evaluates the module's generic XPath for name and configIndex from the current node. A null
     * or empty path, or a null query result, returns an empty list instead of null.
     */
    public static Object getNodesFromAbsXPathGeneric(CurrentContext context, Object module, Object name, Object configIndex) throws APIInvalidOperationException
    {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String genericXPath = MODULE_PROPERTIES.getXPathGeneric(repository, toString(module), toString(name), toInt(configIndex));

        if( genericXPath != null && !genericXPath.isEmpty() ) {
            Collection<DCtxt> result = context.getDCtxt().xpath.getAll(genericXPath);
            if( result != null ) {
                return makeReturnValue(context, result);
            }
        }
        return makeReturnValue(context, new ArrayList(0));
    }

    /**
     * Returns the invalid property name the module properties report for module and caller, and ""
     * when they report none.
     */
    public static Object isAdjacentLayerValid(CurrentContext context, Object module, Object caller)
            throws APIInvalidOperationException {
        IScalarPropertyRepository scalars = new ScalarPropertyRepositoryAdapter(context);
        IListPropertyRepository lists = new ListPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getInvalidPropertyName(scalars, lists, toString(module), toString(caller));
        return makeReturnValue(context, result == null ? "" : result);
    }

    /**
     * Applies the same four checks as getPduId and is true only when the value parses to a Long of
     * 0 or more. A null value also ends in the catch, because Long.valueOf(null) throws
     * NumberFormatException.
     */
    public static Object isPduIdValid(CurrentContext context, Object module, Object layer, Object apiType, Object direction,
            Object pduRef) throws APIInvalidOperationException {
        IScalarPropertyRepository repository = new ScalarPropertyRepositoryAdapter(context);
        String idPath = MODULE_PROPERTIES.getXPathPduId(repository, toString(layer), toString(module), toString(apiType),
                toString(direction));
        DCtxt reference = toDCtxt(pduRef);
        Boolean valid = Boolean.FALSE;
        if( reference.var.isExisting(idPath) && reference.var.isEnabled(idPath)
                && reference.var.isValid(idPath) && reference.var.isInt(idPath) ) {
            String id = reference.var.getValue(idPath);
            try {
                valid = Long.valueOf(id) >= 0;
            } catch( NumberFormatException ex ) {
                valid = Boolean.FALSE;
            }
        }
        return makeReturnValue(context, valid);
    }

    /**
     * @deprecated Use `isAdjacentLayerValid` instead.
     */
    @Deprecated
    public static Object isPropertyFileValid(CurrentContext context, Object module, Object caller)
            throws APIInvalidOperationException {
        // Performs the same lookup as isAdjacentLayerValid but reduces it to a Boolean that is
        // true when no invalid property is reported.
        IScalarPropertyRepository scalars = new ScalarPropertyRepositoryAdapter(context);
        IListPropertyRepository lists = new ListPropertyRepositoryAdapter(context);
        String result = MODULE_PROPERTIES.getInvalidPropertyName(scalars, lists, toString(module), toString(caller));
        return makeReturnValue(context, Boolean.valueOf(result == null));
    }

    /**
     * Java picks this more specific overload for Collection arguments. A null becomes a new empty
     * list, so XPath callers receive a list rather than null.
     */
    private static <T> Object makeReturnValue(CurrentContext context, Collection<T> param) {
        return getReturnValue(context, param == null ? new ArrayList<T>(0) : param);
    }

    /**
     * Handles every non-Collection type: null stays null and is never handed to getReturnValue.
     */
    private static <T> Object makeReturnValue(CurrentContext context, T param) {
        return param == null ? null : getReturnValue(context, param);
    }

    /**
     * Returns the first module id in list order that equals the name or starts with the name plus
     * "_TS". "Can" matches "Can" or "Can_TS_X" but not "CanIf". An empty name, or no match, gives
     * "".
     */
    private static String getPluginIdByName(String moduleName)
    {
        if(!moduleName.equals("")) {
            List<String> moduleIds = getModuleIds();
            for( String moduleId: moduleIds ) {
                if( moduleId.startsWith(moduleName + "_TS") || moduleId.equals(moduleName)) {
                        return moduleId;
                }
            }
        }
        return "";
    }

    /**
     * Reads the ids from the current ECU configuration context on every call.
     */
    private static List<String> getModuleIds()
    {
        return getAllModuleIdsFromConfiguration(ECUConfigContext.getInstance().getModuleDescriptions());
    }

    /**
     * Collects the module ids of the given module descriptions, or, if there are none,
     * from the "moduleId." attributes of the ECU configuration context.
     *
     * @param moduleDescriptions the result of calling
     *        <code>ECUConfigContext.getInstance().getModuleDescriptions()</code>
     * @return the list of module ids
     */
    public static List<String> getAllModuleIdsFromConfiguration(List<ModuleDescription> moduleDescriptions)
    {
        // Module descriptions take precedence when present. The attribute fallback strips the
        // "moduleId." prefix, so "moduleId.Can" becomes "Can".
        List<String> moduleIds = new ArrayList<>();
        if( moduleDescriptions.isEmpty() ) {
            for( String attrName : ECUConfigContext.getInstance().getAttributeNames() ) {
                if( attrName.startsWith("moduleId.") ) {
                    String moduleId = attrName.substring("moduleId.".length());
                    moduleIds.add(moduleId);
                }
            }
        } else {
            for( ModuleDescription moduleDesc : moduleDescriptions ) {
                moduleIds.add(moduleDesc.getId());
            }
        }
        return moduleIds;
    }

    /**
     * Converts a bundle's root entry to a file URL and then to an OS path without a trailing
     * separator. It returns "" when no bundle has that id, or when the conversion throws
     * IOException, whose stack trace is printed.
     */
    private static Object getPluginLocationById(String moduleId)
    {
        String path = "";
        Bundle bundle = Platform.getBundle(moduleId);
        if( bundle != null ) {
            try {
                URL pathUrl = bundle.getEntry("/");
                path = new Path(FileLocator.toFileURL(pathUrl).getPath()).removeTrailingSeparator().toOSString();
            } catch( IOException ex ) {
                ex.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Chains the name-to-id lookup into the location lookup. It calls getReturnValue directly
     * because the inner method always returns a String.
     */
    public static Object getPluginLocationByName(CurrentContext context, Object moduleName) throws APIInvalidOperationException
    {
        return getReturnValue(context, getPluginLocationById(getPluginIdByName(toString(moduleName))));
    }

    /**
     * Resolves the location for an exact bundle id, skipping the name matching of
     * getPluginLocationByName.
     */
    public static Object getPluginLocationById(CurrentContext context, Object moduleId) throws APIInvalidOperationException
    {
        return getReturnValue(context, getPluginLocationById(toString(moduleId)));
    }

    /**
     * Public entry point to the append lambda, keeping its no-op rule for null or empty input.
     */
    public static void writeToFile(String filePath, String text) throws IOException
    {
        writeToFileConsumerLambda.accept(filePath, text);
    }

    /**
     * Looks up the entity at the AUTOSAR path. A BSW implementation returns its vendor API infix
     * raw, without getReturnValue, and any other entity or none gives "".
     */
    public static Object getVendorApiInfix(CurrentContext context, Object asPath)
            throws APIInvalidOperationException {
        IEntity bswImplementation = getBswImplementation(context, asPath);
        if (bswImplementation instanceof IBswImplementation) {
            return ((IBswImplementation) bswImplementation).getVendorApiInfix();
        }
        return "";
    }

    /**
     * Uses the same lookup as getVendorApiInfix but returns the vendor id, or null when the entity
     * is not a BSW implementation.
     */
    public static Object getVendorId(CurrentContext context, Object asPath)
            throws APIInvalidOperationException {
        IEntity bswImplementation = getBswImplementation(context, asPath);
        if (bswImplementation instanceof IBswImplementation) {
            return ((IBswImplementation) bswImplementation).getVendorId();
        }
        return null;
    }

    /**
     * Gets the IAUTOSAR root of the model holding the current node and resolves the path string
     * against it.
     */
    private static IEntity getBswImplementation(CurrentContext context, Object o)
            throws APIInvalidOperationException {
        String asPath = toString(o);
        DCtxt dCtxt = context.getDCtxt();
        IAUTOSAR root = (IAUTOSAR) DataModelAccess.getRootFromAutosarModel(IAUTOSAR.class, dCtxt);
        return DataModelAccess.getEntityByASPath(root, asPath);
    }

}
