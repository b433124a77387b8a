/*
 * Holds the data for one entry in the GUI device list as a mutable bean: callers fill the fields
 * through setters, and other code reads them back through getters. The fields cover device
 * identity and addresses, version strings, capability flags, update readiness and warnings, plus
 * GUI state such as highlighted and in-progress flags. Equality, hashing and the text form all use
 * the same 23 fields, so two instances are interchangeable only when every field matches. canEqual
 * lets a subclass opt out of equality with the base class without breaking symmetry.
 */
package quasalor.ldu2.gui.model;

import java.net.InetAddress;

import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.devicediscovery.bonjour.LmdmpDevice;
import quasalor.ldu2.script.devicequeryscript.DeviceUpdateReadiness;
import quasalor.ldu2.script.devicequeryscript.DeviceWarning;

/**
 * No constructor is declared, so a new instance starts with every reference field null, every
 * boolean false and partNumber 0 until the setters are called.
 */
public class DeviceListItemModel {
    private String packageVersionOnDevice;
    private String productName;
    private String deviceId;
    private InetAddress ipAddress;
    /**
     * Kept apart from ipAddress and compared on its own in equals, so two entries with the same
     * ipAddress but different sourceAddress values are not equal.
     */
    private InetAddress sourceAddress;
    private String serialNumber;
    private String firmwareVersion;
    private String hardwareVersion;
    private String deviceLabel;
    private boolean identifyMeSupport;
    private boolean supported;
    private boolean authenticationRequired;
    private ServiceType serviceType;
    private boolean remoteIpSupport;
    /**
     * A primitive int, so an unset part number reads as 0 rather than null, and hashCode adds it
     * directly without any null substitute.
     */
    private int partNumber;
    private DeviceUpdateReadiness deviceUpdateReadiness;
    /**
     * Independent of upgradeInProgress: setting either flag leaves the other unchanged, and equals
     * compares both.
     */
    private boolean updateInProgress;
    /**
     * Although it only reflects display state, it takes part in equals and hashCode, so toggling
     * it changes both results for this instance.
     */
    private boolean highlighted;
    private String macAddress;
    private boolean upgradeInProgress;
    private boolean lmdmpSupported;
    private LmdmpDevice lmdmpDevice;
    private DeviceWarning deviceWarning;

    public String getPackageVersionOnDevice() {
        return packageVersionOnDevice;
    }

    public void setPackageVersionOnDevice(String packageVersionOnDevice) {
        this.packageVersionOnDevice = packageVersionOnDevice;
    }

    public String getProductName() {
        return productName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    public InetAddress getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(InetAddress sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    /**
     * ipAddress must be set first; with a null address the call on it throws NullPointerException.
     * Unlike toString, which prints the InetAddress in its "hostname/literal" form, this returns
     * only the numeric address text.
     */
    public String getIpAddressAsString() {
        return ipAddress.getHostAddress();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public boolean isIdentifyMeSupport() {
        return identifyMeSupport;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public DeviceWarning getDeviceWarning() {
        return deviceWarning;
    }

    public void setDeviceWarning(DeviceWarning deviceWarning) {
        this.deviceWarning = deviceWarning;
    }

    public void setIdentifyMeSupport(boolean identifyMeSupport) {
        this.identifyMeSupport = identifyMeSupport;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isRemoteIpSupport() {
        return remoteIpSupport;
    }

    public void setRemoteIpSupport(boolean remoteIpSupport) {
        this.remoteIpSupport = remoteIpSupport;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public DeviceUpdateReadiness getDeviceUpdateReadiness() {
        return deviceUpdateReadiness;
    }

    public boolean isUpdateInProgress() {
        return updateInProgress;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setDeviceUpdateReadiness(DeviceUpdateReadiness deviceUpdateReadiness) {
        this.deviceUpdateReadiness = deviceUpdateReadiness;
    }

    public void setUpdateInProgress(boolean updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isUpgradeInProgress() {
        return upgradeInProgress;
    }

    public void setUpgradeInProgress(boolean upgradeInProgress) {
        this.upgradeInProgress = upgradeInProgress;
    }

    public boolean isLmdmpSupported() {
        return lmdmpSupported;
    }

    public void setLmdmpSupported(boolean lmdmpSupported) {
        this.lmdmpSupported = lmdmpSupported;
    }

    public LmdmpDevice getLmdmpDevice() {
        return lmdmpDevice;
    }

    public void setLmdmpDevice(LmdmpDevice lmdmpDevice) {
        this.lmdmpDevice = lmdmpDevice;
    }

    /**
     * Compares the fields in declaration order and returns false at the first mismatch. A null
     * reference field equals only a null field on the other side, and the boolean and int fields
     * are compared with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceListItemModel)) return false;
        DeviceListItemModel other = (DeviceListItemModel) o;
        // Asks the other object, not this one, whether it accepts the comparison. A subclass whose
        // canEqual rejects plain DeviceListItemModel instances then makes equality fail in both
        // directions, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        Object this$packageVersionOnDevice = this.getPackageVersionOnDevice();
        Object other$packageVersionOnDevice = other.getPackageVersionOnDevice();
        if (this$packageVersionOnDevice == null ? other$packageVersionOnDevice != null : !this$packageVersionOnDevice.equals(other$packageVersionOnDevice))
            return false;
        Object this$productName = this.getProductName();
        Object other$productName = other.getProductName();
        if (this$productName == null ? other$productName != null : !this$productName.equals(other$productName))
            return false;
        Object this$deviceId = this.getDeviceId();
        Object other$deviceId = other.getDeviceId();
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId)) return false;
        Object this$ipAddress = this.getIpAddress();
        Object other$ipAddress = other.getIpAddress();
        if (this$ipAddress == null ? other$ipAddress != null : !this$ipAddress.equals(other$ipAddress)) return false;
        Object this$sourceAddress = this.getSourceAddress();
        Object other$sourceAddress = other.getSourceAddress();
        if (this$sourceAddress == null ? other$sourceAddress != null : !this$sourceAddress.equals(other$sourceAddress))
            return false;
        Object this$serialNumber = this.getSerialNumber();
        Object other$serialNumber = other.getSerialNumber();
        if (this$serialNumber == null ? other$serialNumber != null : !this$serialNumber.equals(other$serialNumber))
            return false;
        Object this$firmwareVersion = this.getFirmwareVersion();
        Object other$firmwareVersion = other.getFirmwareVersion();
        if (this$firmwareVersion == null ? other$firmwareVersion != null : !this$firmwareVersion.equals(other$firmwareVersion))
            return false;
        Object this$hardwareVersion = this.getHardwareVersion();
        Object other$hardwareVersion = other.getHardwareVersion();
        if (this$hardwareVersion == null ? other$hardwareVersion != null : !this$hardwareVersion.equals(other$hardwareVersion))
            return false;
        Object this$deviceLabel = this.getDeviceLabel();
        Object other$deviceLabel = other.getDeviceLabel();
        if (this$deviceLabel == null ? other$deviceLabel != null : !this$deviceLabel.equals(other$deviceLabel))
            return false;
        // The primitive fields are compared directly because they cannot be null.
        if (this.isIdentifyMeSupport() != other.isIdentifyMeSupport()) return false;
        if (this.isSupported() != other.isSupported()) return false;
        if (this.isAuthenticationRequired() != other.isAuthenticationRequired()) return false;
        Object this$serviceType = this.getServiceType();
        Object other$serviceType = other.getServiceType();
        if (this$serviceType == null ? other$serviceType != null : !this$serviceType.equals(other$serviceType))
            return false;
        if (this.isRemoteIpSupport() != other.isRemoteIpSupport()) return false;
        if (this.getPartNumber() != other.getPartNumber()) return false;
        Object this$deviceUpdateReadiness = this.getDeviceUpdateReadiness();
        Object other$deviceUpdateReadiness = other.getDeviceUpdateReadiness();
        if (this$deviceUpdateReadiness == null ? other$deviceUpdateReadiness != null : !this$deviceUpdateReadiness.equals(other$deviceUpdateReadiness))
            return false;
        if (this.isUpdateInProgress() != other.isUpdateInProgress()) return false;
        if (this.isHighlighted() != other.isHighlighted()) return false;
        Object this$macAddress = this.getMacAddress();
        Object other$macAddress = other.getMacAddress();
        if (this$macAddress == null ? other$macAddress != null : !this$macAddress.equals(other$macAddress))
            return false;
        if (this.isUpgradeInProgress() != other.isUpgradeInProgress()) return false;
        if (this.isLmdmpSupported() != other.isLmdmpSupported()) return false;
        Object this$lmdmpDevice = this.getLmdmpDevice();
        Object other$lmdmpDevice = other.getLmdmpDevice();
        if (this$lmdmpDevice == null ? other$lmdmpDevice != null : !this$lmdmpDevice.equals(other$lmdmpDevice))
            return false;
        Object this$deviceWarning = this.getDeviceWarning();
        Object other$deviceWarning = other.getDeviceWarning();
        if (this$deviceWarning == null ? other$deviceWarning != null : !this$deviceWarning.equals(other$deviceWarning))
            return false;
        return true;
    }

    /**
     * Subclasses that add fields of their own override this so that instances of the base class
     * are never equal to them.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DeviceListItemModel;
    }

    /**
     * Combines the same fields that equals checks, in the same order, so equal instances always
     * produce the same hash. Because every field is included, changing any field through a setter
     * changes the hash, and an instance used as a key in a hash-based collection must not be
     * changed while it is stored.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash. For
        // example, starting from 1 with a null packageVersionOnDevice gives 1*59+43 = 102, and a
        // null productName then gives 102*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        Object $packageVersionOnDevice = this.getPackageVersionOnDevice();
        // 43 stands in for a null field so that nulls still move the result.
        result = result * PRIME + ($packageVersionOnDevice == null ? 43 : $packageVersionOnDevice.hashCode());
        Object $productName = this.getProductName();
        result = result * PRIME + ($productName == null ? 43 : $productName.hashCode());
        Object $deviceId = this.getDeviceId();
        result = result * PRIME + ($deviceId == null ? 43 : $deviceId.hashCode());
        Object $ipAddress = this.getIpAddress();
        result = result * PRIME + ($ipAddress == null ? 43 : $ipAddress.hashCode());
        Object $sourceAddress = this.getSourceAddress();
        result = result * PRIME + ($sourceAddress == null ? 43 : $sourceAddress.hashCode());
        Object $serialNumber = this.getSerialNumber();
        result = result * PRIME + ($serialNumber == null ? 43 : $serialNumber.hashCode());
        Object $firmwareVersion = this.getFirmwareVersion();
        result = result * PRIME + ($firmwareVersion == null ? 43 : $firmwareVersion.hashCode());
        Object $hardwareVersion = this.getHardwareVersion();
        result = result * PRIME + ($hardwareVersion == null ? 43 : $hardwareVersion.hashCode());
        Object $deviceLabel = this.getDeviceLabel();
        result = result * PRIME + ($deviceLabel == null ? 43 : $deviceLabel.hashCode());
        // Booleans contribute 79 for true and 97 for false, so a true and a false flag in the same
        // position produce different hashes.
        result = result * PRIME + (this.isIdentifyMeSupport() ? 79 : 97);
        result = result * PRIME + (this.isSupported() ? 79 : 97);
        result = result * PRIME + (this.isAuthenticationRequired() ? 79 : 97);
        Object $serviceType = this.getServiceType();
        result = result * PRIME + ($serviceType == null ? 43 : $serviceType.hashCode());
        result = result * PRIME + (this.isRemoteIpSupport() ? 79 : 97);
        // The part number is added as it is; int overflow across the whole chain wraps around
        // silently, which is harmless for a hash.
        result = result * PRIME + this.getPartNumber();
        Object $deviceUpdateReadiness = this.getDeviceUpdateReadiness();
        result = result * PRIME + ($deviceUpdateReadiness == null ? 43 : $deviceUpdateReadiness.hashCode());
        result = result * PRIME + (this.isUpdateInProgress() ? 79 : 97);
        result = result * PRIME + (this.isHighlighted() ? 79 : 97);
        Object $macAddress = this.getMacAddress();
        result = result * PRIME + ($macAddress == null ? 43 : $macAddress.hashCode());
        result = result * PRIME + (this.isUpgradeInProgress() ? 79 : 97);
        result = result * PRIME + (this.isLmdmpSupported() ? 79 : 97);
        Object $lmdmpDevice = this.getLmdmpDevice();
        result = result * PRIME + ($lmdmpDevice == null ? 43 : $lmdmpDevice.hashCode());
        Object $deviceWarning = this.getDeviceWarning();
        result = result * PRIME + ($deviceWarning == null ? 43 : $deviceWarning.hashCode());
        return result;
    }

    /**
     * Prints all 23 fields in declaration order as name=value pairs. Null fields appear as the
     * text null, and the enum-like and device values use their own toString.
     */
    @Override
    public String toString() {
        return "DeviceListItemModel(packageVersionOnDevice=" + this.getPackageVersionOnDevice() + ", productName=" + this.getProductName() + ", deviceId=" + this.getDeviceId() + ", ipAddress=" + this.getIpAddress() + ", sourceAddress=" + this.getSourceAddress() + ", serialNumber=" + this.getSerialNumber() + ", firmwareVersion=" + this.getFirmwareVersion() + ", hardwareVersion=" + this.getHardwareVersion() + ", deviceLabel=" + this.getDeviceLabel() + ", identifyMeSupport=" + this.isIdentifyMeSupport() + ", supported=" + this.isSupported() + ", authenticationRequired=" + this.isAuthenticationRequired() + ", serviceType=" + this.getServiceType() + ", remoteIpSupport=" + this.isRemoteIpSupport() + ", partNumber=" + this.getPartNumber() + ", deviceUpdateReadiness=" + this.getDeviceUpdateReadiness() + ", updateInProgress=" + this.isUpdateInProgress() + ", highlighted=" + this.isHighlighted() + ", macAddress=" + this.getMacAddress() + ", upgradeInProgress=" + this.isUpgradeInProgress() + ", lmdmpSupported=" + this.isLmdmpSupported() + ", lmdmpDevice=" + this.getLmdmpDevice() + ", deviceWarning=" + this.getDeviceWarning() + ")";
    }
}
