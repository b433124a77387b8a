var ScpInputStreamArgument = Java.type("quasalor.ldu2.scp.command.argument.ScpInputStreamArgument");
var ScpPutFlow = Java.type("quasalor.ldu2.scp.flow.ScpPutFlow");

function main() {
    var put = new ScpPutFlow(ScpInputStreamArgument.newBuilder()
        .setUser("root")
        .setHostIp(deviceIp.getHostAddress())
        .setPort(22)
        .setSshPrivateKeyFilePath(key)
        .setRemoteFilePath("/firmware.bin")
        .setInputStreamProvider(packageFile.getFileHandler("firmware.bin"))
        .build());
    put.subscribeToProgress(function (progress) {
        rootCheckpoint.setProgress(progress.uploadedBytes / progress.totalBytes);
    });
    put.execute();
}
