/*
 * Extends the base argument with the destination stream for downloads. The builder requires a
 * non-null output stream, both in the setter and in build. As in the input variant, a private
 * holder hides the inherited one, and build joins it with the validated base holder.
 */
package quasalor.ldu2.tftp.command.argument;

import java.io.OutputStream;
import java.util.Objects;

import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

/**
 * Class for wrapping tftp related data
 */

public class TftpOutputStreamArgument extends TftpArgument {

    /**
     * This field hides the inherited protected arguments, so the inherited getters still read the
     * base holder.
     */
    private Arguments arguments;

    private TftpOutputStreamArgument(Arguments arguments, TftpArgument.Arguments baseArguments) {
        super(baseArguments);
        this.arguments = arguments;
    }

    public static TftpOutputStreamArgumentBuilder newBuilder() {
        return new TftpOutputStreamArgumentBuilder();
    }

    public OutputStream getOutputStream() {
        return arguments.outputStream;
    }

    /**
     * Builder for Arguments wrapper
     */
    public static class TftpOutputStreamArgumentBuilder
            extends TftpArgument.TftpArgumentBuilder<TftpOutputStreamArgumentBuilder> {

        private Arguments arguments = new Arguments();

        /**
         * Sets the output stream
         *
         * @param outputStream output stream
         * @return builder object
         * @throws TftpProtocolException
         */
        public TftpOutputStreamArgumentBuilder setOutputStream(OutputStream outputStream)
                throws TftpProtocolException {
            // A null stream throws FAILED at once rather than waiting for build.
            if (outputStream != null) {
                arguments.outputStream = outputStream;
            } else {
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED,
                        "Setting tftp outputstream failed",
                        new IllegalArgumentException("OutputStream is null!"));
            }
            return this;
        }

        /**
         * Factory method for TftpOutputStreamArgument
         *
         * @return TftpOutputStreamArgument object
         * @throws TftpProtocolException
         */
        @Override
        public TftpOutputStreamArgument build() throws TftpProtocolException {
            // The base validation runs first, so a missing file name, host or mode is reported
            // before a missing stream.
            final TftpArgument base = super.build();
            // Because the setter rejects null, this branch fails only when setOutputStream was
            // never called.
            if (arguments.outputStream != null) {
                return new TftpOutputStreamArgument(arguments, base.arguments);
            } else {
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED,
                        "Building of TftpOutputStreamArgument failed",
                        new IllegalArgumentException("Missing argument(s) for TFTP communication"));
            }
        }
    }

    /**
     * This holder carries no Lombok annotations, unlike the input variant, so equality is written
     * out by hand below.
     */
    private static class Arguments {

        public OutputStream outputStream;

        @Override
        public int hashCode() {
            // super here is Object, so the result is the identity hash XORed with the stream's
            // hash. Two distinct holders with the same stream will therefore usually hash
            // differently.
            return super.hashCode() ^ Objects.hash(outputStream);
        }

        @Override
        public boolean equals(Object obj) {
            // Object.equals compares identity, so the stream comparison below is reached only when
            // obj is this same holder.
            if (!super.equals(obj)) {
                return false;
            }
            if (!outputStream.equals(((Arguments) obj).outputStream)) {
                return false;
            }
            return true;
        }

    }

}
