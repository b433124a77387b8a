package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The update of a device failed; deviceIp is the update's id string.
 */
@Getter
@AllArgsConstructor
public class UpdateFailedEvent {
    private final String deviceIp;
    private final Exception exception;
}
