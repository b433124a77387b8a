/*
 * Immutable event carrying the newly chosen sort type; Lombok generates its constructor and
 * getter.
 */
package quasalor.ldu2.gui.event;

import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.SortType;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The device list order changed.
 */
@Getter
@AllArgsConstructor
public class SortChangedEvent {
    private final SortType selectedSortType;
}
