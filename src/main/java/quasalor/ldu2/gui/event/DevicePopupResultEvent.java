package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.component.DevicePopup;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device popup's result, to be applied to every popup with the same popup id.
 */
@Getter
@AllArgsConstructor
public class DevicePopupResultEvent {
    private final DevicePopup.PopupResult popupResult;
}
