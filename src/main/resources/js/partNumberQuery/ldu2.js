/*
 * Part number query over the LDU2 protocol (UDP 50000, GetUid2), run by PartNumberDiscovery for a
 * device added by IP or host name.
 */
var InetSocketAddress = Java.type("java.net.InetSocketAddress");
var ServiceType = Java.type("quasalor.ldu2.devicediscovery.ServiceType");
var Ldu2ProtocolConnection = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnection");
var Ldu2ProtocolConnectionParameters = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters");
var GetUid2 = Java.type("quasalor.ldu2.protobuf.command.GetUid2");

function main(ip, builder) {
    var getUid2 = new GetUid2(new Ldu2ProtocolConnection(
        new Ldu2ProtocolConnectionParameters(new InetSocketAddress(ip, 50000), 0, 1)));
    getUid2.execute();
    return builder.setIp(ip)
        .setPartNumber(getUid2.getUid2Argument().getPartNumber())
        .setServiceType(ServiceType.LDU2);
}
