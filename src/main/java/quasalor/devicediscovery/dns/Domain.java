package quasalor.devicediscovery.dns;

/**
 * A DNS domain that services are looked for in.
 */
public class Domain {
    public static final Domain LOCAL = new Domain("local.");

    private final String name;

    private Domain(String name) {
        this.name = name;
    }

    /**
     * The absolute name, with its trailing dot.
     */
    public String getName() {
        return name;
    }
}
