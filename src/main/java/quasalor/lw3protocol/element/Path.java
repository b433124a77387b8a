/*
 * Wraps a node path string and builds member paths from it: "/A" with "B" gives "/A.B" for a
 * property and "/A:B" for a method. Equality is exact string equality, so "/A" and "/A/" differ.
 */
package quasalor.lw3protocol.element;

/**
 * Path of a node, like "/MANAGEMENT/UID"; the root is "/".
 */
public class Path {

    private final String path;

    public Path(String path) {
        this.path = path;
    }

    public boolean isRoot() {
        return path.equals("/");
    }

    public String getPathToProperty(String propertyName) {
        return path + "." + propertyName;
    }

    public String getPathToMethod(String methodName) {
        return path + ":" + methodName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && ((Path) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
