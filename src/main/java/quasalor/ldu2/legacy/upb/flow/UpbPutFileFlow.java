/*
 * Uploads one package file to a device over TFTP and records the file's new firmware version in
 * the device's FVS EEPROM. Building the flow does the reading: it fetches the current version
 * storage from the device and the file's version from the package, and logs both. execute then
 * configures the file and runs the TFTP put. Only if the put succeeds does it write back a copy of
 * the stored versions, with the file's block replaced by the package version. The builder requires
 * a GenericTftpFile.
 */
package quasalor.ldu2.legacy.upb.flow;

import java.io.IOException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.tftp.flow.TftpPutFlow;
import quasalor.ldu2.legacy.uid.FirmwareVersionStorage;
import quasalor.ldu2.legacy.uid.flow.UpbGetVersionStorageFlow;
import quasalor.ldu2.legacy.uid.flow.UpbSetFirmwareVersionStorageFlow;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetVersionStorageArgument;
import quasalor.ldu2.legacy.uid.flow.argument.UpbUidArgument;
import quasalor.ldu2.legacy.upb.file.GenericTftpFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
public class UpbPutFileFlow {
    private static final Logger logger = LoggerFactory.getLogger(UpbPutFileFlow.class);

    /**
     * Exposed so callers can inspect the transfer. It is created in the constructor from the
     * file's input-stream argument.
     */
    @Getter private TftpPutFlow tftpPutFlow;

    private final UpbPutFileFlowArguments arguments;
    /**
     * Snapshot of the device's version storage taken at build time. execute copies from it, so
     * every other block is written back as it was when the flow was built.
     */
    private final FirmwareVersionStorage oldFvs;
    private final UpbUidArgument upbUidArgument;
    private final int newMajor;
    private final int newMinor;
    private final int newHotfix;
    private final int newRc;
    private final int newBuildJob;

    /**
     * Contacts the device. A failure while reading the version storage propagates, and no flow is
     * built.
     */
    private UpbPutFileFlow(UpbPutFileFlowArguments arguments) throws Ldu2Exception, IOException {
        this.arguments = arguments;
        if (arguments.genericTftpFile != null) {
            this.tftpPutFlow = new TftpPutFlow(arguments.genericTftpFile.getTftpInputStreamArgument());
        }

        logger.info("Updating " + this.arguments.genericTftpFile.getDescription() + "...");

        // The same UID argument is reused in execute for the write, so the read and the write
        // target the same storage. It is built from the file's destination address, FVS EEPROM
        // config, source address and binding strategy.
        upbUidArgument = UpbUidArgument.newBuilder()
                .setDeviceIp(arguments.genericTftpFile.getDestination().getInetAddress())
                .setConfig(arguments.genericTftpFile.getFvsEepromConfig())
                .setSourceAddress(arguments.genericTftpFile.getSourceAddress())
                .setBindingStrategy(arguments.genericTftpFile.getBindingStrategy())
                .build();

        UpbGetVersionStorageFlow upbGetVersionStorageFlow = new UpbGetVersionStorageFlow(upbUidArgument);
        upbGetVersionStorageFlow.execute();
        this.oldFvs = upbGetVersionStorageFlow.getFirmwareVersionStorage();

        String currentFwVersionOnDevice = oldFvs.getVersionAsString(arguments.genericTftpFile.getFvsBlockNumber());

        FirmwareVersionArgument fwVersionArgument = arguments.genericTftpFile.getPackageFile().getFirmwareVersionArgument(arguments.genericTftpFile.getFileNameInPackage());
        this.newMajor = fwVersionArgument.getMajorVersion();
        this.newMinor = fwVersionArgument.getMinorVersion();
        this.newHotfix = fwVersionArgument.getHotfixNumber();
        this.newRc = fwVersionArgument.getRcNumber();
        // A package version without a build job is recorded with job number 0.
        this.newBuildJob = fwVersionArgument.hasBuildJob() ? fwVersionArgument.getBuildJob().getJobNumber() : 0;

        logger.info("\t[" + arguments.genericTftpFile.getFileNameInPackage() + "]\'s current version on device: " + currentFwVersionOnDevice);
        logger.info("\t[" + arguments.genericTftpFile.getFileNameInPackage() + "]\'s version in the package: " + fwVersionArgument.getFwVersionAsString());
    }

    public static UpbPutFileFlowBuilder newBuilder() {
        return new UpbPutFileFlowBuilder();
    }

    public void execute() throws LegacyException, IOException {
        logger.debug("Executing {} [{}] [{}]", this.getClass().getSimpleName(), arguments.genericTftpFile.getDestination().getInetAddress(), arguments.genericTftpFile.getFileNameInPackage());

        if (arguments.genericTftpFile != null) {
            arguments.genericTftpFile.configTftpFile();
        }

        try {
            // A protocol error is wrapped in a LegacyException and thrown before the version
            // storage is touched, so the EEPROM keeps the old version for a failed upload.
            tftpPutFlow.execute();
        } catch (TftpProtocolException e) {
            throw new LegacyException("Exception occurred during execution of TftpPutFlow", e);
        }

        // Only the block at getFvsBlockNumber() changes. For example, with block 2 and package
        // version 1.4.0 rc 3, block 2 gets major 1, minor 4, hotfix 0, rc 3 and the build job,
        // while the other blocks keep their old values.
        FirmwareVersionStorage newFvs = FirmwareVersionStorage.newBuilder().copyFrom(this.oldFvs)
                .setMajorVersion(arguments.genericTftpFile.getFvsBlockNumber(), newMajor)
                .setMinorVersion(arguments.genericTftpFile.getFvsBlockNumber(), newMinor)
                .setHotfix(arguments.genericTftpFile.getFvsBlockNumber(), newHotfix)
                .setRc(arguments.genericTftpFile.getFvsBlockNumber(), newRc)
                .setBuildJob(arguments.genericTftpFile.getFvsBlockNumber(), newBuildJob)
                .build();

        UpbSetVersionStorageArgument setFvsArgument = UpbSetVersionStorageArgument.newBuilder()
                .setUidArgument(upbUidArgument)
                .setFirmwareVersionStorage(newFvs)
                .build();

        try {
            new UpbSetFirmwareVersionStorageFlow(setFvsArgument).execute();
        } catch (PackageContentException e) {
            throw new LegacyException("Exception occurred during execution of UpbSetFirmwareVersionStorageFlow", e);
        }

        logger.info("\t[" + arguments.genericTftpFile.getFileNameInPackage() + "]\'s firmware version updated in FVS EEPROM.");
    }

    public static class UpbPutFileFlowBuilder {
        private final UpbPutFileFlowArguments arguments;

        private UpbPutFileFlowBuilder() {
            arguments = new UpbPutFileFlowArguments();
        }

        public UpbPutFileFlowBuilder setGenericTftpFile(GenericTftpFile genericTftpFile) {
            this.arguments.genericTftpFile = genericTftpFile;

            return this;
        }

        public UpbPutFileFlow build() throws Ldu2Exception, IOException {
            // Rejects a missing file before the constructor, which reads from it unconditionally.
            if (this.arguments.genericTftpFile == null) {
                throw new LegacyException("Not all required values given to build " + UpbPutFileFlow.class.getName());
            }

            return new UpbPutFileFlow(arguments);
        }
    }

    @Data
    private static class UpbPutFileFlowArguments {
        private GenericTftpFile genericTftpFile;
    }
}
