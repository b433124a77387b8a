/*
 * Prints the parameters of the package named by the required -p/--package option, running the
 * package through UpgradeScriptRunner with the bundled ldu2lib.js library. Unlike HelpCommand's -f
 * path, the option here is required, so a missing package is rejected during construction.
 */
package quasalor.ldu2.start.cli.command;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.upgradescript.UpgradeScriptRunner;
import quasalor.ldu2.start.cli.exception.CliException;

public class PackageOptionsCommand extends CliCommand {

    private final OptionNameContainer fileOption = new OptionNameContainer("-p", "--package");
    private final List<String> localKnownOptions = new ArrayList<>();
    private final List<List<String>> localRequiredOptions = new ArrayList<>();

    public PackageOptionsCommand(List<String> options) throws CliException {
        super(options);
        // The options are registered before validateOptions, which reads them; the alias group is
        // copied so requiredOptions holds its own list.
        localKnownOptions.addAll(fileOption.getOptionNames());
        localRequiredOptions.add(new ArrayList<>(fileOption.getOptionNames()));
        acceptUnknownOptions = false;
        knownOptions.addAll(localKnownOptions);
        requiredOptions.addAll(localRequiredOptions);
        
        optionRules.put(fileOption.getOptionNames(), CliCommand.Arity.ONE);

        validateOptions();
    }

    private String getFile() throws CliException {
        for (String key : optionsMap.keySet()) {
            if (fileOption.getOptionNames().contains(key)) {
                // Removes the quotes CliParser adds around values containing spaces so PackageFile
                // gets a plain path.
                return optionsMap.get(key).replaceAll("\"", "");
            }
        }
        throw new CliException("Missing \"-p\"/\"--package\" option.");
    }


    @Override
    public int execute() throws Ldu2Exception, IOException, ScriptException, NoSuchMethodException {

        PackageFile packageFile = new PackageFile(getFile());
        // The script is read with the platform default charset, and the reader is closed after
        // printParams.
        try (Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
            UpgradeScriptRunner upgradeScriptRunner = new UpgradeScriptRunner(packageFile, ldu2libJsReader);
            upgradeScriptRunner.printParams();
        }

        return 0;
    }
}
