var BackupPresetFlow = Java.type("quasalor.ldu2.deviceconfiguration.flow.BackupPresetFlow");
var BackupPresetFlowArgument = Java.type("quasalor.ldu2.deviceconfiguration.flow.argument.BackupPresetFlowArgument");
var RestorePresetFlow = Java.type("quasalor.ldu2.deviceconfiguration.flow.RestorePresetFlow");
var RestorePresetFlowArgument = Java.type("quasalor.ldu2.deviceconfiguration.flow.argument.RestorePresetFlowArgument");

var PRESETS = "/api/V1/PRESETS";

function main() {
    var backup = new BackupPresetFlow(BackupPresetFlowArgument.newBuilder()
        .setDeviceIp(deviceIp)
        .setBackupFolderPath(backupFolder)
        .setBackupUrl(PRESETS + "/" + preset)
        .setPresetName(preset)
        .build());
    backup.execute();
    rootCheckpoint.setProgress(0.5);

    new RestorePresetFlow(RestorePresetFlowArgument.newBuilder()
        .setDeviceIp(deviceIp)
        .setPresetFilePath(backup.getPresetFilePath())
        .setRestoreUrl(PRESETS)
        .setPresetName(restoreAs)
        .setRetries(0)
        .build()).execute();
    rootCheckpoint.setProgress(1);
}
