/*
 * Extends the base argument with a source of upload data, either a direct InputStream or an
 * IInputStreamProvider, and at least one of the two is required. The builder inherits the base
 * setters through the self-typed base builder and keeps its own private holder for the stream
 * fields. build then combines the validated base holder with that holder into one instance. Lombok
 * generates equals, hashCode and toString, including the superclass state.
 */
package quasalor.ldu2.tftp.command.argument;

import java.io.InputStream;

import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Class for wrapping tftp related data
 */


@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TftpInputStreamArgument extends TftpArgument {

    /**
     * This field hides the inherited protected arguments. Inside this class the name means the
     * stream holder, while the inherited getters still read the base holder.
     */
    private Arguments arguments;

    private TftpInputStreamArgument(Arguments arguments, TftpArgument.Arguments baseArguments) {
        super(baseArguments);
        this.arguments = arguments;
    }

    public static TftpInputStreamArgumentBuilder newBuilder() {
        return new TftpInputStreamArgumentBuilder();
    }

    /**
     * Returns null when the argument was built with only a provider.
     */
    public InputStream getInputStream() {
        return arguments.inputStream;
    }

    public IInputStreamProvider getInputStreamProvider() {
        return arguments.inputStreamProvider;
    }

    public void setArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Builder for Arguments wrapper
     */
    public static class TftpInputStreamArgumentBuilder
            extends TftpArgument.TftpArgumentBuilder<TftpInputStreamArgumentBuilder> {

        /**
         * Kept apart from the base builder's private holder, and the two are joined only in build.
         */
        private Arguments arguments = new Arguments();

        /**
         * Sets the input stream
         *
         * @param inputStream input stream
         * @return builder object
         * @throws TftpProtocolException
         */
        public TftpInputStreamArgumentBuilder setInputStream(InputStream inputStream)
                throws TftpProtocolException {
            // A null stream is rejected here, whereas setInputStreamProvider accepts null without
            // complaint.
            if (inputStream != null) {
                arguments.inputStream = inputStream;
            } else {
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED,
                        "Setting tftp inputStream failed",
                        new IllegalArgumentException("InputStream is null!"));
            }
            return this;
        }

        /**
         * Sets the input stream provider implementation
         *
         * @param inputStreamProvider input stream provider
         * @return builder object
         */
        public TftpInputStreamArgumentBuilder
        setInputStreamProvider(IInputStreamProvider inputStreamProvider) {
            // Passing null just leaves build to demand a stream instead.
            arguments.inputStreamProvider = inputStreamProvider;
            return this;
        }

        /**
         * Factory method for TftpInputStreamArgument
         *
         * @return TftpInputStreamArgument object
         * @throws TftpProtocolException
         */
        @Override
        public TftpInputStreamArgument build() throws TftpProtocolException {
            // The base validation runs first, so a missing file name, host or mode is reported
            // before a missing stream source.
            TftpArgument base = super.build();
            // Either source is enough on its own, and both may be set.
            if (arguments.inputStream == null && arguments.inputStreamProvider == null) {
                throw new TftpProtocolException(TftpProtocolException.ErrorResults.FAILED,
                        "Building of TftpInputstream failed",
                        new IllegalArgumentException("Missing argument(s) for TFTP communication"));
            }
            // base.arguments is reachable here because the field is protected and this class
            // shares the base class's package.
            return new TftpInputStreamArgument(arguments,base.arguments);
        }
    }

    @Data
    private static class Arguments {

        public InputStream inputStream;

        public IInputStreamProvider inputStreamProvider;

        public Arguments() {
        }

    }

}
