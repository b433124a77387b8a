/*
 * Holds the common TFTP parameters (file name, host address and mode) in a mutable Arguments
 * holder. A generic builder fills them in, and its self type lets subclass builders chain the base
 * setters while still returning their own builder type. build requires all three values to be set.
 * Mode is limited to 0 or 1, which toString renders as ascii or octet.
 */
package quasalor.ldu2.tftp.command.argument;

import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import lombok.Data;

@Data
public class TftpArgument {
    /**
     * Subclasses in this package read this holder directly as base.arguments when combining it
     * with their own.
     */
    protected final Arguments arguments;

    protected TftpArgument(Arguments arguments) {
        this.arguments = arguments;
    }

    public static TftpArgumentBuilder newBuilder() {
        return new TftpArgumentBuilder();
    }

    public String getFileName() {
        return arguments.fileName;
    }

    public String getHostIp() {
        return arguments.hostIp;
    }

    public Integer getTftfMode() {
        return arguments.tftpMode;
    }

    public Arguments getArguments() {
        return arguments;
    }

    @SuppressWarnings("unchecked")
    public static class TftpArgumentBuilder<T extends TftpArgumentBuilder> {

        private Arguments arguments = new Arguments();

        public T setFileName(String fileName) {
            arguments.fileName = fileName;
            return (T) this;
        }

        public T setHostIp(String hostIp) {
            arguments.hostIp = hostIp;
            return (T) this;
        }

        /**
         * Only 0 and 1 are accepted. For example, 2 throws FAILED with an IllegalArgumentException
         * cause and leaves any earlier mode in place.
         */
        public T setTftpMode(int mode) throws TftpProtocolException {
            if (mode != 0 && mode != 1) {
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED,
                        "setting of Tftp mode failed",
                        new IllegalArgumentException("Invalid TFTP mode: " + mode));
            }
            arguments.tftpMode = mode;
            return (T) this;
        }

        public TftpArgument build() throws TftpProtocolException {
            // Any single null among the three values throws. The built instance keeps this same
            // holder rather than a copy, so later setter calls on this builder also change it.
            if (arguments.fileName == null || arguments.hostIp == null || arguments.tftpMode == null) {
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED,
                        "Building of TftpArgument failed",
                        new IllegalArgumentException("Missing argument(s) for TFTP communication"));
            }

            return new TftpArgument(arguments);
        }

    }

    @Data
    protected static class Arguments {
        public String fileName;

        public String hostIp;

        /**
         * Boxed so that null can mark an unset mode for build to detect.
         */
        public Integer tftpMode;

        public Arguments() {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("");
            sb.append(getClass().getName()).append(" {");
            sb.append(" Host IP: " + hostIp);
            sb.append(" File name: " + fileName);
            // This line unboxes tftpMode, so the mode must be set before it runs. 0 prints as
            // ascii, and any other value prints as octet.
            sb.append(" TFTP mode: " + ((tftpMode.intValue() == 0) ? "ascii" : "octet"));
            return sb.toString();
        }
    }

}
