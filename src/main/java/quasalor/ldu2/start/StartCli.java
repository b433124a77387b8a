/*
 * Takes the update command's inputs in the constructor; startScriptExecution must run before
 * getFailedUpdates holds anything. The run checks all devices up front, then gives each device its
 * own parameter map: the shared common parameters plus per-device values. It runs one
 * ScriptExecution per device on its own pool thread and waits for all of them. It then records the
 * ips whose execution reports a failure.
 */
package quasalor.ldu2.start;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.script.ScriptException;

import quasalor.ldu2.cli.OverallProgressReporter;
import quasalor.ldu2.cli.ProgressIndicator;
import quasalor.ldu2.compatibilityvalidators.DeviceReadinessValidator;
import quasalor.ldu2.compatibilityvalidators.PackageCompatibilityValidator;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.upgradescript.ScriptExecution;
import quasalor.ldu2.start.cli.exception.CliException;

/**
 * The update command's run: checks the package against the devices, then runs the package's
 * scripts on every device at once and collects the devices whose update failed.
 */
public class StartCli {

    private final Set<String> ips;
    private final String packagePath;
    private final Map<String, Object> commonParams;
    private final HashMap<String, Object> scriptParams;
    /**
     * Filled only by startScriptExecution and never cleared, so each further call adds its
     * failures to those already listed.
     */
    private final List<String> failedUpdates = new ArrayList<>();

    public StartCli(Set<String> ips, String packagePath, Map<String, Object> commonParams,
            HashMap<String, Object> scriptParams) {
        this.ips = ips;
        this.packagePath = packagePath;
        this.commonParams = commonParams;
        this.scriptParams = scriptParams;
    }

    /**
     * Returns true if every update succeeded. Throws before any update starts if the package does
     * not support every device or a device cannot be updated now; the log names those devices.
     */
    public boolean startScriptExecution()
            throws Ldu2Exception, IOException, ScriptException, ExecutionException, InterruptedException {
        if (!new PackageCompatibilityValidator(ips, packagePath).checkCompatiblePartNumbers()) {
            throw new CliException("The package does not support every device.");
        }
        DeviceReadinessValidator deviceReadinessValidator = new DeviceReadinessValidator(ips);
        if (!deviceReadinessValidator.areAllDevicesReadyToUpdate()) {
            throw new CliException("Not every device can be updated now.");
        }
        // Both maps are keyed by InetAddress, so each ip string is resolved again below to find
        // its entry; an ip with no entry gets null.
        Map<InetAddress, InetAddress> sourceAddresses = deviceReadinessValidator.getDeviceIpSourceAddressMap();
        Map<InetAddress, String> blueRiverDeviceIds = deviceReadinessValidator.getDeviceIpDeviceIdMap();

        // The flag arrives as a string; parseBoolean reads null or anything other than "true" (in
        // any case) as false.
        if (Boolean.parseBoolean((String) commonParams.get("reportProgress"))) {
            new OverallProgressReporter(ips.size());
        }
        // With one device the indicator is on; with, say, three devices it is off.
        ProgressIndicator.enabled = ips.size() == 1;

        // One thread per device, so every update runs at the same time; the set must not be empty,
        // since a fixed pool of size zero throws IllegalArgumentException.
        ExecutorService executorService = Executors.newFixedThreadPool(ips.size());
        Map<String, ScriptExecution> scriptExecutions = new LinkedHashMap<>();
        for (String ip : ips) {
            // A fresh copy per device, so the values put below never leak into another device's
            // map. The shared commonParams stays unchanged.
            Map<String, Object> params = new HashMap<>(commonParams);
            params.put("idString", ip);
            params.put("packageFile", new PackageFile(packagePath));
            params.put("sourceAddress", sourceAddresses.get(InetAddress.getByName(ip)));
            params.put("isGui", false);
            params.put("blueRiverDeviceId", blueRiverDeviceIds.get(InetAddress.getByName(ip)));
            // Every execution gets the same scriptParams map.
            ScriptExecution scriptExecution = new ScriptExecution(params, scriptParams);
            scriptExecutions.put(ip, scriptExecution);
            executorService.submit(scriptExecution);
        }
        // shutdown stops new submissions, and the wait of Long.MAX_VALUE days in effect blocks
        // until every execution has ended.
        executorService.shutdown();
        executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);

        // The LinkedHashMap keeps the order of the ip set, so failures are listed in that order.
        for (Map.Entry<String, ScriptExecution> entry : scriptExecutions.entrySet()) {
            if (entry.getValue().isUpdateFailed()) {
                failedUpdates.add(entry.getKey());
            }
        }
        return failedUpdates.isEmpty();
    }

    public List<String> getFailedUpdates() {
        return failedUpdates;
    }
}
