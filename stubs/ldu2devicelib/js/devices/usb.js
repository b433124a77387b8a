/*
 * Stand-in for the vendor's device library (ldu2devicelib.jar): the script of the devices
 * attached over USB, which the program reaches through its USB-to-loopback bridge.
 */
var ArrayList = Java.type("java.util.ArrayList");
var HashMap = Java.type("java.util.HashMap");

// USB product id -> part number.
var partNumberByProductId = new HashMap();
partNumberByProductId.put(0x0101, 91310101);

var supportedPartNumbers = new ArrayList(partNumberByProductId.values());
var supportedProductIds = new ArrayList();

function main(builder) {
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
