package quasalor.devicediscovery.servicediscovery;

import java.net.InetAddress;
import java.util.Map;
import java.util.Set;

/**
 * A service instance found by a Query: its name, the host its SRV record points at, the host's
 * addresses and the TXT attributes ("key=value"; a bare "key" is present with a null value).
 */
public class Instance {
    private final Service service;
    private final String name;
    private final String hostName;
    private final Set<InetAddress> addresses;
    private final Map<String, String> attributes;

    Instance(Service service, String name, String hostName, Set<InetAddress> addresses, Map<String, String> attributes) {
        this.service = service;
        this.name = name;
        this.hostName = hostName;
        this.addresses = addresses;
        this.attributes = attributes;
    }

    public Service getService() {
        return service;
    }

    public String getName() {
        return name;
    }

    public String getHostName() {
        return hostName;
    }

    public Set<InetAddress> getAddresses() {
        return addresses;
    }

    public String lookupAttribute(String key) {
        return attributes.get(key);
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    @Override
    public String toString() {
        return "Instance(name=" + name + ", service=" + service + ", hostName=" + hostName + ", addresses="
                + addresses + ", attributes=" + attributes + ")";
    }
}
