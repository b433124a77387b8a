/*
 * Stand-in for the vendor's device library (ldu2devicelib.jar, shipped beside the program): the
 * part that every device script shares. It is evaluated before the device script of the device's
 * part number, so those scripts call fillFromDevice from their main.
 */
var DeviceUpdateReadiness = Java.type("quasalor.ldu2.script.devicequeryscript.DeviceUpdateReadiness");
var BlueRiverDevice = Java.type("quasalor.ldu2.bluerivercontrolserver.BlueRiverDevice");
var BlueRiverLw2Rs232Arguments = Java.type("quasalor.ldu2.bluerivercontrolserver.BlueRiverLw2Rs232Arguments");
var ArgumentFormatter = Java.type("quasalor.ldu2.protobuf.command.argument.ArgumentFormatter");
var GetLabel = Java.type("quasalor.ldu2.protobuf.command.GetLabel");
var GetMode = Java.type("quasalor.ldu2.protobuf.command.GetMode");
var GetPackageVersion = Java.type("quasalor.ldu2.protobuf.command.GetPackageVersion");
var GetUid2 = Java.type("quasalor.ldu2.protobuf.command.GetUid2");
var Ldu2ProtocolConnection = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnection");
var Ldu2ProtocolConnectionParameters = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters");
var GetProperty = Java.type("quasalor.lw3protocol.command.GetProperty");
var Path = Java.type("quasalor.lw3protocol.element.Path");
var Property = Java.type("quasalor.lw3protocol.element.Property");
var TcpConnection = Java.type("quasalor.lw3protocol.network.TcpConnection");
var TftpGetFlow = Java.type("quasalor.ldu2.tftp.flow.TftpGetFlow");
var TftpOutputStreamArgument = Java.type("quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument");
var Uid = Java.type("quasalor.ldu2.legacy.uid.Uid");
var HttpProtocolConnection = Java.type("quasalor.ldu2.http.HttpProtocolConnection");
var HttpProtocolConnectionArguments = Java.type("quasalor.ldu2.http.HttpProtocolConnectionArguments");
var ByteArrayOutputStream = Java.type("java.io.ByteArrayOutputStream");
var HashMap = Java.type("java.util.HashMap");
var InetSocketAddress = Java.type("java.net.InetSocketAddress");
var Socket = Java.type("java.net.Socket");

// TCP port of each service that a device advertises over TCP.
var SERVICE_TCP_PORTS = {LW3: 6107, UPDATE_REST_API_HTTP: 80, UPDATE_REST_API_HTTPS: 443};
// The UART of a BlueRiver device's microcontroller, which answers LW2.
var BLUERIVER_MCU_UART = 3;

// A device can be updated if it answers over the service it was found on: a TCP service accepts a
// connection, LDU2 tells the mode, TFTP (LDU1) gives the UID file, the BlueRiver control server the
// device's settings.
function isReachableOverAdvertisedService(builder) {
    var args = builder.getArguments();
    var serviceType = String(args.getServiceType());
    var port = SERVICE_TCP_PORTS[serviceType];
    var socket = new Socket();
    try {
        if (port !== undefined) {
            socket.connect(new InetSocketAddress(args.getIp(), port), 2000);
        } else if (serviceType == "LDU2") {
            new GetMode(ldu2Connection(args.getIp())).execute();
        } else if (serviceType == "LDU1") {
            ldu1Uid(args.getIp());
        } else if (serviceType == "BLUERIVER_API") {
            blueRiverDevice(args);
        }
        return new DeviceUpdateReadiness(true, "");
    } catch (e) {
        return new DeviceUpdateReadiness(false, "No answer on " + args.getServiceType() + (port === undefined ? "" : " (TCP " + port + ")"));
    } finally {
        socket.close();
    }
}

// A version in the form the program compares with a package's, e.g. "v1.2.3b4".
function shortVersion(version) {
    return version == null || String(version).charAt(0) == "v" ? version : "v" + version;
}

function ldu2Connection(ip) {
    return new Ldu2ProtocolConnection(new Ldu2ProtocolConnectionParameters(new InetSocketAddress(ip, 50000)));
}

function blueRiverDevice(args) {
    return BlueRiverDevice.newBuilder().setDeviceId(args.getDeviceId()).setRs232PortNo(BLUERIVER_MCU_UART)
        .setGetSettingsMaxTrials(1).build();
}

// The answer of a BlueRiver device's microcontroller to an LW2 command, e.g. "{PKG}", or null.
function lw2Get(device, command) {
    try {
        var answer = device.getLw2OverRs232(BlueRiverLw2Rs232Arguments.newBuilder().setLw2Command(command)
            .setRetries(0).build()).trim();
        return answer == "" ? null : answer;
    } catch (e) {
        return null;
    }
}

// The value of an LW3 property, or null if the device has none.
function lw3Get(connection, path, name) {
    try {
        var getProperty = new GetProperty(connection, new Property(name, new Path(path)));
        getProperty.execute();
        return getProperty.getProperty().getCachedValue();
    } catch (e) {
        return null;
    }
}

// What read takes from an LDU2 command once it has run, or null if the device does not answer it.
function ldu2Get(command, read) {
    try {
        command.execute();
        return read(command);
    } catch (e) {
        return null;
    }
}

// The UID of an older (LDU1) device: its UID EEPROM over TFTP.
function ldu1Uid(ip) {
    var get = new TftpGetFlow(TftpOutputStreamArgument.newBuilder().setHostIp(ip.getHostAddress())
        .setFileName("I2CEEPROM0").setTftpMode(1).setOutputStream(new ByteArrayOutputStream()).build(), 0);
    get.execute();
    return Uid.newBuilder().parseFromByteArray(get.getDownloadedContent()).build();
}

// The product name over the update REST API.
function httpProductName(ip) {
    return new HttpProtocolConnection(HttpProtocolConnectionArguments.newBuilder().setSocketTimeout(2000).setRetries(0)
        .setUri("http://" + ip.getHostAddress() + "/api/V1/MANAGEMENT/UPDATE/UID/ProductName").build())
        .httpGet(new HashMap()).getEntityContentAsString();
}

// Fills the device's identity from what it tells over its service: LW3 in application mode, the
// LDU2 protocol or the UID EEPROM (LDU1) in bootloader mode, the update REST API, LW2 through the
// BlueRiver control server.
function fillFromDevice(builder) {
    var args = builder.getArguments();
    var serviceType = String(args.getServiceType());
    if (serviceType == "LW3") {
        var lw3 = new TcpConnection(args.getIp(), 6107);
        builder.setProductName(lw3Get(lw3, "/", "ProductName"))
            .setSerialNumber(lw3Get(lw3, "/", "SerialNumber"))
            .setMac(lw3Get(lw3, "/", "MacAddress"))
            .setLabel(lw3Get(lw3, "/MANAGEMENT/UID", "DeviceLabel"))
            .setPackageVersion(shortVersion(lw3Get(lw3, "/", "PackageVersion")))
            .setFwVersion(shortVersion(lw3Get(lw3, "/", "FirmwareVersion")))
            .setIdentifyMeSupport(true);
    } else if (serviceType == "LDU2") {
        var ldu2 = ldu2Connection(args.getIp());
        var uid = ldu2Get(new GetUid2(ldu2), function (c) { return c.getUid2Argument(); });
        if (uid != null) {
            builder.setProductName(uid.getDeviceName())
                .setSerialNumber(uid.getSerialNumber())
                .setMac(ArgumentFormatter.formatMacAddressList(uid.getMacAddressList()))
                .setHwVersion(ArgumentFormatter.formatHardwareVersion(uid.getHwVersion()));
        }
        builder.setLabel(ldu2Get(new GetLabel(ldu2), function (c) { return c.getLabel(); }))
            .setPackageVersion(ldu2Get(new GetPackageVersion(ldu2), function (c) {
                return ArgumentFormatter.formatPackageVersion(c.getPackageVersionArgument());
            }));
    } else if (serviceType == "LDU1") {
        var uid1 = ldu1Uid(args.getIp());
        builder.setProductName(uid1.getProductName()).setSerialNumber(uid1.getProductSerialNumber())
            .setMac(uid1.getProductMacAddress()).setLabel(uid1.getLabel());
    } else if (serviceType == "UPDATE_REST_API_HTTP") {
        builder.setProductName(httpProductName(args.getIp()));
    } else if (serviceType == "BLUERIVER_API") {
        var blueRiver = blueRiverDevice(args);
        builder.setSerialNumber(lw2Get(blueRiver, "{S}")).setLabel(lw2Get(blueRiver, "{LABEL}"))
            .setPackageVersion(shortVersion(lw2Get(blueRiver, "{PKG}"))).setFwVersion(shortVersion(lw2Get(blueRiver, "{F}")));
    }
    return builder;
}
