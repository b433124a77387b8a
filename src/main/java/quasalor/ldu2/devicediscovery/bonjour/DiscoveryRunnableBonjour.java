/*
 * Runs one mDNS query for a fixed set of service types, sent from a single local address.
 * DeviceDiscoveryBonjour creates one per IPv4 address and submits it to its pool; run() returns no
 * result.
 */
package quasalor.ldu2.devicediscovery.bonjour;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import quasalor.devicediscovery.dns.Domain;
import quasalor.devicediscovery.servicediscovery.Instance;
import quasalor.devicediscovery.servicediscovery.Query;
import quasalor.devicediscovery.servicediscovery.Service;
import quasalor.ldu2.devicediscovery.ServiceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryRunnableBonjour implements Runnable {
    private static Logger logger = LoggerFactory.getLogger(DiscoveryRunnableBonjour.class);
    private InetAddress sourceAddress;
    private Set<ServiceType> serviceTypes;

    public DiscoveryRunnableBonjour(Set<ServiceType> serviceTypes,  InetAddress sourceAddress) {
        this.serviceTypes = serviceTypes;
        this.sourceAddress = sourceAddress;
    }

    /**
     * Holds a list of instances together with the local address they were found from.
     */
    public class DiscoveryResult {
        private List<Instance> instances;
        private InetAddress sourceAddress;

        public DiscoveryResult(List<Instance> instances, InetAddress sourceAddress) {
            this.instances = instances;
            this.sourceAddress = sourceAddress;
        }

        public List<Instance> getInstances() {
            return instances;
        }

        public InetAddress getSourceAddress() {
            return sourceAddress;
        }
    }


    @Override
    public void run() {
        try {
            // query all the services
            Set<Service> services = new HashSet<>();

            // Each ServiceType is turned into a Service by its mDNS service name. The HashSet
            // merges types that map to equal services.
            for(ServiceType serviceType:serviceTypes)
                services.add(Service.fromName(serviceType.getServiceName()));

            // The query is given a timeout of 15 × 1000 = 15000 ms in the local domain.
            Query query = Query.createWithTimeout(services, Domain.LOCAL,15*1000 /*ms*/);

            query.runOnceOn(sourceAddress);
        } catch (IOException ioException) {
            // Only a fixed message is logged, without the exception, and the runnable then ends.
            logger.error("Error during mDNS query");
        }
    }
}
