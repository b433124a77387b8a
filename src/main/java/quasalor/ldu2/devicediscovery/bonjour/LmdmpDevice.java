/*
 * Holds one device that announces the LMDMP service: its host name, IPv4 address, MAC, protocol
 * version and two capability flags. Instances come from LmdmpDeviceBuilder, whose build() rejects
 * a missing ip, mac or version with Ldu2Exception. Every field lives in one Arguments object, and
 * the Lombok equals, hashCode and toString of the outer class compare and print that object.
 */
package quasalor.ldu2.devicediscovery.bonjour;

import java.net.InetAddress;

import quasalor.ldu2.exception.Ldu2Exception;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class LmdmpDevice {

    /**
     * This is the same Arguments object the builder holds. Calling builder setters after build()
     * therefore changes devices already built.
     */
    private Arguments arguments;

    private LmdmpDevice(Arguments arguments) {
        this.arguments = arguments;
    }

    public static LmdmpDeviceBuilder newBuilder() {
        return new LmdmpDeviceBuilder();
    }

    public String getHostName() {
        return arguments.hostName;
    }

    public InetAddress getIp() {
        return arguments.ip;
    }

    public String getMac() {
        return arguments.mac;
    }

    /**
     * Returns false when the flag was never set, because Arguments defaults it to false. It can be
     * null only if setArguments supplies such an object.
     */
    public Boolean isIdentificationSupported() {
        return arguments.identificationSupported;
    }

    public Boolean isNetworkConfigSupported() {
        return arguments.networkConfigSupported;
    }

    public Integer getLmdmpVersion() {
        return arguments.lmdmpVersion;
    }

    public void setArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    @Data
    public static class Arguments {
        private String hostName;
        private InetAddress ip;
        private String mac;
        /**
         * Flags default to false, so a device built without the network or identify attributes
         * reports no support.
         */
        private Boolean networkConfigSupported = false;
        private Boolean identificationSupported = false;
        /**
         * Boxed so that null means "not set", which build() checks.
         */
        private Integer lmdmpVersion;
    }

    public static class LmdmpDeviceBuilder {
        /**
         * A builder keeps one Arguments for its whole life and hands that same object to every
         * device it builds.
         */
        private final Arguments arguments = new Arguments();

        private LmdmpDeviceBuilder() {
        }

        public Arguments getArguments() {
            return arguments;
        }

        public LmdmpDeviceBuilder setHostName(String hostName) {
            arguments.hostName = hostName;
            return this;
        }

        public LmdmpDeviceBuilder setIp(InetAddress ip) {
            arguments.ip = ip;
            return this;
        }

        public LmdmpDeviceBuilder setMac(String mac) {
            arguments.mac = mac;
            return this;
        }

        public LmdmpDeviceBuilder setNetworkConfigSupported(boolean networkConfigSupported) {
            arguments.networkConfigSupported = networkConfigSupported;
            return this;
        }

        public LmdmpDeviceBuilder setIdentificationSupported(boolean identificationSupported) {
            arguments.identificationSupported = identificationSupported;
            return this;
        }

        public LmdmpDeviceBuilder setLmdmpVersion(int lmdmpVersion) {
            arguments.lmdmpVersion = lmdmpVersion;
            return this;
        }

        /**
         * Checks ip, then mac, then version, and reports only the first one missing. Each message
         * includes the fields already known, with an IllegalArgumentException naming the missing
         * one as the cause.
         */
        public LmdmpDevice build() throws Ldu2Exception {
            if (arguments.ip == null) {
                throw new Ldu2Exception ("Could not build LmdmpDevice. MAC: " + arguments.mac, new IllegalArgumentException("Ip address is missing."));
            }

            if (arguments.mac == null) {
                throw new Ldu2Exception( "Could not build LmdmpDevice. IP: " + arguments.ip, new IllegalArgumentException("MAC address is missing. "));
            }

            if (arguments.lmdmpVersion == null) {
                throw new Ldu2Exception( "Could not build LmdmpDevice. IP: " + arguments.ip + " MAC: " + arguments.mac, new IllegalArgumentException("LMDMP version is missing."));
            }

            return new LmdmpDevice(arguments);
        }

        @Override
        public String toString() {
            // Prints the current Arguments through its Lombok toString, so the output shows values
            // as they are before validation.
            return "LmdmpDevice.LmdmpDeviceBuilder(arguments=" + this.getArguments() + ")";
        }
    }
}
