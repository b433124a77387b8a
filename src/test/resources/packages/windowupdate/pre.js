// Test package: updates the stand-in device from the window.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
cpuFileNameToPartNumbersMap.put("application.bin", supportedPartNumbers);

var params = ["greeting"];
var greeting = "hello";

function printParams() {
    print("--greeting TEXT: the line main.js logs (default hello)");
}

function validateParams() {
    return true;
}
