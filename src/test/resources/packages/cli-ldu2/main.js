var Ldu2ProtocolConnection = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnection");
var Ldu2ProtocolConnectionParameters = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters");
var DeviceMode = Java.type("quasalor.ldu2.protobuf.command.argument.DeviceMode");
var ModeArgument = Java.type("quasalor.ldu2.protobuf.command.argument.ModeArgument");
var SetModeFlow = Java.type("quasalor.ldu2.protobuf.flow.SetModeFlow");
var SetLabelFlow = Java.type("quasalor.ldu2.protobuf.flow.SetLabelFlow");
var SetPackageVersionFlow = Java.type("quasalor.ldu2.protobuf.flow.SetPackageVersionFlow");
var TftpPutWithEraseFlow = Java.type("quasalor.ldu2.tftp.flow.TftpPutWithEraseFlow");
var TftpPutWithEraseFlowArgument = Java.type("quasalor.ldu2.tftp.flow.argument.TftpPutWithEraseFlowArgument");

function setMode(connection, mode) {
    new SetModeFlow(connection, ModeArgument.newBuilder().setDeviceMode(mode).setMinBootTime(1).setMaxBootTime(3).build()).execute();
}

function main() {
    var connection = new Ldu2ProtocolConnection(new Ldu2ProtocolConnectionParameters(deviceIp));
    setMode(connection, DeviceMode.DEVICE_UPDATE_MODE);
    rootCheckpoint.setProgress(0.1);

    var put = new TftpPutWithEraseFlow(TftpPutWithEraseFlowArgument.newBuilder()
        .setHostAddress(deviceIp)
        .setFileName("application.bin")
        .setInputStreamProvider(packageFile.getFileHandler("application.bin"))
        .setFirmwareVersionArgument(packageFile.getFirmwareVersionArgument("application.bin"))
        .setEraseBeforeUpload(true)
        .build());
    put.subscribeToEraseStatus(function (status) {
        rootCheckpoint.setProgress(0.1 + 0.4 * status.getErasedBlockCount() / status.getTotalBlockCount());
    });
    put.execute();

    new SetPackageVersionFlow(connection, packageFile.getPackageVersionArgument()).execute();
    if (label != "") {
        new SetLabelFlow(connection, label).execute();
    }
    setMode(connection, factoryDefault ? DeviceMode.DEVICE_APPLICATION_FACTORY_DEFAULT_MODE : DeviceMode.DEVICE_APPLICATION_MODE);
    rootCheckpoint.setProgress(1);
}
