/*
 * Converts restore data with a JavaScript converter supplied by the argument's stream provider.
 * execute puts the inputs into the engine, evaluates the script and reads back two globals. The
 * getters give their string values, so execute must run first.
 */
package quasalor.ldu2.deviceconfiguration.command.convert;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.deviceconfiguration.command.argument.ConvertArgument;
import quasalor.ldu2.deviceconfiguration.exception.ConvertException;
import quasalor.ldu2.script.util.NashornFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the package's converter script on a configuration backup, so it fits the device under
 * restore. The script gets the globals restoreData, partNumber, version and revision, and leaves
 * the converted data in restoreData and its warnings, if any, in converterWarnings.
 */
public class Convert {

    private static final Logger logger = LoggerFactory.getLogger(Convert.class);

    private final ConvertArgument argument;
    private String convertedRestoreData;
    /**
     * Starts empty so getConverterWarnings never returns null, even before execute.
     */
    private String converterWarnings = "";

    public Convert(ConvertArgument argument) {
        this.argument = argument;
    }

    public void execute() throws ConvertException {
        logger.debug("Converting backup of {} {} r{}.", argument.getPartNumber(), argument.getVersion(), argument.getRevision());
        final ScriptEngine engine = NashornFactory.getEngine();
        engine.put("restoreData", argument.getRestoreData());
        engine.put("partNumber", argument.getPartNumber());
        engine.put("version", argument.getVersion());
        engine.put("revision", argument.getRevision());
        // Preset to an empty string, so a script that raises no warnings leaves "" rather than an
        // unset global.
        engine.put("converterWarnings", "");

        // The script is read as UTF-8, and the reader and its stream are closed when evaluation
        // ends or fails.
        try (Reader script = new InputStreamReader(argument.getConvertScriptInputStreamProvider().getInputStream(), StandardCharsets.UTF_8)) {
            engine.eval(script);
        } catch (IOException | ScriptException e) {
            throw new ConvertException("Converter script failed.", e);
        }
        // A script that sets restoreData to null or undefined yields an empty string here, not
        // null.
        convertedRestoreData = Objects.toString(engine.get("restoreData"), "");
        converterWarnings = Objects.toString(engine.get("converterWarnings"), "");
    }

    public String getConvertedRestoreData() {
        // Null until execute has completed.
        return convertedRestoreData;
    }

    public String getConverterWarnings() {
        return converterWarnings;
    }
}
