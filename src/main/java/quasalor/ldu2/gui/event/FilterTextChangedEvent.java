package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The device list text filter changed.
 */
@Getter
@AllArgsConstructor
public class FilterTextChangedEvent {
    private final String filterText;
}
