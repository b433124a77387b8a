package quasalor.ldu2.legacy.upb.file;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.tftp.flow.TftpPutFlow;
import quasalor.ldu2.legacy.uid.FirmwareVersionStorage;
import quasalor.ldu2.legacy.uid.PackageVersionStorage;
import quasalor.ldu2.legacy.uid.SystemInformation;
import quasalor.ldu2.legacy.uid.Uid;
import quasalor.ldu2.legacy.uid.flow.argument.UpbUidArgument;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.flow.TftpGetFlow;

/**
 * Helper class to read and write UID and package contents on the device.
 */
public class UidEepromFile {

    /**
     * The whole UID EEPROM file is transferred as one region of this size; the UID, FVS and PVS
     * data are fixed slices of it.
     */
    private static final I2cEepromConfig.RegionSize UID_REGION_SIZE = I2cEepromConfig.RegionSize.REGION_1024;

    private static final int UID_FILE_NUMBER = 0;
    /**
     * Layout within the region: UID at bytes 0 to 511, FVS at 512 to 759 (31 blocks of 8, so 248
     * bytes), PVS at 760 to 767. Bytes from 768 up to the region end are not kept in any field.
     */
    private static final int FVS_BASE_ADDRESS = 512;
    private static final int FVS_BLOCK_COUNT = 31;
    private static final int FVS_BLOCK_SIZE = 8;
    private static final int FVS_SIZE = FVS_BLOCK_COUNT * FVS_BLOCK_SIZE;
    private static final int PVS_BASE_ADDRESS = FVS_BASE_ADDRESS + FVS_SIZE;
    private static final int PVS_SIZE = 8;

    private final UpbUidArgument arguments;

    /**
     * These three arrays are the local copy of the region. Null means nothing has been downloaded
     * yet. Once set, they are kept, so later getters return the cached bytes without reading the
     * device again.
     */
    private byte[] uidBinaryData;
    private byte[] fvsBinaryData;
    private byte[] pvsBinaryData;

    public UidEepromFile(UpbUidArgument arguments) {
        this.arguments = arguments;
    }

    /**
     * Returns the {@link Uid}. If the binary data is empty downloads the data from the device's EEPROM.
     * @return The {@link Uid} object.
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy.
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public Uid getUid() throws LegacyException, PackageContentException, TftpProtocolException {
        // If any slice is missing, a full download runs, and it replaces all three arrays,
        // including any already changed locally.
        if (null == uidBinaryData || null == fvsBinaryData || null == pvsBinaryData) {
            downloadFromDevice();
        }

        return Uid.newBuilder().parseFromByteArray(uidBinaryData).build();
    }

    /**
     * Returns the {@link SystemInformation}. If the binary data is empty downloads the data from the device's EEPROM.
     * @return The {@link SystemInformation} object.
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy.
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public SystemInformation getSystemInformation() throws LegacyException,
            PackageContentException, TftpProtocolException {
        if (null == uidBinaryData || null == fvsBinaryData || null == pvsBinaryData) {
            downloadFromDevice();
        }

        return SystemInformation.newBuilder().parseFromByteArray(uidBinaryData).build();
    }

    /**
     * Set the {@link SystemInformation}. If the binary data is empty downloads the data from the device's EEPROM.
     * After the binary data was updated, uploads the data to the device's EEPROM.
     * @param systemInformation The system information to be set.
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public void setSystemInformation(SystemInformation systemInformation) throws LegacyException,
            PackageContentException, TftpProtocolException {
        if (null == uidBinaryData || null == fvsBinaryData || null == pvsBinaryData) {
            downloadFromDevice();
        }

        // Writes into the existing UID array, so UID bytes the system information does not cover
        // keep their downloaded values.
        systemInformation.setInByteArray(uidBinaryData);

        uploadToDevice();
    }

    /**
     * Returns the {@link FirmwareVersionStorage}. If the binary data is empty downloads the
     * data from the device's EEPROM.
     * @return The {@link FirmwareVersionStorage} object.
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy.
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public FirmwareVersionStorage getFirmwareVersionStorage() throws LegacyException,
            PackageContentException, TftpProtocolException {
        if (null == uidBinaryData || null == fvsBinaryData || null == pvsBinaryData) {
            downloadFromDevice();
        }

        return FirmwareVersionStorage.newBuilder().parseFromByteArray(fvsBinaryData).build();
    }

    /**
     * Sets the {@link FirmwareVersionStorage}.
     * If the binary data is empty downloads the data from the device's EEPROM.
     * After the binary data was updated, uploads all data again to the device's EEPROM.
     * @param firmwareVersionStorage The FirmwareVersionStorage to be set.
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy.
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public void setFirmwareVersionStorage(FirmwareVersionStorage firmwareVersionStorage)
            throws LegacyException, PackageContentException, TftpProtocolException {
        if (null == uidBinaryData || null == fvsBinaryData || null == pvsBinaryData) {
            downloadFromDevice();
        }

        // Replaces the whole FVS slice, which must be exactly 248 bytes or the upload below
        // throws. The cached array is replaced before the upload, so if the upload fails it holds
        // the new value rather than what the device has.
        fvsBinaryData = firmwareVersionStorage.toByteArray();

        uploadToDevice();
    }

    /**
     * Returns the {@link PackageVersionStorage}. If the binary data is empty downloads the
     * data from the device's EEPROM.
     * @return The {@link PackageVersionStorage} object.
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy.
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public PackageVersionStorage getPackageVersionStorage() throws LegacyException,
            PackageContentException, TftpProtocolException {
        if (null == uidBinaryData || null == fvsBinaryData || null == pvsBinaryData) {
            downloadFromDevice();
        }

        return PackageVersionStorage.newBuilder().parseFromByteArray(pvsBinaryData).build();
    }

    /**
     * Sets the {@link PackageVersionStorage}. If the binary data is empty downloads the data from the device's EEPROM.
     * After the binary data was updated, uploads the data to the device's EEPROM.
     * @param packageVersion the package version to be set
     * @throws LegacyException      in case if TFTP operation fails.
     * @throws PackageContentException If the spi pin config is invalid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy.
     * @throws NoSuchElementException if the value for some required field was not given.
     */
    public void setPackageVersion(PackageVersionStorage packageVersion) throws LegacyException,
            PackageContentException, TftpProtocolException {
        // PVS is not part of this check; the cached PVS is replaced on the next line either way.
        if (null == uidBinaryData || null == fvsBinaryData) {
            downloadFromDevice();
        }

        pvsBinaryData = packageVersion.toByteArray();

        uploadToDevice();
    }

    /**
     * Downloads all data, that would be uploaded to the device's EEPROM in case of an upload.
     * After the download, each individual data is stored in the member fields.
     * @throws PackageContentException If the SPI pin configuration is not valid.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy
     * @throws LegacyException if the TFTP get operation fails.
     */
    public void downloadFromDevice() throws PackageContentException, TftpProtocolException,
            LegacyException {
        // Uses the same file number, region size and addressing as the upload, so the read and the
        // write cover the same EEPROM region.
        I2cEepromFile uidEepromFile = I2cEepromFile.newBuilder()
                .setDeviceIp(arguments.getDeviceIp())
                .setI2cEepromConfig(arguments.getI2cEepromConfig())
                .setFileNumber(UID_FILE_NUMBER)
                .setRegionSize(UID_REGION_SIZE)
                .setSourceAddress(arguments.getSourceAddress())
                .setBindingStrategy(arguments.getBindingStrategy())
                .build();

        uidEepromFile.configTftpFile();
        try {
            TftpGetFlow tftpGetFlow = new TftpGetFlow(uidEepromFile.getTftpOutputStreamArgument());
            tftpGetFlow.execute();

            byte[] binaryData = tftpGetFlow.getDownloadedContent();

            // copyOfRange pads with zeros when the downloaded content ends before a slice's end,
            // and throws when it ends before a slice's start. For example, fewer than 512 bytes
            // fails on the FVS slice.
            uidBinaryData = Arrays.copyOfRange(binaryData, 0, FVS_BASE_ADDRESS);
            fvsBinaryData = Arrays.copyOfRange(binaryData, FVS_BASE_ADDRESS, PVS_BASE_ADDRESS);
            pvsBinaryData = Arrays.copyOfRange(binaryData, PVS_BASE_ADDRESS,
                    PVS_BASE_ADDRESS + PVS_SIZE);

        } catch (TftpProtocolException e) {
            // Only a TftpProtocolException from the transfer itself is wrapped; one thrown by
            // configTftpFile above propagates unwrapped.
            throw new LegacyException("Exception occurred during execution of file download.", e);
        }
    }

    /**
     * Uploads all the data to the device's EEPROM.
     * Fails if the UID, FVS or PVS data's size is not as expected.
     * @throws PackageContentException If the SPI pin configuration is not valid.
     * @throws LegacyException If no valid UID, FVS or PVS data is available, or if the TFTP put operation fails.
     * @throws TftpProtocolException if setting target address is not possible with the current binding strategy
     */
    private void uploadToDevice() throws LegacyException, PackageContentException,
            TftpProtocolException {
        // Each length must match the layout exactly so that each slice lands at its fixed offset;
        // a wrong length stops the upload before anything is sent.
        if (null == uidBinaryData || uidBinaryData.length != FVS_BASE_ADDRESS) {
            throw new LegacyException("No or invalid UID data is available.");
        }

        if (null == fvsBinaryData || fvsBinaryData.length != FVS_SIZE) {
            throw new LegacyException("No or invalid FVS data is available.");
        }

        if (null == pvsBinaryData || pvsBinaryData.length != PVS_SIZE) {
            throw new LegacyException("No or invalid PVS data is available.");
        }

        // Java zero-fills the new array, so any bytes past the PVS end (768 onward) up to the
        // region size are always written as zeros.
        byte[] binaryData = new byte[UID_REGION_SIZE.getSizeInBytes()];
        System.arraycopy(uidBinaryData, 0, binaryData, 0, uidBinaryData.length);
        System.arraycopy(fvsBinaryData, 0, binaryData, FVS_BASE_ADDRESS, fvsBinaryData.length);
        System.arraycopy(pvsBinaryData, 0, binaryData, PVS_BASE_ADDRESS, pvsBinaryData.length);

        I2cEepromFile uidEepromFile = I2cEepromFile.newBuilder()
                .setDeviceIp(arguments.getDeviceIp())
                .setI2cEepromConfig(arguments.getI2cEepromConfig())
                .setFileNumber(UID_FILE_NUMBER)
                .setRegionSize(UID_REGION_SIZE)
                .setInputStream(new ByteArrayInputStream(binaryData))
                .setSourceAddress(arguments.getSourceAddress())
                .setBindingStrategy(arguments.getBindingStrategy())
                .build();

        uidEepromFile.configTftpFile();
        try {
            new TftpPutFlow(uidEepromFile.getTftpInputStreamArgument()).execute();
        } catch (TftpProtocolException e) {
            // As in the download, a TftpProtocolException from configTftpFile is not wrapped here.
            throw new LegacyException("Exception occurred during execution of file upload.", e);
        }
    }

}
