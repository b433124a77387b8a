/*
 * Maps between the program's own device modes and the LDU2 protocol's Mode enum in both
 * directions, pairing each constant with the Mode of the same name minus the DEVICE_ prefix. The
 * two switches are inverses over the eleven listed modes, so a mode added on either side needs a
 * case in both methods to convert back and forth.
 */
package quasalor.ldu2.protobuf.command.argument;

import java.util.NoSuchElementException;

import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums.Mode;

public enum DeviceMode {
    DEVICE_SAFE_MODE,
    DEVICE_PRODUCTION_MODE,
    DEVICE_PRODUCTION_TEST_MODE,
    DEVICE_UPDATE_MODE,
    DEVICE_UPDATE_FACTORY_DEFAULT_MODE,
    DEVICE_UPDATE_TEST_MODE,
    DEVICE_APPLICATION_MODE,
    DEVICE_APPLICATION_FACTORY_DEFAULT_MODE,
    DEVICE_APPLICATION_TEST_MODE,
    DEVICE_PREPARE_FIRMWARE_UPDATER_UPDATE_MODE,
    DEVICE_FIRMWARE_UPDATER_UPDATE_MODE;

    /**
     * A null argument makes the switch throw NullPointerException before any case is tried.
     */
    public static Mode convertToLdu2ProtocolMode(DeviceMode deviceMode) {
        switch (deviceMode) {
            case DEVICE_SAFE_MODE:
                return Mode.SAFE_MODE;
            case DEVICE_PRODUCTION_MODE:
                return Mode.PRODUCTION_MODE;
            case DEVICE_PRODUCTION_TEST_MODE:
                return Mode.PRODUCTION_TEST_MODE;
            case DEVICE_UPDATE_MODE:
                return Mode.UPDATE_MODE;
            case DEVICE_UPDATE_FACTORY_DEFAULT_MODE:
                return Mode.UPDATE_FACTORY_DEFAULT_MODE;
            case DEVICE_UPDATE_TEST_MODE:
                return Mode.UPDATE_TEST_MODE;
            case DEVICE_APPLICATION_MODE:
                return Mode.APPLICATION_MODE;
            case DEVICE_APPLICATION_FACTORY_DEFAULT_MODE:
                return Mode.APPLICATION_FACTORY_DEFAULT_MODE;
            case DEVICE_APPLICATION_TEST_MODE:
                return Mode.APPLICATION_TEST_MODE;
            case DEVICE_PREPARE_FIRMWARE_UPDATER_UPDATE_MODE:
                return Mode.PREPARE_FIRMWARE_UPDATER_UPDATE_MODE;
            case DEVICE_FIRMWARE_UPDATER_UPDATE_MODE:
                return Mode.FIRMWARE_UPDATER_UPDATE_MODE;
        }

        // Every DeviceMode constant has a case above, so this throw is reached only if a constant
        // is added to the enum without a matching case; it also gives the method an ending the
        // compiler accepts after a non-returning switch.
        throw new NoSuchElementException();
    }

    public static DeviceMode convertToDeviceMode(Mode mode) {
        // A null argument makes the switch throw NullPointerException.
        switch (mode) {
            case SAFE_MODE:
                return DEVICE_SAFE_MODE;
            case PRODUCTION_MODE:
                return DEVICE_PRODUCTION_MODE;
            case PRODUCTION_TEST_MODE:
                return DEVICE_PRODUCTION_TEST_MODE;
            case UPDATE_MODE:
                return DEVICE_UPDATE_MODE;
            case UPDATE_FACTORY_DEFAULT_MODE:
                return DEVICE_UPDATE_FACTORY_DEFAULT_MODE;
            case UPDATE_TEST_MODE:
                return DEVICE_UPDATE_TEST_MODE;
            case APPLICATION_MODE:
                return DEVICE_APPLICATION_MODE;
            case APPLICATION_FACTORY_DEFAULT_MODE:
                return DEVICE_APPLICATION_FACTORY_DEFAULT_MODE;
            case APPLICATION_TEST_MODE:
                return DEVICE_APPLICATION_TEST_MODE;
            case PREPARE_FIRMWARE_UPDATER_UPDATE_MODE:
                return DEVICE_PREPARE_FIRMWARE_UPDATER_UPDATE_MODE;
            case FIRMWARE_UPDATER_UPDATE_MODE:
                return DEVICE_FIRMWARE_UPDATER_UPDATE_MODE;
        }

        // Any Mode constant not listed above lands here and is reported as NoSuchElementException
        // rather than mapped to a fallback mode.
        throw new NoSuchElementException();
    }
}
