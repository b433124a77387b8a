// Options test package: two parameters with their defaults, for the stand-in device's part number.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";

var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();

var params = ["label", "keepSettings"];
var label = "Room 1";
var keepSettings = true;

function validateParams() {
    return true;
}

var globals = this;

function printParams() {
    params.forEach(function (name) {
        print("  --" + name + " (default: " + globals[name] + ")");
    });
}
