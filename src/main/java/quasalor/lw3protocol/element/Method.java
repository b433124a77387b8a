package quasalor.lw3protocol.element;

import quasalor.lw3protocol.element.exception.ElementException;

/**
 * A method of a node, with the output of its last call (in a backup: the arguments that restore it).
 */
public class Method extends NodeMember {

    private String cachedOutput;

    public Method(String name, Path nodePath) {
        super(name, nodePath);
    }

    public String getCachedOutput() throws ElementException {
        if (cachedOutput == null) {
            throw new ElementException("No cached output of " + this);
        }
        return cachedOutput;
    }

    public void setCachedOutput(String cachedOutput) {
        this.cachedOutput = cachedOutput;
    }

    @Override
    public String toString() {
        return getNodePath().getPathToMethod(getName());
    }
}
