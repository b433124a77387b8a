/*
 * Collects the settings for a device popup dialog and, while building them, asks the device behind
 * a TCP connection for its product name, label, serial number and MAC address.
 * DevicePopupArgumentBuilder fills one shared Arguments object through chained setters. build()
 * first runs buildDeviceInfo(), which uses LW3, LDU v2 or LDU v1 depending on whether the device
 * answers LW3 and whether an EEPROM config was given. It then checks the required fields and wraps
 * that same Arguments object in a DevicePopupArgument, whose getters read from it directly.
 */
package quasalor.ldu2.gui.command.argument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.Window;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.flow.UpbGetUidFlow;
import quasalor.ldu2.legacy.uid.flow.argument.UpbUidArgument;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.GetLabel;
import quasalor.ldu2.protobuf.command.GetUid2;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.lw3protocol.command.GetNodeNodes;
import quasalor.lw3protocol.command.GetProperty;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Node;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.network.TcpConnection;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read-only view over an Arguments object. It has no setters, but the object is not copied: the
 * getters return the very arrays and list stored in it, and later setter calls on the builder that
 * made it still change what they return.
 */
@EqualsAndHashCode
@ToString
public class DevicePopupArgument {
    private final static Logger logger = LoggerFactory.getLogger(DevicePopupArgument.class);

    private final Arguments arguments;

    /**
     * Private, so instances come only from DevicePopupArgumentBuilder.build(), after its checks
     * have passed.
     */
    private DevicePopupArgument(final Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In DevicePopupArgument constructor. arguments: {}", arguments);
    }

    public TcpConnection getTcpConnection() {
        return arguments.tcpConnection;
    }

    /**
     * Null unless set. When the device does not answer LW3, null selects the LDU v2 lookup and a
     * value selects the LDU v1 flow.
     */
    public I2cEepromConfig getUidEepromConfig() {
        return arguments.uidEepromConfig;
    }

    public IconType getIconType() {
        return arguments.iconType;
    }

    public String getHeaderText() {
        return arguments.headerText;
    }

    public String getContentText() {
        return arguments.contentText;
    }

    /**
     * Defaults to an empty array and is null only if setOptions(null) was called.
     */
    public String[] getOptions() {
        return arguments.options;
    }

    /**
     * Holds every value passed to setTextInput, in call order, and is empty if that method was
     * never called.
     */
    public List<String> getTextInputs() {
        return arguments.textInputs;
    }

    public String[] getButtons() {
        return arguments.buttons;
    }

    public Window getOwnerWindow() {
        return arguments.ownerWindow;
    }

    public String getDeviceLabel() {
        return arguments.deviceLabel;
    }

    public String getProductName() {
        return arguments.productName;
    }

    public String getSerialNumber() {
        return arguments.serialNumber;
    }

    public String getMacAddress() {
        return arguments.macAddress;
    }

    /**
     * Computed from the connection's address at each call rather than stored. build() rejects a
     * missing connection, so the connection itself is present here.
     */
    public String getIpAddress() {
        return arguments.tcpConnection.getAddress().getHostAddress();
    }

    public String getPopupId() {
        return arguments.popupId;
    }

    /**
     * Starts as false and is null only if setApplyToAllCheckBoxVisibility(null) was called.
     */
    public Boolean getApplyToAllCheckboxVisibility() { return arguments.applyToAllCheckboxVisibility; }

    public static DevicePopupArgumentBuilder newBuilder() {
        return new DevicePopupArgumentBuilder();
    }

    protected static @Data class Arguments {
        private TcpConnection tcpConnection;
        private I2cEepromConfig uidEepromConfig;
        private IconType iconType;
        private String headerText;
        private String contentText;
        private String[] options = new String[]{};
        private List<String> textInputs = new ArrayList<>();
        private String[] buttons = new String[]{};
        private Window ownerWindow;
        private String popupId;
        private Boolean applyToAllCheckboxVisibility = false;
        private String productName;
        private String deviceLabel;
        private String serialNumber;
        private String macAddress;
    }

    public static class DevicePopupArgumentBuilder {
        /**
         * The single Arguments instance that every setter writes into and that build() hands to
         * the result. Several build() calls on one builder therefore yield objects backed by the
         * same data.
         */
        private final Arguments arguments;

        public DevicePopupArgumentBuilder() {
            this.arguments = new Arguments();
        }

        public DevicePopupArgumentBuilder setTcpConnection(final TcpConnection tcpConnection) {
            this.arguments.setTcpConnection(tcpConnection);
            return this;
        }

        public DevicePopupArgumentBuilder setUidEepromConfig(final I2cEepromConfig uidEepromConfig) {
            this.arguments.setUidEepromConfig(uidEepromConfig);
            return this;
        }

        public DevicePopupArgumentBuilder setIconType(final IconType iconType) {
            this.arguments.setIconType(iconType);
            return this;
        }

        public DevicePopupArgumentBuilder setHeaderText(final String headerText) {
            this.arguments.setHeaderText(headerText);
            return this;
        }

        public DevicePopupArgumentBuilder setContentText(final String contentText) {
            this.arguments.setContentText(contentText);
            return this;
        }

        public DevicePopupArgumentBuilder setOptions(final String[] options) {
            this.arguments.setOptions(options);
            return this;
        }

        /**
         * Appends rather than replaces: calling it with "a" and then "b" leaves the list as [a,
         * b].
         */
        public DevicePopupArgumentBuilder setTextInput(final String textInput) {
            this.arguments.textInputs.add(textInput);
            return this;
        }

        public DevicePopupArgumentBuilder setButtons(final String[] buttons) {
            this.arguments.setButtons(buttons);
            return this;
        }

        public DevicePopupArgumentBuilder setOwnerWindow(final Window ownerWindow) {
            this.arguments.setOwnerWindow(ownerWindow);

            return this;
        }

        public DevicePopupArgumentBuilder setPopupId(final String popupId) {
            this.arguments.setPopupId(popupId);

            return this;

        }

        /**
         * Passing true requires popupId to be non-null by the time build() runs; see the check
         * there.
         */
        public DevicePopupArgumentBuilder setApplyToAllCheckBoxVisibility(final Boolean visible) {
            this.arguments.setApplyToAllCheckboxVisibility(visible);

            return this;

        }

        /**
         * Fills the four device fields. Each starts as "N/A" and keeps that value unless a
         * protocol delivers it. This runs only from build(), so every build() repeats the network
         * queries.
         */
        private void buildDeviceInfo() {
            boolean deviceInApplicationMode = true;
            arguments.productName = "N/A";
            arguments.deviceLabel = "N/A";
            arguments.serialNumber = "N/A";
            arguments.macAddress = "N/A";

            // With no connection there is nothing to query, and build() rejects the builder
            // afterwards anyway.
            if (arguments.tcpConnection == null) {
                return;
            }

            // Try to connect to check the device over LW3 protocol.
            try {
                // Listing the root node serves as a probe. Any exception, not only protocol
                // errors, is taken to mean the device does not speak LW3, which sends the lookup
                // to the LDU branches below.
                final GetNodeNodes tryToLw3 = new GetNodeNodes(arguments.tcpConnection, new Node(new Path("/")));
                tryToLw3.execute();
            } catch (Exception ignore) {
                deviceInApplicationMode = false;
            }

            if (deviceInApplicationMode) {
                // Try to get the product name, device label, serial number, mac address over LW3 protocol.
                final ArrayList<Property> productNameProperties = new ArrayList<>();
                productNameProperties.add(new Property("ProductName", new Path("/")));

                final ArrayList<Property> deviceLabelProperties = new ArrayList<>();
                deviceLabelProperties.add(new Property("DeviceLabel", new Path("/MANAGEMENT/UID")));
                deviceLabelProperties.add(new Property("DeviceLabel", new Path("/MANAGEMENT/LABEL")));
                deviceLabelProperties.add(new Property("DeviceLabel", new Path("/V1/MANAGEMENT/LABEL")));

                final ArrayList<Property> serialNumberProperties = new ArrayList<>();
                serialNumberProperties.add(new Property("SerialNumber", new Path("/")));
                serialNumberProperties.add(new Property("ProductSerialNumber", new Path("/MANAGEMENT/UID")));
                serialNumberProperties.add(new Property("SerialNumber", new Path("/MANAGEMENT/UID")));

                final ArrayList<Property> macAddressProperties = new ArrayList<>();
                macAddressProperties.add(new Property("MacAddress", new Path("/")));
                macAddressProperties.add(new Property("MacAddress", new Path("/SYS/MB")));
                macAddressProperties.add(new Property("MacAddress", new Path("/MANAGEMENT/NETWORK")));
                macAddressProperties.add(new Property("0", new Path("/MANAGEMENT/UID/MACADDRESS")));
                macAddressProperties.add(new Property("Main", new Path("/V1/MANAGEMENT/UID/MACADDRESS")));

                // Each item maps to candidate paths tried in list order, and the first one that
                // answers wins. For the serial number, for example, the root SerialNumber is used
                // before the two UID paths. The order in which the HashMap visits the items does
                // not matter, because each item writes only its own field.
                final HashMap<DeviceInfoItem, ArrayList<Property>> deviceInfo = new HashMap<>();
                deviceInfo.put(DeviceInfoItem.PRODUCT_NAME, productNameProperties);
                deviceInfo.put(DeviceInfoItem.DEVICE_LABEL, deviceLabelProperties);
                deviceInfo.put(DeviceInfoItem.SERIAL_NUMBER, serialNumberProperties);
                deviceInfo.put(DeviceInfoItem.MAC_ADDRESS, macAddressProperties);

                for (Map.Entry<DeviceInfoItem, ArrayList<Property>> entry : deviceInfo.entrySet()) {
                    final List<Property> deviceInfoItemProperties = entry.getValue();
                    for (Property property : deviceInfoItemProperties) {
                        final GetProperty deviceInfoItemProperty = new GetProperty(arguments.tcpConnection, property);
                        try {
                            deviceInfoItemProperty.execute();

                            switch (entry.getKey()) {
                                case PRODUCT_NAME:
                                    arguments.productName = deviceInfoItemProperty.getProperty().getCachedValue();
                                    break;
                                case DEVICE_LABEL:
                                    arguments.deviceLabel = deviceInfoItemProperty.getProperty().getCachedValue();
                                    break;
                                case SERIAL_NUMBER:
                                    arguments.serialNumber = deviceInfoItemProperty.getProperty().getCachedValue();
                                    break;
                                case MAC_ADDRESS:
                                    arguments.macAddress = deviceInfoItemProperty.getProperty().getCachedValue();
                                    break;
                                default:
                                    logger.warn("Invalid key found ({}) in device info map. (DevicePopupArgument)", entry.getKey());
                                    break;
                            }

                            // Leaves the candidate loop after the first success, so later paths
                            // cannot overwrite the value just read.
                            break;
                        } catch (ElementException | CommandException e) {
                            // A failure on one path is expected and stays silent. Only when the
                            // last candidate has failed too is a debug line written, and the field
                            // keeps "N/A". The identity comparison works because property is taken
                            // from this same list. Exceptions other than these two types are not
                            // caught here and leave build().
                            if (property == deviceInfoItemProperties.get(deviceInfoItemProperties.size() - 1)) {
                                logger.debug("Failed to get {} over LW3 protocol at the following paths: {}", entry.getKey(), deviceInfoItemProperties);
                            }
                        }
                    }
                }
            } else {
                // The device did not answer LW3, so an EEPROM config selects the LDU v1 flow and
                // its absence selects the LDU v2 commands.
                if (arguments.uidEepromConfig == null) {
                    // Try to get the product name, device label, serial number, mac address over LDU v2 protocol.
                    try {
                        final Ldu2ProtocolConnectionParameters connectionParameters = new Ldu2ProtocolConnectionParameters(arguments.tcpConnection.getAddress());
                        final Ldu2ProtocolConnection connection = new Ldu2ProtocolConnection(connectionParameters);

                        final GetUid2 getUid2 = new GetUid2(connection);
                        getUid2.execute();

                        final GetLabel getLabel = new GetLabel(connection);
                        getLabel.execute();

                        // The fields are assigned only after both GetUid2 and GetLabel have run,
                        // so a protocol failure in either one leaves all four at "N/A".
                        arguments.productName = getUid2.getUid2Argument().getDeviceName();
                        arguments.deviceLabel = getLabel.getLabel();
                        arguments.serialNumber = getUid2.getUid2Argument().getSerialNumber();

                        // Only the first MAC address in the device's list is used.
                        final byte[] macAddressByte = getUid2.getUid2Argument().getMacAddressList().get(0);

                        final StringBuilder macAddressStringBuilder = new StringBuilder();
                        for (byte b : macAddressByte) {
                            // Each byte becomes two uppercase hex digits followed by a colon. %X
                            // prints a negative byte as its unsigned value, so the bytes 0x00,
                            // 0x1A and 0xFF give "00:1A:FF:". The next step drops the trailing
                            // colon to yield "00:1A:FF".
                            macAddressStringBuilder.append(String.format("%02X:", b));
                        }
                        macAddressStringBuilder.deleteCharAt(macAddressStringBuilder.length() - 1);
                        arguments.macAddress = macAddressStringBuilder.toString();
                    } catch (Ldu2ProtocolException e) {
                        logger.debug("Error getting device info via LDU2",e);
                    }
                } else {
                    // Try to get the product name, device label, serial number, mac address over LDU v1 protocol.
                    try {
                        // The v1 flow takes the device IP from the connection and the EEPROM
                        // config the caller supplied.
                        final UpbUidArgument upbUidArgument = UpbUidArgument.newBuilder()
                                .setDeviceIp(arguments.tcpConnection.getAddress())
                                .setConfig(arguments.uidEepromConfig)
                                .build();
                        final UpbGetUidFlow upbGetUidFlow = new UpbGetUidFlow(upbUidArgument);
                        upbGetUidFlow.execute();

                        // All four values come from one UID result. If execute() throws any of the
                        // caught types, none of the fields is assigned and all stay at "N/A".
                        arguments.productName = upbGetUidFlow.getUid().getProductName();
                        arguments.deviceLabel = upbGetUidFlow.getUid().getLabel();
                        arguments.serialNumber = upbGetUidFlow.getUid().getProductSerialNumber();
                        arguments.macAddress = upbGetUidFlow.getUid().getProductMacAddress();

                    } catch (TftpProtocolException | IOException | LegacyException | PackageContentException e) {
                        logger.debug("Error getting device info via LDU1", e);
                    }
                }
            }
        }

        /**
         * Throws Ldu2Exception, with the Arguments object attached under the key "arguments", when
         * a required field is missing or the apply-to-all rule is broken.
         */
        public DevicePopupArgument build() throws Ldu2Exception {
            logger.trace("Building PopupDialogArgument object.");

            // Runs on the builder's own Arguments, so the result already holds the device fields
            // when it is returned.
            DevicePopupArgument.DevicePopupArgumentBuilder.this.buildDeviceInfo();

            // Required fields are checked only after the device queries, so a builder missing one
            // of these other than the TCP connection still performs network I/O before the exception. options and textInputs are
            // never checked and may stay empty. buttons starts as an empty array and is null only
            // if setButtons(null) was called.
            if (arguments.tcpConnection == null ||
                    arguments.ownerWindow == null ||
                    arguments.iconType == null ||
                    arguments.headerText == null ||
                    arguments.contentText == null ||
                    arguments.buttons == null) {

                final Ldu2Exception ex = new Ldu2Exception("Not all required arguments are given to build DevicePopup object.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }


            // An apply-to-all checkbox is allowed only together with a popupId. With the default
            // of false, the id may stay null.
            if (arguments.applyToAllCheckboxVisibility && arguments.popupId == null) {
                final Ldu2Exception ex = new Ldu2Exception("If \"applyToAllCheckboxVisibility\" argument is True, \"popupId\" argument must be filled out.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            // Hands over the builder's own Arguments, not a copy.
            return new DevicePopupArgument(arguments);
        }
    }


    /**
     * Icon choice for the popup; build() requires one to be set.
     */
    public enum IconType {
        INFO,
        WARNING,
        ERROR,
        QUESTION
    }

    /**
     * Package-private keys for the lookup map in buildDeviceInfo. Each constant has its own case
     * there, so the default branch of that switch is reached only if the map gains a key without a
     * case.
     */
    enum DeviceInfoItem {
        PRODUCT_NAME,
        DEVICE_LABEL,
        SERIAL_NUMBER,
        MAC_ADDRESS
    }
}
