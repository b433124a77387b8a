// A BlueRiver device's STM32 and USB extender firmware.
var SCRIPT_API_MIN_VERSION = "1.1.0";
var LDU_MIN_VERSION = "2.0.0";
var supportedPartNumbers = new (Java.type("java.util.ArrayList"))();
supportedPartNumbers.add(91310001);
var cpuFileNameToPartNumbersMap = new (Java.type("java.util.HashMap"))();
cpuFileNameToPartNumbersMap.put("stm32.bin", supportedPartNumbers);
var params = [];

function validateParams() {
    return new (Java.type("java.util.HashMap"))();
}

function printParams() {
}
