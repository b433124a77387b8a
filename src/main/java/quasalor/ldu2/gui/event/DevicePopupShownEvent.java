package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.component.DevicePopup;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A script's device popup is shown.
 */
@Getter
@AllArgsConstructor
public class DevicePopupShownEvent {
    private final DevicePopup devicePopup;
}
