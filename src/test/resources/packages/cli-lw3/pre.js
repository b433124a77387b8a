// Backs up the configuration of a device over LW3 and restores it with its network settings.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
var params = [];

function validateParams() {
    return true;
}

function printParams() {
    print("No parameters.");
}
