/*
 * Stand-in for the vendor's device library (ldu2devicelib.jar): the script of the devices found
 * on the network (mDNS, part number discovery, BlueRiver), that is, of the stand-in device.
 */
var ArrayList = Java.type("java.util.ArrayList");

var supportedPartNumbers = new ArrayList();
supportedPartNumbers.add(91310001);

// A BlueRiver device's part number is "9" followed by its product id.
var supportedProductIds = new ArrayList();
supportedPartNumbers.forEach(function (partNumber) {
    supportedProductIds.add(String(partNumber).substring(1));
});

function main(builder) {
    builder.setSupported(true);
    return fillFromDevice(builder);
}

// The device blinks: CALL /MANAGEMENT/UID:identifyMe() over LW3.
function identifyMeFunction(ip) {
    var CallMethod = Java.type("quasalor.lw3protocol.command.CallMethod");
    var Method = Java.type("quasalor.lw3protocol.element.Method");
    var Path = Java.type("quasalor.lw3protocol.element.Path");
    var TcpConnection = Java.type("quasalor.lw3protocol.network.TcpConnection");
    new CallMethod(new TcpConnection(ip, 6107), new Method("identifyMe", new Path("/MANAGEMENT/UID")), "").execute();
}
