package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The user aborts the update of the device with this address.
 */
@Getter
@AllArgsConstructor
public class CancelButtonPressedEvent {
    private final String deviceIp;
}
