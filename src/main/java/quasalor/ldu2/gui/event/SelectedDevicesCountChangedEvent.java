package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The number of selected devices changed.
 */
@Getter
@AllArgsConstructor
public class SelectedDevicesCountChangedEvent {
    private final int selectedDevicesCount;
}
