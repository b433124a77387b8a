/*
 * Collects the properties found for one scanned device into an Arguments record and exposes them
 * through read-only getters on DiscoveredDevice. Callers get a DiscoveredDeviceBuilder from
 * newBuilder, fill the record through its chained setters or addFreeText, and call build. Build
 * rejects a missing IP address or part number, then hands that same Arguments object to the
 * private constructor. The record is passed by reference, so builder calls made after build are
 * visible through the built device, and so are changes made through getArguments or the Lombok
 * setters. Equality, hashing and text form of a device all delegate to Arguments.
 */
package quasalor.ldu2.script.devicequeryscript;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.devicediscovery.bonjour.LmdmpDevice;
import quasalor.ldu2.exception.Ldu2Exception;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data storage of a scanned/discovered device.
 */
@EqualsAndHashCode
@ToString
public class DiscoveredDevice {
    private static final Logger logger = LoggerFactory.getLogger(DiscoveredDevice.class);
    /**
     * This is the only instance field, so Lombok's generated equals, hashCode and toString for
     * DiscoveredDevice reduce to those of this record. It is the builder's own instance, not a
     * copy.
     */
    private final Arguments arguments;

    /**
     * Private, so build is the only way to create a device, and a device exists only after ip and
     * partNumber were checked for null.
     */
    private DiscoveredDevice(Arguments arguments) {
        this.arguments = arguments;
    }

    /**
     * Creates a new builder.
     *
     * @return - new builder
     */
    public static DiscoveredDeviceBuilder newBuilder() {
        // Each call returns a builder with a fresh Arguments record whose fields start at their
        // declared defaults.
        return new DiscoveredDeviceBuilder();
    }

    /**
     * Non-null when the device is created, since build refuses a missing IP.
     */
    public InetAddress getIp() {
        return arguments.ip;
    }

    public InetAddress getSourceAddress() {
        return arguments.sourceAddress;
    }

    public String getMac() {
        return arguments.mac;
    }

    public String getDeviceId() {
        return arguments.deviceId;
    }
    
    public HttpClient getHttpClient() {
        return arguments.httpClient;
    }

    public String getProductId() {
        return arguments.productId;
    }

    public boolean getRemoteIpSupport() {
        return arguments.remoteIpSupport;
    }

    public boolean getIdentifyMeSupport() {
        return arguments.identifyMeSupport;
    }
    /**
     * Unboxes the Integer field; build rejects a null part number before the device exists, so
     * there is a value to read at that point.
     */
    public int getPartNumber() {
        return arguments.partNumber;
    }

    public String getProductName() {
        return arguments.productName;
    }

    public String getSerialNumber() {
        return arguments.serialNumber;
    }

    public String getLabel() {
        return arguments.label;
    }

    public String getLfp2PackageFileURL() {
        return arguments.lfp2PackageFileURL;
    }

    public String getLfp2PackageFileRegex() {
        return arguments.lfp2PackageFileRegex;
    }

    public String getFwVersion() {
        return arguments.fwVersion;
    }

    public String getHwVersion() {
        return arguments.hwVersion;
    }

    public String getPackageVersion() {
        return arguments.packageVersion;
    }

    public ServiceType getServiceType() {
        return arguments.serviceType;
    }

    /**
     * Starts as a default instance in the record, so this is null only if null was set explicitly.
     */
    public DeviceUpdateReadiness getDeviceUpdateReadiness() {
        return arguments.deviceUpdateReadiness;
    }

    /**
     * The backing fields of this and the next three getters are primitive booleans boxed on
     * return, so these Boolean getters never return null.
     */
    public Boolean isUpdateInProgress() {
        return arguments.updateInProgress;
    }

    public Boolean isSupported() {
        return arguments.supported;
    }

    public Boolean isAuthenticationRequired() {
        return arguments.authenticationRequired;
    }

    public Boolean isLmdmpSupported() {
        return arguments.lmdmpSupported;
    }

    public LmdmpDevice getLmdmpDevice() {
        return arguments.lmdmpDevice;
    }

    /**
     * Returns the map owned by the record itself, so entries put into it, or added later through
     * addFreeText, show up in this device.
     */
    public Map<String, String> getFreeTextMap() {
        return arguments.freeTextMap;
    }

    public DeviceWarning getDeviceWarning() {
        return arguments.deviceWarning;
    }
    
    @Setter
    public static class Arguments {
        /**
         * hostName and authType have getters only on this record, not on DiscoveredDevice.
         */
        private String hostName;
        private InetAddress ip;
        private InetAddress sourceAddress;
        private String mac;
        private String deviceId;
        private HttpClient httpClient;
        private String productId;
        private String authType;
        private boolean remoteIpSupport;
        /**
         * Primitive booleans already default to false, so this initializer and the similar ones
         * below set the value Java would give anyway.
         */
        private boolean identifyMeSupport = false;
        /**
         * Boxed so that an unset part number stays null, which build checks for.
         */
        private Integer partNumber;
        private String productName;
        private String label;
        private String serialNumber;
        private String lfp2PackageFileURL;
        private String lfp2PackageFileRegex;
        private String fwVersion;
        private String hwVersion;
        private String packageVersion;
        private ServiceType serviceType;
        /**
         * Defaults to a non-null readiness object, so a device built without
         * setDeviceUpdateReadiness still has one.
         */
        private DeviceUpdateReadiness deviceUpdateReadiness = new DeviceUpdateReadiness(true, "");
        private boolean updateInProgress = false;
        private boolean supported = false;
        private boolean authenticationRequired = false;
        private boolean lmdmpSupported = false;
        private LmdmpDevice lmdmpDevice;
        private DeviceWarning deviceWarning;
        /**
         * Created once per record and never replaced. The builder only adds to it, and equality
         * compares its contents through Map.equals.
         */
        private final Map<String, String> freeTextMap = new HashMap<>();

        public String getHostName() {
            return hostName;
        }

        public InetAddress getIp() {
            return ip;
        }

        public InetAddress getSourceAddress() {
            return sourceAddress;
        }

        public String getMac() {
            return mac;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getProductId() {
            return productId;
        }

        public String getAuthType() {
            return authType;
        }

        public boolean getRemoteIpSupport() {
            return remoteIpSupport;
        }

        public boolean getIdentifyMeSupport() {
            return identifyMeSupport;
        }

        public Integer getPartNumber() {
            return partNumber;
        }

        public String getProductName() {
            return productName;
        }

        public String getLabel() {
            return label;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getLfp2PackageFileURL() {
            return lfp2PackageFileURL;
        }

        public String getLfp2PackageFileRegex() {
            return lfp2PackageFileRegex;
        }

        public String getFwVersion() {
            return fwVersion;
        }

        public String getHwVersion() {
            return hwVersion;
        }

        public String getPackageVersion() {
            return packageVersion;
        }

        public ServiceType getServiceType() {
            return serviceType;
        }

        public DeviceUpdateReadiness getDeviceUpdateReadiness() {
            return deviceUpdateReadiness;
        }

        public Boolean isUpdateInProgress() {
            return updateInProgress;
        }

        public Boolean isSupported() {
            return supported;
        }

        public Boolean isAuthenticationRequired() {
            return authenticationRequired;
        }

        public Boolean isLmdmpSupported() {
            return lmdmpSupported;
        }

        public LmdmpDevice getLmdmpDevice() {
            return lmdmpDevice;
        }

        public Map<String, String> getFreeTextMap() {
            return freeTextMap;
        }

        public DeviceWarning getDeviceWarning() {
            return deviceWarning;
        }

        public HttpClient getHttpClient() {
            return httpClient;
        }

        /**
         * Null-safe inequality: two nulls count as equal, null against a value differs, and
         * otherwise the value's own equals decides. Example: differs(null, null) is false,
         * differs(null, "a") is true.
         */
        private static boolean differs(Object mine, Object theirs) {
            return mine == null ? theirs != null : !mine.equals(theirs);
        }

        /**
         * Null maps to the constant 43 so absent fields still shift the hash; this agrees with
         * differs treating two nulls as equal.
         */
        private static int hashOf(Object value) {
            return value == null ? 43 : value.hashCode();
        }

        /**
         * Compares all 28 fields in declaration order and returns false at the first difference.
         * The two primitive support flags are compared with !=, and everything else goes through
         * differs, including freeTextMap, which is compared by content.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Arguments)) {
                return false;
            }
            Arguments other = (Arguments) o;
            // Asking the other object whether it accepts this one keeps equality symmetric when a
            // subclass overrides canEqual to narrow matches.
            if (!other.canEqual(this)) {
                return false;
            }
            if (differs(getHostName(), other.getHostName())) {
                return false;
            }
            if (differs(getIp(), other.getIp())) {
                return false;
            }
            if (differs(getSourceAddress(), other.getSourceAddress())) {
                return false;
            }
            if (differs(getMac(), other.getMac())) {
                return false;
            }
            if (differs(getDeviceId(), other.getDeviceId())) {
                return false;
            }
            if (differs(getHttpClient(), other.getHttpClient())) {
                return false;
            }
            if (differs(getProductId(), other.getProductId())) {
                return false;
            }
            if (differs(getAuthType(), other.getAuthType())) {
                return false;
            }
            if (getRemoteIpSupport() != other.getRemoteIpSupport()) {
                return false;
            }
            if (getIdentifyMeSupport() != other.getIdentifyMeSupport()) {
                return false;
            }
            if (differs(getPartNumber(), other.getPartNumber())) {
                return false;
            }
            if (differs(getProductName(), other.getProductName())) {
                return false;
            }
            if (differs(getLabel(), other.getLabel())) {
                return false;
            }
            if (differs(getSerialNumber(), other.getSerialNumber())) {
                return false;
            }
            if (differs(getLfp2PackageFileURL(), other.getLfp2PackageFileURL())) {
                return false;
            }
            if (differs(getLfp2PackageFileRegex(), other.getLfp2PackageFileRegex())) {
                return false;
            }
            if (differs(getFwVersion(), other.getFwVersion())) {
                return false;
            }
            if (differs(getHwVersion(), other.getHwVersion())) {
                return false;
            }
            if (differs(getPackageVersion(), other.getPackageVersion())) {
                return false;
            }
            if (differs(getServiceType(), other.getServiceType())) {
                return false;
            }
            if (differs(getDeviceUpdateReadiness(), other.getDeviceUpdateReadiness())) {
                return false;
            }
            // These getters box primitive fields, so differs always falls through to
            // Boolean.equals on two non-null values.
            if (differs(isUpdateInProgress(), other.isUpdateInProgress())) {
                return false;
            }
            if (differs(isSupported(), other.isSupported())) {
                return false;
            }
            if (differs(isAuthenticationRequired(), other.isAuthenticationRequired())) {
                return false;
            }
            if (differs(isLmdmpSupported(), other.isLmdmpSupported())) {
                return false;
            }
            if (differs(getLmdmpDevice(), other.getLmdmpDevice())) {
                return false;
            }
            if (differs(getDeviceWarning(), other.getDeviceWarning())) {
                return false;
            }
            if (differs(getFreeTextMap(), other.getFreeTextMap())) {
                return false;
            }
            return true;
        }

        /**
         * A subclass that adds state can override this to refuse plain Arguments instances.
         */
        protected boolean canEqual(Object other) {
            return other instanceof Arguments;
        }

        /**
         * Mixes the same 28 fields as equals into a running product with multiplier 59, so equal
         * records hash equally. Example: with hostName and ip both null, the value goes
         * 1*59+43=102, then 102*59+43=6061, and int overflow later simply wraps. Every setter
         * changes the hash, so a record or device should not be mutated while it sits in a
         * hash-based collection.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = result * 59 + hashOf(getHostName());
            result = result * 59 + hashOf(getIp());
            result = result * 59 + hashOf(getSourceAddress());
            result = result * 59 + hashOf(getMac());
            result = result * 59 + hashOf(getDeviceId());
            result = result * 59 + hashOf(getHttpClient());
            result = result * 59 + hashOf(getProductId());
            result = result * 59 + hashOf(getAuthType());
            // The primitive support flags use fixed constants, 79 for true and 97 for false,
            // instead of hashOf.
            result = result * 59 + (getRemoteIpSupport() ? 79 : 97);
            result = result * 59 + (getIdentifyMeSupport() ? 79 : 97);
            result = result * 59 + hashOf(getPartNumber());
            result = result * 59 + hashOf(getProductName());
            result = result * 59 + hashOf(getLabel());
            result = result * 59 + hashOf(getSerialNumber());
            result = result * 59 + hashOf(getLfp2PackageFileURL());
            result = result * 59 + hashOf(getLfp2PackageFileRegex());
            result = result * 59 + hashOf(getFwVersion());
            result = result * 59 + hashOf(getHwVersion());
            result = result * 59 + hashOf(getPackageVersion());
            result = result * 59 + hashOf(getServiceType());
            result = result * 59 + hashOf(getDeviceUpdateReadiness());
            // isUpdateInProgress and the three after it box primitive fields, so hashOf uses
            // Boolean.hashCode here and never the null constant.
            result = result * 59 + hashOf(isUpdateInProgress());
            result = result * 59 + hashOf(isSupported());
            result = result * 59 + hashOf(isAuthenticationRequired());
            result = result * 59 + hashOf(isLmdmpSupported());
            result = result * 59 + hashOf(getLmdmpDevice());
            result = result * 59 + hashOf(getDeviceWarning());
            result = result * 59 + hashOf(getFreeTextMap());
            return result;
        }

        @Override
        public String toString() {
            // Lists every field, including hostName and authType, and calls toString on the
            // client, readiness, device, warning and map values, printing null for absent ones.
            return "DiscoveredDevice.Arguments(hostName=" + getHostName() + ", ip=" + getIp() + ", sourceAddress="
                    + getSourceAddress() + ", mac=" + getMac() + ", deviceId=" + getDeviceId() + ", httpClient="
                    + getHttpClient() + ", productId=" + getProductId() + ", authType=" + getAuthType()
                    + ", remoteIpSupport=" + getRemoteIpSupport() + ", identifyMeSupport=" + getIdentifyMeSupport()
                    + ", partNumber=" + getPartNumber() + ", productName=" + getProductName() + ", label=" + getLabel()
                    + ", serialNumber=" + getSerialNumber() + ", lfp2PackageFileURL=" + getLfp2PackageFileURL()
                    + ", lfp2PackageFileRegex=" + getLfp2PackageFileRegex() + ", fwVersion=" + getFwVersion()
                    + ", hwVersion=" + getHwVersion() + ", packageVersion=" + getPackageVersion() + ", serviceType="
                    + getServiceType() + ", deviceUpdateReadiness=" + getDeviceUpdateReadiness() + ", updateInProgress="
                    + isUpdateInProgress() + ", supported=" + isSupported() + ", authenticationRequired="
                    + isAuthenticationRequired() + ", lmdmpSupported=" + isLmdmpSupported() + ", lmdmpDevice="
                    + getLmdmpDevice() + ", deviceWarning=" + getDeviceWarning() + ", freeTextMap=" + getFreeTextMap()
                    + ")";
        }
    }

    /**
     * Writes straight into one Arguments record. Every setter returns this for chaining, and a
     * repeated call overwrites the earlier value.
     */
    public static class DiscoveredDeviceBuilder {
        private final Arguments arguments = new Arguments();

        /**
         * Private so that builders come only from newBuilder.
         */
        private DiscoveredDeviceBuilder() {
        }

        /**
         * Exposes the record being filled, so callers can read or set fields before build. It is
         * the same object the built device will wrap.
         */
        public Arguments getArguments() {
            return arguments;
        }

        public DiscoveredDeviceBuilder setHostName(final String hostName) {
            arguments.hostName = hostName;
            return this;
        }

        public DiscoveredDeviceBuilder setIp(final InetAddress ip) {
            arguments.ip = ip;
            return this;
        }

        public DiscoveredDeviceBuilder setSourceAddress(final InetAddress sourceAddress) {
            arguments.sourceAddress = sourceAddress;
            return this;
        }

        public DiscoveredDeviceBuilder setMac(final String mac) {
            arguments.mac = mac;
            return this;
        }

        public DiscoveredDeviceBuilder setDeviceId(final String deviceId) {
            arguments.deviceId = deviceId;
            return this;
        }

        public DiscoveredDeviceBuilder setHttpClient(final HttpClient httpClient) {
            arguments.httpClient = httpClient;
            return this;
        }
        
        public DiscoveredDeviceBuilder setProductId(final String productId) {
            arguments.productId = productId;
            return this;
        }
        
        public DiscoveredDeviceBuilder setRemoteIpSupport(final boolean remoteIpSupport) {
            arguments.remoteIpSupport = remoteIpSupport;
            return this;
        }

        public DiscoveredDeviceBuilder setIdentifyMeSupport(final boolean identifyMeSupport) {
            arguments.identifyMeSupport = identifyMeSupport;
            return this;
        }

        /**
         * The int argument is boxed into the Integer field, so once this is called the part number
         * is non-null and build's check passes.
         */
        public DiscoveredDeviceBuilder setPartNumber(final int partNumber) {
            arguments.partNumber = partNumber;
            return this;
        }

        public DiscoveredDeviceBuilder setProductName(final String productName) {
            arguments.productName = productName;
            return this;
        }

        public DiscoveredDeviceBuilder setSerialNumber(final String serialNumber) {
            arguments.serialNumber = serialNumber;
            return this;
        }

        public DiscoveredDeviceBuilder setLfp2PackageFileURL(final String url) {
            arguments.lfp2PackageFileURL = url;
            return this;
        }

        public DiscoveredDeviceBuilder setLfp2PackageFileRegex(final String regex) {
            arguments.lfp2PackageFileRegex = regex;
            return this;
        }

        public DiscoveredDeviceBuilder setLabel(final String label) {
            arguments.label = label;
            return this;
        }

        public DiscoveredDeviceBuilder setFwVersion(final String version) {
            arguments.fwVersion = version;
            return this;
        }

        public DiscoveredDeviceBuilder setAuthType(final String authType) {
            arguments.authType = authType;
            return this;
        }

        public DiscoveredDeviceBuilder setHwVersion(final String version) {
            arguments.hwVersion = version;
            return this;
        }

        public DiscoveredDeviceBuilder setPackageVersion(final String version) {
            arguments.packageVersion = version;
            return this;
        }

        public DiscoveredDeviceBuilder setServiceType(final ServiceType serviceType) {
            arguments.serviceType = serviceType;
            return this;
        }

        public DiscoveredDeviceBuilder setDeviceUpdateReadiness(final DeviceUpdateReadiness deviceUpdateReadiness) {
            arguments.deviceUpdateReadiness = deviceUpdateReadiness;
            return this;
        }

        /**
         * The Boolean argument is unboxed into a primitive field, so passing null throws
         * NullPointerException here. The same holds for the next three setters.
         */
        public DiscoveredDeviceBuilder setUpdateInProgress(final Boolean updateInProgress) {
            arguments.updateInProgress = updateInProgress;
            return this;
        }

        public DiscoveredDeviceBuilder setSupported(final Boolean supported) {
            arguments.supported= supported;
            return this;
        }

        public DiscoveredDeviceBuilder setAuthenticationRequired(final Boolean authenticationRequired) {
            arguments.authenticationRequired = authenticationRequired;
            return this;
        }

        public DiscoveredDeviceBuilder setLmdmpSupported(final Boolean lmdmpSupported) {
            arguments.lmdmpSupported = lmdmpSupported;
            return this;
        }

        public DiscoveredDeviceBuilder setLmdmpDevice(final LmdmpDevice lmdmpDevice) {
            arguments.lmdmpDevice = lmdmpDevice;
            return this;
        }

        /**
         * Adds to the record's HashMap: a repeated key replaces the earlier value, and HashMap
         * accepts a null key or value.
         */
        public DiscoveredDeviceBuilder addFreeText(final String key, final String value) {
            arguments.freeTextMap.put(key, value);
            return this;
        }

        public DiscoveredDeviceBuilder setDeviceWarning(final DeviceWarning deviceWarning) {
            arguments.deviceWarning = deviceWarning;
            return this;
        }

        /**
         * Validates, then wraps the record without copying. Calling build twice yields two devices
         * sharing one Arguments, and later setter calls on this builder change both.
         */
        public DiscoveredDevice build() throws Ldu2Exception {
            // The IP is checked first, so when both required fields are missing the cause reports
            // the IP, and the message prints the label followed by a null address.
            if (arguments.ip == null) {
                throw new Ldu2Exception("Could not build DiscoveredDevice: " + arguments.getLabel() + " " + arguments.getIp(), new IllegalArgumentException("Ip address is missing"));
            }
            // Reached only with an IP present, so the message shows the label and the actual
            // address, while the cause states that the part number is missing.
            if (arguments.partNumber == null) {
                throw new Ldu2Exception("Could not build DiscoveredDevice: " + arguments.getLabel() + " " + arguments.getIp(), new IllegalArgumentException("Part number is missing"));
            }
            return new DiscoveredDevice(arguments);
        }
    }
}
