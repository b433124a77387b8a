package quasalor.ldu2.start.cli.command;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.script.util.NashornFactory;
import quasalor.ldu2.start.Main;
import quasalor.ldu2.start.cli.exception.CliException;

/**
 * An implementation of the VERSION command.
 */
public class VersionCommand extends CliCommand {

    /**
     * Validates the given options; this command accepts no unknown options.
     *
     * @param options The list of options.
     * @throws CliException If the options are invalid.
     */
    public VersionCommand(List<String> options) throws CliException {
        super(options);
        // No options are registered here and unknown ones are rejected.
        acceptUnknownOptions = false;
        validateOptions();
    }

    @Override
    public int execute() throws IOException, ScriptException {
        // The manifest version is null when the code does not run from a packaged jar.
        System.out.println("LDU2 version: " + Main.class.getPackage().getImplementationVersion());
        final ScriptEngine engine = NashornFactory.getEngine();
        // The library script is evaluated so that it defines SCRIPT_API_VERSION itself. The reader
        // is closed afterwards.
        try (Reader ldu2libJsReader = new InputStreamReader(Main.class.getResourceAsStream("/js/ldu2lib.js"))) {
            engine.eval(ldu2libJsReader);
        }
        // The cast assumes the script defines the version as a string.
        final String scriptApiVersion = (String) engine.get("SCRIPT_API_VERSION");
        System.out.println("Script API version: " + scriptApiVersion);
        return 0;
    }
}
