// Copies a firmware file onto a device over SCP.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
var params = ["key"];
var key = "";

function validateParams() {
    return true;
}

function printParams() {
    print("--key FILE  the private SSH key that the device accepts");
}
