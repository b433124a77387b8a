package quasalor.lw3protocol.element;

import quasalor.lw3protocol.element.exception.ElementException;

/**
 * Base of nodes, properties and methods: the manual read from the device.
 */
public abstract class Element {

    private String cachedManual;

    public String getCachedManual() throws ElementException {
        if (cachedManual == null) {
            throw new ElementException("No cached manual of " + this);
        }
        return cachedManual;
    }

    public void setCachedManual(String cachedManual) {
        this.cachedManual = cachedManual;
    }
}
