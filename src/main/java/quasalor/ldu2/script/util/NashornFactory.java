package quasalor.ldu2.script.util;

import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * Makes the Nashorn engines that run the package and device scripts.
 */
public class NashornFactory {

    private NashornFactory() {
    }

    /**
     * Returns a new engine on each call, so scripts never share their globals.
     */
    public static ScriptEngine getEngine() {
        return new NashornScriptEngineFactory().getScriptEngine();
    }
}
