package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.controller.DeviceListItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device list row was marked or unmarked as favorite.
 */
@Getter
@AllArgsConstructor
public class SetFavoriteDeviceListItemEvent {
    private final DeviceListItem deviceListItem;
    private final boolean favorite;
}
