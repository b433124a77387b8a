package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The update of a device succeeded.
 */
@Getter
@AllArgsConstructor
public class UpdateSuccessEvent {
    private final String idString;
}
