package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.component.DevicePopup;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A script's device popup was closed.
 */
@Getter
@AllArgsConstructor
public class DevicePopupClosedEvent {
    private final DevicePopup devicePopup;
}
