/*
 * Builds the argument object for an SCP download. Besides the connection settings handled by the
 * base ScpArgument, it carries the OutputStream the content is written to. The builder keeps the
 * stream in its own Arguments holder, runs the base build for the shared settings, and only then
 * joins both holders through the private constructor. So an instance can only come from
 * newBuilder() followed by build().
 */
package quasalor.ldu2.scp.command.argument;

import java.io.OutputStream;

import quasalor.ldu2.scp.exception.ScpException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Arguments that can be used for SCP get operation.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ScpOutputStreamArgument extends ScpArgument {

    private static final Logger logger = LoggerFactory.getLogger(ScpOutputStreamArgument.class);

    private final Arguments arguments;

    /**
     * Keeps the base settings holder and this class's holder side by side; both come from a
     * finished builder.
     */
    private ScpOutputStreamArgument(Arguments arguments, ScpArgument.Arguments baseArguments) {
        super(baseArguments);
        this.arguments = arguments;
    }

    public static ScpOutputStreamArgumentBuilder newBuilder() {
        return new ScpOutputStreamArgumentBuilder();
    }

    /**
     * The OutputStream the downloaded content is written to.
     *
     * @return outputStream
     */
    public OutputStream getOutputStream() {
        return arguments.getOutputStream();
    }

    public static class ScpOutputStreamArgumentBuilder extends ScpArgument.ScpArgumentBuilder<ScpOutputStreamArgumentBuilder> {

        private final Arguments arguments;

        public ScpOutputStreamArgumentBuilder() {
            this.arguments = new Arguments();
        }

        /**
         * The OutputStream where the content from the device is being extracted to.
         *
         * @param outputStream
         *         the stream receiving the downloaded content
         */
        public ScpOutputStreamArgumentBuilder setOutputStream(OutputStream outputStream) throws ScpException {
            // A null stream is rejected at once with ScpException, so the builder's holder is
            // never given null through this setter.
            if (outputStream != null) {
                arguments.setOutputStream(outputStream);
                return this;
            }
            throw new ScpException("OutputStream is null!");
        }

        @Override
        public ScpOutputStreamArgument build() throws ScpException {
            // The base build runs first, so its checks and failures come before the check on the
            // stream below.
            ScpArgument base = super.build();

            // instanceof is false for null, so this rejects a builder whose setOutputStream was
            // never called.
            if (arguments.getOutputStream() instanceof OutputStream) {
                logger.trace("Creating ScpOutputStreamArgument object. arguments: {} base.arguments: {}",
                        arguments, base.arguments);
                return new ScpOutputStreamArgument(arguments, base.arguments);
            }
            throw new ScpException("Missing argument(s) for SCP communication");
        }

    }

    @Data
    private static class Arguments {
        public OutputStream outputStream;

        public Arguments() {
            // use builder to create the instance
        }
    }

}
