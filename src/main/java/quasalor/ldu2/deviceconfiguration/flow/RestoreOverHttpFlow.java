/*
 * Restores a device configuration by streaming a local backup file to the device as an HTTP
 * upload. execute builds a connection from the restore URI in its argument, opens the backup file
 * as the upload's input stream and passes both to HttpUpload. A file that cannot be opened or read
 * becomes a RestoreException with a read message, and an HTTP failure becomes one with an HTTP
 * message.
 */
package quasalor.ldu2.deviceconfiguration.flow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverHttpFlowArgument;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.command.HttpUpload;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flow for restoring http backup to device.
 */
public class RestoreOverHttpFlow {
    private static final Logger logger = LoggerFactory.getLogger(RestoreOverHttpFlow.class);

    /**
     * Supplies the device IP, which is used only for logging, the restore URI and the backup file
     * path, all read on each execute.
     */
    private final RestoreOverHttpFlowArgument argument;

    public RestoreOverHttpFlow(RestoreOverHttpFlowArgument argument) {
        this.argument = argument;
    }

    /**
     * Makes the restoration of the backup to a device.
     * First, it reads the backup file and uses http upload to restore it.
     * @throws RestoreException catches and wraps the exceptions.
     */
    public void execute() throws RestoreException {
        logger.debug("Executing {} [{}]", getClass().getSimpleName(), argument.getDeviceIp());
        try {
            // Only the URI is set on the connection builder, so retries and timeouts are whatever
            // the builder uses when they are not given.
            HttpProtocolConnectionArguments httpProtocolConnectionArguments = HttpProtocolConnectionArguments.newBuilder()
                .setUri(argument.getRestoreFileUri())
                .build();

            HttpProtocolConnection httpProtocolConnection = new HttpProtocolConnection(httpProtocolConnectionArguments);

            // The file is opened while the arguments are built, so a missing backup file throws
            // FileNotFoundException, an IOException, before any connection is used, and ends up as
            // "Could not read backup file".
            HttpArguments httpArguments = HttpArguments.newBuilder()
                .setInputStream(new FileInputStream(new File(argument.getBackupFilePath())))
                .setPostName("POST_NAME_WONT_BE_USED_IN_THIS_CASE")
                .setUploadFileName("UPLOAD_FILE__NAME_WONT_BE_USED_IN_THIS_CASE")
                .build();

            HttpUpload httpUpload = new HttpUpload(httpProtocolConnection, httpArguments);

            logger.info("Restoring device configuration...");

            httpUpload.execute();

            logger.info("Device configuration restored");

        } catch (HttpException e) {
            throw new RestoreException("Could not restore device configuration due to HTTP error.", e);
        } catch (IOException e) {
            throw new RestoreException("Could not read backup file.", e);
        }
    }
}
