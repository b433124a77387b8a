/*
 * Event announcing a discovery start, with its favorite flag.
 */
package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device discovery starts.
 */
@Getter
@AllArgsConstructor
public class DiscoveryStartedEvent {
    private final boolean favorite;
}
