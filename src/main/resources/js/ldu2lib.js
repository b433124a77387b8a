/*
 * The updater's script library. It is evaluated before every package script (pre.js, main.js) and
 * every device library script, also in bare engines, so it only defines values. A package states in
 * its pre.js the lowest SCRIPT_API_VERSION it needs as SCRIPT_API_MIN_VERSION.
 */
var SCRIPT_API_VERSION = "1.1.0";
