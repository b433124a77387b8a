package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Selects or deselects every device list row.
 */
@Getter
@AllArgsConstructor
public class SelectAllDeviceListItemsEvent {
    private final boolean selected;
}
