/*
 * Turns LDU2 argument values into display strings. Package and firmware versions become "v"
 * major.minor.hotfix "b" rc, and hardware versions become "V" with major and minor, an underscore
 * and four variant letters. MAC lists become colon-separated hex joined by commas. All methods are
 * static and keep no state, so call order does not matter.
 */
package quasalor.ldu2.protobuf.command.argument;

import java.util.List;

import quasalor.uid2.HwVersion;

public class ArgumentFormatter {
    /**
     * Concatenates major, minor, hotfix and release candidate in that order, so 2, 5, 1 and 3 give
     * "v2.5.1b3".
     */
    public static String formatPackageVersion(PackageVersionArgument packageVersion) {
        return "v" +
                packageVersion.getMajorVersion() +
                "." +
                packageVersion.getMinorVersion() +
                "." +
                packageVersion.getHotfixNumber() +
                "b" +
                packageVersion.getRcNumber();
    }

    /**
     * Same layout as formatPackageVersion, read from a firmware version argument.
     */
    public static String formatFirmwareVersion(FirmwareVersionArgument packageVersion) {
        return "v" +
                packageVersion.getMajorVersion() +
                "." +
                packageVersion.getMinorVersion() +
                "." +
                packageVersion.getHotfixNumber() +
                "b" +
                packageVersion.getRcNumber();
    }

    public static String formatHardwareVersion(HwVersion hardwareVersion) {
        final StringBuilder result = new StringBuilder();

        // Major and minor are appended with no separator, and each variant number is added to 'A'
        // to give a letter, so major 1, minor 2 and variants 0, 1, 0, 2 yield "V12_ABAC".
        result.append("V")
                .append(hardwareVersion.getMajorVersion())
                .append(hardwareVersion.getMinorVersion())
                .append("_")
                .append((char) ('A' + hardwareVersion.getSmdVariant()))
                .append((char) ('A' + hardwareVersion.getThdVariant()))
                .append((char) ('A' + hardwareVersion.getProductVariant()))
                .append((char) ('A' + hardwareVersion.getModdingVariant()));

        return result.toString();
    }

    public static String formatMacAddressList(List<byte[]> macAddressList) {
        final StringBuilder result = new StringBuilder();

        // A null or empty list gives an empty string.
        if (null != macAddressList) {
            for (int i = 0; i < macAddressList.size(); i++) {
                final byte[] macAddress = macAddressList.get(i);

                // Each array needs at least six bytes and only the first six are printed; %02X
                // prints a Byte as two unsigned hex digits, so (byte) 0xAB becomes "AB".
                result.append(String.format(
                        "%02X:%02X:%02X:%02X:%02X:%02X",
                        macAddress[0],
                        macAddress[1],
                        macAddress[2],
                        macAddress[3],
                        macAddress[4],
                        macAddress[5]
                ));

                // The comma goes only between entries, never after the last one.
                if (i < macAddressList.size() - 1) {
                    result.append(", ");
                }
            }
        }

        return result.toString();
    }
}
