package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The BlueRiver control server lists a device, which is to be queried next.
 */
@Getter
@AllArgsConstructor
public class BlueRiverDiscoveredDeviceFoundEvent {
    private final String deviceId;
    private final String productId;
    private final String deviceIp;
}
