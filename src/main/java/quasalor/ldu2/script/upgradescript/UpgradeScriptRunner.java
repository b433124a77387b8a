/*
 * Wraps one Nashorn engine that holds a package's scripts and calls their functions. The
 * constructor evaluates the bundled library first and then the package's pre.js. It next checks
 * script API versions and requires a printParams binding, so a successfully constructed runner has
 * passed these checks. Callers then expose globals, call validateParams(), evaluate main.js
 * through exposeScriptFile() and finally call execute(), which runs main().
 */
package quasalor.ldu2.script.upgradescript;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.exception.ValidateParamsException;
import quasalor.ldu2.gui.controller.PackageLoaderBackgroundTask;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.util.NashornFactory;
import quasalor.ldu2.versioncompare.VersionComparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class runs programs written in ECMAScript.
 *
 */

public class UpgradeScriptRunner {

	private static final Logger logger = LoggerFactory.getLogger(UpgradeScriptRunner.class);

	private Invocable invocable;
	private ScriptEngine engine;
	private VersionComparator versionComparator;

	public UpgradeScriptRunner(PackageFile packageFile, Reader ldu2libJsReader)
			throws IOException, ScriptException, ScriptException, Ldu2Exception {
		try (Reader preJsReader = packageFile.getScriptReader("pre.js")) {
			versionComparator = new VersionComparator();
			engine = NashornFactory.getEngine();
			// These bindings exist before any script is evaluated, so ldu2lib.js and pre.js can
			// reach the runner and the package while loading.
			engine.put("scriptRunner", this);
			engine.put("packageFile", packageFile);
			invocable = (Invocable) engine;
			logger.trace("Exposing predefined java object types to upgradescript");
			// The library goes first so pre.js can use what it defines.
			exposeScriptFile(ldu2libJsReader);
			try {
				exposeScriptFile(preJsReader);
			} catch (ScriptException e) {
				
				/* Evaluation errors of pre.js are handed over to be swallowed. */
				PackageLoaderBackgroundTask.swallowNewerLdu2RequiredException(e);
				
			}

			/* Check that the ldu2lib script API version meets its minimum version. */
			testActualVersionAgainstMinimumVersion();

			/* Check supported script API versions and clear text login minimum versions. */
			packageFile.checkMinVersions(DeviceScriptProvider.getInstance(), false, 
				"scriptApiMinVersions.js", "clearTextLoginMinVersions.js");			

			// The printParams check must follow pre.js evaluation, because it looks the function
			// up among the engine's globals.
			checkPrintParams();

			// Binds the runner again after all scripts ran, so the global refers to this runner
			// even if a script reassigned the name.
			exposeGlobalVariable("scriptRunner", this);
		}
	}

	private void checkPrintParams() throws ScriptException {
		logger.trace("Checking if printParams() method is provided in pre.js");
		// Only the presence of a binding is checked, not whether it is callable.
		if (engine.get("printParams") == null) {
			throw new ScriptException("printParams method is missing");
		}
	}

	/**
	 * Invokes validateParams() in pre.js and checks its result.
	 */
	public synchronized void validateParams() throws ScriptException, ValidateParamsException, NoSuchMethodException {
		logger.trace("Invoking validateParams() method in pre.js");
		// Only true or an empty HashMap is accepted. Null, false or any other type raise
		// ScriptException, and a non-empty map raises ValidateParamsException carrying that map.
		Object retVal = invocable.invokeFunction("validateParams");
		if (retVal == null) {
			throw new ScriptException("- Parameter validation does not return any value.");
		} else {
			if (retVal instanceof Boolean) {
				if (!((Boolean) retVal).booleanValue()) {
					throw new ScriptException("- Parameter validation failed.");
				}
			} else if (retVal instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> retMap = (HashMap<String, String>) retVal;
				if (retMap.isEmpty()) {
					return;
				} else {
					throw new ValidateParamsException(retMap);
				}
			} else {
				System.out.println(retVal.getClass());
				throw new ScriptException("- Parameter validation returned unrecognizable value.");
			}
		}
	}

	/**
	 * Execute the upgrade program specified by script file.
	 */

	public synchronized void execute() throws ScriptException, NoSuchMethodException {
		logger.debug("Invoking main() method in main.js...");
		// main receives a single empty-string argument, and its return value is ignored.
		invocable.invokeFunction("main", "");
	}

	/**
	 * Prints the parameter list required by the script file.
	 */

	public void printParams() throws ScriptException, NoSuchMethodException {
		logger.debug("Invoking printParams function in pre.js");
		invocable.invokeFunction("printParams");
	}

	/**
	 * Returns the parameter list required by the script file.
	 */
	public List<String> getPackageSpecificParams() throws ScriptException, NoSuchMethodException {
		try {
			// validateParams runs here only for its effect on engine globals. Failures are logged,
			// and params is still read afterwards.
			invocable.invokeFunction("validateParams");
		} catch (NoSuchMethodException | ScriptException e) {
			logger.info("Failed to run validateParams function in pre.js.", e);
		}
		// The params global is converted from a script array to String[]. An unset global yields
		// an empty list, otherwise Arrays.asList returns a fixed-size list.
		if (engine.get("params") == null) {
			return new ArrayList<>();
		} else {
			return Arrays.asList(((ScriptObjectMirror) engine.get("params")).to(String[].class));
		}
	}

	public void exposeGlobalVariable(String name, Object object) {
		logger.trace("Exposing " + name + " object to upgradescript");
		engine.put(name, object);
	}

	private Object getGlobalVariable(String name) {
		return engine.get(name);
	}

	/**
	 * Evaluates script file.
	 *
	 * @throws ScriptException
	 *             If the interpreter fails to parse or evaluate the specified
	 *             script.
	 */

	public synchronized void exposeScriptFile(Reader scriptFile) throws ScriptException {
		// Every evaluation shares one engine scope, so earlier definitions stay visible and later
		// same-named ones replace them.
		engine.eval(scriptFile);
	}

	private void testActualVersionAgainstMinimumVersion() throws ScriptException {
		String ldu2libVersion = (String) getGlobalVariable("SCRIPT_API_VERSION");
		String ldu2libMinVersion = (String) getGlobalVariable("SCRIPT_API_MIN_VERSION");

		// Both versions come as strings from globals the evaluated scripts must have set. A
		// ScriptException is thrown when the comparator finds the library version below the
		// minimum.
		if (!versionComparator.isNotLessThan(ldu2libVersion, ldu2libMinVersion)) {
			throw new ScriptException("Ldu2lib may be outdated!");
		}
	}

}
