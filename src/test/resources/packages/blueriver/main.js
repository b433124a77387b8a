// Claims the BlueRiver device, sets its STM32's versions over LW2, checks a GPIO and reboots it;
// then writes the STM32's firmware over DFU and sends the USB extender's over XMODEM.
var BlueRiverDevice = Java.type("quasalor.ldu2.bluerivercontrolserver.BlueRiverDevice");
var DfuController = Java.type("quasalor.ldu2.bluerivercontrolserver.DfuController");
var XModemController = Java.type("quasalor.ldu2.bluerivercontrolserver.XModemController");
var STM32_UART = 3;
var EXTENDER_UART = 0;

function deviceOn(uart) {
    return BlueRiverDevice.newBuilder().setDeviceId(blueRiverDeviceId).setRs232PortNo(uart).build();
}

function main() {
    var device = deviceOn(STM32_UART);
    device.claim();
    device.updateVersionsInUID(packageFile, "stm32.bin");
    device.setGpio(5, BlueRiverDevice.GpioMode.OUTPUT, 1);
    if (device.getGpioStatus(5) != 1) {
        throw new Error("GPIO 5 did not go high");
    }
    device.reboot();
    rootCheckpoint.setProgress(0.2);

    device.routeRs232ToBlueRiverServer(STM32_UART);
    var dfu = new DfuController(device);
    dfu.subscribeToProgress(function (progress) {
        rootCheckpoint.setProgress(0.2 + 0.4 * progress.processedBytes / progress.totalBytes);
    });
    dfu.writeMemory(packageFile.getInputStream("stm32.bin"), 0x08000000);

    device.setIcronProgrammingMode(EXTENDER_UART, BlueRiverDevice.IcronProgrammingMode.FIRMWARE);
    var extender = deviceOn(EXTENDER_UART);
    extender.routeRs232ToBlueRiverServer(EXTENDER_UART);
    var xmodem = new XModemController(extender);
    xmodem.subscribeToProgress(function (progress) {
        rootCheckpoint.setProgress(0.6 + 0.4 * Math.min(1, progress.processedBytes / progress.totalBytes));
    });
    xmodem.waitForReadyToStartNAK();
    xmodem.transferData(packageFile.getInputStream("extender.bin"));
    device.setIcronProgrammingMode(EXTENDER_UART, BlueRiverDevice.IcronProgrammingMode.NONE);
    device.release();
}
