// Stand-in for EB tresos Studio's API, not the product: the conversions between the values of the XPath (String,
// Double, Boolean, a node or a node list) and those of the functions.
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractXPathFunctions
{
    /**
     * @return the value as the XPath takes it: a collection as a node list, of its nodes, or of elements that hold the
     *         string values of its other items; a node as its element; strings, numbers and booleans as they are; any
     *         other value as its string
     */
    public static Object getReturnValue(CurrentContext context, Object value)
    {
        if (value instanceof Collection) {
            List<Node> nodes = new ArrayList<>();
            Document items = null;
            for (Object item : (Collection<?>) value) {
                if (item instanceof DCtxt) {
                    nodes.add(((DCtxt) item).getElement());
                } else {
                    if (items == null) {
                        items = newDocument();
                        items.appendChild(items.createElement("items"));
                    }
                    Element element = items.createElement("item");
                    element.setTextContent(String.valueOf(item));
                    nodes.add(items.getDocumentElement().appendChild(element));
                }
            }
            return new NodeList() {

                @Override
                public Node item(int index)
                {
                    return index < nodes.size() ? nodes.get(index) : null;
                }

                @Override
                public int getLength()
                {
                    return nodes.size();
                }

            };
        } else if (value instanceof DCtxt) {
            return ((DCtxt) value).getElement();
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return String.valueOf(value);
    }

    /**
     * @return the string value: of a node set, that of its first node; of a whole number, without fraction
     */
    public static String toString(Object value)
    {
        List<Node> nodes = toNodes(value);
        if (nodes != null) {
            return nodes.isEmpty() ? "" : nodes.get(0).getTextContent();
        } else if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return Long.toString(((Double) value).longValue());
        }
        return value == null ? null : value.toString();
    }

    public static long toInt(Object value)
    {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(toString(value).trim());
    }

    /**
     * @return the first node of a node set, or null
     */
    public static DCtxt toDCtxt(Object value)
    {
        List<DCtxt> nodes = toDCtxts(null, value);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * @return the nodes of a node set; none for any other value
     */
    public static List<DCtxt> toDCtxts(CurrentContext context, Object value)
    {
        List<DCtxt> result = new ArrayList<>();
        List<Node> nodes = toNodes(value);
        for (Node node : nodes == null ? List.<Node>of() : nodes) {
            if (node instanceof Element) {
                result.add(new DCtxt((Element) node));
            }
        }
        return result;
    }

    private static List<Node> toNodes(Object value)
    {
        List<Node> nodes = new ArrayList<>();
        if (value instanceof DCtxt) {
            nodes.add(((DCtxt) value).getElement());
        } else if (value instanceof Node) {
            // before NodeList: an element is a node list, of its children
            nodes.add((Node) value);
        } else if (value instanceof NodeList) {
            for (int i = 0; i < ((NodeList) value).getLength(); i++) {
                nodes.add(((NodeList) value).item(i));
            }
        } else {
            return null;
        }
        return nodes;
    }

    private static Document newDocument()
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
