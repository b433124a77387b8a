package quasalor.ldu2.gui.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Progress (0..1) of the download of the program's new version.
 */
@Getter
@AllArgsConstructor
public class Ldu2UpdateDownloadProgressEvent {
    private final float progress;
}
