package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The keyboard focus left the device list, past its first or last row.
 */
@Getter
@AllArgsConstructor
public class FocusLeftDeviceListEvent {

    public enum FocusLeaveDirection {
        UPWARDS,
        DOWNWARDS
    }

    private final FocusLeaveDirection focusLeaveDirection;
}
