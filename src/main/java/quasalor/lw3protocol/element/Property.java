/*
 * Holds one property of a node with the value and rights tag last read. The value getter throws
 * ElementException while the value is unset, whereas the rights getter simply returns null.
 * toString gives the node path, a dot and the name, as in "/A.B".
 */
package quasalor.lw3protocol.element;

import quasalor.lw3protocol.element.exception.ElementException;

/**
 * A property of a node, with the value and rights ("r" read-only, "w" read-write) last read.
 */
public class Property extends NodeMember {

    private String cachedValue;
    private String cachedRights;

    public Property(String name, Path nodePath) {
        super(name, nodePath);
    }

    public String getCachedValue() throws ElementException {
        if (cachedValue == null) {
            throw new ElementException("No cached value of " + this);
        }
        return cachedValue;
    }

    public void setCachedValue(String cachedValue) {
        this.cachedValue = cachedValue;
    }

    public String getCachedRights() {
        return cachedRights;
    }

    public void setCachedRights(String cachedRights) {
        this.cachedRights = cachedRights;
    }

    @Override
    public String toString() {
        return getNodePath().getPathToProperty(getName());
    }
}
