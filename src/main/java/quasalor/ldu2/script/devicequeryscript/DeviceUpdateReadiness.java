package quasalor.ldu2.script.devicequeryscript;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Whether a device can be updated now, and if not, why. The device library's
 * isReachableOverAdvertisedService returns one.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class DeviceUpdateReadiness {
    private final boolean updatable;
    private final String reason;
}
