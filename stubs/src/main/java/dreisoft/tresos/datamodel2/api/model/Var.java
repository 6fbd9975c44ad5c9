// Stand-in for EB tresos Studio's API, not the product: the variable side of a node, whose text is its value and whose
// type attribute (STRING, the default, INTEGER, FLOAT or BOOLEAN) is its type.
package dreisoft.tresos.datamodel2.api.model;

public final class Var
{
    private final DCtxt m_node;

    Var(DCtxt node)
    {
        m_node = node;
    }

    public String getString()
    {
        return m_node.getElement().getTextContent().trim();
    }

    public boolean isEnabled()
    {
        return m_node.isEnabled();
    }

    /**
     * @return 1 string, 2 integer, 3 float, 4 boolean, 0 where the node is no variable
     */
    public int getVarType()
    {
        if (m_node.getKind() != 3) {
            return 0;
        }
        switch (m_node.getType()) {
        case "INTEGER":
            return 2;
        case "FLOAT":
            return 3;
        case "BOOLEAN":
            return 4;
        default:
            return 1;
        }
    }

    public long getInt()
    {
        return Long.parseLong(getString());
    }

    public double getFloat()
    {
        return Double.parseDouble(getString());
    }

    public boolean getBool()
    {
        return Boolean.parseBoolean(getString());
    }

    /**
     * @param path an XPath expression relative to this node
     * @return the value of the variable that it selects, or null
     */
    public String getValue(String path)
    {
        Var var = at(path);
        return var == null ? null : var.getString();
    }

    public boolean isExisting(String path)
    {
        return at(path) != null;
    }

    public boolean isEnabled(String path)
    {
        Var var = at(path);
        return var != null && var.isEnabled();
    }

    /**
     * @return true where the expression selects a variable whose value fits its type
     */
    public boolean isValid(String path)
    {
        Var var = at(path);
        try {
            switch (var == null ? 0 : var.getVarType()) {
            case 1:
                return true;
            case 2:
                var.getInt();
                return true;
            case 3:
                var.getFloat();
                return true;
            case 4:
                return var.getString().matches("true|false");
            default:
                return false;
            }
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public boolean isInt(String path)
    {
        Var var = at(path);
        return var != null && var.getVarType() == 2;
    }

    private Var at(String path)
    {
        DCtxt node = m_node.xpath.get(path);
        return node == null ? null : node.var;
    }
}
