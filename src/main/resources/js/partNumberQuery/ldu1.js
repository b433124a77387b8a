/*
 * Part number query of a legacy (LDU1) device: its UID EEPROM (I2CEEPROM0) over TFTP (UDP 69),
 * run by PartNumberDiscovery for a device added by IP or host name.
 */
var ByteArrayOutputStream = Java.type("java.io.ByteArrayOutputStream");
var Integer = Java.type("java.lang.Integer");
var ServiceType = Java.type("quasalor.ldu2.devicediscovery.ServiceType");
var Uid = Java.type("quasalor.ldu2.legacy.uid.Uid");
var TftpOutputStreamArgument = Java.type("quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument");
var TftpGetFlow = Java.type("quasalor.ldu2.tftp.flow.TftpGetFlow");

function main(ip, builder) {
    var tftpGetFlow = new TftpGetFlow(TftpOutputStreamArgument.newBuilder()
        .setHostIp(ip.getHostAddress())
        .setFileName("I2CEEPROM0")
        .setTftpMode(1)
        .setOutputStream(new ByteArrayOutputStream())
        .build(), 0);
    tftpGetFlow.execute();
    var uid = Uid.newBuilder().parseFromByteArray(tftpGetFlow.getDownloadedContent()).build();
    return builder.setIp(ip)
        .setPartNumber(Integer.parseInt(uid.getProductPartNumber()))
        .setServiceType(ServiceType.LDU1);
}
