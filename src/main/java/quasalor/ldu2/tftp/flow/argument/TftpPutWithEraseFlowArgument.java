/*
 * Collects the inputs for a TFTP put flow that may erase first, checks them once, and derives the
 * TFTP stream and connection settings from them. A chained builder keeps the device address, file
 * name and stream provider in its own fields, while firmware version, erase flag and retry
 * settings go straight into a shared Arguments holder. build() must be called last: it rejects
 * missing required values, fills in the retry default, builds the TftpInputStreamArgument and
 * connection parameters from the address, and wraps the holder for read access through getters.
 */
package quasalor.ldu2.tftp.flow.argument;

import java.net.InetAddress;

import quasalor.ldu2.lfp.IInputStreamProvider;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.tftp.command.argument.RetryArgument;
import quasalor.ldu2.tftp.command.argument.TftpInputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.flow.TftpPutFlow;
import quasalor.ldu2.tftp.flow.exception.TftpPutWithEraseException;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class TftpPutWithEraseFlowArgument
{
    private static final Logger logger = LoggerFactory.getLogger(TftpPutWithEraseFlowArgument.class);

    /**
     * Arguments instance
     */
    private final Arguments arguments;

    /**
     * Private constructor to call from Builder class.
     * 
     * @param arguments
     */
    private TftpPutWithEraseFlowArgument(Arguments arguments)
    {
        this.arguments = arguments;
    }


    /**
     * Each call returns a new builder with its own empty Arguments holder.
     */
    public static TftpPutWithEraseFlowArgumentBuilder newBuilder()
    {
        return new TftpPutWithEraseFlowArgumentBuilder();
    }


    public Ldu2ProtocolConnectionParameters getLdu2ProtocolConnectionParameters()
    {
        return arguments.ldu2ProtocolConnectionParameters;
    }


    public TftpInputStreamArgument getTftpInputStreamArgument()
    {
        return arguments.tftpInputStreamArgument;
    }


    public FirmwareVersionArgument getFirmwareVersionArgument()
    {
        return arguments.firmwareVersionArgument;
    }


    /**
     * False unless setEraseBeforeUpload(true) was called before build().
     */
    public boolean getEraseBeforeUpload()
    {
        return arguments.eraseBeforeUpload;
    }


    public RetryArgument getRetryArgument()
    {
        return arguments.retryArgument;
    }


    public static class TftpPutWithEraseFlowArgumentBuilder
    {
        /**
         * Data fields filled by setX methods then used to create the argument instance in build()
         */
        private final Arguments arguments = new Arguments();

        /**
         * Data fields filled by setX methods
         */
        private InetAddress deviceIp = null;
        /**
         * Address, name and provider stay in the builder because build() only uses them to derive
         * the stream argument and connection parameters; they are not stored on the result.
         */
        private String fileName = null;
        private IInputStreamProvider inputStreamProvider = null;


        public TftpPutWithEraseFlowArgumentBuilder setHostAddress(InetAddress deviceIp)
        {
            this.deviceIp = deviceIp;
            return this;
        }


        public TftpPutWithEraseFlowArgumentBuilder setFileName(String fileName)
        {
            this.fileName = fileName;
            return this;
        }


        public TftpPutWithEraseFlowArgumentBuilder setInputStreamProvider(IInputStreamProvider inputStreamProvider)
        {
            this.inputStreamProvider = inputStreamProvider;
            return this;
        }


        public TftpPutWithEraseFlowArgumentBuilder setFirmwareVersionArgument(FirmwareVersionArgument firmwareVersionArgument)
        {
            this.arguments.firmwareVersionArgument = firmwareVersionArgument;
            return this;
        }


        /**
         * Optional; if it is never called, the Arguments default of false is kept.
         */
        public TftpPutWithEraseFlowArgumentBuilder setEraseBeforeUpload(boolean eraseBeforeUpload)
        {
            this.arguments.eraseBeforeUpload = eraseBeforeUpload;
            return this;
        }


        public TftpPutWithEraseFlowArgumentBuilder setRetryArgument(RetryArgument retryArgument)
        {
            this.arguments.retryArgument = retryArgument;
            return this;
        }


        /**
         * Creates an argument from the given parameters and validates all of the fields are set correctly.
         * 
         * @return The created argument.
         * @throws TftpPutWithEraseException Validation error occurs.
         */
        public TftpPutWithEraseFlowArgument build() throws TftpPutWithEraseException
        {
            // Checks run in this order and stop at the first failure, so if both the address and
            // the file name are unset, the caller only sees the device IP message.
            if (null == deviceIp)
            {
                throw new TftpPutWithEraseException("Device IP argument is not set.");
            }

            if (null == fileName)
            {
                throw new TftpPutWithEraseException("File name argument is not set.");
            }

            if (null == inputStreamProvider)
            {
                throw new TftpPutWithEraseException("InputStreamProvider argument is not set.");
            }

            if (null == arguments.firmwareVersionArgument)
            {
                throw new TftpPutWithEraseException("FirmwareVersion argument is not set.");
            }

            // Retry is the one optional object value: a null is replaced by the default from
            // TftpPutFlow instead of being rejected.
            if (null == arguments.retryArgument)
            {
                arguments.retryArgument = TftpPutFlow.DEFAULT_RETRY_ARGUMENT;
            }

            try
            {
                arguments.tftpInputStreamArgument = TftpInputStreamArgument.newBuilder()
                                                                           .setTftpMode(1)
                                                                           .setHostIp(deviceIp.getHostAddress())
                                                                           .setFileName(fileName)
                                                                           .setInputStreamProvider(inputStreamProvider)
                                                                           .build();
            }
            catch (TftpProtocolException e)
            {
                // A failure from the inner builder is wrapped so callers handle one exception
                // type, with the original kept as the cause.
                throw new TftpPutWithEraseException("Failed to build TftpInputStream argument.", e);
            }

            // Built from the same InetAddress as the TFTP host string, so the connection and the
            // transfer name the same device.
            arguments.ldu2ProtocolConnectionParameters = new Ldu2ProtocolConnectionParameters(deviceIp);

            // The builder's own Arguments instance is handed over, not copied, so setter calls on
            // this builder after build() also change the returned argument.
            return new TftpPutWithEraseFlowArgument(arguments);
        }
    }


    /**
     * Data class to store the arguments of the TftpPutWithErase flow
     */
    @Data
    protected static class Arguments
    {
        Ldu2ProtocolConnectionParameters ldu2ProtocolConnectionParameters = null;
        TftpInputStreamArgument tftpInputStreamArgument = null;
        boolean eraseBeforeUpload = false;
        FirmwareVersionArgument firmwareVersionArgument = null;
        /**
         * Stays null until build(), which replaces a null with the default.
         */
        RetryArgument retryArgument;

        public Arguments()
        {
        }
    }

}
