/*
 * Collects the fields of a UID2 argument (part number, serial number, hardware version, device and
 * manufacturer names, MAC addresses, add-on boards, EOL test id) in a mutable holder through a
 * fluent builder, then exposes them through getters. Optional fields also have a has-flag that
 * only their setter raises. The builder passes its own holder to the built object by reference, so
 * a setter called after build() also changes arguments already built. Part number and serial
 * number carry no flag.
 */
package quasalor.ldu2.protobuf.command.argument;

import java.util.ArrayList;
import java.util.List;

import quasalor.ldu2.logger.ToStringBuilder;
import quasalor.uid2.AddonBoard;
import quasalor.uid2.HwVersion;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok equality and toString cover only the arguments field, so they rely on the Arguments
 * equals and the custom toString below.
 */
@EqualsAndHashCode
@ToString
public class Uid2Argument {
    private static final Logger logger = LoggerFactory.getLogger(Uid2Argument.class);
    public static Uid2ArgumentBuilder newBuilder() {
        return new Uid2ArgumentBuilder();
    }

    public static class Uid2ArgumentBuilder {
        private static final Logger logger = LoggerFactory.getLogger(Uid2ArgumentBuilder.class);
        /**
         * One holder per builder, created once and never replaced, so every build() result from
         * this builder shares it.
         */
        private final Arguments arguments;

        public Uid2ArgumentBuilder() {
            arguments = new Arguments();
        }

        /**
         * No has-flag here: an unset part number reads back as 0 and an unset serial number as
         * null.
         */
        public Uid2ArgumentBuilder setPartNumber(long partNumber) {
            arguments.partNumber = partNumber;
            return this;
        }

        public Uid2ArgumentBuilder setSerialNumber(String serialNumber) {
            arguments.serialNumber = serialNumber;
            return this;
        }

        public Uid2ArgumentBuilder setHwVersion(HwVersion hwVersion) {
            arguments.hwVersion = hwVersion;
            // The flag is raised even when the value passed is null, so hasHwVersion() reports
            // that the setter was called, not that a value exists.
            arguments.hasHwVersion = true;
            return this;
        }

        public Uid2ArgumentBuilder setDeviceName(String deviceName) {
            arguments.deviceName = deviceName;
            arguments.hasDeviceName = true;
            return this;
        }

        public Uid2ArgumentBuilder setManufacturerName(String manufacturerName) {
            arguments.manufacturerName = manufacturerName;
            arguments.hasManufacturerName = true;
            return this;
        }

        public Uid2ArgumentBuilder setMacAddressList(List<byte[]> macAddressList) {
            // Replaces the default empty list with the caller's list by reference, so later
            // changes the caller makes to that list show through getMacAddressList().
            arguments.macAddressList = macAddressList;
            arguments.hasMacAddressList = true;
            return this;
        }

        public Uid2ArgumentBuilder setAddonBoards(List<AddonBoard> addonBoards) {
            arguments.addonBoards = addonBoards;
            arguments.hasAddonBoards = true;
            return this;
        }

        public Uid2ArgumentBuilder setEolTestId(byte[] eolTestId) {
            arguments.eolTestId = eolTestId;
            arguments.hasEolTestId = true;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new wrapper around the same holder.
         */
        public  Uid2Argument build() {
            logger.trace("Building Uid2Argument...");
            return new Uid2Argument(arguments);
        }
    }

    private final Arguments arguments;

    private Uid2Argument(Arguments arguments) {
        logger.trace("In Uid2Argument private constructor Args: arguments: {}", arguments);
        this.arguments=arguments;
    }

    public long getPartNumber() {
        return arguments.partNumber;
    }

    public String getSerialNumber() {
        return arguments.serialNumber;
    }

    public HwVersion getHwVersion() {
        return arguments.hwVersion;
    }

    public String getDeviceName() {
        return arguments.deviceName;
    }

    public String getManufacturerName() {
        return arguments.manufacturerName;
    }

    /**
     * Without setMacAddressList this returns the holder's default empty list, while
     * hasMacAddressList() stays false.
     */
    public List<byte[]> getMacAddressList() {
        return arguments.macAddressList;
    }

    public List<AddonBoard> getAddonBoards() {
        return arguments.addonBoards;
    }

    public byte[] getEolTestId() {
        return arguments.eolTestId;
    }

    public boolean hasHwVersion() {
        return arguments.hasHwVersion;
    }

    public boolean hasDeviceName() {
        return arguments.hasDeviceName;
    }

    public boolean hasManufacturerName() {
        return arguments.hasManufacturerName;
    }

    public boolean hasMacAddressList() {
        return arguments.hasMacAddressList;
    }

    public boolean hasAddonBoards() {
        return arguments.hasAddonBoards;
    }

    public boolean hasEolTestId() {
        return arguments.hasEolTestId;
    }

    @Data
    private static class Arguments {
        private long partNumber;
        private String serialNumber;
        private HwVersion hwVersion;
        private String deviceName;
        private String manufacturerName;
        private List<byte[]> macAddressList = new ArrayList<>();
        private List<AddonBoard> addonBoards = new ArrayList<>();
        private byte[] eolTestId;
        private boolean hasHwVersion;
        private boolean hasDeviceName;
        private boolean hasManufacturerName;
        private boolean hasMacAddressList;
        private boolean hasAddonBoards;
        private boolean hasEolTestId;


        @Override
        public String toString() {
            final ToStringBuilder tsb = new ToStringBuilder(this);
            tsb.append("partNumber(decimal)",partNumber);
            tsb.append("serialNumber",serialNumber);
            tsb.append("hasHwVersion",hasHwVersion);
            tsb.append("hasDeviceName",hasDeviceName);
            tsb.append("deviceName",deviceName);
            tsb.append("hasManufacturerName",hasManufacturerName);
            tsb.append("manufacturerName",manufacturerName);
            tsb.append("hasMacAddressList",hasMacAddressList);
            // Each MAC address becomes its own entry labelled by its index, with every byte as two
            // uppercase hex digits plus a space, so {0x0A, 0xFF} prints as "0A FF ".
            for (int i = 0; i < macAddressList.size(); i++) {
                StringBuilder MacAddressStringBuilder = new StringBuilder();
                for (byte b : macAddressList.get(i)) {
                    MacAddressStringBuilder.append(String.format("%02X ", b));
                }
                tsb.append("Mac Address #" + i + "(hex)", MacAddressStringBuilder.toString());
            }
            tsb.append("hasAddonBoards",hasAddonBoards);
            tsb.append("addonBoards",addonBoards);
            tsb.append("hasEolTestId",hasEolTestId);
            // A null id is written as the text "null" rather than skipped.
            if (eolTestId == null) {
                tsb.append("eolTestId (hex)", "null");
            } else {
                StringBuilder eolTestIdStringBuilder = new StringBuilder();
                eolTestIdStringBuilder.append("[");
                for (int i = 0; i < eolTestId.length; i++) {
                    // The ", " separator goes before every byte but the first, and the format adds
                    // a trailing space, so {0x01, 0x02} renders as "[01 , 02 ]".
                    eolTestIdStringBuilder.append(i==0 ? "" : ", ").append(String.format("%02X ", eolTestId[i]));

                }
                eolTestIdStringBuilder.append("]");
                tsb.append("eolTestId (hex)", eolTestIdStringBuilder.toString());
            }
            return tsb.toString();
        }

    }
}
