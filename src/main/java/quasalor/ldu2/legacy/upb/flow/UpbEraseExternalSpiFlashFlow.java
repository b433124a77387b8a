/*
 * Erases a device's external SPI flash and then proves the erase by reading the flash back. The
 * builder checks that a device address and a flash config are given. execute builds an
 * ExternalSpiFlashFile covering the whole memory from address 0, configures it, issues the chip
 * erase, downloads the contents over TFTP and accepts them only if every byte is 0xFF. Any
 * failure, including a TFTP protocol error, surfaces as a LegacyException.
 */
package quasalor.ldu2.legacy.upb.flow;

import java.io.IOException;
import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.file.ExternalSpiFlashFile;
import quasalor.ldu2.legacy.upb.file.config.ExternalSpiFlashConfig;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.flow.TftpGetFlow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpbEraseExternalSpiFlashFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbEraseExternalSpiFlashFlow.class);

    InetAddress deviceIp;
    ExternalSpiFlashConfig externalSpiFlashConfig;
    ExternalSpiFlashFile externalSpiFlashFile;


    private UpbEraseExternalSpiFlashFlow(InetAddress deviceIp, ExternalSpiFlashConfig externalSpiFlashConfig) {
        this.externalSpiFlashConfig = externalSpiFlashConfig;
        this.deviceIp = deviceIp;
    }

    public static UpbEraseExternalSpiFlashFlowBuilder newBuilder() {
        return new UpbEraseExternalSpiFlashFlowBuilder();
    }

    public void execute() throws LegacyException, TftpProtocolException, PackageContentException, IOException {
        logger.debug("Executing {}. [{}]", getClass().getSimpleName(), deviceIp);
        // Base address 0 and length getMemSize() make the read-back span the full memory, so the
        // check covers the whole chip rather than one region.
        externalSpiFlashFile = ExternalSpiFlashFile.newBuilder()
                .setDeviceIp(deviceIp)
                .setExternalSpiFlashConfig(externalSpiFlashConfig)
                .setBaseAddress(0)
                .setFileLength(externalSpiFlashConfig.getMemSize())
                .build();
        externalSpiFlashFile.configTftpFile();
        externalSpiFlashFile.eraseChip();

        // The get flow is created from the file's output-stream argument only after configuration
        // and erase, so the download reads the flash as it is after the erase.
        TftpGetFlow tftpGetFlow = new TftpGetFlow(externalSpiFlashFile.getTftpOutputStreamArgument());
        try {
            tftpGetFlow.execute();
        } catch (TftpProtocolException e) {
            throw new LegacyException("Exception occurred during execution of TftpGetFlow", e);
        }

        byte[] downloadedContent = tftpGetFlow.getDownloadedContent();

        for (byte b : downloadedContent) {
            // Masking turns the signed byte into 0 to 255. A 0xFF byte arrives as -1, and -1 &
            // 0xFF is 255, which passes. A byte 0x7F gives 127 and fails. An empty download never
            // enters the loop and is reported as erased.
            if ((b & 0xFF) != 0xFF) {
                throw new LegacyException("Flash erase failed at verification.");
            }
        }

        logger.info("\tSPI Flash has been successfully erased");
    }

    public static class UpbEraseExternalSpiFlashFlowBuilder {
        private InetAddress deviceIp;
        private ExternalSpiFlashConfig externalSpiFlashConfig;

        private UpbEraseExternalSpiFlashFlowBuilder() {
        }

        public UpbEraseExternalSpiFlashFlowBuilder setDeviceIp(InetAddress deviceIp) {
            this.deviceIp = deviceIp;
            return this;
        }

        public UpbEraseExternalSpiFlashFlowBuilder setExternalSpiFlashConfig(ExternalSpiFlashConfig externalSpiFlashConfig) {
            this.externalSpiFlashConfig = externalSpiFlashConfig;
            return this;
        }

        public UpbEraseExternalSpiFlashFlow build() throws LegacyException {
            // Both values are required, and the exception carries each one as context, so the log
            // shows which one was null.
            if (deviceIp == null || externalSpiFlashConfig == null) {
                LegacyException e = new LegacyException("Not all required values given to build " + UpbEraseExternalSpiFlashFlow.class.getSimpleName());
                e.addContextValue("deviceIp", deviceIp);
                e.addContextValue("externalSpiFlashConfig", externalSpiFlashConfig);
                throw e;
            }

            return new UpbEraseExternalSpiFlashFlow(deviceIp, externalSpiFlashConfig);
        }
    }
}
