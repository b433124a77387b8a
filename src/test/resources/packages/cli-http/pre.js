// Backs up a preset of a device over HTTP and restores it under another name.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
var params = ["preset", "restoreAs"];
var preset = "Day";
var restoreAs = "Day";

function validateParams() {
    return true;
}

function printParams() {
    print("--preset NAME  the preset to back up (Day)\n--restoreAs NAME  the name to restore it as (Day)");
}
