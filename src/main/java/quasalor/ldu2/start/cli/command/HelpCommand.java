/*
 * Prints the bundled usage text. When -f/--file names a package, it instead prints that package's
 * parameters as listed by UpgradeScriptRunner with the bundled ldu2lib.js script. The option is
 * optional but takes exactly one value.
 */
package quasalor.ldu2.start.cli.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.upgradescript.UpgradeScriptRunner;
import quasalor.ldu2.start.cli.exception.CliException;

import org.apache.commons.io.IOUtils;

public class HelpCommand extends CliCommand {

    private final OptionNameContainer fileOption = new OptionNameContainer("-f", "--file");
    private final List<String> localKnownOptions = new ArrayList<>(fileOption.getOptionNames());
    /**
     * Field initializers run after super() and before the constructor body, so the usage resource
     * is read on every construction and an IOException from it escapes the constructor.
     */
    private final String cliUsage = readCliUsage();

    public HelpCommand(List<String> cliOptions) throws CliException, IOException {
        super(cliOptions);
        acceptUnknownOptions = false;
        knownOptions.addAll(localKnownOptions);

        optionRules.put(fileOption.getOptionNames(), CliCommand.Arity.ONE);
        
        validateOptions();


    }

    @Override
    public int execute() throws NoSuchMethodException, ScriptException, Ldu2Exception, IOException {

        for (String key : optionsMap.keySet()) {
            if (fileOption.getOptionNames().contains(key)) {
                // Quotes that CliParser put around paths containing spaces are stripped before the
                // path is opened.
                printPackageOptions(optionsMap.get(key).replaceAll("\"", ""));
                return 0;
            }
        }

        printUsage();
        return 0;
    }

    private void printUsage() {
        System.out.println(cliUsage);
    }

    private String readCliUsage() throws IOException {
        // The resource is read as UTF-8, and try-with-resources closes the stream.
        try (InputStream cliUsageStream = getClass().getResourceAsStream("/cli/cli_usage.txt")) {
            return IOUtils.toString(cliUsageStream, StandardCharsets.UTF_8);
        }
    }

    private void printPackageOptions(String packageFilePath) throws IOException, Ldu2Exception, ScriptException, NoSuchMethodException {
        System.out.println("Package options:");
        PackageFile packageFile = new PackageFile(packageFilePath);
        // The reader is closed once printParams returns; no charset is given, so the platform
        // default decodes the script.
        try (Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
            UpgradeScriptRunner upgradeScriptRunner = new UpgradeScriptRunner(packageFile, ldu2libJsReader);
            upgradeScriptRunner.printParams();
        }
    }
}
