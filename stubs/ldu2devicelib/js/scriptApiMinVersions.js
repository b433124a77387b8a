/*
 * Stand-in for the vendor's device library (ldu2devicelib.jar): per part number, the lowest script
 * API version that a package must state (SCRIPT_API_MIN_VERSION) to update the device.
 */
var SCRIPT_API_MIN_VERSIONS = new (Java.type("java.util.HashMap"))();
SCRIPT_API_MIN_VERSIONS.put(91310001, "1.0.0");
SCRIPT_API_MIN_VERSIONS.put(91310101, "1.0.0");
