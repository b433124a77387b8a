/*
 * Caches what was last read of one node: its child nodes, properties and methods. Each list stays
 * unset until its setter stores one, and each getter throws ElementException while its list is
 * null, so an empty list and an unread one stay distinct. Equality and hash code rest only on the
 * full path, so two Node objects for the same path are equal whatever their caches hold.
 */
package quasalor.lw3protocol.element;

import java.util.ArrayList;

import quasalor.lw3protocol.element.exception.ElementException;

/**
 * A node of the device's tree, with the child nodes, properties and methods last read of it.
 */
public class Node extends Element {

    private final Path fullPath;
    private ArrayList<Node> cachedNodes;
    private ArrayList<Property> cachedProperties;
    private ArrayList<Method> cachedMethods;

    public Node(Path fullPath) {
        this.fullPath = fullPath;
    }

    public Path getFullPath() {
        return fullPath;
    }

    public ArrayList<Node> getCachedNodes() throws ElementException {
        return cached(cachedNodes, "nodes");
    }

    public void setCachedNodes(ArrayList<Node> cachedNodes) {
        this.cachedNodes = cachedNodes;
    }

    public ArrayList<Property> getCachedProperties() throws ElementException {
        return cached(cachedProperties, "properties");
    }

    public void setCachedProperties(ArrayList<Property> cachedProperties) {
        this.cachedProperties = cachedProperties;
    }

    public ArrayList<Method> getCachedMethods() throws ElementException {
        return cached(cachedMethods, "methods");
    }

    public void setCachedMethods(ArrayList<Method> cachedMethods) {
        this.cachedMethods = cachedMethods;
    }

    /**
     * Shared null check behind the three getters; what only names the missing list in the message,
     * as in "No cached nodes of /A".
     */
    private <T> T cached(T value, String what) throws ElementException {
        if (value == null) {
            throw new ElementException("No cached " + what + " of " + this);
        }
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node && ((Node) o).fullPath.equals(fullPath);
    }

    @Override
    public int hashCode() {
        return fullPath.hashCode();
    }

    @Override
    public String toString() {
        return fullPath.toString();
    }
}
