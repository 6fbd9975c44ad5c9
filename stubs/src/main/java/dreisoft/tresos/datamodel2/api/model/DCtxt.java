// Stand-in for EB tresos Studio's API, not the product: a node of the configuration model, that is an element of the
// model's XML file. Its schema name is its element name; its name is its SHORT-NAME attribute or else its element name.
package dreisoft.tresos.datamodel2.api.model;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class DCtxt
{
    public final XPath xpath = new XPath(this);
    public final Var var = new Var(this);
    public final Ref ref = new Ref(this);
    public final Ctr ctr = new Ctr();
    public final Chc chc = new Chc();
    public final Attr attr = new Attr(this);

    private final Element m_element;

    public DCtxt(Element element)
    {
        m_element = element;
    }

    /**
     * @param model the model's XML file
     * @return the root node of the model, its document element
     */
    public static DCtxt load(File model) throws IOException
    {
        try {
            return new DCtxt(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(model).getDocumentElement());
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(model + ": " + ex.getMessage(), ex);
        }
    }

    public Element getElement()
    {
        return m_element;
    }

    /**
     * @return "/" and the names of the nodes from below the root down to this one
     */
    public String getPath()
    {
        return getPath(true);
    }

    /**
     * @return "/" and the schema names of the nodes from below the root down to this one
     */
    public String getSchemaPath()
    {
        return getPath(false);
    }

    /**
     * @return 1 container, 2 choice, 3 variable, 4 reference
     */
    public int getKind()
    {
        switch (getType()) {
        case "CHOICE":
            return 2;
        case "REFERENCE":
            return 4;
        case "":
            for (Node child = m_element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    return 1;
                }
            }
            return 3;
        default:
            return 3;
        }
    }

    String getName()
    {
        return m_element.hasAttribute("SHORT-NAME") ? m_element.getAttribute("SHORT-NAME") : m_element.getNodeName();
    }

    String getType()
    {
        return m_element.getAttribute("type");
    }

    boolean isEnabled()
    {
        return !"false".equals(m_element.getAttribute("enabled"));
    }

    /**
     * @param path a node path, as {@link #getPath()} gives it
     * @return the node of that path in this node's model, or null
     */
    DCtxt find(String path)
    {
        Element node = m_element.getOwnerDocument().getDocumentElement();
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Node child = node.getFirstChild();
            while (child != null && !(child instanceof Element && new DCtxt((Element) child).getName().equals(name))) {
                child = child.getNextSibling();
            }
            if (child == null) {
                return null;
            }
            node = (Element) child;
        }
        return new DCtxt(node);
    }

    private String getPath(boolean byName)
    {
        StringBuilder path = new StringBuilder();
        for (Element node = m_element; node.getParentNode() instanceof Element; node = (Element) node.getParentNode()) {
            path.insert(0, byName ? new DCtxt(node).getName() : node.getNodeName()).insert(0, '/');
        }
        return path.length() == 0 ? "/" : path.toString();
    }
}
