/*
 * Stand-in for the vendor's device library (ldu2devicelib.jar, shipped beside the program): the
 * part that every device script shares. It is evaluated before the device script of the device's
 * part number, so those scripts call fillFromDevice from their main.
 */
var DeviceUpdateReadiness = Java.type("quasalor.ldu2.script.devicequeryscript.DeviceUpdateReadiness");
var ArgumentFormatter = Java.type("quasalor.ldu2.protobuf.command.argument.ArgumentFormatter");
var GetLabel = Java.type("quasalor.ldu2.protobuf.command.GetLabel");
var GetPackageVersion = Java.type("quasalor.ldu2.protobuf.command.GetPackageVersion");
var GetUid2 = Java.type("quasalor.ldu2.protobuf.command.GetUid2");
var Ldu2ProtocolConnection = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnection");
var Ldu2ProtocolConnectionParameters = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters");
var GetProperty = Java.type("quasalor.lw3protocol.command.GetProperty");
var Path = Java.type("quasalor.lw3protocol.element.Path");
var Property = Java.type("quasalor.lw3protocol.element.Property");
var TcpConnection = Java.type("quasalor.lw3protocol.network.TcpConnection");
var InetSocketAddress = Java.type("java.net.InetSocketAddress");
var Socket = Java.type("java.net.Socket");

// TCP port of each service that a device advertises over TCP.
var SERVICE_TCP_PORTS = {LW3: 6107, UPDATE_REST_API_HTTP: 80, UPDATE_REST_API_HTTPS: 443};

// A device found over a TCP service can be updated if that service accepts a connection.
function isReachableOverAdvertisedService(builder) {
    var args = builder.getArguments();
    var port = SERVICE_TCP_PORTS[String(args.getServiceType())];
    if (port === undefined) {
        return new DeviceUpdateReadiness(true, "");
    }
    var socket = new Socket();
    try {
        socket.connect(new InetSocketAddress(args.getIp(), port), 2000);
        return new DeviceUpdateReadiness(true, "");
    } catch (e) {
        return new DeviceUpdateReadiness(false, "No answer on " + args.getServiceType() + " (TCP " + port + ")");
    } finally {
        socket.close();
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

// Fills the device's identity from what it tells over its service: LW3 in application mode, the
// LDU2 protocol in bootloader mode.
function fillFromDevice(builder) {
    var args = builder.getArguments();
    var serviceType = String(args.getServiceType());
    if (serviceType == "LW3") {
        var lw3 = new TcpConnection(args.getIp(), 6107);
        builder.setProductName(lw3Get(lw3, "/", "ProductName"))
            .setSerialNumber(lw3Get(lw3, "/", "SerialNumber"))
            .setMac(lw3Get(lw3, "/", "MacAddress"))
            .setLabel(lw3Get(lw3, "/MANAGEMENT/UID", "DeviceLabel"))
            .setPackageVersion(lw3Get(lw3, "/", "PackageVersion"))
            .setFwVersion(lw3Get(lw3, "/", "FirmwareVersion"));
    } else if (serviceType == "LDU2") {
        var ldu2 = new Ldu2ProtocolConnection(
            new Ldu2ProtocolConnectionParameters(new InetSocketAddress(args.getIp(), 50000)));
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
    }
    return builder;
}
