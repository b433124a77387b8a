/*
 * Represents one device behind a BlueRiver control server, reached through the REST path
 * /api/device/<deviceId> on the server's REST port. The builder collects the device id, HTTP
 * client, RS232 port number and a settings retry limit, and construction immediately fetches the
 * device's settings into deviceSettings, which the identity, IP, parity, status and golden-version
 * getters read later without asking the server again. Other operations each build fresh request
 * arguments and post a small JSON object with an "op" field through BlueRiverRestApi. RS232
 * replies arrive as server events, and a server-wide map from device id to the last processed
 * event id is shared by clearRs232Events and getRs232Events, so a send first clears old events and
 * a later read sees only newer ones. revive, reboot, update and program chain these calls with
 * fixed sleeps and retry loops.
 */
package quasalor.ldu2.bluerivercontrolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lw2.Lw2Handler;
import quasalor.ldu2.lw2.exception.Lw2SyntaxException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlueRiverDevice {

  private static final Logger logger = LoggerFactory.getLogger(BlueRiverDevice.class);

  /**
   * Holds the construction parameters; build() passes the builder's own Arguments object, not a
   * copy, so further setter calls on that same builder change this device's values.
   */
  private final Arguments arguments;

  private static class Arguments {

    private String deviceId;

    private CloseableHttpClient client;

    private Integer rs232PortNo;

    /**
     * Number of attempts fetchDeviceSettings makes before giving up; with the default 10 and a
     * 10-second sleep after each failed attempt but the last, a device that never answers costs
     * about 90 seconds of sleeping. It should be at least 1, because the loop tests i + 1 for
     * equality with it and a smaller value is never reached.
     */
    private Integer getSettingsMaxTrials = 10;

    /**
     * Field-by-field copy made without super.clone, so Cloneable is not needed; the client object
     * is shared, not duplicated, and getPairedDevice overwrites only deviceId on the copy.
     */
    @Override public BlueRiverDevice.Arguments clone() {
      BlueRiverDevice.Arguments arguments = new BlueRiverDevice.Arguments();
      arguments.deviceId = this.deviceId;
      arguments.client = this.client;
      arguments.rs232PortNo = this.rs232PortNo;
      arguments.getSettingsMaxTrials = this.getSettingsMaxTrials;
      return arguments;
    }
  }

  public static BlueRiverDeviceBuilder newBuilder() {
    return new BlueRiverDeviceBuilder();
  }

  public static class BlueRiverDeviceBuilder {

    /**
     * One Arguments instance per builder, filled in place by the setters below.
     */
    BlueRiverDevice.Arguments arguments = new BlueRiverDevice.Arguments();

    public BlueRiverDeviceBuilder setDeviceId(String deviceId) {
      this.arguments.deviceId = deviceId;
      return this;
    }

    public BlueRiverDeviceBuilder setClient(CloseableHttpClient client) {
      this.arguments.client = client;
      return this;
    }

    public BlueRiverDeviceBuilder setRs232PortNo(Integer rs232PortNo) {
      this.arguments.rs232PortNo = rs232PortNo;
      return this;
    }

    public BlueRiverDeviceBuilder setGetSettingsMaxTrials(Integer getSettingsMaxTrials) {
      this.arguments.getSettingsMaxTrials = getSettingsMaxTrials;
      return this;
    }

    /**
     * Build {@link BlueRiverDevice}
     *
     * @return the object
     */
    public BlueRiverDevice build() throws BlueRiverException, HttpException, IOException {
      // Not a plain constructor call: it performs the settings request, so it can block for the
      // whole retry period and throws when the server keeps failing.
      return new BlueRiverDevice(this.arguments);
    }
  }

  private BlueRiverDevice(BlueRiverDevice.Arguments arguments)
      throws BlueRiverException, HttpException, IOException {
    this.arguments = arguments;
    // The settings are fetched here and nowhere else assigns this field, so every getter that
    // reads deviceSettings sees this construction-time snapshot.
    this.deviceSettings = fetchDeviceSettings();
  }

  public String getDeviceId() {
    return this.arguments.deviceId;
  }

  /**
   * The lowercase string is what setGpio sends as the "mode" value.
   */
  public enum GpioMode {
    INPUT("input"),
    OUTPUT("output");

    private final String gpioMode;

    GpioMode(String gpioMode) {
      this.gpioMode = gpioMode;
    }

    public String getAsString() {
      return this.gpioMode;
    }
  }

  /**
   * setIcronProgrammingMode builds its op from the constant itself, not from getAsString.
   */
  public enum IcronProgrammingMode {
    FIRMWARE("firmware"),
    NONE("none");

    private final String icronProgrammingMode;

    IcronProgrammingMode(String icronProgrammingMode) {
      this.icronProgrammingMode = icronProgrammingMode;
    }

    public String getAsString() {
      return this.icronProgrammingMode;
    }
  }

  /**
   * Cached reply of the "get settings" request; the getters expect its devices array to hold at
   * least one entry and read only the first.
   */
  JsonObject deviceSettings = null;

  /**
   * GPIO indexes driven by revive; the names are used as they stand.
   */
  static final int RSTN_GPIO_INDEX = 7;
  static final int BOOT0_GPIO_INDEX = 11;
  static final int WAIT_FOR_RS232_RESPONSE_DEFAULT = 300;

  /**
   * Posts {"op":"get","subset":"settings"} and retries on two kinds of failure: an HttpException
   * from the call, or a reply whose "error" array is non-empty. A reply without an "error" key is
   * returned at once.
   */
  private JsonObject fetchDeviceSettings() throws HttpException, IOException, BlueRiverException {
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPath("/api/device/" + this.arguments.deviceId)
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "get");
    jsonToPost.addProperty("subset", "settings");

    JsonObject deviceSettingsJson = null;

    // Unboxed here, so a null limit set on the builder fails with a NullPointerException before
    // any request.
    int MAX_TRIALS = this.arguments.getSettingsMaxTrials;

    // Example with the limit 10: failures at i = 0 to 8 each sleep 10 seconds and continue; a
    // failure at i = 9 makes i + 1 equal 10 and the error is thrown.
    for (int i = 0; ; ++i) { // i is 0-based counter
      try {
        deviceSettingsJson = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
      } catch (HttpException e) {
        logger.warn("Error response received to getDeviceSettings: {}", e.getMessage());
        if (i + 1 == MAX_TRIALS) {
          throw e;
        }

        try {
          // An interrupt only cuts the wait short; the interrupt is swallowed and the loop goes on
          // to the next attempt.
          Thread.sleep(10000L); // sleeps (10 seconds)
        } catch (InterruptedException ignored) {
        }

        continue; // try again
      }

      // Success path: no "error" member at all means the reply is taken as the settings.
      if (!deviceSettingsJson.has("error")) {
        return deviceSettingsJson;
      }

      JsonArray errors = deviceSettingsJson.getAsJsonArray("error");
      // Only a non-empty error list counts as failure; the last attempt wraps the whole reply into
      // the exception's context for diagnosis.
      if (errors.size() > 0) {
        logger.warn("Error response received to getDeviceSettings: {}", deviceSettingsJson);
        if (i + 1 == MAX_TRIALS) {
          BlueRiverException ble = new BlueRiverException("Error response received to getDeviceSettings");
          ble.addContextValue("DeviceSettings JSON", deviceSettingsJson);
          throw ble;
        }

        try {
          Thread.sleep(10000L); // sleeps (10 seconds)
        } catch (InterruptedException ignored) {
        }

        continue; // try again
      }

      // Reached only when "error" is present but empty; that reply is returned as valid settings.
      break;

    }

    return deviceSettingsJson;
  }

  /**
   * Reads vendor_id from the cached identity as text and parses it as a decimal integer, so a
   * non-decimal value throws NumberFormatException.
   */
  public Integer getDeviceVendorId() {
    String vendorId = this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject()
        .get("identity").getAsJsonObject().get("vendor_id").getAsString();
    return Integer.valueOf(vendorId);
  }

  /**
   * Unlike the vendor id, the product id is returned as the raw string.
   */
  public String getDeviceProductId() {
    return this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject()
        .get("identity").getAsJsonObject().get("product_id").getAsString();
  }

  /**
   * Scans the cached nodes for the first node whose type, lowercased, equals network_interface and
   * returns its status.ip.address; no request is sent, and "" means no such node exists.
   */
  public String getDeviceIp() throws IOException, HttpException, BlueRiverException {
    JsonArray nodes = this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject()
        .get("nodes").getAsJsonArray();

    for (JsonElement element : nodes) {
      if (element.getAsJsonObject().get("type").getAsString().toLowerCase()
          .equals("network_interface")) {
        return element.getAsJsonObject().get("status")
            .getAsJsonObject().get("ip").getAsJsonObject().get("address").getAsString();
      }
    }

    return "";
  }

  /**
   * Finds the UART node with the given index in the cached settings and returns its
   * configuration.parity. Any JSON shape problem is wrapped with the index in the message, and
   * finding no matching node throws a separate exception after the loop.
   */
  private String getRs232PortParity(int rs232Index) throws BlueRiverException {
    try {
      JsonArray nodes = this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject()
          .get("nodes").getAsJsonArray();

      for (JsonElement element : nodes) {
        if (element.getAsJsonObject().get("type").getAsString().equalsIgnoreCase("UART") &&
            element.getAsJsonObject().get("index").getAsInt() == rs232Index) {
          return element.getAsJsonObject().getAsJsonObject("configuration").get("parity")
              .getAsString();
        }
      }
    } catch (Exception e) {
      throw new BlueRiverException("Failed to get RS232 parity setting. RS232 port index: "
          + rs232Index + " Exception: " + e.getMessage(), e);
    }

    throw new BlueRiverException(
        "Failed to get RS232 parity setting. RS232 port index: " + rs232Index);
  }

  public boolean isStm32InBootloaderMode() throws BlueRiverException {
    // getRs232PortNo returns an Integer that is unboxed here, outside getRs232PortParity's try
    // block, so a null port number raises a NullPointerException rather than a BlueRiverException.
    return this.getRs232PortParity(this.getRs232PortNo()).equalsIgnoreCase("EVEN");
  }

  /**
   * Sends a fresh {"op":"get","subset":"gpio"} request instead of using the cache, then returns
   * status.stat_val of the node whose index matches. Every failure, including a missing node,
   * surfaces as BlueRiverException.
   */
  public int getGpioStatus(Integer gpioIndex) throws BlueRiverException {
    try {
      BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
          .setPath("/api/device/" + this.arguments.deviceId)
          .setPort(BlueRiverControlServer.getRestApiPort())
          .build();

      JsonObject jsonToPost = new JsonObject();
      jsonToPost.addProperty("op", "get");
      jsonToPost.addProperty("subset", "gpio");

      JsonObject gpios = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

      JsonArray gpioNodes = gpios.getAsJsonArray("devices").get(0).getAsJsonObject()
          .get("nodes").getAsJsonArray();

      for (JsonElement jsonElement : gpioNodes) {
        int index = jsonElement.getAsJsonObject().get("index").getAsInt();

        // gpioIndex is unboxed for this comparison, so values are compared numerically; a null
        // gpioIndex throws here and is wrapped by the catch below.
        if (index == gpioIndex) {
          return jsonElement.getAsJsonObject().getAsJsonObject("status").get("stat_val").getAsInt();
        }
      }
    } catch (Exception e) {
      throw new BlueRiverException(
          "Failed to get GPIO status: " + gpioIndex + " Exception: " + e.getMessage(), e);
    }

    throw new BlueRiverException("Failed to get GPIO status: " + gpioIndex);
  }

  /**
   * Asks the server for the temperature subset up to three times, three seconds apart, and counts
   * any exception, parse errors included, as a failed attempt. reboot relies on this as a probe
   * that the chip is answering again.
   */
  public int getTemperature() throws BlueRiverException {
    final int MAX_TRIALS = 3;

    for (int i = 1; i <= MAX_TRIALS; ++i) { // i is 1-based counter

      try {
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
            .setPath("/api/device/" + this.arguments.deviceId)
            .setPort(BlueRiverControlServer.getRestApiPort())
            .build();

        JsonObject jsonToPost = new JsonObject();
        jsonToPost.addProperty("op", "get");
        jsonToPost.addProperty("subset", "temperature");

        JsonObject result = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
        return result.getAsJsonArray("devices").get(0).getAsJsonObject()
            .get("status").getAsJsonObject().get("temperature").getAsInt();
      } catch (Exception e) {
        if (i == MAX_TRIALS) {
          throw new BlueRiverException("Exception: " + e.getMessage(), e);
        }
        try {
          Thread.sleep(3000L); // sleeps (3 seconds)
        } catch (InterruptedException ex) {
          // An interrupt aborts the retries as an unchecked exception instead of being swallowed.
          throw new RuntimeException(ex);
        }

      }
    }

    // Only satisfies the compiler: on the third pass the loop either returns or throws.
    return 0;
  }

  /**
   * Applies the four serial settings as four separate set:property posts in this order, each keyed
   * by port, e.g. portNo 1 and baudRate 57600 send key nodes[UART:1].configuration.baud_rate with
   * value 57600. If a later post throws, the settings already sent stay applied on the device.
   */
  public void setRs232Config(int portNo, int baudRate, int dataBits, int stopBits, String parity)
      throws IOException, HttpException, BlueRiverException {
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setWaitBetweenProcessingRetries(100)
        .setProcessingRetries(60)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "set:property");
    jsonToPost.addProperty("key", "nodes[UART:" + portNo + "].configuration.baud_rate");
    jsonToPost.addProperty("value", baudRate);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

    jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "set:property");
    jsonToPost.addProperty("key", "nodes[UART:" + portNo + "].configuration.data_bits");
    jsonToPost.addProperty("value", dataBits);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

    jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "set:property");
    jsonToPost.addProperty("key", "nodes[UART:" + portNo + "].configuration.stop_bits");
    jsonToPost.addProperty("value", stopBits);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

    jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "set:property");
    jsonToPost.addProperty("key", "nodes[UART:" + portNo + "].configuration.parity");
    jsonToPost.addProperty("value", parity);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  public void sendRs232ToDevice(int portNo, String data) throws IOException, HttpException, BlueRiverException {
    // Marking all pending RS232 events as processed before sending keeps earlier device output
    // from being read as the reply to this send.
    this.clearRs232Events();
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "send:rs232");
    jsonToPost.addProperty("port_index", portNo);
    jsonToPost.addProperty("data_string", data);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  /**
   * Waits a fixed waitForResponseTimeout milliseconds after sending, then reads all new events
   * once; output that arrives later is left for the next read.
   */
  public String sendAndReceiveRs232ToDevice(int portNo, String data, int waitForResponseTimeout)
      throws IOException, HttpException, InterruptedException, BlueRiverException {
    this.sendRs232ToDevice(portNo, data);
    Thread.sleep(waitForResponseTimeout);
    List<Integer> rs232Events = this.getRs232Events();
    return new BlueRiverRestApi().getRs232Response(rs232Events, this.arguments.client);
  }

  /**
   * Reads whatever RS232 events arrived since the last processed one, without sending anything,
   * and decodes the escaped text into raw bytes.
   */
  public byte[] receiveRs232() throws IOException, HttpException, BlueRiverException {
    List<Integer> rs232Events = this.getRs232Events();
    String rs232String = new BlueRiverRestApi().getRs232Response(rs232Events, this.arguments.client);

    return convertStringToBytes(rs232String);
  }

  /**
   * Polls every 50 ms, appending each batch of new RS232 text, and returns once the decoded length
   * reaches expectedLength, possibly with more bytes than expected. Example with a timeout of 300:
   * the loop runs with sumWait starting at 0, 50, …, 300, which is 7 polls and 350 ms of sleeping,
   * before throwing.
   */
  byte[] sendAndReceiveRs232KnownResponseLength(int portNo, String data, int waitForResponseTimeout, int expectedLength)
      throws IOException, HttpException, InterruptedException, BlueRiverException {
    int waitBetweenAttempts = 50;
    int sumWait = 0;

    this.sendRs232ToDevice(portNo, data);

    byte[] responseBytes = new byte[0];
    String rs232response = "";

    while (sumWait <= waitForResponseTimeout) {
      sumWait += waitBetweenAttempts;
      Thread.sleep(waitBetweenAttempts);

      List<Integer> rs232Events = this.getRs232Events();
      // Text must be accumulated because each getRs232Events call advances the processed-event
      // marker, so earlier events are not returned again.
      rs232response += new BlueRiverRestApi().getRs232Response(rs232Events, this.arguments.client);
      responseBytes = convertStringToBytes(rs232response);

      if (responseBytes.length >= expectedLength) {
        return responseBytes;
      }
    }

    throw new BlueRiverException("Rs232 response byte length is invalid. Expected: " + expectedLength + " Actual: "
        + responseBytes.length);
  }

  /**
   * Decodes the server's escaped RS232 text into bytes. Plain characters become their code as hex;
   * the named escapes for backslash, b, f, n, r and t and \xHH sequences are kept as hex byte
   * values. Example: the text A\n becomes A\x0a, then \x41\x0a, then 410a, giving bytes 0x41 and
   * 0x0a.
   */
  private byte[] convertStringToBytes(String in) {
    String text = in;
    StringBuilder out = new StringBuilder();

    // ORDER IS IMPORTANT!
    text = text.replaceAll("\\\\\\\\", "\\\\x5c");
    // The escaped backslash is rewritten first so that an escaped backslash followed by a letter,
    // such as \\n, becomes \x5c followed by n and is not misread as the newline escape.
    text = text.replaceAll("\\\\b", "\\\\x08");
    text = text.replaceAll("\\\\f", "\\\\x0c");
    text = text.replaceAll("\\\\n", "\\\\x0a");
    text = text.replaceAll("\\\\r", "\\\\x0d");
    text = text.replaceAll("\\\\t", "\\\\x09");

    for (int i = 0; i < text.length(); ++i) {
      if (text.charAt(i) == '\\') {
        // Any escape other than \x is logged and ends the scan, so only the bytes before it are
        // returned.
        if (text.charAt(i + 1) != 'x') {
          logger.warn("Invalid binary string. {}", text);
          break;
        }
        out.append("\\x").append(text.charAt(i + 2)).append(text.charAt(i + 3));
        // The two hex digits after \x are copied unchanged, so they keep whatever case the server
        // sent.
        i += 3; // skip the rest of the escape sequence
      } else {
        out.append(this.charToHex(text.charAt(i)));
      }
    }

    text = out.toString().replaceAll("\\\\x",""); // remove \x and create string. Ex.: \x41\x42 -> 4142

    int len = text.length();
    // Each pair of hex digits yields one byte, so the length is half the digit count.
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      // High digit shifted left four bits plus low digit; for "0a" that is 0 << 4 plus 10, giving
      // 10.
      data[i / 2] = (byte) ((Character.digit(text.charAt(i), 16) << 4)
          + Character.digit(text.charAt(i+1), 16));
    }
    return data;
  }

  private String charToHex(char in) {
    // %02x pads to at least two lowercase digits; a character above 0xFF gives four digits, e.g.
    // U+20AC becomes \x20ac, which later decodes as two bytes, 0x20 and 0xac.
    String hex = String.format("%02x", (int) in);
    hex = "\\x" + hex; // Ex: 'A' -> '\x41'
    return hex;
  }

  /**
   * Queries RS232_RECEIVED events after this device's last processed event id, using 0 for a
   * device that has not been seen yet. It collects the request_id of every event belonging to this
   * device, in array order, and moves the shared marker to each such event's event_id, so the
   * marker ends at the last matching event listed. Events of other devices come back in the reply
   * but neither are collected nor move this device's marker.
   */
  private List<Integer> getRs232Events() throws BlueRiverException, IOException, HttpException {
    List<Integer> requestIds = new ArrayList<>();
    Map<String, Integer> lastProcessedRs232EventMap = BlueRiverControlServer.getLastProcessedRs232EventMap();
    lastProcessedRs232EventMap.putIfAbsent(this.arguments.deviceId, 0);

    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/event?type=RS232_RECEIVED&after=" + lastProcessedRs232EventMap.get(this.arguments.deviceId))
        .setClient(this.arguments.client)
        .build();

    JsonObject result = new BlueRiverRestApi().getResult(arguments);
    JsonArray events = result.get("events").getAsJsonArray();

    for (JsonElement jsonElement : events) {
      if (jsonElement.getAsJsonObject().get("device_id").getAsString().equals(
          this.arguments.deviceId)) {
        requestIds.add(jsonElement.getAsJsonObject().get("request_id").getAsInt());
        lastProcessedRs232EventMap.put(this.arguments.deviceId, jsonElement.getAsJsonObject().get("event_id").getAsInt());
      }
    }

    return requestIds;
  }

  /**
   * Clear RS232 events from {@link BlueRiverControlServer}
   *
   * @throws BlueRiverException
   * @throws IOException
   * @throws HttpException
   */
  public void clearRs232Events() throws BlueRiverException, IOException, HttpException {
    // Same query and marker update as getRs232Events, but the request ids are dropped; the effect
    // is that every event present now counts as processed for this device.
    Map<String, Integer> lastProcessedRs232EventMap = BlueRiverControlServer.getLastProcessedRs232EventMap();
    lastProcessedRs232EventMap.putIfAbsent(this.arguments.deviceId, 0);

    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/event?type=RS232_RECEIVED&after=" + lastProcessedRs232EventMap.get(this.arguments.deviceId))
        .setClient(this.arguments.client)
        .build();

    JsonObject result = new BlueRiverRestApi().getResult(arguments);
    JsonArray events = result.get("events").getAsJsonArray();

    for (JsonElement jsonElement : events) {
      if (jsonElement.getAsJsonObject().get("device_id").getAsString().equals(
          this.arguments.deviceId)) {
        lastProcessedRs232EventMap.put(this.arguments.deviceId, jsonElement.getAsJsonObject().get("event_id").getAsInt());
      }
    }
  }

  /**
   * Switches the given RS232 stream to the API with op switch:api; getLw2OverRs232 and revive call
   * it before any RS232 traffic. The request allows up to 60 processing retries, 100 ms apart.
   */
  public void routeRs232ToBlueRiverServer(int rs232PortNo) throws BlueRiverException, IOException, HttpException {
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setWaitBetweenProcessingRetries(100)
        .setProcessingRetries(60)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "switch:api");
    jsonToPost.addProperty("stream_type", "RS232");
    jsonToPost.addProperty("stream_index", rs232PortNo);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  /**
   * Send LW2 command over RS232
   *
   * @return LW2 command response
   */
  public String getLw2OverRs232(BlueRiverLw2Rs232Arguments arguments)
      throws InterruptedException, IOException, HttpException, BlueRiverException {
    // Routing is redone on every call, so the command still reaches the server if something else
    // has switched the stream.
    routeRs232ToBlueRiverServer(this.arguments.rs232PortNo);
    Lw2Handler lw2Handler = new Lw2Handler();
    try {
      // Makes getRetries() + 1 attempts; with 2 retries i runs 0, 1, 2, and only the exception of
      // the last attempt is rethrown. With a negative retry count no attempt runs and "" is
      // returned.
      for (int i = 0; i <= arguments.getArguments().getRetries(); i++) { //i is 0-based counter
        try {
          String fullResponse = this
              .sendAndReceiveRs232ToDevice(this.arguments.rs232PortNo, arguments.getArguments().getLw2Command(),
                  arguments.getArguments().getResponseTimeout());
          // The Lw2Handler parses the command, then extracts the reply from the raw RS232 text
          // using the given regex; a reply it cannot match raises Lw2SyntaxException, which also
          // triggers a retry.
          String response = lw2Handler.getResponse(
              lw2Handler.getCommand(arguments.getArguments().getLw2Command()), fullResponse,
              arguments.getArguments().getResponseRegex());
          return response;
        } catch (IOException | HttpException | BlueRiverException | Lw2SyntaxException e) {
          if (i == arguments.getArguments().getRetries()) {
            throw e;
          }
        }
      }
    } catch (Lw2SyntaxException e) {
      // Only Lw2SyntaxException is handled here, logged at debug level when the caller asked to
      // hide syntax warnings and at warn level otherwise; the other exception types escape to the
      // caller.
      if (arguments.getArguments().isHiddenResponseSyntaxWarning()) {
        logger.debug("LW2 exception: {}, LW2 command: {}, DeviceID: {}", e.getMessage(),
            arguments.getArguments().getLw2Command(), this.arguments.deviceId, e);
      } else {
        logger.warn("LW2 exception: {}, LW2 command: {}, DeviceID: {}", e.getMessage(),
            arguments.getArguments().getLw2Command(), this.arguments.deviceId, e);
      }
    }

    // Reached only after a final Lw2SyntaxException or when no attempt ran; callers cannot tell
    // either case from an empty reply.
    return "";
  }

  /**
   * Input-only form: a set:gpio post without a value. Asking for OUTPUT here is refused before any
   * request.
   */
  public void setGpio(int index, GpioMode mode)
      throws IOException, BlueRiverException, HttpException {

    if (mode != GpioMode.INPUT) {
      throw new BlueRiverException("For setting GPIO as output please use method: setGpio(int index, GpioMode mode, int value)");
    }

    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "set:gpio");
    jsonToPost.addProperty("index", index);
    jsonToPost.addProperty("mode", mode.getAsString());

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  /**
   * Output form: the value is sent as given, without a range check, and INPUT is refused.
   */
  public void setGpio(int index, GpioMode mode, int value)
      throws IOException, BlueRiverException, HttpException {

    if (mode == GpioMode.INPUT) {
      throw new BlueRiverException("For setting GPIO as input please use method: setGpio(int index, GpioMode mode)");
    }

    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "set:gpio");
    jsonToPost.addProperty("index", index);
    jsonToPost.addProperty("mode", mode.getAsString());
    jsonToPost.addProperty("value", value);

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  /**
   * Set Icron programming mode
   *
   * @param mode Icron programming mode
   */
  public void setIcronProgrammingMode(int index, IcronProgrammingMode mode)
      throws IOException, BlueRiverException, HttpException {
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    // The op is built from the constant's name, e.g. icron:program:FIRMWARE or icron:program:NONE,
    // and port_index is added only for FIRMWARE.
    jsonToPost.addProperty("op", "icron:program:" + mode);
    if (mode != IcronProgrammingMode.NONE) {
      jsonToPost.addProperty("port_index", index);
    }

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  /**
   * Fixed recovery sequence: restart the Icron of the paired device and then of this device, set
   * GPIO 5 to output 0, route RS232 to the server, set it to 57600 baud, 8 data bits, 1 stop bit,
   * parity NONE, then pulse the GPIO lines with short sleeps. It ends with at least 15 seconds of
   * waiting.
   */
  public void revive() throws IOException, BlueRiverException, HttpException {
    logger.debug("Revive device. (deviceId: {})", this.arguments.deviceId);
    if (this.isPaired()) {
      logger.debug("Restarting USB module of remote device.");
      // getPairedDevice builds a new device object, which fetches the peer's settings with the
      // same retry limit before the restart.
      this.getPairedDevice().restartIcron();
    }

    logger.debug("Restarting USB module");
    this.restartIcron();

    this.setGpio(5, BlueRiverDevice.GpioMode.OUTPUT, 0);

    this.routeRs232ToBlueRiverServer(this.arguments.rs232PortNo);

    try {
      setRs232Config(this.arguments.rs232PortNo, 57600, 8, 1, "NONE");

      Thread.sleep(2000L);

      // Order matters: RSTN_GPIO_INDEX goes low, then BOOT0_GPIO_INDEX goes low, then
      // RSTN_GPIO_INDEX goes high, and finally both are released back to input, with 100 to 200 ms
      // between steps.
      setGpio(RSTN_GPIO_INDEX, BlueRiverDevice.GpioMode.OUTPUT, 0);
      Thread.sleep(200L);
      setGpio(BOOT0_GPIO_INDEX, BlueRiverDevice.GpioMode.OUTPUT, 0);

      Thread.sleep(100L);

      setGpio(RSTN_GPIO_INDEX, BlueRiverDevice.GpioMode.OUTPUT, 1);
      Thread.sleep(100L);

      setGpio(RSTN_GPIO_INDEX, BlueRiverDevice.GpioMode.INPUT);
      Thread.sleep(200L);
      setGpio(BOOT0_GPIO_INDEX, BlueRiverDevice.GpioMode.INPUT);
      Thread.sleep(100L);
    } catch (InterruptedException e) {
      // An interrupt skips the rest of the GPIO sequence but revive still goes on to the final
      // wait.
      logger.warn("InterruptedException: {}", e.getMessage(), e);
    }

    try {
      Thread.sleep(15000L);

      // getDeviceIp reads the cached settings; an address in the 169.254 link-local range is
      // treated as configuration not yet applied and adds 60 seconds of waiting.
      if (this.getDeviceIp().startsWith("169.254")) {
        Thread.sleep(60000L); // Configuration is still not applied
      }
    } catch (InterruptedException ignored) {
    }

    logger.debug("Revive finished. (deviceId: {})", this.arguments.deviceId);
  }

  /**
   * Posts an update op for fwFileName, making up to AVX_UPDATE_MAX_TRIALS attempts with 2 seconds
   * between them, and treats a non-empty "error" array in the reply as a failed attempt. Each
   * attempt also carries the request's own retry settings: 3 retries, a 60-second socket timeout,
   * a 20-second wait before the first processing retry, then up to 120 retries 10 seconds apart.
   * The trial limit should be at least 1, since the count is compared for equality.
   */
  public void update(String fwFileName, int AVX_UPDATE_MAX_TRIALS)
      throws BlueRiverException, IOException, HttpException {
    int avxUpdateTrialCount = 1;

    while (true) {
      try {
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
            .setPort(BlueRiverControlServer.getRestApiPort())
            .setPath("/api/device/" + this.arguments.deviceId)
            .setWaitBetweenProcessingRetries(10000)
            .setProcessingRetries(120)
            .setSocketTimeout(60000)
            .setWaitPeriodBeforeFirstProcessingRetry(20000)
            .setRetries(3)
            .setClient(this.arguments.client)
            .build();

        logger.debug("BlueRiver chip FW update is started. FW file: {}", fwFileName);

        JsonObject jsonToPost = new JsonObject();
        jsonToPost.addProperty("op", "update");
        jsonToPost.addProperty("file_name", fwFileName);

        JsonObject result = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

        JsonArray errors = result.getAsJsonArray("error");
        if (errors.size() > 0) {
          logger.warn("Error response received at AVX/AVP update operation: {}", result);
          BlueRiverException ble = new BlueRiverException("Error response received at AVX/AVP update operation.");
          ble.addContextValue("Update operation result", result);
          throw ble;
        }

        logger.debug("BlueRiver chip was successfully updated. FW file: {}", fwFileName);
        return; // success
      } catch (Exception e) {
        // Example with a limit of 3: failures at attempts 1 and 2 are logged and retried, and the
        // failure at attempt 3 is rethrown. The compiler accepts throw e because only the declared
        // exception types can reach here.
        if (avxUpdateTrialCount == AVX_UPDATE_MAX_TRIALS) {
          throw e;
        }
        logger.warn("AVX update failed, retrying", e);
      }

      ++avxUpdateTrialCount;
      try {
        Thread.sleep(2000L); // sleeps (2 seconds)
      } catch (InterruptedException ignored) {
      }
    }
  }

  /**
   * Same retry structure and request settings as update, but the op is program and the vendor and
   * product ids are sent with the file name.
   */
  public void program(String fwFileName, int VID, int PID, int AVX_UPDATE_MAX_TRIALS)
      throws BlueRiverException, IOException, HttpException {
    int avxUpdateTrialCount = 1;

    while (true) {
      try {
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
            .setPort(BlueRiverControlServer.getRestApiPort())
            .setPath("/api/device/" + this.arguments.deviceId)
            .setWaitBetweenProcessingRetries(10000)
            .setProcessingRetries(120)
            .setSocketTimeout(60000)
            .setWaitPeriodBeforeFirstProcessingRetry(20000)
            .setRetries(3)
            .setClient(this.arguments.client)
            .build();

        logger.debug("BlueRiver chip FW update is started. FW file: {}", fwFileName);

        JsonObject jsonToPost = new JsonObject();
        jsonToPost.addProperty("op", "program");
        jsonToPost.addProperty("vendor_id", VID);
        jsonToPost.addProperty("product_id", PID);
        jsonToPost.addProperty("file_name", fwFileName);

        JsonObject result = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

        JsonArray errors = result.getAsJsonArray("error");
        if (errors.size() > 0) {
          logger.warn("Error response received at AVX/AVP program operation: {}", result);
          BlueRiverException ble = new BlueRiverException("Error response received at AVX/AVP program operation.");
          ble.addContextValue("Program operation result", result);
          throw ble;
        }

        logger.debug("BlueRiver chip was successfully programmed. FW file: {}", fwFileName);
        return; // success
      } catch (Exception e) {
        // The last failure is rethrown unchanged; earlier ones are logged and retried after a
        // 2-second sleep.
        if (avxUpdateTrialCount == AVX_UPDATE_MAX_TRIALS) {
          throw e;
        }
        logger.warn("AVX program failed, retrying", e);
      }

      ++avxUpdateTrialCount;
      try {
        Thread.sleep(2000L); // sleeps (2 seconds)
      } catch (InterruptedException ignored) {
      }
    }
  }

  /**
   * Reboot BlueRiver chip and wait until it responds again.
   *
   * @throws BlueRiverException
   * @throws IOException
   * @throws HttpException
   */
  public void reboot() throws BlueRiverException, IOException, HttpException {
    logger.debug("Rebooting BlueRiver chip.");
    // The reboot post allows up to 10 processing retries, 1 second apart, before the wait for the
    // chip begins.
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setWaitBetweenProcessingRetries(1000)
        .setProcessingRetries(10)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "reboot");

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

    final int MAX_WAIT_S = 120;

    // Waits up to 120 passes for the chip to answer. Each pass sleeps 1 second and then calls
    // getTemperature, which itself tries three times with 3-second gaps, so a failing pass takes
    // about 7 seconds of sleeping and the whole wait can last well beyond 120 seconds.
    for (int i = 1; i <= MAX_WAIT_S; ++i) {
      try {
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException ignored) {
        }

        // succeeds once the chip answers again
        this.getTemperature();

        break;
      } catch (Exception e) {
        if (i == MAX_WAIT_S) {
          // Only the exception of the final pass escapes; earlier failures just lead to another
          // pass.
          throw e; // MAX_WAIT_S reached
        }
      }
    }

    try {
      Thread.sleep(30000L); // Device firmware is booting.
      // The new settings are only logged; deviceSettings keeps the snapshot taken at construction.
      // An interrupt during the 30-second sleep skips this fetch.
      JsonObject newDeviceSettings = this.fetchDeviceSettings();
      logger.debug("BlueRiver chip settings (after reboot): {}", newDeviceSettings);
    } catch (InterruptedException ignored) {
    }

    logger.debug("BlueRiver chip rebooted.");
  }

  /**
   * Writes the package and firmware versions from the package file into the device with four LW2
   * exchanges: set the package version, read it back with {PKG}, then the same for the firmware
   * with {F}. A read-back that differs, ignoring case and surrounding whitespace, is only logged
   * as a warning. A failed read returns "" from getLw2OverRs232, so it also shows up as a mismatch
   * rather than an exception.
   */
  public void updateVersionsInUID(PackageFile packageFile, String fwFileName)
      throws InterruptedException, Ldu2Exception, IOException {
    String newPackageVersion = packageFile.getPackageVersionArgument().getPackageVersionShortAsString();
    String newFwVersion = packageFile.getFirmwareVersionArgument(fwFileName).getFwVersionShortAsString();

    // update the version of package in UID
    logger.info("Set package version of the device to: {}", newPackageVersion);
    // The set commands wait 1000 ms for a reply; the read-back commands use the builder's default
    // timeout.
    this.getLw2OverRs232(BlueRiverLw2Rs232Arguments.newBuilder()
        .setLw2Command("{PRECONFPKGVER=" + newPackageVersion + "}")
        .setResponseTimeout(1000)
        .build());
    String packageVersionInDevice = this.getLw2OverRs232(BlueRiverLw2Rs232Arguments.newBuilder()
        .setLw2Command("{PKG}")
        .build()).strip();
    if (!newPackageVersion.equalsIgnoreCase(packageVersionInDevice)) {
      logger.warn("Unable to update package version of the device. "
          + "Version of device: {}, Version in package: {}", packageVersionInDevice, newPackageVersion);
    }

    // update the version of firmware in UID
    logger.info("Set firmware version of the device to: {}", newFwVersion);
    this.getLw2OverRs232(BlueRiverLw2Rs232Arguments.newBuilder()
        .setLw2Command("{PRECONFFWVER=" + newFwVersion + "}")
        .setResponseTimeout(1000)
        .build());
    String fwVersionInDevice = this.getLw2OverRs232(BlueRiverLw2Rs232Arguments.newBuilder()
        .setLw2Command("{F}")
        .build()).strip();
    if (!newFwVersion.equalsIgnoreCase(fwVersionInDevice)) {
      logger.warn("Unable to update firmware version of the device. "
          + "Version of device: {}, Version in package: {}", fwVersionInDevice, newFwVersion);
    }
  }

  public Integer getRs232PortNo() {
    return this.arguments.rs232PortNo;
  }

  /**
   * Fresh settings request narrowed to nodes of type usb_icron; the reply is returned as raw JSON
   * text, not parsed.
   */
  public String getIcronStatus()
      throws BlueRiverException, HttpException, IOException {
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "get");
    jsonToPost.addProperty("subset", "settings");
    jsonToPost.addProperty("node_type", "usb_icron");

    JsonObject response = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

    return response.toString();
  }

  /**
   * Claim request with a 10-second connect and socket timeout, so an unreachable server fails
   * quickly.
   */
  public void claim() throws BlueRiverException, HttpException, IOException {
    logger.debug("Claiming BlueRiver chip. (deviceId: {})", this.arguments.deviceId);
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .setConnectTimeout(10000) /* milliseconds */
        .setSocketTimeout(10000) /* milliseconds */
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "claim");

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  public void release() throws BlueRiverException, HttpException, IOException {
    logger.debug("Releasing BlueRiver chip. (deviceId: {})", this.arguments.deviceId);
    BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
        .setPort(BlueRiverControlServer.getRestApiPort())
        .setPath("/api/device/" + this.arguments.deviceId)
        .setClient(this.arguments.client)
        .build();

    JsonObject jsonToPost = new JsonObject();
    jsonToPost.addProperty("op", "release");

    new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
  }

  /**
   * Fresh settings request, tried up to three times 3 seconds apart. It returns true only when
   * status.point_to_point is true and point_to_point_peer is neither empty nor the twelve-zero
   * string. Any failure on the last attempt is logged and answered with false, never thrown.
   */
  public boolean isPaired() throws BlueRiverException {
    final int MAX_TRIALS = 3;

    for (int i = 1; i <= MAX_TRIALS; ++i) { // i is 1-based counter
      try {
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
            .setPath("/api/device/" + this.arguments.deviceId)
            .setPort(BlueRiverControlServer.getRestApiPort())
            .build();

        JsonObject jsonToPost = new JsonObject();
        jsonToPost.addProperty("op", "get");
        jsonToPost.addProperty("subset", "settings");

        JsonObject result = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);

        boolean pointToPoint = result.getAsJsonArray("devices").get(0).getAsJsonObject().get("status").getAsJsonObject().get("point_to_point").getAsBoolean();
        if (!pointToPoint) {
          return false;
        }

        String peerDeviceId = result.getAsJsonArray("devices").get(0).getAsJsonObject().get("status").getAsJsonObject().get("point_to_point_peer").getAsString();
        return !peerDeviceId.equals("") && !peerDeviceId.equals("000000000000");
      } catch (Exception e) {
        if (i == MAX_TRIALS) {
          logger.warn("Exception: {}", e.getMessage(), e);
          return false;
        }
        try {
          Thread.sleep(3000L); // sleeps (3 seconds)
        } catch (InterruptedException ex) {
          throw new RuntimeException(ex);
        }
      }
    }

    return false;
  }

  /**
   * Returns point_to_point_peer as reported, without the checks isPaired applies, and "" after
   * three failed attempts.
   */
  private String getPairedDeviceId() throws BlueRiverException {
    final int MAX_TRIALS = 3;

    for (int i = 1; i <= MAX_TRIALS; ++i) { // i is 1-based counter
      try {
        BlueRiverRestApiArguments arguments = BlueRiverRestApiArguments.newBuilder()
            .setPath("/api/device/" + this.arguments.deviceId)
            .setPort(BlueRiverControlServer.getRestApiPort())
            .build();

        JsonObject jsonToPost = new JsonObject();
        jsonToPost.addProperty("op", "get");
        jsonToPost.addProperty("subset", "settings");

        JsonObject result = new BlueRiverRestApi().postAndGetResponse(arguments, jsonToPost);
        return result.getAsJsonArray("devices").get(0).getAsJsonObject().get("status").getAsJsonObject().get("point_to_point_peer").getAsString();
      } catch (Exception e) {
        if (i == MAX_TRIALS) {
          logger.warn("Exception: {}", e.getMessage(), e);
          return "";
        }
        try {
          Thread.sleep(3000L); // sleeps (3 seconds)
        } catch (InterruptedException ex) {
          throw new RuntimeException(ex);
        }
      }
    }

    return "";
  }

  /**
   * The clone shares the client, RS232 port number and settings retry limit, and only the device
   * id changes; the constructor then fetches the peer's settings.
   */
  public BlueRiverDevice getPairedDevice() throws BlueRiverException, HttpException, IOException {
    String pairsDeviceId = this.getPairedDeviceId();
    BlueRiverDevice.Arguments pairedDeviceArguments = this.arguments.clone();
    pairedDeviceArguments.deviceId = pairsDeviceId;
    BlueRiverDevice pairedDevice = new BlueRiverDevice(pairedDeviceArguments);
    return pairedDevice;
  }

  /**
   * Cycles the Icron programming mode NONE, FIRMWARE, NONE with 1-second pauses on port 0; an
   * interrupt stops the cycle at that point and is only logged.
   */
  private void restartIcron() throws BlueRiverException, HttpException, IOException {
    try {
      this.setIcronProgrammingMode(0, IcronProgrammingMode.NONE);
      Thread.sleep(1000L);
      this.setIcronProgrammingMode(0, IcronProgrammingMode.FIRMWARE);
      Thread.sleep(1000L);
      this.setIcronProgrammingMode(0, IcronProgrammingMode.NONE);
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
      logger.warn("InterruptedException: {}", e.getMessage(), e);
    }
  }

  /**
   * Both accessors read the first device of the construction-time settings and may be stale after
   * reboot, update or program.
   */
  public JsonObject getIdentity() {
    return this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject().get("identity").getAsJsonObject();
  }

  public JsonObject getStatus() {
    return this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsJsonObject();
  }

  /**
   * Returns the cached object itself, so changes made by a caller alter what every other getter
   * reads.
   */
  public JsonObject getDeviceSettings() {
    return this.deviceSettings;
  }

  /**
   * Returns the firmware_version of the first firmware_details entry whose type is GOLDEN,
   * ignoring case, and throws when no entry matches.
   */
  public String getGoldenVersion() throws BlueRiverException {
    JsonArray fwDetails = this.deviceSettings.get("devices").getAsJsonArray().get(0).getAsJsonObject().get("identity").getAsJsonObject().get("firmware_details").getAsJsonArray();

    for (JsonElement fwDetail : fwDetails) {
      if (fwDetail.getAsJsonObject().get("type").getAsString().equalsIgnoreCase("GOLDEN")) {
        String goldenVersion = fwDetail.getAsJsonObject().get("firmware_version").getAsString();
        logger.debug("Golden image version: {}", goldenVersion);
        return goldenVersion;
      }
    }
    throw new BlueRiverException("Golden image version not found.");
  }
}
