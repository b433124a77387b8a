package quasalor.ldu2.legacy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import device.Device;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.FirmwareVersionStorage;
import quasalor.ldu2.legacy.uid.PackageVersionStorage;
import quasalor.ldu2.legacy.uid.SystemInformation;
import quasalor.ldu2.legacy.uid.Uid;
import quasalor.ldu2.legacy.uid.flow.UpbGetUidFlow;
import quasalor.ldu2.legacy.uid.flow.UpbGetVersionStorageFlow;
import quasalor.ldu2.legacy.uid.flow.UpbSetFirmwareVersionStorageFlow;
import quasalor.ldu2.legacy.uid.flow.UpbSetPackageVersionFlow;
import quasalor.ldu2.legacy.uid.flow.UpbSetSystemInformationFlow;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetPackageVersionArgument;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetSystemInformationArgument;
import quasalor.ldu2.legacy.uid.flow.argument.UpbSetVersionStorageArgument;
import quasalor.ldu2.legacy.uid.flow.argument.UpbUidArgument;
import quasalor.ldu2.legacy.upb.file.config.ExternalSpiFlashConfig;
import quasalor.ldu2.legacy.upb.file.config.GpioConfig;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.legacy.upb.flow.UpbEraseExternalSpiFlashFlow;

/** The flows that move the legacy device's files over TFTP, against the stand-in device. */
public class LegacyFlowsTest {

    private Device device;
    private UpbUidArgument uid;

    @BeforeEach
    void startDevice() throws Exception {
        // The label, package version and firmware list given here are what the read tests expect.
        // app.bin becomes firmware entry 0 and boot.bin entry 1, and boot.bin's version, which has
        // no b part, reads back as 1.0.1b0.
        device = new Device("--ip", "127.0.7.5", "--protocols", "upb,tftp", "--label", "Room 7",
                "--package-version", "1.4.2b3", "--firmware", "app.bin:2.1.0b7,boot.bin:1.0.1").start();
        // Every UID flow in this class takes this argument. It carries the device address and the
        // EEPROM configuration, with SCL on pin 6 and SDA on pin 7 built through the pin helper.
        uid = UpbUidArgument.newBuilder().setDeviceIp(device.address())
                .setConfig(I2cEepromConfig.newBuilder().setScl(pin(GpioConfig.GPIO_PIN_6)).setSda(pin(GpioConfig.GPIO_PIN_7))
                        .setI2cAddress(0xA0).setEepromType(I2cEepromConfig.EepromType.EEPROM_24LC32K).build())
                .build();
    }

    @AfterEach
    void stopDevice() {
        device.close();
    }

    /** A pin of port B in the alternate function, open drain with pull-up, as the UID EEPROM's I2C bus has it. */
    public static GpioConfig pin(int pin) throws LegacyException {
        return GpioConfig.newBuilder().setPort(GpioConfig.GPIOB).setPin(pin).setGpioMode(GpioConfig.GpioConfig_MODE_ALTERNATEFUNCTION)
                .setOutputMode(GpioConfig.GpioConfig_OUTPUTMODE_OPENDRAIN).setPullMode(GpioConfig.GpioConfig_PULLMODE_PULLUP)
                .setSpeed(GpioConfig.GpioConfig_SPEED_50MHZ).build();
    }

    /**
     * Builds a fresh flow on each call and returns it only after execute, so its getters can be
     * read at once; the write test uses it both before and after writing.
     */
    private UpbGetVersionStorageFlow readVersions() throws Exception {
        final UpbGetVersionStorageFlow flow = new UpbGetVersionStorageFlow(uid);
        flow.execute();
        return flow;
    }

    @Test
    void theUidIsReadFromTheDevice() throws Exception {
        final UpbGetUidFlow flow = new UpbGetUidFlow(uid);
        flow.execute();
        final Uid read = flow.getUid();
        // Only the label is set by the start arguments; the other four values are what the device
        // reports when not told otherwise.
        assertEquals(List.of("Stand-in-Device", "Room 7", "91310001", "0A0B0C0D", "A8:5E:45:00:00:01"), List.of(read.getProductName(),
                read.getLabel(), read.getProductPartNumber(), read.getProductSerialNumber(), read.getProductMacAddress()));
        // Factory defaults read false here, so the true seen in the write test can only come from
        // that test's own write.
        assertFalse(flow.getSystemInformation().getFactoryDefaults());
    }

    @Test
    void theVersionStoragesAreReadFromTheDevice() throws Exception {
        final UpbGetVersionStorageFlow flow = readVersions();
        // The strings read major.minor.hotfix, then b and the rc number, then r and the build job;
        // no build job was given, so each ends in r0.
        assertEquals("1.4.2b3 r0", flow.getPackageVersionStorage().getVersionAsString());
        assertEquals("2.1.0b7 r0", flow.getFirmwareVersionStorage().getVersionAsString(0));
        assertEquals("1.0.1b0 r0", flow.getFirmwareVersionStorage().getVersionAsString(1));
    }

    @Test
    void systemInformationAndVersionStoragesAreWrittenAndReadBack() throws Exception {
        new UpbSetSystemInformationFlow(UpbSetSystemInformationArgument.newBuilder().setUidArgument(uid)
                .setSystemInformation(SystemInformation.newBuilder().setFactoryDefaults(true).build()).build()).execute();
        // set takes the five parts in the order they appear in the string, so 2, 3, 4, 5, 678
        // reads back below as 2.3.4b5 r678.
        new UpbSetPackageVersionFlow(UpbSetPackageVersionArgument.newBuilder().setUidArgument(uid)
                .setPackageVersionStorage(PackageVersionStorage.newBuilder().set(2, 3, 4, 5, 678).build()).build()).execute();
        // The stored firmware versions are read and copied first, so entry 0 keeps app.bin's
        // version; only entry 1 is changed by the setters below, which take the entry index first.
        final FirmwareVersionStorage firmware = readVersions().getFirmwareVersionStorage();
        new UpbSetFirmwareVersionStorageFlow(UpbSetVersionStorageArgument.newBuilder().setUidArgument(uid)
                .setFirmwareVersionStorage(FirmwareVersionStorage.newBuilder().copyFrom(firmware)
                        .setMajorVersion(1, 9).setBuildJob(1, 1000).build()).build()).execute();

        final UpbGetUidFlow uidFlow = new UpbGetUidFlow(uid);
        uidFlow.execute();
        assertTrue(uidFlow.getSystemInformation().getFactoryDefaults());
        // The label must survive the system-information write, which carried only the
        // factory-defaults flag.
        assertEquals("Room 7", uidFlow.getUid().getLabel());
        final UpbGetVersionStorageFlow versions = readVersions();
        assertEquals("2.3.4b5 r678", versions.getPackageVersionStorage().getVersionAsString());
        assertEquals("2.1.0b7 r0", versions.getFirmwareVersionStorage().getVersionAsString(0));
        // Entry 1 started as 1.0.1b0 r0; with its major set to 9 and its build job to 1000 it
        // becomes 9.0.1b0 r1000, while entry 0 is untouched.
        assertEquals("9.0.1b0 r1000", versions.getFirmwareVersionStorage().getVersionAsString(1));
    }

    @Test
    void theExternalSpiFlashIsErasedAndReadBackErased() throws Exception {
        // The flash file is seeded with 1024 zero bytes. The check below expects as many 0xFF
        // bytes as the flash type's memory size, so a pass shows the whole configured size was
        // written erased.
        device.files.put("SPIFLASH1", new byte[1024]);
        final ExternalSpiFlashConfig flash = ExternalSpiFlashConfig.newBuilder().setCsnPin(pin(GpioConfig.GPIO_PIN_12))
                .setSclkPin(pin(GpioConfig.GPIO_PIN_13)).setMosiPin(pin(GpioConfig.GPIO_PIN_15)).setMisoPin(pin(GpioConfig.GPIO_PIN_14))
                .setFlashType(ExternalSpiFlashConfig.FlashType.SST25VF020B).build();
        // Unlike the UID flows, this flow is built from the device address and the flash
        // configuration through its own builder, without the UID argument.
        UpbEraseExternalSpiFlashFlow.newBuilder().setDeviceIp(device.address()).setExternalSpiFlashConfig(flash).build().execute();

        final byte[] erased = new byte[flash.getMemSize()];
        Arrays.fill(erased, (byte) 0xFF);
        assertArrayEquals(erased, device.files.get("SPIFLASH1"));
    }
}
