package quasalor.ldu2.start;

import quasalor.ldu2.bluerivercontrolserver.BlueRiverControlServer;
import quasalor.ldu2.start.cli.CliParser;
import quasalor.ldu2.start.cli.command.CliCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's entry point. Without arguments the window starts; otherwise the command runs and
 * the program exits with its code, also ending the threads that some commands leave running. A
 * failure prints its message and exits with 1.
 */
public class Main {

    private static final Logger logger = LoggerFactory.getLogger(Main.class);

    public static void main(String[] args) {
        try {
            // The commands that recognise devices (already while they are parsed) reach BlueRiver
            // devices through its server.
            if (args.length > 0 && (args[0].equals("deviceInfo") || args[0].equals("update"))) {
                new BlueRiverControlServer().start();
            }
            CliCommand cliCommand = new CliParser(args).getCliCommand();
            if (cliCommand == null) {
                new StartGui(null);
            } else {
                System.exit(cliCommand.execute());
            }
        } catch (Exception e) {
            logger.debug("Command failed", e);
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
