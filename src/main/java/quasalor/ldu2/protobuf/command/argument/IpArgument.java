package quasalor.ldu2.protobuf.command.argument;

import com.google.common.net.InetAddresses;

import java.net.InetAddress;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.net.util.SubnetUtils;

/**
 * Holds one IP configuration: the DHCP flag plus the static IPv4 address, mask and gateway, each
 * stored as an int in little-endian byte order. Equality and hashing compare the wrapped
 * Arguments.
 */
@EqualsAndHashCode
@ToString
public class IpArgument {

    private Arguments arguments;

    private IpArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Creates a new IpArgumentBuilder object.
     *
     * @return new IpArgumentBuilder
     */
    public static IpArgumentBuilder newBuilder() {
        return new IpArgumentBuilder();
    }

    public boolean isDhcpEnabled() {
        return arguments.isDhcpEnabled;
    }

    /**
     * Returns the static IP address as int. The value is in Little Endian byte order.
     *
     * @return static IP address as int
     */
    public int getStaticIpAddressInt() {
        return arguments.staticIpAddress;
    }

    /**
     * Returns the static IP address as {@link InetAddress}. The value is reversed from Little to Big Endian.
     *
     * @return static IP address as {@link InetAddress}
     */
    public InetAddress getStaticIpAddressInetAddress() {
        return InetAddresses.fromInteger(Integer.reverseBytes(arguments.staticIpAddress));
    }

    /**
     * Returns the static network mask as int. The value is in Little Endian byte order.
     *
     * @return static network mask as int
     */
    public int getStaticNetworkMaskInt() {
        return arguments.staticNetworkMask;
    }

    /**
     * Returns the static network mask as {@link InetAddress}. The value is reversed from Little to Big Endian.
     *
     * @return static network mask as {@link InetAddress}
     */
    public InetAddress getStaticNetworkMaskInetAddress() {
        return InetAddresses.fromInteger(Integer.reverseBytes(arguments.staticNetworkMask));
    }

    /**
     * Returns static gateway as int. The value is in Little Endian byte order.
     *
     * @return static gateway as int
     */
    public int getStaticGatewayInt() {
        return arguments.staticGateway;
    }

    /**
     * Returns static gateway as {@link InetAddress}. The value is reversed from Little to Big Endian.
     *
     * @return static gateway as {@link InetAddress}
     */
    public InetAddress getStaticGatewayInetAddress() {
        return InetAddresses.fromInteger(Integer.reverseBytes(arguments.staticGateway));
    }

    /**
     * Sets the {@link Arguments} to this {@link IpArgument}.
     *
     * @param arguments the arguments to set
     */
    public void setArguments(Arguments arguments) {
        // This replaces the whole configuration without any of the builder's checks.
        this.arguments = arguments;
    }

    /**
     * Builder for the {@link IpArgument} object.
     */
    public static class IpArgumentBuilder {

        private final Arguments arguments;

        public IpArgumentBuilder() {
            this.arguments = new Arguments();
        }

        /**
         * Sets whether to use dynamic or static IP address.
         *
         * @param isDhcpEnabled true for using DHCP, false for static IP address
         * @return this builder
         */
        public IpArgumentBuilder setDhcpEnabled(boolean isDhcpEnabled) {
            this.arguments.isDhcpEnabled = isDhcpEnabled;
            return this;
        }

        /**
         * Sets the static IP address and network mask to use.
         *
         * @param staticIpAddress the static IP address to set
         * @param staticNetworkMask the static network mask to set
         * @return this builder
         */
        public IpArgumentBuilder setStaticIpAddressAndNetworkMask(InetAddress staticIpAddress, InetAddress staticNetworkMask) throws Ldu2ProtocolException {
            // SubnetUtils is only used to reject an invalid address or mask, such as a
            // non-contiguous mask or a non-IPv4 string, by throwing IllegalArgumentException. Both
            // fields are written only after that check passes, so a failed call leaves the builder
            // unchanged. A null argument throws NullPointerException from getHostAddress, which is
            // not caught here.
            try {
                // Use is just for validating the IP address and network mask combination
                new SubnetUtils(staticIpAddress.getHostAddress(), staticNetworkMask.getHostAddress());

                // Reverses the result to Little Endian
                this.arguments.staticIpAddress = Integer.reverseBytes(InetAddresses.coerceToInteger(staticIpAddress));
                this.arguments.staticNetworkMask = Integer.reverseBytes(InetAddresses.coerceToInteger(staticNetworkMask));
            } catch (IllegalArgumentException e) {
                // The original exception is kept as the cause, and both inputs are attached as
                // context for diagnosis.
                Ldu2ProtocolException ex = new Ldu2ProtocolException(
                        Ldu2ProtocolException.ErrorResults.FAILED,
                        "Invalid IP address or netmask",
                        e);
                ex.addContextValue("staticIpAddress", staticIpAddress);
                ex.addContextValue("staticNetworkMask", staticNetworkMask);
                throw ex;
            }

            return this;
        }

        /**
         * Sets the static IP address and network mask to use.
         *
         * @param staticIpAddress the static IP address to set
         * @param staticNetworkMask the static network mask to set
         * @return this builder
         */
        public IpArgumentBuilder setStaticIpAddressAndNetworkMask(int staticIpAddress, int staticNetworkMask) {
            // No validation and no byte swapping happen here; the caller must pass values already
            // in little-endian order.
            this.arguments.staticIpAddress = staticIpAddress;
            this.arguments.staticNetworkMask = staticNetworkMask;
            return this;
        }

        /**
         * Sets the gateway IP address to use.
         *
         * @param staticGateway the gateway IP address to set
         * @return this builder
         */
        public IpArgumentBuilder setStaticGateway(InetAddress staticGateway) {

            // Reverses the result to Little Endian
            this.arguments.staticGateway = Integer.reverseBytes(InetAddresses.coerceToInteger(staticGateway));

            return this;
        }

        /**
         * Sets the gateway IP address to use.
         *
         * @param staticGateway the gateway IP address to set
         * @return this builder
         */
        public IpArgumentBuilder setStaticGateway(int staticGateway) {
            // Like the int address setter, this stores the value as given, so it must already be
            // little-endian.
            this.arguments.staticGateway = staticGateway;
            return this;
        }

        /**
         * Builds the {@link IpArgument} object.
         *
         * @return built {@link IpArgument}
         * @throws Ldu2ProtocolException if the arguments are invalid
         */
        public IpArgument build() throws Ldu2ProtocolException {
            if (this.arguments.isDhcpEnabled == false) {
                if ((this.arguments.staticIpAddress & this.arguments.staticNetworkMask) == 0) {
                    Ldu2ProtocolException e = new Ldu2ProtocolException(
                            Ldu2ProtocolException.ErrorResults.FAILED,
                            "Neither IP address nor network mask can be zero if DHCP is disabled");
                    e.addContextValue("arguments.staticIpAddress", this.arguments.staticIpAddress);
                    e.addContextValue("arguments.staticNetworkMask", this.arguments.staticNetworkMask);
                    throw e;
                }
            } else {
                // With DHCP on, any static values set earlier are cleared, so only zeros are
                // carried.
                this.arguments.staticIpAddress = 0;
                this.arguments.staticNetworkMask = 0;
                this.arguments.staticGateway = 0;
            }

            // The built object gets its own copy, so calling a setter or build() again afterwards
            // leaves it as it was.
            Arguments built = new Arguments();
            built.isDhcpEnabled = this.arguments.isDhcpEnabled;
            built.staticIpAddress = this.arguments.staticIpAddress;
            built.staticNetworkMask = this.arguments.staticNetworkMask;
            built.staticGateway = this.arguments.staticGateway;
            return new IpArgument(built);
        }
    }

    /**
     * Storage for the IP config.
     */
    @Data
    private static class Arguments {

        // public members used as it is a storage and setting,
        // validation and getting are done by containing class IpArgument

        public boolean isDhcpEnabled;
        /**
         * Each int holds IPv4 bytes in little-endian order, and 0 is the default when nothing was
         * set.
         */
        public int staticIpAddress;
        public int staticNetworkMask;
        public int staticGateway;

        public Arguments() {
        }

        /**
         * Method getter for IsDhcpEnabled.
         *
         * @return IsDhcpEnabled value
         */
        public boolean isDhcpEnabled() {
            return isDhcpEnabled;
        }

        public int getStaticIpAddress() {
            return staticIpAddress;
        }

        /**
         * Returns the staticNetworkMask.
         *
         * @return staticNetworkMask integer
         */
        public int getStaticNetworkMask() {
            return staticNetworkMask;
        }

        /**
         * Returns the staticGateway.
         *
         * @return staticGateway integer
         */
        public int getStaticGateway() {
            return staticGateway;
        }

        /**
         * Setter for boolean isDhcpEnabled.
         *
         * @param isDhcpEnabled, value to be set, must be true or false
         */
        public void setDhcpEnabled(boolean isDhcpEnabled) {
            this.isDhcpEnabled = isDhcpEnabled;
        }

        /**
         * Setter for int staticIpAddress.
         *
         * @param staticIpAddress, value to set
         */
        public void setStaticIpAddress(int staticIpAddress) {
            this.staticIpAddress = staticIpAddress;
        }

        /**
         * Setter for int staticNetworkMask.
         *
         * @param staticNetworkMask to be set, int
         */
        public void setStaticNetworkMask(int staticNetworkMask) {
            this.staticNetworkMask = staticNetworkMask;
        }

        /**
         * Setter for int staticGateway.
         *
         * @param staticGateway, value to set
         */
        public void setStaticGateway(int staticGateway) {
            this.staticGateway = staticGateway;
        }

    }
}
