/*
 * Reads the update options, resolves the target devices and passes them to StartCli together with
 * the package path and two parameter maps; StartCli then runs the update. Each getter scans the
 * parsed options for any name of its option, and the optional ones return null when the option is
 * absent. The common map has three fixed keys from the known optional options. The script map
 * takes every option not registered as known, which is why this command accepts unknown options.
 * execute returns 0 when StartCli reports success and otherwise prints the failed devices and
 * returns 1.
 */
package quasalor.ldu2.start.cli.command;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.start.StartCli;
import quasalor.ldu2.start.cli.exception.CliException;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * An implementation of the UPDATE command.
 */
public class UpdateCommand extends CliCommand {

    private final OptionNameContainer fileOption = new OptionNameContainer("-p", "--package");
    private final OptionNameContainer ipOption = new OptionNameContainer("-i", "--ip", "-n", "--hostName");
    private final OptionNameContainer factoryDefaultOption = new OptionNameContainer("-f", "--factoryDefault");
    private final OptionNameContainer backupFolderOption = new OptionNameContainer("-b", "--backupFolder");
    private final OptionNameContainer reportProgressOption = new OptionNameContainer("-r", "--reportProgress");
    private final List<String> localKnownOptions = new ArrayList<>();
    private final List<List<String>> localRequiredOptions = new ArrayList<>();


    /**
     * Registers the options of this command and validates the given options.
     *
     * @param options The list of options.
     * @throws CliException If the options are invalid.
     */
    public UpdateCommand(List<String> options) throws CliException {
        super(options);

        localKnownOptions.addAll(fileOption.getOptionNames());
        localKnownOptions.addAll(ipOption.getOptionNames());
        localKnownOptions.addAll(factoryDefaultOption.getOptionNames());
        localKnownOptions.addAll(backupFolderOption.getOptionNames());
        localKnownOptions.addAll(reportProgressOption.getOptionNames());

        localRequiredOptions.add(new ArrayList<>(fileOption.getOptionNames()));
        localRequiredOptions.add(new ArrayList<>(ipOption.getOptionNames()));

        // Unknown options must pass validation because they become script parameters.
        acceptUnknownOptions = true;
        knownOptions.addAll(localKnownOptions);
        requiredOptions.addAll(localRequiredOptions);

        // Package and backup folder take exactly one value, addresses one or more, and the two
        // flags an optional value.
        optionRules.put(fileOption.getOptionNames(), Arity.ONE);
        optionRules.put(ipOption.getOptionNames(), Arity.ONE_TO_MANY);
        optionRules.put(factoryDefaultOption.getOptionNames(), Arity.ZERO_TO_ONE);
        optionRules.put(backupFolderOption.getOptionNames(), Arity.ONE);
        optionRules.put(reportProgressOption.getOptionNames(), Arity.ZERO_TO_ONE);

        // Runs after all names and rules are registered so it sees them.
        validateOptions();
    }

    public String getFile() throws CliException {

        for (String key : optionsMap.keySet()) {
            if (fileOption.getOptionNames().contains(key)) {
                // Strips all double quotes from the path.
                return optionsMap.get(key).replaceAll("\"", "");
            }
        }

        throw new CliException("Missing \"-p\"/\"--package\" option.");
    }

    public String getFactoryDefault() {
        for (String key : optionsMap.keySet()) {
            if (factoryDefaultOption.getOptionNames().contains(key)) {
                // Returned as given, with no quote stripping; null when the option is absent.
                return optionsMap.get(key);
            }
        }
        return null;
    }

    public String getBackupFolder() {
        for (String key : optionsMap.keySet()) {
            if (backupFolderOption.getOptionNames().contains(key)) {
                return optionsMap.get(key).replaceAll("\"", "");
            }
        }
        return null;
    }

    public String getReportProgress() {
        for (String key : optionsMap.keySet()) {
            if (reportProgressOption.getOptionNames().contains(key)) {
                return optionsMap.get(key);
            }
        }

        return null;
    }


    /**
     * Same flow as in RestoreCommand: addresses are split on spaces, host names are resolved by
     * DNS, then all are validated. An empty set throws.
     */
    public Set<String> getIpAddresses() throws CliException, UnknownHostException {
        final Set<String> ipAddresses = new HashSet<>();
        Set<String> hostNames = new HashSet<>();

        for (String key : optionsMap.keySet()) {
            if (new ArrayList<>(List.of("-i", "--ip")).contains(key)) {
                if (ipOption.getOptionNames().contains(key)) {
                    ipAddresses.addAll(Arrays.asList(optionsMap.get(key).replaceAll("\"", "").split(" ")));
                }
            } else if (new ArrayList<>(List.of("-n", "--hostName")).contains(key)) {
                if (ipOption.getOptionNames().contains(key)) {
                    // Host names from a later key replace the earlier set, and every name in the
                    // set is resolved again.
                    hostNames = new HashSet<>(Arrays.asList(optionsMap.get(key).replaceAll("\"", "").split(" ")));
                }
                for (String hostName : hostNames) {
                    ipAddresses.add(hostName.isEmpty() ? hostName : InetAddress.getByName(hostName).getHostAddress());
                }
            }
        }
        validateIpAddresses(ipAddresses);
        if (ipAddresses.isEmpty()) {
            throw new CliException("Missing -i/--ip/-n/--hostName option.");
        }
        logger.info("Device IPs: {}", ipAddresses);
        return ipAddresses;
    }

    public HashMap<String, Object> getScriptParams() {
        final HashMap<String, Object> scriptParams = new HashMap<>();

        // Only options this command does not know are passed on, keyed without dashes, e.g.
        // "--timeout 30" becomes "timeout" mapped to "30". "-x" and "--x" map to the same key, so
        // only one of their values is kept. Quotes are dropped as the getters drop them, since
        // CliParser quotes a value that has spaces.
        for (String option : optionsMap.keySet()) {
            if (!knownOptions.contains(option)) {
                final String value = optionsMap.get(option);
                scriptParams.put(trimLeadingDashes(option), value == null ? null : value.replaceAll("\"", ""));
            }
        }

        return scriptParams;
    }

    /**
     * At most two dashes are removed: "--x" and "-x" become "x", "x" stays as it is, and "---x"
     * becomes "-x".
     */
    private String trimLeadingDashes(String option) {
        if (option.startsWith("--")) {
            return option.substring(2);
        } else if (option.startsWith("-")) {
            return option.substring(1);
        }

        return option;
    }


    private void validateIpAddresses(Set<String> ips) throws CliException {
        for (String ip : ips) {
            if (!InetAddressValidator.getInstance().isValid(ip)) {
                throw new CliException("Invalid ip address: " + ip);
            }
        }
    }

    @Override
    public int execute() throws Ldu2Exception, IOException, ScriptException, ExecutionException, InterruptedException {
        final Map<String, Object> commonParams = new HashMap<>();
        // These keys are always present, and their values are null for options that were not
        // given.
        commonParams.put("factoryDefault", getFactoryDefault());
        commonParams.put("reportProgress", getReportProgress());
        commonParams.put("backupFolder", getBackupFolder());

        // Resolved before StartCli is built, so a bad address stops the command before any update
        // starts.
        final Set<String> deviceIps = getIpAddresses();

        // getFile throws CliException here if the package option is missing.
        final StartCli startCli = new StartCli(deviceIps, getFile(), commonParams, getScriptParams());

        if (startCli.startScriptExecution()) {
            System.out.println("All " + deviceIps.size() + " update(s) finished successfully.");
            return 0;
        } else {
            final int errorCode = 1;
            // Lists the devices that StartCli reports as failed, joined with commas.
            System.out.println("Update error (ErrorCode: " + errorCode + ") - Failed to update the following device(s): " + String.join(", ", startCli.getFailedUpdates()));
            return errorCode;
        }
    }
}
