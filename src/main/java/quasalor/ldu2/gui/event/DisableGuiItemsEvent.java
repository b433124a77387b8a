package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Disables or enables the window's manual address and interface controls.
 */
@Getter
@AllArgsConstructor
public class DisableGuiItemsEvent {
    private final boolean disabled;
}
