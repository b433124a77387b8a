/*
 * Stand-in for the vendor's device library (ldu2devicelib.jar): per part number, the lowest script
 * API version of a package that a device with clear-text login enabled can be downgraded to; a
 * package below it only gets a warning.
 */
var CLEAR_TEXT_LOGIN_MIN_VERSIONS = new (Java.type("java.util.HashMap"))();
CLEAR_TEXT_LOGIN_MIN_VERSIONS.put(91310001, "1.1.0");
CLEAR_TEXT_LOGIN_MIN_VERSIONS.put(91310101, "1.1.0");
