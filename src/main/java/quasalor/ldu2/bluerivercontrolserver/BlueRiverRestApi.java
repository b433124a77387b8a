/*
 * Talks to a BlueRiver REST API on the local host over HTTP and unwraps its JSON envelope, whose
 * status field decides the outcome. getResult is the core: it repeats a GET while the status is
 * PROCESSING and returns the result object on SUCCESS. postAndGetResponse sends JSON and, when the
 * reply is PROCESSING, hands the returned request id to getResult through getRequest. The public
 * commands build arguments for a path and pull fields out of that result. The device lookups walk
 * the device IDs and query each device through BlueRiverDevice over one shared HTTP client.
 */
package quasalor.ldu2.bluerivercontrolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.http.HttpProtocolConnection;
import quasalor.ldu2.http.HttpProtocolConnectionArguments;
import quasalor.ldu2.http.HttpResponse;
import quasalor.ldu2.http.command.argument.HttpArguments;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.http.flow.HttpUploadFlow;

import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlueRiverRestApi {
    private static final Logger logger = LoggerFactory.getLogger(BlueRiverRestApi.class);

    public BlueRiverRestApi() {
        // Each new instance registers itself with the event bus, including the ones created inside
        // the device lookups below.
        Ldu2EventBus.register(this);
    }

    JsonObject getResult(BlueRiverRestApiArguments arguments) throws HttpException, IOException, BlueRiverException {
        HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                .setSocketTimeout(arguments.getSocketTimeout())
                .setConnectTimeout(arguments.getConnectTimeout())
                .setConnectionRequestTimeout(arguments.getConnectionRequestTimeout())
                .setUri("http://127.0.0.1:" + arguments.getPort() + arguments.getPath())
                .setRetries(arguments.getHttpRetries())
                .setClient(arguments.getClient())
                .build();
        // The connection is closed when the loop returns or throws, and every attempt reuses it
        // for the same URI.
        try (HttpProtocolConnection connection = new HttpProtocolConnection(connectionArgument)) {
            // Attempts run from 1 to the processing-retry count; with a count of 0 or less no
            // request is made and the method falls straight to the final throw.
            for (int attempt = 1; attempt <= arguments.getProcessingRetries(); attempt++) {
                HttpResponse httpResponse = connection.httpGet(new HashMap<>());
                int httpResponseStatusCode = httpResponse.getStatusCode();
                // check whether the HTTP response has non-success status code
                if (httpResponseStatusCode / 100 != 2) {
                    logger.error("Error response received for BlueRiver Rest Api get. Error code:{} Entity content: {}", httpResponse.getStatusCode(), httpResponse.getEntityContentAsString());
                    // Integer division maps 200 to 299 onto 2, so 204 continues while 302 or 404
                    // throws at once, without spending the remaining attempts.
                    throw new BlueRiverException("BlueRiver Rest API get status code: " + httpResponseStatusCode);
                }
                String entityContent = httpResponse.getEntityContentAsString();
                JsonObject jsonObject = JsonParser.parseString(entityContent).getAsJsonObject();
                // The body must be a JSON object with a string status; any value other than
                // SUCCESS or PROCESSING ends polling with an exception.
                String status = jsonObject.get("status").getAsString();
                switch (status) {
                    case "SUCCESS":
                        return jsonObject.get("result").getAsJsonObject();
                    case "PROCESSING":
                        try {
                            // This wait also happens after the last PROCESSING reply, just before
                            // the method gives up.
                            Thread.sleep(arguments.getWaitBetweenProcessingRetries());
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that sleep cleared, so code higher up
                            // can still see the interruption.
                            Thread.currentThread().interrupt();
                            throw new BlueRiverException("Interrupted while waiting for BlueRiver result. Uri: " + connectionArgument.getUri());
                        }
                        // Leaves only the switch; the loop then issues the same GET again.
                        break;
                    default:
                        throw new BlueRiverException("Unknown BlueRiver STATUS received: " + status);
                }
            }
        }

        // Reached only when every attempt answered PROCESSING.
        throw new BlueRiverException("Failed to get result after multiple attempts. (STATUS=PROCESSING) Uri: " + connectionArgument.getUri() + " Retries: " + arguments.getProcessingRetries());
    }


    /**
     * Posts jsonToPost and returns the result object. A PROCESSING reply carries a request_id,
     * which is polled after an initial wait with the caller's limits. The POST port comes from
     * BlueRiverControlServer, not from arguments.
     */
    JsonObject postAndGetResponse(BlueRiverRestApiArguments arguments, JsonObject jsonToPost) throws HttpException, IOException, BlueRiverException {
        HttpProtocolConnectionArguments connectionArgument;
        connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                .setUri("http://127.0.0.1:" + BlueRiverControlServer.getRestApiPort() + arguments.getPath())
                .setSocketTimeout(arguments.getSocketTimeout())
                .setRetries(arguments.getHttpRetries())
                .setClient(arguments.getClient())
                .build();


        // The upload body is the compact string form of jsonToPost, posted with the JSON request
        // type.
        HttpArguments httpArgument = HttpArguments.newBuilder()
                .setUploadFileName("dontcare")
                .setPostName("dontcare")
                .setPostRequestType(HttpArguments.PostRequestType.JSON)
                .setInputStream(new ByteArrayInputStream(jsonToPost.toString().getBytes()))
                .build();

        HttpProtocolConnection connection = new HttpProtocolConnection(connectionArgument);
        HttpUploadFlow httpUploadFlow = new HttpUploadFlow(connection, httpArgument, false);
        httpUploadFlow.execute();
        HttpResponse response = httpUploadFlow.getHttpResponse();
        JsonObject responseJson = new Gson().fromJson(response.getEntityContentAsString(), JsonObject.class);

        // A reply without a status field, or a body that is not JSON, fails here with a runtime
        // error rather than a BlueRiverException.
        if (responseJson.get("status").getAsString().equals("SUCCESS")) {
            return responseJson.get("result").getAsJsonObject();
        } else if (responseJson.get("status").getAsString().equals("PROCESSING")) {
            int requestID = responseJson.get("request_id").getAsInt();
            try {
                // Gives the server time before the first poll; later waits between polls use the
                // separate between-retries setting inside getResult.
                Thread.sleep(arguments.getWaitPeriodBeforeFirstProcessingRetry());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new BlueRiverException("Interrupted while waiting for BlueRiver request result. Path: " + arguments.getPath());
            }
            return getRequest(arguments, requestID);
        } else {
            throw new BlueRiverException("Error status received: " + responseJson.get("status").getAsString() + " to POST command. Path: " + arguments.getPath());
        }
    }


    private JsonObject getRequest(BlueRiverRestApiArguments arguments, Integer requestId) throws BlueRiverException, IOException, HttpException {
        // Copies the timing, retry, port and client settings into new arguments for
        // /api/request/{id}, so the poll behaves like the caller's request; an id of 42 gives the
        // path /api/request/42.
        BlueRiverRestApiArguments argument = BlueRiverRestApiArguments.newBuilder().setPath("/api/request/" + requestId)
                .setWaitBetweenProcessingRetries(arguments.getWaitBetweenProcessingRetries())
                .setProcessingRetries(arguments.getProcessingRetries())
                .setPort(arguments.getPort())
                .setConnectionRequestTimeout(arguments.getConnectionRequestTimeout())
                .setConnectTimeout(arguments.getConnectTimeout())
                .setSocketTimeout(arguments.getSocketTimeout())
                .setRetries(arguments.getHttpRetries())
                .setClient(arguments.getClient())
                .build();

        return getResult(argument);
    }


    // ------------ Api commands

    public String getVersion() throws Ldu2Exception, IOException {
        // Only path and port are set, so timeouts and retries keep the builder defaults; the
        // version string is read from the result object.
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
                .setPath("/api")
                .setPort(BlueRiverControlServer.getRestApiPort())
                .build();

        return getResult(arguments).get("version").getAsString();
    }

    public List<String> getAllDeviceIds() throws BlueRiverException, IOException, HttpException {
        List<String> deviceIds = new ArrayList<>();
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
                .setPath("/api/device/all")
                .setPort(BlueRiverControlServer.getRestApiPort())
                .build();
        // Each element of the devices array must be an object with a device_id, and the IDs keep
        // the order the API returns.
        JsonArray devices = getResult(arguments).get("devices").getAsJsonArray();
        for (JsonElement jsonElement : devices) {
            deviceIds.add(jsonElement.getAsJsonObject().get("device_id").getAsString());
        }
        return deviceIds;
    }

    public List<String> getAllQuasalorDeviceIds(CloseableHttpClient client) throws IOException, HttpException, BlueRiverException {
        // The ID list is fetched with default arguments on a separate instance, so the client
        // parameter only affects the per-device vendor checks below.
        List<String> deviceIds = new BlueRiverRestApi().getAllDeviceIds();
        List<String> quasalorDeviceIds = new ArrayList<>();
        for (String deviceId : deviceIds) {
            try {
                // Each device is asked once, with a single settings trial, for its vendor ID; only
                // IDs whose vendor equals LW_VENDOR_ID are kept.
                if (BlueRiverDevice.newBuilder()
                        .setDeviceId(deviceId)
                        .setClient(client)
                        .setRs232PortNo(null)
                        .setGetSettingsMaxTrials(1).build()
                        .getDeviceVendorId()
                        .equals(BlueRiverControlServer.LW_VENDOR_ID)
                ) {
                    quasalorDeviceIds.add(deviceId);
                }
            } catch (Exception e) {
                // A failing device is logged and skipped, so the list holds only the devices that
                // could be read and matched.
                logger.warn("Exception when getting all Quasalor BlueRiver device IDs: {}", e.getMessage(), e);
            }
        }
        return quasalorDeviceIds;
    }

    public String getDeviceIdByDeviceIp(InetAddress ipAddress) throws HttpException, IOException, BlueRiverException {
        // The empty URI only feeds client creation. The short socket timeout and single retry set
        // up the client shared by every device query below, and try-with-resources closes it on
        // return too.
        HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                .setUri("")
                .setSocketTimeout(1000)
                .setRetries(1).build();

        try (CloseableHttpClient client = new HttpProtocolConnection(connectionArgument).createHttpClient()) {
            // Each listed device is contacted twice: once for its vendor during filtering and
            // again here for its IP.
            List<String> lwBlueRiverDevices = new BlueRiverRestApi().getAllQuasalorDeviceIds(client);
            for (String deviceId : lwBlueRiverDevices) {
                try {
                    BlueRiverDevice blueRiverDevice = BlueRiverDevice.newBuilder()
                            .setDeviceId(deviceId)
                            .setClient(client)
                            .setRs232PortNo(null)
                            .setGetSettingsMaxTrials(1).build();
                    // This is an exact string match on the host address, so the device must report
                    // the same textual form. The first match wins and null means no Quasalor
                    // device matched.
                    if (blueRiverDevice.getDeviceIp().equals(ipAddress.getHostAddress())) {
                        return deviceId;
                    }
                } catch (Exception e) {
                    logger.warn("Exception while getting BlueRiver device ID by Device's IP: {}", e.getMessage(), e);
                }
            }
        }
        return null;
    }

    public String getPartNumberByDeviceIp(InetAddress ipAddress) throws HttpException, IOException, BlueRiverException {
        HttpProtocolConnectionArguments connectionArgument = HttpProtocolConnectionArguments.newBuilder()
                .setUri("")
                .setSocketTimeout(1000)
                .setRetries(1).build();

        try (CloseableHttpClient client = new HttpProtocolConnection(connectionArgument).createHttpClient()) {
            List<String> lwBlueRiverDevices = new BlueRiverRestApi().getAllQuasalorDeviceIds(client);
            for (String deviceId : lwBlueRiverDevices) {
                try {
                    BlueRiverDevice blueRiverDevice = BlueRiverDevice.newBuilder()
                            .setDeviceId(deviceId)
                            .setClient(client)
                            .setRs232PortNo(null)
                            .setGetSettingsMaxTrials(1).build();
                    if (blueRiverDevice.getDeviceIp().equals(ipAddress.getHostAddress())) {
                        // The part number is the product ID with a leading 9; for example, product
                        // ID 1234 gives 91234.
                        return "9" + blueRiverDevice.getDeviceProductId();
                    }
                } catch (Exception e) {
                    logger.warn("Exception at BlueRiver while getting BlueRiver device's part number by device IP: {}", e.getMessage(), e);
                }
            }
            // Null when no Quasalor device reports the given address.
            return null;
        }
    }

    /**
     * Concatenates the rs232_data strings of every event in each request's rs232 array, in list
     * order. A request that fails is printed and skipped, so the text can be partial; an empty
     * list gives an empty string.
     */
    public String getRs232Response(List<Integer> requestIds, CloseableHttpClient client) {
        StringBuilder rs232Response = new StringBuilder();
        for (Integer requestId : requestIds) {
            try {
                BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
                        .setPort(BlueRiverControlServer.getRestApiPort())
                        .setPath("/api/request/" + requestId)
                        .setClient(client)
                        .build();
                JsonObject result = getResult(arguments);
                JsonArray events = result.get("rs232").getAsJsonArray();
                for (JsonElement jsonElement : events) {
                    rs232Response.append(jsonElement.getAsJsonObject().get("rs232_data").getAsString());
                }
            } catch (HttpException | IOException | BlueRiverException e) {
                e.printStackTrace();
            }
        }
        return rs232Response.toString();
    }
}
