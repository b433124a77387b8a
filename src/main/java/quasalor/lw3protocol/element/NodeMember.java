package quasalor.lw3protocol.element;

/**
 * A named property or method of a node; equal when of the same kind, node and name.
 */
public abstract class NodeMember extends Element {

    private final String name;
    private final Path nodePath;

    protected NodeMember(String name, Path nodePath) {
        this.name = name;
        this.nodePath = nodePath;
    }

    public String getName() {
        return name;
    }

    public Path getNodePath() {
        return nodePath;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
                && ((NodeMember) o).name.equals(name) && ((NodeMember) o).nodePath.equals(nodePath);
    }

    @Override
    public int hashCode() {
        return nodePath.hashCode() * 31 + name.hashCode();
    }
}
