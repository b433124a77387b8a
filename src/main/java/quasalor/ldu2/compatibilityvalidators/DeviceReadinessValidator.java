/*
 * Checks a set of device addresses in parallel and exposes the outcomes as readiness verdicts and
 * address maps. The constructor resolves each address and submits one DeviceStatusCallable per
 * device to a pool of twenty threads, keeping the futures in submission order. Each query method
 * then blocks on those futures, so the first call waits until every device has been checked. A
 * failed check surfaces as ExecutionException.
 */
package quasalor.ldu2.compatibilityvalidators;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;
import quasalor.ldu2.start.cli.exception.CliException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceReadinessValidator {

    private static final Logger logger = LoggerFactory.getLogger(DeviceReadinessValidator.class);
    Set<String> deviceIps;
    List<Future<DiscoveredDevice>> results = new ArrayList<>();

    public DeviceReadinessValidator(Set<String> deviceIps) throws UnknownHostException, CliException {
        this.deviceIps = deviceIps;
        ExecutorService executorService = Executors.newFixedThreadPool(20);
        try {
            for (String ipAddress : this.deviceIps) {
                Future<DiscoveredDevice> result = executorService.submit(new DeviceStatusCallable(
                        InetAddress.getByName(ipAddress)
                ));
                results.add(result);
            }
        } finally {
            // Shutdown stops new submissions but lets queued checks finish; it also runs when a
            // later address fails to resolve, which leaves the checks submitted so far running.
            executorService.shutdown();
        }
    }

    /**
     * Inspects every device instead of stopping at the first one that is not updatable, so each
     * blocked device is logged with its reason.
     */
    public boolean areAllDevicesReadyToUpdate() throws ExecutionException, InterruptedException {
        boolean allDevicesUpdatable = true;
        for (Future<DiscoveredDevice> result : results) {
            if (!result.get().getDeviceUpdateReadiness().isUpdatable()) {
                allDevicesUpdatable = false;
                logger.warn("The following device is not available. IP: {} Reason: {}",
                        result.get().getIp().getHostAddress(),
                        result.get().getDeviceUpdateReadiness().getReason());
            }
        }
        return allDevicesUpdatable;
    }

    /**
     * The map is keyed by resolved address, so two host strings that resolve to the same address
     * leave only the source address of the device checked last.
     */
    public Map<InetAddress, InetAddress> getDeviceIpSourceAddressMap() throws ExecutionException, InterruptedException {
        Map<InetAddress, InetAddress> deviceIpSourceAddressMap = new HashMap<>();
        for (Future<DiscoveredDevice> result : results) {
            InetAddress deviceIp = result.get().getIp();
            InetAddress sourceAddress = result.get().getSourceAddress();
            deviceIpSourceAddressMap.put(deviceIp, sourceAddress);
        }
        return deviceIpSourceAddressMap;
    }

    /** The BlueRiver device id of each device address; null for a device that is not a BlueRiver device. */
    public Map<InetAddress, String> getDeviceIpDeviceIdMap() throws ExecutionException, InterruptedException {
        Map<InetAddress, String> deviceIpDeviceIdMap = new HashMap<>();
        for (Future<DiscoveredDevice> result : results) {
            deviceIpDeviceIdMap.put(result.get().getIp(), result.get().getDeviceId());
        }
        return deviceIpDeviceIdMap;
    }
}
