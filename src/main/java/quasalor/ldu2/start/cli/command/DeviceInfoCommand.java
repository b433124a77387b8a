/*
 * Prints identity and firmware details of one device addressed by IP or host name. The constructor
 * validates options, resolves the address, and asks a DeviceRecognizer for the device's part
 * number and service type. execute passes address, part number and service type to
 * DeviceStatusCallable to query the device, then prints either only the package version or a full
 * table. An invalid IP or unresolvable host name is reported from the constructor.
 */
package quasalor.ldu2.start.cli.command;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import quasalor.ldu2.compatibilityvalidators.DeviceRecognizer;
import quasalor.ldu2.compatibilityvalidators.DeviceStatusCallable;
import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;
import quasalor.ldu2.start.cli.exception.CliException;

import org.apache.commons.validator.routines.InetAddressValidator;

public class DeviceInfoCommand extends CliCommand {

    /**
     * The four names form one alias group: any one satisfies the required check, and exactly one
     * value is expected.
     */
    private final OptionNameContainer ipOption = new OptionNameContainer("-i", "--ip", "-n", "--hostName");
    private final OptionNameContainer packageVersionOnlyOption = new OptionNameContainer("-v", "--packageVersion");
    private final List<String> localKnownOptions = new ArrayList<>();
    private final List<List<String>> localRequiredOptions = new ArrayList<>();
    DeviceRecognizer deviceRecognizer;
    InetAddress ip;
    Integer partNumber;
    ServiceType serviceType;


    public DeviceInfoCommand(List<String> options) throws CliException, UnknownHostException {
        super(options);
        acceptUnknownOptions = false;
        localKnownOptions.addAll(ipOption.getOptionNames());
        localKnownOptions.addAll(packageVersionOnlyOption.getOptionNames());
        localRequiredOptions.add(new ArrayList<>(ipOption.getOptionNames()));
        knownOptions.addAll(localKnownOptions);
        requiredOptions.addAll(localRequiredOptions);
        
        optionRules.put(ipOption.getOptionNames(), CliCommand.Arity.ONE);
        optionRules.put(packageVersionOnlyOption.getOptionNames(), CliCommand.Arity.ZERO_TO_ONE);
        
        // Validation must precede getIp, since arity checking guarantees the address option
        // carries exactly one value.
        validateOptions();
        deviceRecognizer = new DeviceRecognizer(getIp());
        ip = InetAddress.getByName(getIp());
        // Integer.parseInt throws NumberFormatException if the recognizer's part number is not a
        // decimal integer.
        partNumber = Integer.parseInt(getPartNumber());
        serviceType = getServiceType();
    }

    /**
     * Returns the address string from the first address option met while iterating the HashMap, so
     * with both -i and -n given, the one used depends on that iteration order. An -i value must
     * pass InetAddressValidator as an IPv4 or IPv6 literal. An -n value is resolved through
     * InetAddress.getByName and its address returned.
     */
    private String getIp() throws CliException, UnknownHostException {

        for (String key : optionsMap.keySet()) {
            if (new ArrayList<>(List.of("-i", "--ip")).contains(key)) {
                String ip = optionsMap.get(key);
                if (!InetAddressValidator.getInstance().isValid(ip)) {
                    throw new CliException("Invalid ip address: " + ip);
                } else {
                    return ip;
                }
            } else if (new ArrayList<>(List.of("-n", "--hostName")).contains(key)) {
                String hostName = optionsMap.get(key);
                return InetAddress.getByName(hostName).getHostAddress();
            } 
        }
        throw new CliException("Missing -i/--ip/-n/--hostName option.");
    }

    /**
     * True when -v/--packageVersion ends up as "true": a bare -v is rewritten to "true" by arity
     * validation, while -v with a value counts only if that value is "true" in any case.
     */
    private boolean isPackageVersionOnly() {

        for (String key : optionsMap.keySet()) {
            if (packageVersionOnlyOption.getOptionNames().contains(key) && optionsMap.get(key).equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }

    private String getPartNumber() {
        return deviceRecognizer.getPartNumber();
    }

    private ServiceType getServiceType() {
        return deviceRecognizer.getServiceType();
    }
    
    @Override
    public int execute() throws Ldu2Exception, ScriptException, IOException, InterruptedException {
        DiscoveredDevice manualDiscoveredDevice = new DeviceStatusCallable(ip, partNumber, serviceType).getManualDiscoveredDevice();

        if (isPackageVersionOnly()) {
            System.out.println(manualDiscoveredDevice.getPackageVersion());
        } else {
            System.out.println("Product name:    " + manualDiscoveredDevice.getProductName());
            // getIp runs again here, so a host name is resolved anew for the printed address.
            System.out.println("IP address:      " + getIp());
            System.out.println("Serial number:   " + manualDiscoveredDevice.getSerialNumber());
            System.out.println("MAC address:     " + manualDiscoveredDevice.getMac());
            System.out.println("Part number:     " + manualDiscoveredDevice.getPartNumber());
            System.out.println("Device label:    " + manualDiscoveredDevice.getLabel());
            System.out.println("Package version: " + manualDiscoveredDevice.getPackageVersion());
            System.out.println("CPU FW version:  " + manualDiscoveredDevice.getFwVersion());
            System.out.println("HW version:      " + manualDiscoveredDevice.getHwVersion());
    
            ServiceType serviceType = manualDiscoveredDevice.getServiceType();
    
            String serviceTypeText = "";
            
            // Maps the reported service type to an operating mode label; any other type leaves the
            // label empty.
            switch(serviceType) {
                case LW3:
                    serviceTypeText = "Application mode";
                    break;
                case LDU1:
                    serviceTypeText = "LDU1 Bootloader mode";
                    break;
                case LDU2:
                    serviceTypeText = "LDU2 Bootloader mode";
                    break;
            }
            
            System.out.println("Operation mode:  " + serviceTypeText);
        }
        return 0;
    }
}
