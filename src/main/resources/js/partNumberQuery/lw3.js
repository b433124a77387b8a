/*
 * Part number query over LW3 (TCP 6107), run by PartNumberDiscovery for a device added by IP or
 * host name: PartNumber or ProductPartNumber, at / or at /MANAGEMENT/UID.
 */
var Integer = Java.type("java.lang.Integer");
var ServiceType = Java.type("quasalor.ldu2.devicediscovery.ServiceType");
var GetProperty = Java.type("quasalor.lw3protocol.command.GetProperty");
var Path = Java.type("quasalor.lw3protocol.element.Path");
var Property = Java.type("quasalor.lw3protocol.element.Property");
var TcpConnection = Java.type("quasalor.lw3protocol.network.TcpConnection");

function main(ip, builder) {
    var names = ["PartNumber", "ProductPartNumber"];
    var paths = ["/", "/MANAGEMENT/UID"];
    for (var i = 0; i < names.length; i++) {
        for (var j = 0; j < paths.length; j++) {
            try {
                var getProperty = new GetProperty(new TcpConnection(ip, 6107, 1500, 1500, 0),
                    new Property(names[i], new Path(paths[j])));
                getProperty.execute();
                return builder.setIp(ip)
                    .setPartNumber(Integer.parseInt(getProperty.getProperty().getCachedValue().trim()))
                    .setServiceType(ServiceType.LW3);
            } catch (e) {
                // not at this path: the next one is tried
            }
        }
    }
    throw new Error("No part number over LW3 at " + ip.getHostAddress());
}
