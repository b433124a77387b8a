/*
 * Rewrites a list of LW3 command lines to control which network settings are restored, according
 * to the mode in a RestoreNetworkSettingsArgument. The constructor builds the replacement SET and
 * CALL commands and the regexes that identify network setting lines. convert splits the original
 * on "\r\n" and filters lines by those regexes. For the DHCP and manual static modes it also
 * appends new network commands. Each convert call builds a fresh result and reads the original
 * builder without changing it.
 */
package quasalor.ldu2.deviceconfiguration.algorithm;

import java.util.ArrayList;
import java.util.regex.Pattern;

import quasalor.ldu2.deviceconfiguration.command.argument.RestoreNetworkSettingsArgument;

public class RestoreNetworkSettingsOverride {
    private StringBuilder originalConfigurationStringBuilder;
    private StringBuilder newConfigurationStringBuilder;
    private RestoreNetworkSettingsArgument restoreNetworkSettingsArgument;

    private final ArrayList<String> networkSettingCommandPatterns = new ArrayList<>();
    private final String APPLY_SETTINGS_COMMAND_PATTERN;

    private final String LW3CMD_ENABLE_DHCP;
    private final String LW3CMD_DISABLE_DHCP;
    /**
     * Each of these stays null when the matching argument value is null. convert then skips that
     * command instead of writing the text "null".
     */
    private String LW3CMD_SET_STATIC_IP_ADDRESS;
    private String LW3CMD_SET_STATIC_NETWORK_MASK;
    private String LW3CMD_SET_STATIC_GATEWAY_ADDRESS;
    private final String LW3CMD_CALL_APPLY_NETWORK_SETTINGS;

    public RestoreNetworkSettingsOverride(StringBuilder originalConfigurationStringBuilder, RestoreNetworkSettingsArgument restoreNetworkSettingsArgument) {
        this.originalConfigurationStringBuilder = originalConfigurationStringBuilder;
        this.restoreNetworkSettingsArgument = restoreNetworkSettingsArgument;

        // The patterns are applied with Pattern.matches to the trimmed line, so they must match
        // the whole line. The "()" after ApplySettings is an empty regex group, so any line
        // starting with that CALL prefix matches. An unescaped "." matches any character.
        APPLY_SETTINGS_COMMAND_PATTERN = "^CALL /MANAGEMENT/NETWORK:ApplySettings().*";
        LW3CMD_ENABLE_DHCP = "SET /MANAGEMENT/NETWORK.DhcpEnabled=true\r\n";
        LW3CMD_DISABLE_DHCP = "SET /MANAGEMENT/NETWORK.DhcpEnabled=false\r\n";
        if (restoreNetworkSettingsArgument.getIpAddress() != null) {
            LW3CMD_SET_STATIC_IP_ADDRESS = "SET /MANAGEMENT/NETWORK.StaticIpAddress=" + restoreNetworkSettingsArgument.getIpAddress() + "\r\n";
        }
        if (restoreNetworkSettingsArgument.getSubnetMask() != null) {
            LW3CMD_SET_STATIC_NETWORK_MASK = "SET /MANAGEMENT/NETWORK.StaticNetworkMask=" + restoreNetworkSettingsArgument.getSubnetMask() + "\r\n";
        }
        if (restoreNetworkSettingsArgument.getDefaultGateway() != null) {
            LW3CMD_SET_STATIC_GATEWAY_ADDRESS = "SET /MANAGEMENT/NETWORK.StaticGatewayAddress=" + restoreNetworkSettingsArgument.getDefaultGateway() + "\r\n";
        }
        LW3CMD_CALL_APPLY_NETWORK_SETTINGS = "CALL /MANAGEMENT/NETWORK:ApplySettings()\r\n";

        networkSettingCommandPatterns.add("^SET /MANAGEMENT/NETWORK.DhcpEnabled=.*");
        networkSettingCommandPatterns.add("^SET /MANAGEMENT/NETWORK.StaticIpAddress=.*");
        networkSettingCommandPatterns.add("^SET /MANAGEMENT/NETWORK.StaticNetworkMask=.*");
        networkSettingCommandPatterns.add("^SET /MANAGEMENT/NETWORK.StaticGatewayAddress=.*");
        networkSettingCommandPatterns.add("^SET /MANAGEMENT/NETWORK.HostName=.*");
        networkSettingCommandPatterns.add("^CALL /MANAGEMENT/NETWORK:ApplySettings().*");
    }

    public StringBuilder convert() {
        newConfigurationStringBuilder = new StringBuilder();
        // A null mode makes the switch throw NullPointerException. A mode not listed here falls to
        // default and returns an empty builder.
        switch (restoreNetworkSettingsArgument.getRestoreNetworkMode()) {
            // Keeps only the DHCP, static address, mask, gateway, host name and ApplySettings
            // lines, and drops all other commands.
            case NETWORK_ONLY: {
                newConfigurationStringBuilder = keepNetworkConfigurationSettingCommandsOnly(originalConfigurationStringBuilder);
                break;
            }
            case KEEP: {
                newConfigurationStringBuilder = removeNetworkConfigurationSettingCommands(originalConfigurationStringBuilder);
                break;
            }
            // Removes every network line, including HostName and ApplySettings, then appends only
            // DhcpEnabled=true. No ApplySettings call is added.
            case DHCP: {
                newConfigurationStringBuilder = removeNetworkConfigurationSettingCommands(originalConfigurationStringBuilder);
                newConfigurationStringBuilder.append(LW3CMD_ENABLE_DHCP);
                break;
            }
            // For example, if only an IP address was given, the result ends with DhcpEnabled=false
            // followed by the StaticIpAddress line. No mask, gateway or ApplySettings lines are
            // added.
            case STATIC_MANUAL: {
                newConfigurationStringBuilder = removeNetworkConfigurationSettingCommands(originalConfigurationStringBuilder);
                newConfigurationStringBuilder.append(LW3CMD_DISABLE_DHCP);
                if (LW3CMD_SET_STATIC_IP_ADDRESS != null) newConfigurationStringBuilder.append(LW3CMD_SET_STATIC_IP_ADDRESS);
                if (LW3CMD_SET_STATIC_NETWORK_MASK != null) newConfigurationStringBuilder.append(LW3CMD_SET_STATIC_NETWORK_MASK);
                if (LW3CMD_SET_STATIC_GATEWAY_ADDRESS != null) newConfigurationStringBuilder.append(LW3CMD_SET_STATIC_GATEWAY_ADDRESS);
                break;
            }
            // Keeps all settings, network ones included, and drops only the ApplySettings lines.
            case BACKUP: {
                newConfigurationStringBuilder = removeApplyNetworkSettingsCommand(originalConfigurationStringBuilder);
                break;
            }
            default:
                break;
        }

        return newConfigurationStringBuilder;
    }

    /**
     * Lines are trimmed before matching, so indented commands are still recognized. The line
     * written out keeps its original spacing.
     */
    private boolean isCommandNetworkSettingCommand(String line) {
        for (String currentPattern : networkSettingCommandPatterns) {
            if (Pattern.matches(currentPattern, line.trim())) {
                return true;
            }
        }
        return false;
    }

    private boolean isLineApplySettingsCommand(String line) {
        if (Pattern.matches(APPLY_SETTINGS_COMMAND_PATTERN, line.trim())) {
            return true;
        }
        return false;
    }

    private StringBuilder removeNetworkConfigurationSettingCommands(StringBuilder stringBuilder) {
        StringBuilder commandsWithoutNetworkSettings = new StringBuilder();
        // split drops trailing empty strings, and each kept line gets "\r\n" back, so blank lines
        // in the middle survive. An empty input produces one blank line, because split returns a
        // single empty string.
        String [] lines = stringBuilder.toString().split("\r\n");
        for(String  lineRead: lines) {
            if (!isCommandNetworkSettingCommand(lineRead)) {
                commandsWithoutNetworkSettings.append(lineRead).append("\r\n");
            }
        }
        return commandsWithoutNetworkSettings;
    }

    private StringBuilder keepNetworkConfigurationSettingCommandsOnly(StringBuilder stringBuilder) {
        StringBuilder networkSettingCommands = new StringBuilder();
        String [] lines = stringBuilder.toString().split("\r\n");
        for(String  lineRead: lines) {
            if (isCommandNetworkSettingCommand(lineRead)) {
                networkSettingCommands.append(lineRead).append("\r\n");
            }
        }
        return networkSettingCommands;
    }

    private StringBuilder removeApplyNetworkSettingsCommand(StringBuilder stringBuilder) {
        StringBuilder commandsWithoutApplySettingsCommand = new StringBuilder();
        String [] lines = stringBuilder.toString().split("\r\n");
        for(String  lineRead: lines) {
            if (!isLineApplySettingsCommand(lineRead)) {
                commandsWithoutApplySettingsCommand.append(lineRead).append("\r\n");
            }
        }
        return commandsWithoutApplySettingsCommand;
    }
}
