package quasalor.ldu2.gui.event;

import javafx.scene.input.KeyCode;

import quasalor.ldu2.gui.controller.DeviceListItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A key was pressed on a device list row.
 */
@Getter
@AllArgsConstructor
public class KeyPressedOnDeviceListItemEvent {
    private final KeyCode keyCode;
    private final boolean shiftDown;
    private final DeviceListItem deviceListItem;
}
