/*
 * Value type naming a DNS-SD service, equal by name so it can serve as a map or set key.
 */
package quasalor.devicediscovery.servicediscovery;

import java.util.Objects;

/**
 * A DNS-SD service type in the "_service._protocol" form, without its domain.
 */
public class Service {
    private final String name;

    private Service(String name) {
        this.name = name;
    }

    public static Service fromName(String name) {
        return new Service(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the name, so two instances built from the same string match
        // in Query's sets and maps.
        return o instanceof Service && name.equals(((Service) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
