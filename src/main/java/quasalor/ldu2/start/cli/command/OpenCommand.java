/*
 * Opens the GUI with the package file given by the required -p/--package option, which must carry
 * exactly one value.
 */
package quasalor.ldu2.start.cli.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quasalor.ldu2.start.StartGui;
import quasalor.ldu2.start.cli.exception.CliException;

public class OpenCommand extends CliCommand {

    private final OptionNameContainer fileOption = new OptionNameContainer("-p", "--package");
    private final List<String> localKnownOptions = new ArrayList<>(fileOption.getOptionNames());
    private final List<List<String>> localRequiredOptions = new ArrayList<>(Arrays.asList(
        new ArrayList<>(fileOption.getOptionNames()))
    );


    public OpenCommand(List<String> options) throws CliException {
        super(options);
        acceptUnknownOptions = false;
        knownOptions.addAll(localKnownOptions);
        requiredOptions.addAll(localRequiredOptions);
        
        optionRules.put(fileOption.getOptionNames(), CliCommand.Arity.ONE);
        
        validateOptions();
    }

    /**
     * Strips the quotes CliParser adds around paths containing spaces; validation already
     * guarantees one of these names is present before execute can run.
     */
    private String getPackageFile() throws CliException {
        
        for (String key : optionsMap.keySet()) {
            if (fileOption.getOptionNames().contains(key)) {
                return optionsMap.get(key).replaceAll("\"", "");
            }
        }
        throw new CliException("Missing \"-p\"/\"--package\" option.");
    }

    @Override
    public int execute() throws CliException {
        // Returns 0 once StartGui's constructor returns.
        new StartGui(getPackageFile());
        return 0;
    }

}
