package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The device with this MAC address asks to be highlighted.
 */
@Getter
@AllArgsConstructor
public class LmdmpHighlightMeEvent {
    private final String macAddress;
}
