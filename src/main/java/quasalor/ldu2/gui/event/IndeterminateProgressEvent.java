package quasalor.ldu2.gui.event;

import quasalor.ldu2.script.upgradescript.checkpoint.RootCheckpoint;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A device's update goes on for a time whose length is not known; the checkpoint holds the id string.
 */
@Getter
@AllArgsConstructor
public class IndeterminateProgressEvent {
    private final RootCheckpoint checkpoint;
}
