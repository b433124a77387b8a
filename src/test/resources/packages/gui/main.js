// Gives the device the label parameter over the LDU2 protocol.
var Ldu2ProtocolConnection = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnection");
var Ldu2ProtocolConnectionParameters = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters");
var SetLabelFlow = Java.type("quasalor.ldu2.protobuf.flow.SetLabelFlow");

function main(arg) {
    new SetLabelFlow(new Ldu2ProtocolConnection(new Ldu2ProtocolConnectionParameters(deviceIp)), label).execute();
}
