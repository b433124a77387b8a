package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The download of the program's new version failed.
 */
@Getter
@AllArgsConstructor
public class Ldu2UpdateDownloadFailedEvent {
    private final Exception exception;
}
