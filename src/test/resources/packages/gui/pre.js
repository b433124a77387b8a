// The window's test package: supports the stand-in device's part number, has one parameter.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
cpuFileNameToPartNumbersMap.put("application.bin", supportedPartNumbers);

var params = ["label"];
var label = "gui-default";

function validateParams() {
    return String(label).length > 0;
}

function printParams() {
    print("label: the label the update gives the device");
}
