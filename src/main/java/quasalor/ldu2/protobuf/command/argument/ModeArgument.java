/*
 * Checks and holds a device mode with a minimum and maximum boot time, put together through
 * ModeArgumentBuilder. Each setter writes into one shared Arguments instance and returns the
 * builder for chaining; setMinBootTime and setMaxBootTime reject values below 1, and build rejects
 * a maximum that is not above the minimum. The setters can be called in any order, since the
 * ordering check runs only in build.
 */
package quasalor.ldu2.protobuf.command.argument;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

public class ModeArgument {

    private Arguments arguments;

    private static class Arguments {

        public DeviceMode deviceMode;
        public int minBootTime;
        public int maxBootTime;

    }

    private ModeArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    public static ModeArgumentBuilder newBuilder() {
        return new ModeArgumentBuilder();
    }

    public int getMinBootTime() {
        return this.arguments.minBootTime;
    }

    public int getMaxBootTime() {
        return this.arguments.maxBootTime;
    }

    public DeviceMode getDeviceMode() {
        return this.arguments.deviceMode;
    }

    public static class ModeArgumentBuilder {

        private Arguments arguments;

        public ModeArgumentBuilder() {
            this.arguments = new Arguments();
        }

        public ModeArgumentBuilder setDeviceMode(DeviceMode deviceMode) {
            arguments.deviceMode = deviceMode;
            return this;
        }

        public ModeArgumentBuilder setMinBootTime(int minBootTime) throws Ldu2ProtocolException {
            if (minBootTime <= 0) {
                throw new Ldu2ProtocolException(
                        Ldu2ProtocolException.ErrorResults.FAILED,
                        "minBootTime must be greater than 0");
            }
            arguments.minBootTime = minBootTime;
            return this;
        }

        public ModeArgumentBuilder setMaxBootTime(int maxBootTime) throws Ldu2ProtocolException {
            if (maxBootTime <= 0) {
                throw new Ldu2ProtocolException(
                        Ldu2ProtocolException.ErrorResults.FAILED,
                        "maxBootTime must be greater than 0");
            }
            arguments.maxBootTime = maxBootTime;
            return this;
        }

        public ModeArgument build() throws Ldu2ProtocolException {
            // Unset fields stay 0, so with nothing set 0 <= 0 throws, while setting only
            // maxBootTime to 5 passes with minBootTime left at 0. deviceMode is not checked and
            // may be null.
            if (arguments.maxBootTime <= arguments.minBootTime) {
                throw new Ldu2ProtocolException(
                        Ldu2ProtocolException.ErrorResults.FAILED,
                        "minBootTime must be smaller than maxBootTime");
            }
            // The built ModeArgument holds the builder's own Arguments instance rather than a
            // copy, so later setter calls on this builder show through its getters.
            return new ModeArgument(arguments);
        }

    }

}
