/*
 * Turns the raw program arguments into one CliCommand: the arguments are first re-tokenized so
 * that quoted values containing spaces survive as single quoted tokens. The first token then picks
 * the command class, and the remaining tokens go to that command's constructor, which parses and
 * validates them itself. With no arguments nothing is built and getCliCommand returns null. An
 * unrecognised first token raises CliException. Callers construct the parser and then fetch the
 * command to execute it.
 */
package quasalor.ldu2.start.cli;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quasalor.ldu2.start.cli.command.CheckForUpdatesCommand;
import quasalor.ldu2.start.cli.command.CliCommand;
import quasalor.ldu2.start.cli.command.DeviceInfoCommand;
import quasalor.ldu2.start.cli.command.HelpCommand;
import quasalor.ldu2.start.cli.command.OpenCommand;
import quasalor.ldu2.start.cli.command.PackageOptionsCommand;
import quasalor.ldu2.start.cli.command.RestoreCommand;
import quasalor.ldu2.start.cli.command.UpdateCommand;
import quasalor.ldu2.start.cli.command.VersionCommand;
import quasalor.ldu2.start.cli.exception.CliException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CliParser {

    static final Logger logger = LoggerFactory.getLogger(CliParser.class);

    String commandString;
    List<String> options = new ArrayList<>();
    /**
     * Stays null when the program is started without arguments.
     */
    CliCommand cliCommand;

    public CliParser(String[] args) throws CliException, IOException, URISyntaxException {

        // Check if command is passed. It is missing if program run without arguments.
        if (args.length > 0) {
            // Split arguments by quotation marks
            options = handleQuotationMarks(args);

            // Get command string and remove the first element (command was already processed)
            commandString = options.get(0);
            // Removing the command name leaves only option tokens, which is what the command
            // constructors parse.
            options.remove(0);

            // Each command name, with the aliases for version and help, maps to one command class.
            // Matching is exact and case-sensitive, so "Update" falls through to the
            // unknown-command error.
            if (commandString.equals("update")) {
                cliCommand = new UpdateCommand(options);
            } else if (new ArrayList<>(Arrays.asList("version", "--version", "-v")).contains(commandString)) {
                cliCommand = new VersionCommand(options);
            } else if (new ArrayList<>(Arrays.asList("deviceInfo")).contains(commandString)) {
                cliCommand = new DeviceInfoCommand(options);
            } else if (new ArrayList<>(Arrays.asList("help", "--help", "-h", "usage", "--usage")).contains(commandString)) {
                cliCommand = new HelpCommand(options);
            } else if (new ArrayList<>(Arrays.asList("open")).contains(commandString)) {
                cliCommand = new OpenCommand(options);
            } else if (new ArrayList<>(Arrays.asList("restore")).contains(commandString)) {
                cliCommand = new RestoreCommand(options);
            } else if (new ArrayList<>(Arrays.asList("packageOptions")).contains(commandString)) {
                cliCommand = new PackageOptionsCommand(options);
            } else if (new ArrayList<>(Arrays.asList("checkForUpdates")).contains(commandString)) {
                cliCommand = new CheckForUpdatesCommand(options);
            } else {
                throw new CliException("Unknown CLI command: " + commandString);
            }
        }
    }

    public CliCommand getCliCommand() {
        return cliCommand;
    }

    /**
     * Re-tokenizes in three passes. Example: for the argument "a b" c, splitting on
     * quote-plus-space gives "a b and c; stripping quotes gives a b and c; re-quoting the one with
     * a space yields "a b" and c. The quotes put back here are what CliCommand counts as a single
     * value and what commands strip before use.
     */
    private List<String> handleQuotationMarks(String[] args) {
        List<String> argsList = new ArrayList<>();
        List<String> argsList1 = new ArrayList<>();
        List<String> argsList2 = new ArrayList<>();

        // Split arguments by quotation marks
        for (int i = 0; i < args.length; i++) {
            if (args[i].contains("\" ")) {
                argsList.addAll(Arrays.asList(args[i].split("\" ")));
            } else {
                argsList.add(args[i]);
            }
        }

        // Remove all quotation marks
        for (String s: argsList) {
            String s1 = s.replaceAll("\"", "");
            argsList1.add(s1);
        }

        // Add quotation marks only back for arguments that contain whitespace
        for (String s: argsList1) {
            if (s.contains(" ")) {
                argsList2.add("\"" + s + "\"");
            } else {
                argsList2.add(s);
            }
        }

        return argsList2;
    }
}
