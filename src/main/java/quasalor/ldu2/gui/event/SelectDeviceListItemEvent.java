package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.controller.DeviceListItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device list row was selected or deselected.
 */
@Getter
@AllArgsConstructor
public class SelectDeviceListItemEvent {
    private final DeviceListItem deviceListItem;
    private final boolean selected;
}
