package quasalor.ldu2.devicediscovery;

/**
 * Service name and discovery properties of discoverable services.
 */
public enum ServiceType {

    /**
     * Names follow the DNS-SD "_service._protocol" form.
     */
    LW3("_lwr3._tcp", false, true),
    LDU1("_lwrupbctrl._udp", true, true),
    /**
     * Only LDU1 and LDU2 are also looked for while a device is in update mode.
     */
    LDU2("_ldu2p._udp", true, true),
    LMDMP("_lmdmp._udp", false, true),
    UPDATE_REST_API_HTTP("_update-rest-http._tcp", false, true),
    UPDATE_REST_API_HTTPS("_update-rest-https._tcp", false, true),
    /**
     * The only entry not requested by Bonjour messages; DeviceDiscoveryBlueRiver tags devices
     * found through the REST API with it.
     */
    BLUERIVER_API("_blueriverapi._tcp", false, false);


    private final String serviceName;
    private final boolean updateModeService;
    private final boolean bonjourService;

    /**
     * Create the device discovery service properties.
     *
     * @param serviceName     Bonjour name of the service at running mode.
     * @param updateModeService    true if the service device discovery service runs in the update mode.
     * @param bonjourService If the service name is requested from device by the bonjour messages. This is false for RestApi.
     */
    ServiceType(String serviceName, boolean updateModeService, boolean bonjourService) {
        this.serviceName = serviceName;
        this.updateModeService = updateModeService;
        this.bonjourService = bonjourService;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isUpdateModeService() {
        return updateModeService;
    }

    public boolean isBonjourService() {
        return bonjourService;
    }
}
