package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The program's new version was downloaded to this path.
 */
@Getter
@AllArgsConstructor
public class Ldu2UpdateDownloadEndEvent {
    private final String downloadPath;
}
