package quasalor.ldu2.gui.event;

import java.net.InetAddress;
import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The local addresses that discovery is limited to changed; empty means every interface.
 */
@Getter
@AllArgsConstructor
public class NetworkInterfaceChangedEvent {
    private final ArrayList<InetAddress> localAddresses;
}
