// Writes the application of an older (UPB) device and its version in the firmware version storage.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
cpuFileNameToPartNumbersMap.put("app.bin", supportedPartNumbers);
var params = [];

function validateParams() {
    return true;
}

function printParams() {
    print("No parameters.");
}
