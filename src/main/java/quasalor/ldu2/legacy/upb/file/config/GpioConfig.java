/*
 * Describes one GPIO pin setup as a port value, a pin mask and a packed 16-bit config word, which
 * toByteArray writes out as eight bytes. Callers must start from newBuilder because the
 * constructor is private. The builder fills a GpioConfigArguments holder. build checks that
 * holder, ORs the mode, output mode, pull mode and speed fields into config, and wraps that same
 * holder in the new GpioConfig. The static *ToString helpers turn each kind of constant back into
 * its name, and the holder's toString uses them.
 */
package quasalor.ldu2.legacy.upb.file.config;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.logger.ToStringBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpioConfig {

    /**
     * Port identifiers, each 0x400 above the previous one; portToString maps them back to names
     * and toByteArray sends the full 32-bit value.
     */
    public static final int GPIOA = 0x40020000;
    public static final int GPIOB = 0x40020400;
    public static final int GPIOC = 0x40020800;
    public static final int GPIOD = 0x40020C00;
    public static final int GPIOE = 0x40021000;
    public static final int GPIOF = 0x40021400;
    public static final int GPIOG = 0x40021800;
    public static final int GPIOH = 0x40021C00;
    public static final int GPIOI = 0x40022000;

    /**
     * Each pin value is a single-bit mask, bit n for pin n, so several pins can be ORed into one
     * mask; pinToString only names single bits.
     */
    public static final int GPIO_PIN_0 = 0x0001; /* Pin 0 selected    */
    public static final int GPIO_PIN_1 = 0x0002; /* Pin 1 selected    */
    public static final int GPIO_PIN_2 = 0x0004; /* Pin 2 selected    */
    public static final int GPIO_PIN_3 = 0x0008; /* Pin 3 selected    */
    public static final int GPIO_PIN_4 = 0x0010; /* Pin 4 selected    */
    public static final int GPIO_PIN_5 = 0x0020; /* Pin 5 selected    */
    public static final int GPIO_PIN_6 = 0x0040; /* Pin 6 selected    */
    public static final int GPIO_PIN_7 = 0x0080; /* Pin 7 selected    */
    public static final int GPIO_PIN_8 = 0x0100; /* Pin 8 selected    */
    public static final int GPIO_PIN_9 = 0x0200; /* Pin 9 selected    */
    public static final int GPIO_PIN_10 = 0x0400; /* Pin 10 selected   */
    public static final int GPIO_PIN_11 = 0x0800; /* Pin 11 selected   */
    public static final int GPIO_PIN_12 = 0x1000; /* Pin 12 selected   */
    public static final int GPIO_PIN_13 = 0x2000; /* Pin 13 selected   */
    public static final int GPIO_PIN_14 = 0x4000; /* Pin 14 selected   */
    public static final int GPIO_PIN_15 = 0x8000; /* Pin 15 selected   */

    /**
     * The config word gives each setting its own nibble: mode in bits 12-15, output mode in 8-11,
     * pull mode in 4-7 and speed in 0-3. The values below can therefore be ORed without
     * overlapping and read back with the matching mask.
     */
    public static final int GpioConfig_MODE_MASK = 0xF000;
    /**
     * Input is 0, so a gpioMode that was never set (the holder defaults to 0) counts as input in
     * build.
     */
    public static final int GpioConfig_MODE_INPUT = 0x0000;
    public static final int GpioConfig_MODE_OUTPUT = 0x1000;
    public static final int GpioConfig_MODE_ALTERNATEFUNCTION = 0x2000;
    public static final int GpioConfig_MODE_ANALOG = 0x3000;

    public static final int GpioConfig_OUTPUTMODE_MASK = 0x0F00;
    public static final int GpioConfig_OUTPUTMODE_PUSHPULL = 0x0000;
    public static final int GpioConfig_OUTPUTMODE_OPENDRAIN = 0x0100;

    public static final int GpioConfig_PULLMODE_MASK = 0x00F0;
    public static final int GpioConfig_PULLMODE_NOPULL = 0x0000;
    public static final int GpioConfig_PULLMODE_PULLUP = 0x0010;
    public static final int GpioConfig_PULLMODE_PULLDOWN = 0x0020;

    public static final int GpioConfig_SPEED_MASK = 0x000F;
    public static final int GpioConfig_SPEED_2MHZ = 0x0000;
    public static final int GpioConfig_SPEED_25MHZ = 0x0001;
    public static final int GpioConfig_SPEED_50MHZ = 0x0002;
    public static final int GpioConfig_SPEED_100MHZ = 0x0003;

    @SuppressWarnings("FieldCanBeLocal")
    private static final Logger logger = LoggerFactory.getLogger(GpioConfig.class);

    /**
     * The same holder object the builder filled, not a copy of it.
     */
    private final GpioConfigArguments arguments;

    private GpioConfig(GpioConfigArguments arguments) {
        this.arguments = arguments;
    }

    public static GpioConfigBuilder newBuilder() {
        return new GpioConfigBuilder();
    }

    /**
     * Compares the whole int, so only the exact port constants get a name; any other value gives
     * UNKNOWN.
     */
    public static String portToString(int port) {
        switch (port) {
            case GPIOA:
                return "GPIOA";
            case GPIOB:
                return "GPIOB";
            case GPIOC:
                return "GPIOC";
            case GPIOD:
                return "GPIOD";
            case GPIOE:
                return "GPIOE";
            case GPIOF:
                return "GPIOF";
            case GPIOG:
                return "GPIOG";
            case GPIOH:
                return "GPIOH";
            case GPIOI:
                return "GPIOI";
        }

        return "UNKNOWN";
    }

    /**
     * Expects the mode in its own nibble (for example 0x2000 for alternate function), not a full
     * config word; a combined word such as 0x1112 gives UNKNOWN.
     */
    public static String gpioModeToString(int gpioMode){
        switch (gpioMode){
            case GpioConfig_MODE_INPUT:
                return "GpioConfig_MODE_INPUT";
            case GpioConfig_MODE_OUTPUT:
                return "GpioConfig_MODE_OUTPUT";
            case GpioConfig_MODE_ALTERNATEFUNCTION:
                return "GpioConfig_MODE_ALTERNATEFUNCTION";
            case GpioConfig_MODE_ANALOG:
                return "GpioConfig_MODE_ANALOG";
        }
        return "UNKNOWN";
    }

    /**
     * Matches only exact field values, so when starting from a config word, mask it with
     * GpioConfig_OUTPUTMODE_MASK first; the pull mode and speed helpers below work the same way
     * with their masks.
     */
    public static String outputModeToString(int outputMode){
        switch (outputMode){
            case GpioConfig_OUTPUTMODE_PUSHPULL:
                return "GpioConfig_OUTPUTMODE_PUSHPULL";
            case GpioConfig_OUTPUTMODE_OPENDRAIN:
                return "GpioConfig_OUTPUTMODE_OPENDRAIN";
        }
        return "UNKNOWN";
    }

    public static String pullModeToString(int pullMode){
        switch (pullMode){
            case GpioConfig_PULLMODE_NOPULL:
                return "GpioConfig_PULLMODE_NOPULL";
            case GpioConfig_PULLMODE_PULLUP:
                return "GpioConfig_PULLMODE_PULLUP";
            case GpioConfig_PULLMODE_PULLDOWN:
                return "GpioConfig_PULLMODE_PULLDOWN";
        }
        return "UNKNOWN";
    }

    public static String speedToString(int speed){
        switch (speed){
            case GpioConfig_SPEED_2MHZ:
                return "GpioConfig_SPEED_2MHZ";
            case GpioConfig_SPEED_25MHZ:
                return "GpioConfig_SPEED_25MHZ";
            case GpioConfig_SPEED_50MHZ:
                return "GpioConfig_SPEED_50MHZ";
            case GpioConfig_SPEED_100MHZ:
                return "GpioConfig_SPEED_100MHZ";
        }
        return "UNKNOWN";
    }


    /**
     * Zero, and any mask with two or more bits set, such as 0x0003 for pins 0 and 1, falls through
     * to MULTIPIN.
     */
    public static String pinToString(int pin) {
        switch (pin) {
            case GPIO_PIN_0:
                return "PIN0";
            case GPIO_PIN_1:
                return "PIN1";
            case GPIO_PIN_2:
                return "PIN2";
            case GPIO_PIN_3:
                return "PIN3";
            case GPIO_PIN_4:
                return "PIN4";
            case GPIO_PIN_5:
                return "PIN5";
            case GPIO_PIN_6:
                return "PIN6";
            case GPIO_PIN_7:
                return "PIN7";
            case GPIO_PIN_8:
                return "PIN8";
            case GPIO_PIN_9:
                return "PIN9";
            case GPIO_PIN_10:
                return "PIN10";
            case GPIO_PIN_11:
                return "PIN11";
            case GPIO_PIN_12:
                return "PIN12";
            case GPIO_PIN_13:
                return "PIN13";
            case GPIO_PIN_14:
                return "PIN14";
            case GPIO_PIN_15:
                return "PIN15";
        }
        return "MULTIPIN";
    }


    /**
     * Reads the shared holder, so a setPort on the builder after build changes what this returns.
     */
    public int getPort() {
        return arguments.port;
    }

    public int getPin() {
        return arguments.pin;
    }

    /**
     * The packed word from the last build call; it is not recomputed when the builder's fields
     * change afterwards.
     */
    public int getConfig() {
        return arguments.config;
    }

    /**
     * Packs eight bytes, each field little-endian: four bytes of port, then the low two bytes of
     * pin, then the low two bytes of config. For GPIOB, GPIO_PIN_5 and config 0x1112 the result is
     * 00 04 02 40 20 00 12 11. The >> 24 shift is arithmetic, but the byte cast keeps only the low
     * eight bits, so the top byte of the port is still exact.
     */
    public byte[] toByteArray(){
        return new byte[]{
                (byte) (arguments.port & 0x000000FF),
                (byte) ((arguments.port & 0x0000FF00) >> 8),
                (byte) ((arguments.port & 0x00FF0000) >> 16),
                (byte) ((arguments.port & 0xFF000000) >> 24),

                (byte) (arguments.pin & 0x000000FF),
                (byte) ((arguments.pin & 0x0000FF00) >> 8),
                (byte) (arguments.config & 0x000000FF),
                (byte) ((arguments.config & 0x0000FF00) >> 8),
        };
    }

    @Override
    public String toString() {
        return "GpioConfig(arguments=" + this.arguments + ")";
    }

    /**
     * Setters only store their int values; build checks presence alone, so no value is compared
     * against the constants.
     */
    public static class GpioConfigBuilder {
        private final GpioConfigArguments arguments;

        public GpioConfigBuilder() {
            this.arguments = new GpioConfigArguments();
        }

        public GpioConfigBuilder setPort(int port) {
            this.arguments.port = port;
            return this;
        }

        public GpioConfigBuilder setPin(int pin) {
            this.arguments.pin = pin;
            return this;
        }

        public GpioConfigBuilder setGpioMode(int gpioMode) {
            this.arguments.gpioMode = gpioMode;
            return this;
        }

        public GpioConfigBuilder setOutputMode(int outputMode) {
            this.arguments.outputMode = outputMode;
            return this;
        }

        public GpioConfigBuilder setPullMode(int pullMode) {
            this.arguments.pullMode = pullMode;
            return this;
        }

        public GpioConfigBuilder setSpeed(int speed) {
            this.arguments.speed = speed;
            return this;
        }

        /**
         * Requires port, pin and gpioMode, and for any non-input mode also outputMode, pullMode
         * and speed. On failure it throws LegacyException with the holder attached as the
         * "arguments" context value.
         */
        public GpioConfig build() throws LegacyException {
            if (arguments.port != null &&
                    arguments.pin != null &&
                    arguments.gpioMode != null) {

                // Output, alternate-function and analog modes need all three remaining fields to
                // be present.
                if (!arguments.gpioMode.equals(GpioConfig.GpioConfig_MODE_INPUT) &&
                        (arguments.outputMode == null ||
                                arguments.pullMode == null ||
                                arguments.speed == null)) {
                    LegacyException e = new LegacyException("Not all required values given to build " + GpioConfig.class.getSimpleName());
                    e.addContextValue("arguments", this.arguments);
                    throw e;
                }

                // An input pin keeps only the mode bits, so any outputMode, pullMode or speed set
                // on it is dropped and config becomes 0.
                if(arguments.gpioMode.equals(GpioConfig.GpioConfig_MODE_INPUT)){
                    arguments.config = arguments.gpioMode;
                }else{
                    // Example: OUTPUT | OPENDRAIN | PULLUP | SPEED_50MHZ = 0x1000 | 0x0100 |
                    // 0x0010 | 0x0002 = 0x1112. Each value is ORed as given, so it must already
                    // sit in its own nibble.
                    arguments.config = (arguments.gpioMode | arguments.outputMode | arguments.pullMode | arguments.speed);
                }



                // The new config holds this same holder object, so reusing the builder after build
                // also changes the port and pin of configs already built; take a fresh newBuilder
                // for each config.
                return new GpioConfig(this.arguments);
            } else {
                LegacyException e = new LegacyException("Not all required values given to build " + GpioConfig.class.getSimpleName());
                e.addContextValue("arguments", this.arguments);
                throw e;
            }
        }
    }

    /**
     * A mutable holder shared between the builder and the config it builds. Every field starts at
     * 0, and only build writes config.
     */
    private static class GpioConfigArguments {
        private Integer port = 0;
        private Integer pin = 0;
        private Integer gpioMode = 0;
        private Integer outputMode = 0;
        private Integer pullMode = 0;
        private Integer speed = 0;
        private Integer config = 0;

        /**
         * Names each field through the static helpers, so unmatched values show as UNKNOWN or
         * MULTIPIN; config itself is not printed.
         */
        @Override
        public String toString() {
            ToStringBuilder toStringBuilder = new ToStringBuilder(this);
            toStringBuilder.append("(Class", GpioConfigArguments.class.getSimpleName() + ")");
            toStringBuilder.append("port", portToString(this.port));
            toStringBuilder.append("pin", pinToString(this.pin));
            toStringBuilder.append("gpioMode", gpioModeToString(this.gpioMode));
            toStringBuilder.append("outputMode", outputModeToString(this.outputMode));
            toStringBuilder.append("pullMode", pullModeToString(this.pullMode));
            toStringBuilder.append("speed", speedToString(this.speed));
            return toStringBuilder.toString();
        }

        @java.lang.SuppressWarnings("all")
        public GpioConfigArguments() {
        }

        @java.lang.SuppressWarnings("all")
        public Integer getPort() {
            return this.port;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getPin() {
            return this.pin;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getGpioMode() {
            return this.gpioMode;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getOutputMode() {
            return this.outputMode;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getPullMode() {
            return this.pullMode;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getSpeed() {
            return this.speed;
        }

        @java.lang.SuppressWarnings("all")
        public Integer getConfig() {
            return this.config;
        }

        @java.lang.SuppressWarnings("all")
        public void setPort(final Integer port) {
            this.port = port;
        }

        @java.lang.SuppressWarnings("all")
        public void setPin(final Integer pin) {
            this.pin = pin;
        }

        @java.lang.SuppressWarnings("all")
        public void setGpioMode(final Integer gpioMode) {
            this.gpioMode = gpioMode;
        }

        @java.lang.SuppressWarnings("all")
        public void setOutputMode(final Integer outputMode) {
            this.outputMode = outputMode;
        }

        @java.lang.SuppressWarnings("all")
        public void setPullMode(final Integer pullMode) {
            this.pullMode = pullMode;
        }

        @java.lang.SuppressWarnings("all")
        public void setSpeed(final Integer speed) {
            this.speed = speed;
        }

        @java.lang.SuppressWarnings("all")
        public void setConfig(final Integer config) {
            this.config = config;
        }

        /**
         * Compares all seven fields one by one, including config, treating two nulls as equal;
         * canEqual lets a subclass refuse equality.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("all")
        public boolean equals(final java.lang.Object o) {
            if (o == this) return true;
            if (!(o instanceof GpioConfigArguments)) return false;
            final GpioConfigArguments other = (GpioConfigArguments) o;
            if (!other.canEqual((java.lang.Object) this)) return false;
            final java.lang.Object this$port = this.getPort();
            final java.lang.Object other$port = other.getPort();
            if (this$port == null ? other$port != null : !this$port.equals(other$port)) return false;
            final java.lang.Object this$pin = this.getPin();
            final java.lang.Object other$pin = other.getPin();
            if (this$pin == null ? other$pin != null : !this$pin.equals(other$pin)) return false;
            final java.lang.Object this$gpioMode = this.getGpioMode();
            final java.lang.Object other$gpioMode = other.getGpioMode();
            if (this$gpioMode == null ? other$gpioMode != null : !this$gpioMode.equals(other$gpioMode)) return false;
            final java.lang.Object this$outputMode = this.getOutputMode();
            final java.lang.Object other$outputMode = other.getOutputMode();
            if (this$outputMode == null ? other$outputMode != null : !this$outputMode.equals(other$outputMode))
                return false;
            final java.lang.Object this$pullMode = this.getPullMode();
            final java.lang.Object other$pullMode = other.getPullMode();
            if (this$pullMode == null ? other$pullMode != null : !this$pullMode.equals(other$pullMode)) return false;
            final java.lang.Object this$speed = this.getSpeed();
            final java.lang.Object other$speed = other.getSpeed();
            if (this$speed == null ? other$speed != null : !this$speed.equals(other$speed)) return false;
            final java.lang.Object this$config = this.getConfig();
            final java.lang.Object other$config = other.getConfig();
            if (this$config == null ? other$config != null : !this$config.equals(other$config)) return false;
            return true;
        }

        @java.lang.SuppressWarnings("all")
        protected boolean canEqual(final java.lang.Object other) {
            return other instanceof GpioConfigArguments;
        }

        /**
         * Folds each field's hash with prime 59, using 43 for a null field, over the same seven
         * fields that equals compares, so equal holders hash alike.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("all")
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final java.lang.Object $port = this.getPort();
            result = result * PRIME + ($port == null ? 43 : $port.hashCode());
            final java.lang.Object $pin = this.getPin();
            result = result * PRIME + ($pin == null ? 43 : $pin.hashCode());
            final java.lang.Object $gpioMode = this.getGpioMode();
            result = result * PRIME + ($gpioMode == null ? 43 : $gpioMode.hashCode());
            final java.lang.Object $outputMode = this.getOutputMode();
            result = result * PRIME + ($outputMode == null ? 43 : $outputMode.hashCode());
            final java.lang.Object $pullMode = this.getPullMode();
            result = result * PRIME + ($pullMode == null ? 43 : $pullMode.hashCode());
            final java.lang.Object $speed = this.getSpeed();
            result = result * PRIME + ($speed == null ? 43 : $speed.hashCode());
            final java.lang.Object $config = this.getConfig();
            result = result * PRIME + ($config == null ? 43 : $config.hashCode());
            return result;
        }
    }
}
