var GpioConfig = Java.type("quasalor.ldu2.legacy.upb.file.config.GpioConfig");
var I2cEepromConfig = Java.type("quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig");
var InternalFlashFile = Java.type("quasalor.ldu2.legacy.upb.file.InternalFlashFile");
var UpbPutFileFlow = Java.type("quasalor.ldu2.legacy.upb.flow.UpbPutFileFlow");

// The UID EEPROM on the I2C bus of pins B6 (SCL) and B7 (SDA).
function uidEeprom() {
    function pin(number) {
        return GpioConfig.newBuilder().setPort(GpioConfig.GPIOB).setPin(number)
            .setGpioMode(GpioConfig.GpioConfig_MODE_ALTERNATEFUNCTION)
            .setOutputMode(GpioConfig.GpioConfig_OUTPUTMODE_OPENDRAIN)
            .setPullMode(GpioConfig.GpioConfig_PULLMODE_PULLUP)
            .setSpeed(GpioConfig.GpioConfig_SPEED_50MHZ).build();
    }
    return I2cEepromConfig.newBuilder().setScl(pin(GpioConfig.GPIO_PIN_6)).setSda(pin(GpioConfig.GPIO_PIN_7))
        .setI2cAddress(0xA0).setEepromType(I2cEepromConfig.EepromType.EEPROM_24LC32K).build();
}

function main() {
    UpbPutFileFlow.newBuilder().setGenericTftpFile(InternalFlashFile.newBuilder()
        .setDeviceIp(deviceIp)
        .setBaseAddress(0x08004000)
        .setAccessMode(InternalFlashFile.FILEACCESS_TFTP_READWRITE)
        .setPackageFile(packageFile)
        .setFileNameInPackage("app.bin")
        .setFvsBlockNumber(0)
        .setFvsEepromConfig(uidEeprom())
        .setDescription("application")
        .build()).build().execute();
}
