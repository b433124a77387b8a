/*
 * An event object that pairs a discovered service Instance with the InetAddress it was received
 * from. The fields are set only in the constructor and are read through the two getters.
 */
package quasalor.devicediscovery.event;

import java.net.InetAddress;

import quasalor.devicediscovery.servicediscovery.Instance;

public class BonjourDiscoveredDeviceFoundEvent {
    public Instance getInstance() {
        return instance;
    }

    public InetAddress getSourceAddress() {
        return sourceAddress;
    }

    private Instance instance;
    private InetAddress sourceAddress;

    public BonjourDiscoveredDeviceFoundEvent(Instance instance, InetAddress sourceAddress) {
        this.instance = instance;
        this.sourceAddress = sourceAddress;
    }
}
