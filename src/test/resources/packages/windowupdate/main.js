// What it does depends on the device's label: "fail" fails, "wait" stays at half progress until
// aborted, "popups" opens an alert, a device popup and an option dialog and stores the answers in
// the label. Otherwise it sets the label to "updated".
var Ldu2ProtocolConnection = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnection");
var Ldu2ProtocolConnectionParameters = Java.type("quasalor.ldu2.protobuf.Ldu2ProtocolConnectionParameters");
var GetLabel = Java.type("quasalor.ldu2.protobuf.command.GetLabel");
var SetLabelFlow = Java.type("quasalor.ldu2.protobuf.flow.SetLabelFlow");
var UpdateFailedException = Java.type("quasalor.ldu2.script.exception.UpdateFailedException");
var logger = Java.type("org.slf4j.LoggerFactory").getLogger("windowupdate");

function main() {
    var ldu2 = new Ldu2ProtocolConnection(new Ldu2ProtocolConnectionParameters(deviceIp));
    var getLabel = new GetLabel(ldu2);
    getLabel.execute();
    var label = getLabel.getLabel();
    logger.info(greeting + " from " + label);
    rootCheckpoint.setProgress(0.5);
    if (label == "fail") {
        throw new UpdateFailedException("the device said fail");
    }
    if (label == "wait") {
        for (var i = 0; i < 600; i++) {
            java.lang.Thread.sleep(50);
            rootCheckpoint.setProgress(0.5);
        }
    }
    var result = "updated";
    if (label == "popups") {
        result = askUser();
    }
    rootCheckpoint.setIndeterminate();
    new SetLabelFlow(ldu2, result).execute();
    rootCheckpoint.setProgress(1);
}

function askUser() {
    var AlertType = Java.type("javafx.scene.control.Alert.AlertType");
    var AlertPopupArgument = Java.type("quasalor.ldu2.gui.command.argument.AlertPopupArgument");
    new (Java.type("quasalor.ldu2.gui.command.AlertPopupShow"))(AlertPopupArgument.newBuilder()
        .setAlertType(AlertType.INFORMATION).setContentText("Alert for " + deviceIp.getHostAddress())
        .setOwnerWindow(ownerWindow).build()).execute();

    var DevicePopupArgument = Java.type("quasalor.ldu2.gui.command.argument.DevicePopupArgument");
    var devicePopup = new (Java.type("quasalor.ldu2.gui.command.DevicePopupShow"))(DevicePopupArgument.newBuilder()
        .setTcpConnection(new (Java.type("quasalor.lw3protocol.network.TcpConnection"))(deviceIp, 6107))
        .setOwnerWindow(ownerWindow).setIconType(DevicePopupArgument.IconType.QUESTION)
        .setHeaderText("Which way?").setContentText("Choose a way").setOptions(["left", "right"])
        .setButtons(["OK", "Skip"]).setPopupId("way").setApplyToAllCheckBoxVisibility(true).build());
    devicePopup.execute();

    var OptionDialogArgument = Java.type("quasalor.ldu2.gui.command.argument.OptionDialogArgument");
    var optionDialog = new (Java.type("quasalor.ldu2.gui.command.OptionDialogShow"))(OptionDialogArgument.newBuilder()
        .setAlertType(AlertType.CONFIRMATION).setHeaderText("Options for " + deviceIp.getHostAddress())
        .setContentText("Pick one").setOptions(["first", "second"]).setOwnerWindow(ownerWindow).build());
    optionDialog.execute();

    return devicePopup.getClickedButton() + " " + devicePopup.getSelectedIndex() + " " + optionDialog.getSelectionIndex();
}
