package quasalor.ldu2.gui.event;

import java.net.InetAddress;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The update script of a device starts.
 */
@Getter
@AllArgsConstructor
public class UpdateStartedEvent {
    private final String idString;
    private final InetAddress sourceAddress;
}
