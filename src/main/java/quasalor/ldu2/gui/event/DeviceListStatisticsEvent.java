package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The number of device list rows, and of those that the filters leave visible.
 */
@Getter
@AllArgsConstructor
public class DeviceListStatisticsEvent {
    private final int total;
    private final int totalVisible;
}
