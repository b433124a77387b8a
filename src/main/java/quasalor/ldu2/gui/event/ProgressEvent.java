package quasalor.ldu2.gui.event;

import quasalor.ldu2.script.upgradescript.checkpoint.RootCheckpoint;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device's update progress changed; the checkpoint holds the id string and the progress (0..1).
 */
@Getter
@AllArgsConstructor
public class ProgressEvent {
    private final RootCheckpoint checkpoint;
}
