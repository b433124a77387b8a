package quasalor.ldu2.gui.event;

import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device was discovered and queried; it becomes a device list row.
 */
@Getter
@AllArgsConstructor
public class DiscoveredDeviceBuiltEvent {
    private final DiscoveredDevice device;
}
