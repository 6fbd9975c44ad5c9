// Stand-in for EB tresos Studio's API, not the product: XPath 1.0 from a node of the model, run by the JDK's
// javax.xml.xpath on the model's DOM, with the functions as:modconf, node:name, node:path, node:ref, node:current,
// ecu:get, ecu:has, ecu:list and those that the host adds, such as a plug-in's asc: functions.
package dreisoft.tresos.datamodel2.api.model;

import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.guidedconfig.api.context.ECUConfigContext;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathEvaluationResult;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunctionException;
import javax.xml.xpath.XPathNodes;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XPath
{
    /**
     * A function of the XPath, called with the context of the node that the expression is evaluated from.
     */
    public interface Function
    {
        Object call(CurrentContext context, List<?> args) throws Exception;
    }

    private static final XPathFactory FACTORY = XPathFactory.newInstance();
    private static final Map<String, Function> FUNCTIONS = new HashMap<>();
    /** The nodes that the expressions under evaluation are evaluated from, innermost first. */
    private static final Deque<DCtxt> CURRENT = new ArrayDeque<>();

    private static final NamespaceContext PREFIXES = new NamespaceContext() {

        @Override
        public String getNamespaceURI(String prefix)
        {
            return prefix.isEmpty() ? XMLConstants.NULL_NS_URI : prefix;
        }

        @Override
        public String getPrefix(String namespaceURI)
        {
            return namespaceURI;
        }

        @Override
        public Iterator<String> getPrefixes(String namespaceURI)
        {
            return Collections.singleton(namespaceURI).iterator();
        }

    };

    static {
        addFunction("as", "modconf", 1, (context, args) -> {
            List<DCtxt> modules = new ArrayList<>();
            Element root = context.getDCtxt().getElement().getOwnerDocument().getDocumentElement();
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeName().equals(AbstractXPathFunctions.toString(args.get(0)))) {
                    modules.add(new DCtxt((Element) child));
                }
            }
            return AbstractXPathFunctions.getReturnValue(context, modules);
        });
        addFunction("node", "name", 1, (context, args) -> {
            DCtxt node = AbstractXPathFunctions.toDCtxt(args.get(0));
            return node == null ? "" : node.getName();
        });
        addFunction("node", "path", 1, (context, args) -> {
            DCtxt node = AbstractXPathFunctions.toDCtxt(args.get(0));
            return node == null ? "" : node.getPath();
        });
        addFunction("node", "ref", 1, (context, args) -> {
            DCtxt node = AbstractXPathFunctions.toDCtxt(args.get(0));
            DCtxt target = node == null ? null : node.ref.getRef();
            return AbstractXPathFunctions.getReturnValue(context, target == null ? List.of() : List.of(target));
        });
        addFunction("node", "current", 0, (context, args) -> context.getDCtxt().getElement());
        addFunction("ecu", "get", 1, (context, args) -> {
            String value = ECUConfigContext.getInstance().getAttribute(AbstractXPathFunctions.toString(args.get(0)));
            return value == null ? "" : value;
        });
        addFunction("ecu", "has", 1,
                (context, args) -> ECUConfigContext.getInstance().getAttribute(AbstractXPathFunctions.toString(args.get(0))) != null);
        addFunction("ecu", "list", 1, (context, args) -> {
            String value = ECUConfigContext.getInstance().getAttribute(AbstractXPathFunctions.toString(args.get(0)));
            List<String> items = new ArrayList<>();
            for (String item : value == null || value.isEmpty() ? new String[0] : value.split(",")) {
                items.add(item.trim());
            }
            return AbstractXPathFunctions.getReturnValue(context, items);
        });
    }

    private final DCtxt m_node;

    XPath(DCtxt node)
    {
        m_node = node;
    }

    /**
     * Adds a function to every XPath, as the host does for its plug-ins' functions.
     */
    public static void addFunction(String prefix, String name, int arity, Function function)
    {
        FUNCTIONS.put(prefix + ":" + name + "/" + arity, function);
    }

    /**
     * @return the string value of the expression
     */
    public String getValue(String expression)
    {
        return (String) evaluate(expression, XPathConstants.STRING);
    }

    /**
     * @return the string values of the nodes that the expression selects
     */
    public String[] getValues(String expression)
    {
        NodeList nodes = (NodeList) evaluate(expression, XPathConstants.NODESET);
        String[] values = new String[nodes.getLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = nodes.item(i).getTextContent().trim();
        }
        return values;
    }

    /**
     * @return the first node that the expression selects, or null where it selects none or gives no node set
     */
    public DCtxt get(String expression)
    {
        try {
            List<DCtxt> nodes = AbstractXPathFunctions.toDCtxts(null, run(expression, XPathConstants.NODESET));
            return nodes.isEmpty() ? null : nodes.get(0);
        } catch (XPathExpressionException ex) {
            return null;
        }
    }

    /**
     * @return the nodes that the expression selects
     */
    public List<DCtxt> getAll(String expression)
    {
        return AbstractXPathFunctions.toDCtxts(null, evaluate(expression, XPathConstants.NODESET));
    }

    public boolean isTrue(String expression)
    {
        return (Boolean) evaluate(expression, XPathConstants.BOOLEAN);
    }

    /**
     * Evaluates an expression as the host does for its user.
     *
     * @return a node set as a list of its nodes, each a node of the model or else its string value, or any other value as
     *         a String, Double or Boolean; null where a function gave none
     */
    public Object evaluate(String expression)
    {
        Object value = evaluate(expression, null);
        if (value instanceof XPathNodes) {
            List<Object> nodes = new ArrayList<>();
            for (Node node : (XPathNodes) value) {
                boolean inModel = node instanceof Element && node.getOwnerDocument() == m_node.getElement().getOwnerDocument();
                nodes.add(inModel ? new DCtxt((Element) node) : node.getTextContent());
            }
            return nodes;
        }
        return value;
    }

    private Object evaluate(String expression, QName type)
    {
        try {
            return run(expression, type);
        } catch (XPathExpressionException ex) {
            throw new IllegalArgumentException(expression + ": " + ex.getMessage(), ex);
        }
    }

    private Object run(String expression, QName type) throws XPathExpressionException
    {
        javax.xml.xpath.XPath xpath = FACTORY.newXPath();
        xpath.setNamespaceContext(PREFIXES);
        xpath.setXPathFunctionResolver((name, arity) -> {
            Function function = FUNCTIONS.get(name.getNamespaceURI() + ":" + name.getLocalPart() + "/" + arity);
            return function == null ? null : args -> {
                try {
                    return function.call(new CurrentContext(CURRENT.peek()), args);
                } catch (Exception ex) {
                    throw new XPathFunctionException(ex);
                }
            };
        });
        CURRENT.push(m_node);
        try {
            if (type == null) {
                XPathEvaluationResult<?> result = xpath.evaluateExpression(expression, m_node.getElement());
                return result == null ? null : result.value();
            }
            return xpath.evaluate(expression, m_node.getElement(), type);
        } finally {
            CURRENT.pop();
        }
    }
}
