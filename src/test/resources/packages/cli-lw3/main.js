var TcpConnection = Java.type("quasalor.lw3protocol.network.TcpConnection");
var BackupCreateFlow = Java.type("quasalor.ldu2.deviceconfiguration.flow.BackupCreateFlow");
var BackupCreateFlowArgument = Java.type("quasalor.ldu2.deviceconfiguration.flow.argument.BackupCreateFlowArgument");
var RestoreOverLw3Flow = Java.type("quasalor.ldu2.deviceconfiguration.flow.RestoreOverLw3Flow");
var RestoreOverLw3FlowArgument = Java.type("quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverLw3FlowArgument");
var RestoreNetworkSettingsArgument = Java.type("quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument");

function main() {
    var connection = new TcpConnection(deviceIp, 6107);
    var backup = new BackupCreateFlow(BackupCreateFlowArgument.newBuilder()
        .setTcpConnection(connection)
        .setBackupFolder(backupFolder)
        .addKeyValue("PARTNUMBER", "91310001")
        .build());
    backup.execute();
    rootCheckpoint.setProgress(0.5);

    new RestoreOverLw3Flow(RestoreOverLw3FlowArgument.newBuilder()
        .setTcpConnection(connection)
        .setBackupFilePath(backup.getBackupFilePath())
        .setRestoreNetworkSettingsArgument(RestoreNetworkSettingsArgument.newBuilder()
            .setRestoreNetworkMode(RestoreNetworkSettingsArgument.RestoreNetworkMode.BACKUP)
            .setApplyNetworkSettings(true)
            .build())
        .build()).execute();
    connection.close();
    rootCheckpoint.setProgress(1);
}
