/*
 * Restores a preset to a device by uploading the preset file's content over HTTP. execute reads
 * the file and its key values. When BASE64 is "true", it strips LDU2-specific comment and empty
 * lines and base64-decodes the rest as it streams. Otherwise the text is either run through the
 * convert script, when a provider is given, or just stripped, and is then sent as bytes. The
 * upload goes to the device's host address plus the restore URL, with the argument's retries and
 * socket timeout, and uses the preset name as the post name. Read, convert and HTTP failures are
 * each wrapped in RestoreException.
 */
package quasalor.ldu2.deviceconfiguration.flow;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import quasalor.ldu2.deviceconfiguration.algorithm.FileToSB;
import quasalor.ldu2.deviceconfiguration.command.argument.ConvertArgument;
import quasalor.ldu2.deviceconfiguration.command.convert.Convert;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestorePresetFlowArgument;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.http.flow.HttpUploadFlow;
import quasalor.ldu2.lfp.IInputStreamProvider;

import org.apache.commons.codec.binary.Base64InputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flow for restoring preset.
 */
public class RestorePresetFlow {
    private static final Logger logger = LoggerFactory.getLogger(RestorePresetFlow.class);
    private final RestorePresetFlowArgument argument;

    public RestorePresetFlow(RestorePresetFlowArgument argument) {
        this.argument = argument;
    }

    /**
     * Executes flow commands.
     * First, it reads the preset file and sends it to the device through http upload.
     * Binary and LDU2-file pre-processing are done or not based on the preset file content.
     *
     * @throws RestoreException catches and wraps the exceptions.
     */
    public void execute() throws RestoreException {
        logger.debug("Executing {} [{}]", getClass().getSimpleName(), argument.getDeviceIp());
        try {
            FileToSB fileToSB = new FileToSB(argument.getPresetFilePath());
            StringBuilder presetSB = fileToSB.read();
            Map<String, String> keyValues = fileToSB.getKeyValueMap();

            // A BASE64 value of "true" in any letter case selects base64 decoding; any other
            // value, or a missing BASE64 key, takes the text path.
            final boolean binaryContent = "true".equalsIgnoreCase(keyValues.get("BASE64"));
            // Assigned in each branch and then handed to the upload as its body.
            InputStream is;
            if (binaryContent) {
                // Base64InputStream with false decodes rather than encodes. getBytes uses the
                // platform default charset to turn the stripped text into the bytes that are
                // decoded.
                presetSB = fileToSB.removeLDU2SpecificCommentAndEmptyLines(presetSB);
                is = new Base64InputStream(new ByteArrayInputStream(presetSB.toString().getBytes()), false);
            } else {
                IInputStreamProvider convertScriptInputStreamProvider = argument.getConvertScriptInputStreamProvider();
                if (convertScriptInputStreamProvider != null) {
                    ConvertArgument convertArgument = ConvertArgument.newBuilder()
                            .setPartNumber(keyValues.get("PARTNUMBER"))
                            .setVersion(keyValues.get("VERSION"))
                            .setRevision(keyValues.get("REVISION"))
                            .setConvertScriptInputStreamProvider(convertScriptInputStreamProvider)
                            .setRestoreData(fileToSB.removeLDU2SpecificCommentAndEmptyLines(presetSB)
                                    .toString())
                            .build();
                    Convert convert = new Convert(convertArgument);
                    // A convert failure is wrapped here with its own message, so it leaves as a
                    // RestoreException before the outer handlers see it.
                    try {
                        logger.debug("Running backup file converter script...");
                        convert.execute();
                    } catch (ConvertException e) {
                        throw new RestoreException("Error during convert in restorePresetsFlow", e);
                    }
                    presetSB = new StringBuilder(convert.getConvertedRestoreData());
                } else {
                    presetSB = fileToSB.removeLDU2SpecificCommentAndEmptyLines(presetSB);
                }
                is = new ByteArrayInputStream(presetSB.toString().getBytes());
            }

            // The preset name becomes the upload's post name.
            HttpArguments uploadArguments = HttpArguments.newBuilder().setInputStream(is).setPostName(argument.getPresetName()).setUploadFileName("DONTCARE").build();
            HttpProtocolConnection connection = new HttpProtocolConnection(HttpProtocolConnectionArguments.newBuilder().setRetries(argument.getRetries()).setSocketTimeout(argument.getSocketTimeout()).setUri("http://" + argument.getDeviceIp().getHostAddress() + argument.getRestoreUrl()).build());
            HttpUploadFlow upload = new HttpUploadFlow(connection, uploadArguments);
            upload.execute();
        } catch (IOException e) {
            throw new RestoreException("Could not read backup file.", e);
        } catch (ConvertException e) {
            throw new RestoreException("Error during convert in restorePresetsFlow.", e);
        } catch (HttpException e) {
            throw new RestoreException("Error during restore. Http upload failed.", e);
        }
    }
}
