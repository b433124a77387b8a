/*
 * Describes how network settings are restored: a mode, an optional static IPv4 address, subnet
 * mask and default gateway, and a flag for applying the settings. Values pass through a builder
 * whose address setters validate each string as it is given and throw RestoreException on bad
 * input. Build then requires all three addresses unless the mode is DHCP, KEEP, BACKUP or
 * NETWORK_ONLY, and wraps the builder's Arguments holder. Equality, hash code and text form
 * delegate to that holder, whose Lombok-generated methods cover all five fields.
 */
package quasalor.ldu2.deviceconfiguration.command.argument;

import java.util.regex.Pattern;

import quasalor.ldu2.deviceconfiguration.exception.RestoreException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestoreNetworkSettingsArgument {

    private final static Logger logger = LoggerFactory.getLogger(RestoreNetworkSettingsArgument.class);

    protected final Arguments arguments;

    protected RestoreNetworkSettingsArgument(Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In RestoreNetworkSettingsArgument constructor. arguments: {}", arguments);
    }

    public String getIpAddress() {
        return arguments.ipAddress;
    }

    public String getSubnetMask() {
        return arguments.subnetMask;
    }

    public String getDefaultGateway() {
        return arguments.defaultGateway;
    }

    public RestoreNetworkMode getRestoreNetworkMode() {
        return arguments.restoreNetworkMode;
    }

    /**
     * Boxed Boolean: it starts as true from the Arguments constructor but can be set to null
     * through the builder.
     */
    public Boolean getApplyNetworkSettings() {
        return arguments.applyNetworkSettings;
    }

    public static RestoreNetworkSettingsArgumentBuilder newBuilder() {
        return new RestoreNetworkSettingsArgumentBuilder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RestoreNetworkSettingsArgument)) return false;
        final RestoreNetworkSettingsArgument other = (RestoreNetworkSettingsArgument) o;
        // canEqual lets a subclass that overrides it refuse equality with this type, which keeps
        // equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$arguments = this.arguments;
        final Object other$arguments = other.arguments;
        if (this$arguments == null ? other$arguments != null : !this$arguments.equals(other$arguments)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RestoreNetworkSettingsArgument;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $arguments = this.arguments;
        // The result is 59 + the Arguments hash, or 59 + 43 = 102 when arguments is null.
        result = result * PRIME + ($arguments == null ? 43 : $arguments.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RestoreNetworkSettingsArgument(arguments=" + this.arguments + ")";
    }

    public enum RestoreNetworkMode {
        KEEP,
        DHCP,
        STATIC_MANUAL,
        BACKUP,
        NETWORK_ONLY
    }

    public static class RestoreNetworkSettingsArgumentBuilder {

        private final Arguments arguments;
        /**
         * Apache Commons Validator instance shared by the IP address and default gateway setters.
         */
        InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();

        public RestoreNetworkSettingsArgumentBuilder() {
            arguments = new Arguments();
        }

        public RestoreNetworkSettingsArgumentBuilder setIpAddress(String ipAddress) throws RestoreException {
            if (inetAddressValidator.isValidInet4Address(ipAddress)) {
                arguments.ipAddress = ipAddress;
            } else {
                throw new RestoreException("Invalid static ip address: " + ipAddress);
            }
            return this;
        }

        public RestoreNetworkSettingsArgumentBuilder setDefaultGateway(String defaultGateway) throws RestoreException {
            if (inetAddressValidator.isValidInet4Address(defaultGateway)) {
                arguments.defaultGateway = defaultGateway;
            } else {
                throw new RestoreException("Invalid default gateway: " + defaultGateway);
            }
            return this;
        }

        public RestoreNetworkSettingsArgumentBuilder setSubnetMask(String subnetMask) throws RestoreException {
            String subnetRegex = "^(((255\\.){3}(255|254|252|248|240|224|192|128|0+))|((255\\.){2}(255|254|252|248|240|224|192|128|0+)\\.0)|((255\\.)(255|254|252|248|240|224|192|128|0+)(\\.0+){2})|((255|254|252|248|240|224|192|128|0+)(\\.0+){3}))$";
            Pattern subnetPattern = Pattern.compile(subnetRegex);
            if (subnetPattern.matcher(subnetMask).find()) {
                arguments.subnetMask = subnetMask;
                return this;
            } else {
                throw new RestoreException("Invalid subnet mask given: " + subnetMask);
            }
        }

        public RestoreNetworkSettingsArgumentBuilder setRestoreNetworkMode(RestoreNetworkMode restoreNetworkMode) {
            arguments.restoreNetworkMode = restoreNetworkMode;
            return this;
        }

        public RestoreNetworkSettingsArgumentBuilder setApplyNetworkSettings(Boolean applyNetworkSettings) {
            arguments.applyNetworkSettings = applyNetworkSettings;
            return this;
        }

        public RestoreNetworkSettingsArgument build() throws RestoreException {
            logger.debug("Building RestoreNetworkSettingsArgument");
            // Only STATIC_MANUAL, or a mode left null, reaches the check below, since null equals
            // none of the four excluded constants.
            if (arguments.restoreNetworkMode != RestoreNetworkMode.DHCP && arguments.restoreNetworkMode != RestoreNetworkMode.KEEP
                    && arguments.restoreNetworkMode != RestoreNetworkMode.BACKUP
                    && arguments.restoreNetworkMode != RestoreNetworkMode.NETWORK_ONLY
            ) {
                // For those modes all three addresses must be present; for example, STATIC_MANUAL
                // with an IP and mask but no gateway throws, with the Arguments holder attached as
                // context.
                if (arguments.ipAddress == null || arguments.subnetMask == null || arguments.defaultGateway == null) {
                    RestoreException ex =
                            new RestoreException(
                                    "Missing arguments to build RestoreNetworkSettingsArgument object.");
                    ex.addContextValue("arguments", arguments);
                    throw ex;
                }
            }
            // The builder's Arguments instance is passed without copying, so later setter calls on
            // this builder still change the built argument.
            return new RestoreNetworkSettingsArgument(arguments);
        }
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    protected static class Arguments {

        private String ipAddress;
        private String subnetMask;
        private String defaultGateway;
        private RestoreNetworkMode restoreNetworkMode;
        private Boolean applyNetworkSettings;

        public Arguments() {
            // applyNetworkSettings defaults to true; every other field, the mode included, starts
            // as null.
            this.applyNetworkSettings = true;
        }
    }

}
