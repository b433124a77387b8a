/*
 * Restores a backup file onto one or more devices in parallel and reports the devices whose
 * restore failed. execute resolves and checks the target addresses first, then submits one
 * RestoreCallable per address to a pool of 20 threads and shuts the pool down. Each
 * RestoreCallable builds the network-settings argument from the keep option, then the flow
 * argument with the backup path, and runs RestoreOverLw3Flow. Each failure goes into a shared
 * synchronized list as an (address, exception) pair, and that list is read only after
 * getFailedRestores has waited for the pool to terminate; execute returns 1 if any failed, else 0.
 */
package quasalor.ldu2.start.cli.command;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument;
import quasalor.ldu2.deviceconfiguration.exception.RestoreException;
import quasalor.ldu2.deviceconfiguration.flow.RestoreOverLw3Flow;
import quasalor.ldu2.deviceconfiguration.flow.argument.RestoreOverLw3FlowArgument;
import quasalor.ldu2.start.cli.exception.CliException;
import quasalor.ldu2.utils.Pair;
import quasalor.lw3protocol.network.TcpConnection;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * An implementation of the RESTORE command.
 */
public class RestoreCommand extends CliCommand {

    private final OptionNameContainer fileOption = new OptionNameContainer("-b", "--backupFile");
    /**
     * One container holds both the address and the host-name forms, so a single required-option
     * entry can be met by either.
     */
    private final OptionNameContainer ipOption = new OptionNameContainer("-i", "--ip", "-n", "--hostName");
    private final OptionNameContainer keepNetworkSettingsOption = new OptionNameContainer("-k", "--keepOriginalIp");
    private final List<String> localKnownOptions = new ArrayList<>();
    private final List<List<String>> localRequiredOptions = new ArrayList<>();
    /**
     * Synchronized because worker threads add to it concurrently.
     */
    private final List<Pair<String, Exception>> failedRestores = Collections.synchronizedList(new ArrayList<>());
    private ExecutorService executorService = Executors.newFixedThreadPool(20);

    /**
     * Registers the options of this command and validates the given options.
     *
     * @param options The list of options.
     * @throws CliException If the options are invalid.
     */
    public RestoreCommand(List<String> options) throws CliException {
        super(options);

        localKnownOptions.addAll(fileOption.getOptionNames());
        localKnownOptions.addAll(ipOption.getOptionNames());
        localKnownOptions.addAll(keepNetworkSettingsOption.getOptionNames());

        localRequiredOptions.add(new ArrayList<>(fileOption.getOptionNames()));
        // Holds all four address names as one entry, separate from the backup-file entry.
        localRequiredOptions.add(new ArrayList<>(ipOption.getOptionNames()));

        acceptUnknownOptions = false;
        knownOptions.addAll(localKnownOptions);
        requiredOptions.addAll(localRequiredOptions);

        // The backup file takes exactly one value, addresses one or more, and the keep flag an
        // optional value.
        optionRules.put(fileOption.getOptionNames(), Arity.ONE);
        optionRules.put(ipOption.getOptionNames(), Arity.ONE_TO_MANY);
        optionRules.put(keepNetworkSettingsOption.getOptionNames(), Arity.ZERO_TO_ONE);

        // Runs last so that it sees the option names and rules registered above.
        validateOptions();
    }

    @Override
    public int execute() throws CliException, UnknownHostException {
        logger.info("Executing configuration restore...");
        // Any bad or missing address throws here, before a single restore is started.
        final Set<String> deviceIps = getIpAddresses();

        // A new pool is needed on each run because the pool is shut down below, and a shut-down
        // ExecutorService rejects new tasks.
        executorService = Executors.newFixedThreadPool(20);
        for (String deviceIp : deviceIps) {
            final RestoreCallable restore = new RestoreCallable(deviceIp);
            // Checked failures are recorded inside run; this wrapper also records unchecked ones
            // with the device address so none is lost.
            executorService.submit(() -> {
                try {
                    restore.run();
                } catch (RuntimeException e) {
                    failedRestores.add(new Pair<>(deviceIp, e));
                }
            });
        }
        // Lets queued restores finish but does not wait for them; the waiting happens in
        // getFailedRestores.
        executorService.shutdown();

        // Blocks until every restore has ended; the second call below returns after one 200 ms
        // sleep, since the pool is then terminated.
        if (!getFailedRestores().isEmpty()) {
            final int errorCode = 1;
            System.out.println("Restore error (ErrorCode: " + errorCode + ") - Failed to restore configuration of the following device(s): ");
            for (Pair<String, Exception> p : getFailedRestores()) {
                // The exception message may be null, which prints as "null".
                System.out.println("\tIP: " + p.getL() + "\n" +
                        "\tException: " + p.getR().getMessage());
            }
            return errorCode;
        }

        return 0;
    }

    private String getBackupFile() throws CliException {
        for (String key : optionsMap.keySet()) {
            if (fileOption.getOptionNames().contains(key)) {
                // Strips every double quote, so a quoted path with spaces arrives unquoted.
                return optionsMap.get(key).replaceAll("\"", "");
            }
        }
        // Called from each worker, where this exception is caught and recorded as a failure for
        // that device.
        throw new CliException("Missing \"-b\"/\"--backupFile\" option.");
    }

    private Set<String> getIpAddresses() throws CliException, UnknownHostException {
        final Set<String> ipAddresses = new HashSet<>();
        Set<String> hostNames = new HashSet<>();

        for (String key : optionsMap.keySet()) {
            if (new ArrayList<>(List.of("-i", "--ip")).contains(key)) {
                if (ipOption.getOptionNames().contains(key)) {
                    ipAddresses.addAll(Arrays.asList(optionsMap.get(key).replaceAll("\"", "").split(" ")));
                }
            } else if (new ArrayList<>(List.of("-n", "--hostName")).contains(key)) {
                if (ipOption.getOptionNames().contains(key)) {
                    hostNames = new HashSet<>(Arrays.asList(optionsMap.get(key).replaceAll("\"", "").split(" ")));
                }
                for (String hostName : hostNames) {
                    // Each host name is resolved by DNS, and a name that cannot be resolved throws
                    // UnknownHostException; an empty entry, e.g. from two adjacent spaces, is
                    // added unchanged and left to validation.
                    ipAddresses.add(hostName.isEmpty() ? hostName : InetAddress.getByName(hostName).getHostAddress());
                }
            }
        }
        // Any one invalid entry aborts the whole command.
        validateIpAddresses(ipAddresses);
        if (ipAddresses.isEmpty()) {
            throw new CliException("Missing -i/--ip/-n/--hostName option.");
        }
        logger.info("Device IPs: {}", ipAddresses);
        return ipAddresses;
    }

    private void validateIpAddresses(Set<String> ips) throws CliException {
        for (String ip : ips) {
            if (!InetAddressValidator.getInstance().isValid(ip)) {
                throw new CliException("Invalid ip address: " + ip);
            }
        }
    }

    private boolean getKeepNetworkSettings() {
        for (String key : optionsMap.keySet()) {
            if (keepNetworkSettingsOption.getOptionNames().contains(key)) {
                // Only a value equal to "true", ignoring case, yields true; any other value, or a
                // null one, yields false.
                return Boolean.valueOf(optionsMap.get(key));
            }
        }

        return false;
    }

    // Waits until all submitted restores have finished.
    private List<Pair<String, Exception>> getFailedRestores() {
        // A do-while, so it sleeps at least once even when the pool is already terminated; an
        // interrupt is printed and the wait goes on.
        do {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!executorService.isTerminated());
        return failedRestores;
    }

    /**
     * Holds one device's connection, which is opened with the address given at construction and
     * handed to the flow.
     */
    class RestoreCallable implements Runnable {

        TcpConnection connection;

        RestoreCallable(String ip) throws UnknownHostException {
            // The address is already a validated literal, so getByName only parses it; port 6107
            // is fixed.
            connection = new TcpConnection(InetAddress.getByName(ip), 6107);
        }

        @Override
        public void run() {
            final RestoreNetworkSettingsArgument.RestoreNetworkMode mode;

            if (getKeepNetworkSettings()) {
                mode = RestoreNetworkSettingsArgument.RestoreNetworkMode.KEEP;
            } else {
                mode = RestoreNetworkSettingsArgument.RestoreNetworkMode.BACKUP;
            }

            // Network settings from the backup are applied only in BACKUP mode.
            final boolean applyNetworkSettings = mode != RestoreNetworkSettingsArgument.RestoreNetworkMode.KEEP;

            final RestoreNetworkSettingsArgument restoreNetworkSettingsArgument;
            try {
                restoreNetworkSettingsArgument = RestoreNetworkSettingsArgument.newBuilder()
                        .setRestoreNetworkMode(mode)
                        .setApplyNetworkSettings(applyNetworkSettings).build();
            } catch (RestoreException e) {
                // Recorded under the device address; returning skips the later steps for this
                // device.
                failedRestores.add(new Pair<>(connection.getAddress().getHostAddress(), e));
                return;
            }

            final RestoreOverLw3FlowArgument restoreOverLw3FlowArgument;
            try {
                restoreOverLw3FlowArgument = RestoreOverLw3FlowArgument.newBuilder().setTcpConnection(connection)
                        .setBackupFilePath(getBackupFile()).setRestoreNetworkSettingsArgument(restoreNetworkSettingsArgument).build();
            } catch (RestoreException | CliException e) {
                failedRestores.add(new Pair<>(connection.getAddress().getHostAddress(), e));
                return;
            }

            RestoreOverLw3Flow restoreOverLw3Flow = new RestoreOverLw3Flow(restoreOverLw3FlowArgument);
            try {
                restoreOverLw3Flow.execute();
            } catch (RestoreException e) {
                // The flow's failure is recorded the same way, keyed by the host address.
                failedRestores.add(new Pair<>(connection.getAddress().getHostAddress(), e));
            }
        }
    }
}
