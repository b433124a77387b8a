/*
 * Part number query over the update REST API (HTTP, then HTTPS), run by PartNumberDiscovery for a
 * device added by IP or host name.
 */
var HashMap = Java.type("java.util.HashMap");
var Integer = Java.type("java.lang.Integer");
var ServiceType = Java.type("quasalor.ldu2.devicediscovery.ServiceType");
var HttpProtocolConnection = Java.type("quasalor.ldu2.http.HttpProtocolConnection");
var HttpProtocolConnectionArguments = Java.type("quasalor.ldu2.http.HttpProtocolConnectionArguments");

function main(ip, builder) {
    var services = [["http", ServiceType.UPDATE_REST_API_HTTP], ["https", ServiceType.UPDATE_REST_API_HTTPS]];
    var headers = new HashMap();
    headers.put("Content-Type", "text/plain");
    for (var i = 0; i < services.length; i++) {
        try {
            var response = new HttpProtocolConnection(HttpProtocolConnectionArguments.newBuilder()
                .setSocketTimeout(2000)
                .setUri(services[i][0] + "://" + ip.getHostAddress() + "/api/V1/MANAGEMENT/UPDATE/UID/PartNumber")
                .setRetries(0)
                .build()).httpGet(headers);
            if (response.getStatusCode() == 200) {
                return builder.setIp(ip)
                    .setPartNumber(Integer.parseInt(response.getEntityContentAsString().trim()))
                    .setServiceType(services[i][1]);
            }
        } catch (e) {
            // not over this scheme: the next one is tried
        }
    }
    throw new Error("No part number over the update REST API at " + ip.getHostAddress());
}
