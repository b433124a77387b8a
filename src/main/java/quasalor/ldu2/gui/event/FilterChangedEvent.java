/*
 * Event carrying the FilterType newly chosen for the device list, posted when the filter choice
 * changes.
 */
package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.FilterType;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The device list filter changed.
 */
@Getter
@AllArgsConstructor
public class FilterChangedEvent {
    private final FilterType selectedFilterType;
}
