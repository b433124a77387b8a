/*
 * Identifies the device at a given address by asking it for its part number over several
 * management protocols in a fixed order, and records which protocol answered. The constructor runs
 * the whole probe, so a successfully built object always carries a non-null part number; when no
 * protocol answers, the constructor throws CliException instead. Each probe method writes the
 * shared partNumber and serviceType fields and swallows its own protocol errors. After each probe,
 * initRecognition checks partNumber to decide whether to go on.
 */
package quasalor.ldu2.compatibilityvalidators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quasalor.ldu2.bluerivercontrolserver.BlueRiverRestApi;
import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.HttpResponse;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.uid.Uid;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters;
import quasalor.ldu2.protobuf.command.GetUid2;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.ldu2.start.cli.exception.CliException;
import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;
import quasalor.ldu2.tftp.flow.TftpGetFlow;
import quasalor.lw3protocol.command.GetProperty;
import quasalor.lw3protocol.command.exception.CommandException;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.network.TcpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceRecognizer {

    private static final Logger logger = LoggerFactory.getLogger(PartNumberCompatibilityValidator.class);
    private final String ipAddress;
    private ServiceType serviceType;
    private String partNumber;

    public DeviceRecognizer(String ipAddress) throws CliException {
        this.ipAddress = ipAddress;
        initRecognition(this.ipAddress);
    }

    public String getPartNumber() {
        return partNumber;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    // Tries each protocol in turn until one of them yields a part number
    private void initRecognition(String ipAddress) throws CliException {
        // The order is LW3, the LDU1 TFTP read, LDU2, the BlueRiver REST API, then plain and
        // secure HTTP; an earlier answer ends the search, so later protocols are never contacted.
        recognizeLW3(ipAddress);
        if (partNumber != null) return;

        recognizeLDU1P(ipAddress);
        if (partNumber != null) return;
        recognizeLDU2P(ipAddress);
        if (partNumber != null) return;

        recognizeBlueRiver(ipAddress);
        if (partNumber != null) return;

        recognizeHTTP(ipAddress);
        if (partNumber != null) return;

        throw new CliException("Could not acquire device's part number. Is the device reachable? IP: " + ipAddress);
    }

    /**
     * Tries every property name against every path, four requests in all, and does not stop on
     * success. The last combination that answers sets the part number, and a failed request leaves
     * an earlier result in place.
     */
    private void recognizeLW3(String ipAddress) {
        final List<String> pathOptions = Arrays.asList("/", "/MANAGEMENT/UID");
        final List<String> nameOptions = Arrays.asList("PartNumber", "ProductPartNumber");

        for (String propertyName : nameOptions) {
            for (String path : pathOptions) {
                TcpConnection connection = null;
                try {
                    // Opens a fresh connection to TCP port 6107 for each attempt; the finally
                    // block closes it whether or not the request succeeded.
                    connection = new TcpConnection(InetAddress.getByName(ipAddress), 6107, 1500, 1500, 0);
                    final GetProperty getProperty = new GetProperty(connection, new Property(propertyName, new Path(path)));
                    getProperty.execute();

                    this.serviceType = ServiceType.LW3;
                    this.partNumber = getProperty.getProperty().getCachedValue().trim();

                } catch (CommandException | ElementException e) {
                    logger.trace("", e);
                } catch (UnknownHostException e) {
                    logger.warn("Is this ip address correct? {}", ipAddress, e);
                    // An unresolvable address only leaves the path loop, so the next property name
                    // resolves the address again and fails the same way.
                    break;
                } finally {
                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (Exception e) {
                            logger.trace("", e);
                        }
                    }
                }
            }
        }
        logger.debug("Part number is not available over LW3 protocol.");
    }

    /**
     * Downloads the device's I2CEEPROM0 file over TFTP into memory and parses those bytes as a Uid
     * to read the product part number.
     */
    private void recognizeLDU1P(String deviceIp) {
        try {
            final TftpOutputStreamArgument tftpOutputStreamArgument = TftpOutputStreamArgument.newBuilder()
                    .setHostIp(deviceIp)
                    .setFileName("I2CEEPROM0")
                    .setTftpMode(1)
                    .setOutputStream(new ByteArrayOutputStream())
                    .build();

            final TftpGetFlow tftpGetFlow = new TftpGetFlow(tftpOutputStreamArgument, 0);
            tftpGetFlow.execute();
            // The service type is set before parsing, so a parse failure leaves LDU1 recorded with
            // a null part number; initRecognition then moves on, and the next protocol that
            // succeeds overwrites it.
            this.serviceType = ServiceType.LDU1;
            byte[] binaryData = tftpGetFlow.getDownloadedContent();
            final Uid uid = Uid.newBuilder().parseFromByteArray(binaryData).build();
            this.partNumber = uid.getProductPartNumber();
        } catch (TftpProtocolException | LegacyException e) {
            logger.debug("Part number is not available over LDU1 protocol.");
        }
    }

    /**
     * Queries the device on port 50000 with a GetUid2 command and stores the part number after
     * converting it with String.valueOf.
     */
    private void recognizeLDU2P(String deviceIp) {
        try {
            Ldu2ProtocolConnectionParameters connectionParameters = new Ldu2ProtocolConnectionParameters(
                    new InetSocketAddress(InetAddress.getByName(this.ipAddress), 50000),
                    0,
                    1);
            final Ldu2ProtocolConnection connection = new Ldu2ProtocolConnection(connectionParameters);

            GetUid2 getUid2 = new GetUid2(connection);
            getUid2.execute();
            this.serviceType = ServiceType.LDU2;
            this.partNumber = String.valueOf(getUid2.getUid2Argument().getPartNumber());

        } catch (UnknownHostException | Ldu2ProtocolException e) {
            logger.debug("Part number is not available over LDU2 protocol.");
        }
    }

    /**
     * Asks the BlueRiver REST API for the part number by device address. A null result still
     * records BLUERIVER_API as the service type, but initRecognition then carries on to HTTP, and
     * an HTTP answer replaces it.
     */
    private void recognizeBlueRiver(String deviceIp) {
        Ldu2ProtocolConnectionParameters connectionParameters = null;
        try {
            this.partNumber = new BlueRiverRestApi().getPartNumberByDeviceIp(InetAddress.getByName(this.ipAddress));
            this.serviceType = ServiceType.BLUERIVER_API;
        } catch (HttpException | IOException | BlueRiverException | NullPointerException e) {
            logger.debug("Part number is not available over BlueRiver API.");
        }
    }

    /**
     * Tries plain HTTP before HTTPS at the same path. The first scheme that returns a part number
     * decides the service type, and the HTTPS request is skipped when plain HTTP has already
     * answered.
     */
    private void recognizeHTTP(String deviceIp) {
        final String HTTP_STRING = "http://";
        final String HTTPS_STRING = "https://";
        final String PART_NUMBER_PATH = "/api/V1/MANAGEMENT/UPDATE/UID/PartNumber";

        String[] uris = {HTTP_STRING + deviceIp + PART_NUMBER_PATH, HTTPS_STRING + deviceIp + PART_NUMBER_PATH};

        for (String uri : uris) {
            this.partNumber = obtainPartNumberHttp(uri);
            if (partNumber != null) {
                if (uri.startsWith(HTTP_STRING)) {
                    this.serviceType = ServiceType.UPDATE_REST_API_HTTP;
                    return;
                }
                if (uri.startsWith(HTTPS_STRING)) {
                    this.serviceType = ServiceType.UPDATE_REST_API_HTTPS;
                    return;
                }
            }
        }

        if (this.partNumber == null) {
            logger.debug("Part number is not available over UPDATE_REST_API.");
        }
    }

    /**
     * Returns the raw response body, untrimmed, only for status 200. Any other status and any
     * exception, including a timeout after the two-second socket limit with no retries, yields
     * null so that the caller can try the next scheme.
     */
    private String obtainPartNumberHttp(String uri) {
        try {
            HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                    .setSocketTimeout(2000)
                    .setUri(uri)
                    .setRetries(0)
                    .build();

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "text/plain");

            HttpProtocolConnection connection = new HttpProtocolConnection(connectionArgument);
            HttpResponse httpResponse = connection.httpGet(headers);

            int httpResponseStatusCode = httpResponse.getStatusCode();
            if (httpResponseStatusCode != 200) {
                return null;
            }
            return httpResponse.getEntityContentAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
