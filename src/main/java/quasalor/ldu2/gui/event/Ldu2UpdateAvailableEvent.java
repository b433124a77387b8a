package quasalor.ldu2.gui.event;

import quasalor.utilities.update.VersionCheckInfo;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A newer version of the program is available online.
 */
@Getter
@AllArgsConstructor
public class Ldu2UpdateAvailableEvent {
    private final VersionCheckInfo versionCheckInfo;
}
