// An LDU2 device's firmware; "label" sets its label too.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
cpuFileNameToPartNumbersMap.put("application.bin", supportedPartNumbers);
var params = ["label"];
var label = "";

function validateParams() {
    var errors = new (Java.type("java.util.HashMap"))();
    if (String(label).length > 16) {
        errors.put("label", "At most 16 characters");
    }
    return errors;
}

function printParams() {
    print("--label TEXT  the device's new label (at most 16 characters)");
}
