/*
 * Fetches a backup over HTTP into memory. execute builds the connection from the argument and
 * streams the download into a byte buffer, which getBackupContentToByteArray then reads. execute
 * must run first.
 */
package quasalor.ldu2.deviceconfiguration.command.backup;

import java.io.ByteArrayOutputStream;

import quasalor.ldu2.deviceconfiguration.flow.argument.BackupCreateOverHttpFlowArgument;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.command.HttpDownload;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;

/**
 * Downloads a device configuration backup from the backup file URI of the argument into memory,
 * with the argument's retries, socket timeout (if set) and authentication.
 */
public class BackupOverHttp {
    private final BackupCreateOverHttpFlowArgument argument;
    /**
     * Receives the downloaded bytes through the HttpArguments output stream.
     */
    private final ByteArrayOutputStream backupContent = new ByteArrayOutputStream();

    public BackupOverHttp(BackupCreateOverHttpFlowArgument argument) {
        this.argument = argument;
    }

    public void execute() throws HttpException {
        HttpProtocolConnectionArguments.HttpConnectionArgumentBuilder connectionArguments = HttpProtocolConnectionArguments.newBuilder()
                .setUri(argument.getBackupFileUri())
                .setRetries(argument.getRetries())
                .setAuthType(argument.getAuthType())
                .setUser(argument.getUser())
                .setPw(argument.getPw());
        // Without a socket timeout in the argument, the connection builder's own default applies.
        if (argument.getSocketTimeout() != null) {
            connectionArguments.setSocketTimeout(argument.getSocketTimeout());
        }
        HttpDownload download = new HttpDownload(new HttpProtocolConnection(connectionArguments.build()),
                HttpArguments.newBuilder().setOutputStream(backupContent).build());
        download.execute();
    }

    /**
     * Returns a copy of all bytes written so far, which is empty if execute has not run.
     */
    public byte[] getBackupContentToByteArray() {
        return backupContent.toByteArray();
    }
}
