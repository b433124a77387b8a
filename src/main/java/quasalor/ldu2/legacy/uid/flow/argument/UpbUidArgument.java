/*
 * Collects the values needed to talk to one device over UPB: its address, an I2C EEPROM
 * configuration, an optional local source address and an optional binding strategy. Callers get a
 * Builder from newBuilder, chain its setters, then call build. build checks the two required
 * values and wraps the Builder's Arguments object. The getters read straight from that object.
 */
package quasalor.ldu2.legacy.uid.flow.argument;

import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class UpbUidArgument {

    private static final Logger logger = LoggerFactory.getLogger(UpbUidArgument.class);

    /**
     * This is the Builder's own Arguments instance and is not copied, so setters called on the
     * same Builder after build also change what these getters return.
     */
    private final Arguments arguments;

    private UpbUidArgument(Arguments arguments) {
        logger.trace("In " + getClass().getSimpleName() + " private constructor. Arguments: {}", arguments);

        this.arguments = arguments;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public InetAddress getDeviceIp() {
        return arguments.deviceIp;
    }

    public I2cEepromConfig getI2cEepromConfig() {
        return arguments.i2cEepromConfig;
    }

    public InetAddress getSourceAddress() {
        return arguments.sourceAddress;
    }

    public BindingStrategy getBindingStrategy() {
        return arguments.bindingStrategy;
    }

    public static class Builder {

        private final Arguments arguments = new Arguments();

        private Builder() {
        }

        public Builder setDeviceIp(InetAddress deviceIp) {
            arguments.deviceIp = deviceIp;
            return this;
        }

        public Builder setConfig(I2cEepromConfig i2cEepromConfig) {
            arguments.i2cEepromConfig = i2cEepromConfig;
            return this;
        }

        public Builder setSourceAddress(InetAddress sourceAddress) {
            arguments.sourceAddress = sourceAddress;
            return this;
        }

        public Builder setBindingStrategy(BindingStrategy bindingStrategy) {
            arguments.bindingStrategy = bindingStrategy;
            return this;
        }

        public UpbUidArgument build() throws LegacyException {
            logger.trace("Building " + UpbUidArgument.class.getSimpleName() + "...");

            // Only deviceIp and the config are required; sourceAddress and bindingStrategy may
            // stay null.
            if (arguments.deviceIp != null && arguments.i2cEepromConfig != null) {
                return new UpbUidArgument(arguments);
            } else {
                throw new LegacyException("Not all required values given to build "
                    + UpbUidArgument.class.getName());
            }
        }
    }

    @Data
    private static class Arguments {
        private InetAddress deviceIp;
        private I2cEepromConfig i2cEepromConfig;
        private InetAddress sourceAddress;
        private BindingStrategy bindingStrategy;
    }
}
