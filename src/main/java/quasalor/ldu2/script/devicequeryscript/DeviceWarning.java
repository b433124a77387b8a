package quasalor.ldu2.script.devicequeryscript;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A warning that a device script attaches to a discovered device; the device list shows it with
 * the colour of its level.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class DeviceWarning {

    public enum Level {
        HIGH,
        MEDIUM,
        LOW
    }

    private final String message;
    private final Level level;
}
