/*
 * Validates the settings for a Remote-IP command and encodes them into the UDP payload that
 * RemoteIpSend transmits. Callers get a RemoteIpArgumentBuilder from newBuilder and set a MAC
 * address plus either DHCP or a full static IPv4 address, mask and gateway. They then call build,
 * which checks the combination, encodes the packet and wraps the filled Arguments holder in a
 * RemoteIpArgument. Setters reject malformed values at once, while build rejects missing or
 * conflicting ones, and equality, hashing and printing all go through Arguments.
 */
package quasalor.ldu2.remoteip.command.argument;

import com.google.common.primitives.Bytes;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import quasalor.ldu2.logger.ToStringBuilder;
import quasalor.ldu2.protobuf.command.argument.IpArgument;
import quasalor.ldu2.remoteip.exception.RemoteIpException;

import lombok.Data;
import org.apache.commons.validator.routines.InetAddressValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteIpArgument {
    private static final Logger logger = LoggerFactory.getLogger(RemoteIpArgument.class);
    /**
     * Holds both the inputs and the encoded packet, and it is the same instance the builder
     * filled, not a copy.
     */
    protected final Arguments arguments;

    /**
     * Protected so instances come from the builder, which has already validated the fields and set
     * remoteIpUdpPacket.
     */
    protected RemoteIpArgument(Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In RemoteIpArgument constructor. arguments: {}", arguments);
    }


    /**
     * Returns the array stored in Arguments itself, so writes to it change what later sends
     * transmit.
     */
    public byte[] getRemoteIpUdpPacket() {
        return arguments.remoteIpUdpPacket;
    }

    public static RemoteIpArgumentBuilder newBuilder() {
        return new RemoteIpArgumentBuilder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoteIpArgument)) return false;
        final RemoteIpArgument other = (RemoteIpArgument) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain
        // RemoteIpArgument, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$arguments = this.arguments;
        final Object other$arguments = other.arguments;
        // Two null holders are equal. Otherwise the comparison is the equals that Lombok's @Data
        // generates for Arguments, field by field, with array fields compared by content.
        if (this$arguments == null ? other$arguments != null : !this$arguments.equals(other$arguments)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RemoteIpArgument;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $arguments = this.arguments;
        // With null arguments the result is 59 * 1 + 43 = 102. Otherwise it is 59 plus the
        // holder's hash, wrapping silently like any int arithmetic.
        result = result * PRIME + ($arguments == null ? 43 : $arguments.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RemoteIpArgument(arguments=" + this.arguments + ")";
    }

    public static class RemoteIpArgumentBuilder {
        /**
         * Each setter fills this in place, and build hands it to the new RemoteIpArgument, so
         * setter calls after build also change that object's fields.
         */
        private final Arguments arguments;
        private final InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();

        /**
         * Only the length is checked: exactly six bytes, otherwise an exception and the previous
         * value stays. A null array fails with NullPointerException at the length check, and the
         * array is stored without copying.
         */
        public RemoteIpArgumentBuilder setMacAddress(byte[] macAddress) throws RemoteIpException {
            if (macAddress.length != 6) {
                throw new RemoteIpException("Could not set MAC address. Invalid length:" + macAddress.length);
            }
            arguments.macAddress = macAddress;
            return this;
        }

        /**
         * Boxed so that build can tell an unset value (null) from false.
         */
        public RemoteIpArgumentBuilder setUseDhcp(Boolean useDhcp) {
            arguments.useDhcp = useDhcp;
            return this;
        }


        public RemoteIpArgumentBuilder setNewStaticIpAddress(String newStaticIpAddress) throws RemoteIpException {
            if (inetAddressValidator.isValidInet4Address(newStaticIpAddress)) {
                arguments.newStaticIpAddress = newStaticIpAddress;
                return this;
            } else {
                throw new RemoteIpException("Invalid newStaticIpAddress: " + newStaticIpAddress);
            }
        }


        public RemoteIpArgumentBuilder setNewSubnetMask(String newSubnetMask) throws RemoteIpException {
            // It accepts 255.255.255.255 and 0.0.0.0 too.
            final String subnetRegex =
                    "^" +
                            // 255.255.255.X, e.g. 255.255.255.255, 255.255.255.252.
                            "(((255\\.){3}(255|254|252|248|240|224|192|128|0+))|" +
                            // 255.255.X.0, e.g. 255.255.255.0, 255.255.128.0.
                            "((255\\.){2}(255|254|252|248|240|224|192|128|0+)\\.0)|" +
                            // 255.X.0.0, e.g. 255.255.0.0, 255.192.0.0.
                            "((255\\.)(255|254|252|248|240|224|192|128|0+)(\\.0+){2})|" +
                            // X.0.0.0, e.g. 255.0.0.0, 192.0.0.0.
                            "((255|254|252|248|240|224|192|128|0+)(\\.0+){3}))" +
                            "$";
            final Pattern subnetPattern = Pattern.compile(subnetRegex);
            // The ^ and $ anchors make find behave as a full match, so text with anything after
            // the mask is rejected.
            if (subnetPattern.matcher(newSubnetMask).find()) {
                arguments.newSubnetMask = newSubnetMask;
                return this;
            } else {
                throw new RemoteIpException("Invalid subnet mask given: " + newSubnetMask);
            }
        }


        /**
         * Applies the same IPv4 check as setNewStaticIpAddress and does not check that the gateway
         * lies in the static address's subnet.
         */
        public RemoteIpArgumentBuilder setDefaultGatewayAddress(String newDefaultGatewayAddress) throws RemoteIpException {

            if (inetAddressValidator.isValidInet4Address(newDefaultGatewayAddress)) {
                arguments.newDefaultGatewayAddress = newDefaultGatewayAddress;

                arguments.newDefaultGatewayAddress = newDefaultGatewayAddress;
                return this;
            } else {
                throw new RemoteIpException("Invalid newDefaultGatewayAddress: " + newDefaultGatewayAddress);
            }
        }

        // Helper method for setting all parameters of the RemoteIpArgument with one Protobuf IpArgument
        public RemoteIpArgumentBuilder setFromIpArgument(IpArgument ipArgument) {
            // With DHCP enabled the three static fields are cleared so build's conflict check
            // passes. The MAC address is left untouched and must be set separately.
            if (ipArgument.isDhcpEnabled()) {
                arguments.useDhcp = true;
                arguments.newStaticIpAddress = null;
                arguments.newSubnetMask = null;
                arguments.newDefaultGatewayAddress = null;
            } else {

                // These values come straight from the IpArgument's InetAddress objects and skip
                // the validators that the individual setters apply.
                arguments.useDhcp = false;
                arguments.newStaticIpAddress = ipArgument.getStaticIpAddressInetAddress().getHostAddress();
                arguments.newSubnetMask = ipArgument.getStaticNetworkMaskInetAddress().getHostAddress();
                arguments.newDefaultGatewayAddress = ipArgument.getStaticGatewayInetAddress().getHostAddress();
            }
            return this;
        }

        /**
         * Checks in order that the MAC is present, that useDhcp is present, and then that either
         * all three static fields are set (static mode) or none are (DHCP mode). Once these pass,
         * the packet is encoded from the current fields, and a repeated build encodes again.
         */
        public RemoteIpArgument build() throws RemoteIpException {
            logger.trace("Building RemoteIpArgument object.");
            if (arguments.macAddress == null) throw new RemoteIpException("Missing MAC address");
            if (arguments.useDhcp == null) throw new RemoteIpException("Missing useDhcp parameter.");
            if ((!arguments.useDhcp) && (arguments.newStaticIpAddress == null || arguments.newSubnetMask == null || arguments.newDefaultGatewayAddress == null)) {
                throw new RemoteIpException("Missing newStaticIpAddress/newSubnetMask/newDefaultGateway parameter.");
            }
            if (arguments.useDhcp && (arguments.newStaticIpAddress != null || arguments.newSubnetMask != null || arguments.newDefaultGatewayAddress != null)) {
                throw new RemoteIpException("If useDhcp parameter is true, newStaticIpAddress/newSubnetMask/newDefaultGateway parameters must not been set.");
            }

            arguments.remoteIpUdpPacket = buildRemoteIpUdpPacket(arguments.macAddress, arguments.useDhcp, arguments.newStaticIpAddress, arguments.newSubnetMask, arguments.newDefaultGatewayAddress);
            return new RemoteIpArgument(arguments);
        }

        /**
         * Layout: four fixed leading bytes, one DHCP flag byte (1 or 0) and six MAC bytes. In
         * static mode four bytes each of address, mask and gateway follow, and a one-byte checksum
         * comes last. A DHCP packet is therefore 4 + 1 + 6 + 1 = 12 bytes and a static one 4 + 1 +
         * 6 + 12 + 1 = 24 bytes.
         */
        private byte[] buildRemoteIpUdpPacket(byte[] macAddress, boolean useDhcp, String newStaticIpAddr, String newSubnetMask, String newDefaultGatewayAddress) throws RemoteIpException {
            try {

                byte[] packet_MAGIC_NUMBER = new byte[]{(byte) 0x74, (byte) 0xC8, (byte) 0x9A, (byte) 0xF1};
                byte[] packet_useDhcp = new byte[1];
                byte[] packet_macAddress = macAddress;
                byte[] packet_newStaticIpAddress = new byte[4];
                byte[] packet_newSubnetMask = new byte[4];
                byte[] packet_newDefaultGatewayAddress = new byte[4];
                byte[] checkSum = new byte[1];

                packet_useDhcp[0] = (byte) (useDhcp ? 1 : 0);
                if (!useDhcp) {
                    for (int i = 0; i < 4; i++) {
                        packet_newStaticIpAddress[i] = InetAddress.getByName(newStaticIpAddr).getAddress()[i];
                        packet_newSubnetMask[i] = InetAddress.getByName(newSubnetMask).getAddress()[i];
                        packet_newDefaultGatewayAddress[i] = InetAddress.getByName(newDefaultGatewayAddress).getAddress()[i];
                    }
                }
                byte[] remoteIpUdpPacket;
                if (useDhcp) {
                    // In DHCP mode the zero-filled address arrays are left out entirely rather
                    // than sent as zeros.
                    remoteIpUdpPacket = Bytes.concat(packet_MAGIC_NUMBER, packet_useDhcp, packet_macAddress);
                } else {
                    remoteIpUdpPacket = Bytes.concat(packet_MAGIC_NUMBER, packet_useDhcp, packet_macAddress, packet_newStaticIpAddress, packet_newSubnetMask, packet_newDefaultGatewayAddress);
                }

                checkSum[0] = 0;    // The check sum is the sum of all previous bytes; on overflow only the low byte is kept.
                for (byte b : remoteIpUdpPacket) {
                    // Byte addition wraps, so the checksum is the sum modulo 256: for example
                    // bytes 0xF0 and 0x20 give 0x110, stored as 0x10.
                    checkSum[0] = (byte) ((byte) checkSum[0] + (byte) b);
                }

                // The checksum covers every byte before it, the fixed leading bytes included, and
                // is appended last.
                remoteIpUdpPacket = Bytes.concat(remoteIpUdpPacket, checkSum);

                // building String for log output
                StringBuilder packetContentBuilder = new StringBuilder();
                for (byte b : remoteIpUdpPacket) {
                    packetContentBuilder.append("0x").append(String.format("%02X ", b)).append(" ");
                }
                String packetContent = new String(packetContentBuilder);

                StringBuilder macAddressStringBuilder = new StringBuilder();
                for (byte b : packet_macAddress) {
                    macAddressStringBuilder.append("0x").append(String.format("%02X ", b)).append(" ");
                }
                String macAddressString = new String(macAddressStringBuilder);

                StringBuilder sb = new StringBuilder();
                sb.append("The following remote-ip command has been built:\n");
                sb.append("MAC address: ").append(macAddressString).append("\n");
                sb.append("use DHCP: ").append(useDhcp).append("\n");
                if (!useDhcp) {
                    sb.append("new Static Ip Address: ").append(newStaticIpAddr).append("\n");
                    sb.append("new Subnet Mask: ").append(newSubnetMask).append("\n");
                    sb.append("new Default Gateway Address: ").append(newDefaultGatewayAddress);
                }
                // The decoded settings go to debug and the raw bytes to trace, so the hex dump
                // appears only with trace logging enabled.
                logger.debug(sb.toString());
                logger.trace("Remote-IP packet content: " + packetContent);

                return remoteIpUdpPacket;
            } catch (UnknownHostException e) {
                // Raised when getByName cannot resolve one of the address strings, and build then
                // propagates it without producing a packet.
                throw new RemoteIpException("Could not build Remote-IP packet.", e);
            }
        }


        public RemoteIpArgumentBuilder() {
            arguments = new Arguments();
        }
    }

    @Data
    protected static class Arguments {
        private byte[] macAddress;
        private Boolean useDhcp;
        private String newStaticIpAddress;
        private String newSubnetMask;
        private String newDefaultGatewayAddress;
        private byte[] remoteIpUdpPacket;

        @Override
        public String toString() {
            // Null arrays print as empty strings rather than null, and each byte prints as 0x plus
            // two uppercase hex digits and a space, e.g. 0x0A.
            String macAddressString = "";
            if (macAddress != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : macAddress) {
                    sb.append(String.format("0x%02X ", b));
                }
                macAddressString = sb.toString();
            }
            String remoteIpUdpPacketString = "";
            if (remoteIpUdpPacket != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : remoteIpUdpPacket) {
                    sb.append(String.format("0x%02X ", b));
                }
                remoteIpUdpPacketString = sb.toString();
            }
            ToStringBuilder tsb = new ToStringBuilder(this);
            tsb.append("MAC address", macAddressString);
            tsb.append("useDhcp", useDhcp);
            tsb.append("newStaticIpAddress", newStaticIpAddress);
            tsb.append("newSubnetMask", newSubnetMask);
            tsb.append("newDefaultGatewayAddress", newDefaultGatewayAddress);
            tsb.append("remote-ip UDP packet", remoteIpUdpPacketString);
            return tsb.toString();
        }
    }
}
