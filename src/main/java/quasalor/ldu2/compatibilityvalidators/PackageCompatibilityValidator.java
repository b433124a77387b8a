/*
 * Validates a firmware package against this software and against a set of device addresses. The
 * constructor checks the package contents at once and evaluates ldu2lib.js and then the package's
 * pre.js in one Nashorn engine. From the script globals it takes the supported part numbers and
 * the firmware-file-to-part-number map. It rejects the package if the script API version check
 * fails. checkCompatiblePartNumbers then checks every address in parallel against the part-number
 * list filled in during construction.
 */
package quasalor.ldu2.compatibilityvalidators;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.exception.MinLdu2VersionException;
import quasalor.ldu2.script.exception.UnsupportedApiVersionException;
import quasalor.ldu2.script.util.NashornFactory;
import quasalor.ldu2.versioncompare.VersionComparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageCompatibilityValidator {
    private static final Logger logger = LoggerFactory.getLogger(PackageCompatibilityValidator.class);
    String packagePath;
    Set<String> ipAddresses;
    private ScriptEngine engine;
    private ArrayList<Integer> supportedPartNumbers;
    /**
     * Both values come straight from pre.js globals through casts. A value of another class makes
     * the cast throw ClassCastException during construction, while null passes the cast.
     */
    private HashMap<String, ArrayList<Integer>> cpuFileNameToPartNumbersMap;

    public PackageCompatibilityValidator(Set<String> ipAddresses, String packagePath) throws IOException, Ldu2Exception, ScriptException {
        this.packagePath = packagePath;
        this.ipAddresses = ipAddresses;

        verifyPackageFile(new PackageFile(packagePath));
    }

    /**
     * Runs one PartNumberCompatibilityValidator per address on a pool with one thread per address.
     * It returns true only if every task returns true. An empty address set makes
     * newFixedThreadPool throw IllegalArgumentException.
     */
    public boolean checkCompatiblePartNumbers() throws ExecutionException, InterruptedException {
        ExecutorService executorService = Executors.newFixedThreadPool(ipAddresses.size());
        List<Future<Boolean>> results = new ArrayList<>();
        boolean allPartNumbersCompatible = true;

        for (String ipAddress: ipAddresses) {
            results.add(executorService.submit(new PartNumberCompatibilityValidator(ipAddress, supportedPartNumbers)));
        }

        // shutdown lets the submitted tasks finish but refuses new ones. The loop then waits on
        // each Future in submission order without stopping early, and a task that threw surfaces
        // as ExecutionException from get.
        executorService.shutdown();
        for (Future<Boolean> result: results) {
            if (!result.get()) {
                allPartNumbersCompatible = false;
            }
        }

        return allPartNumbersCompatible;
    }

    /**
     * Checks the package contents, evaluates pre.js and reads the supported part numbers and firmware file mapping from it
     * @param packageFile The firmware package file
     */
    private void verifyPackageFile(PackageFile packageFile) throws Ldu2Exception, IOException, ScriptException {
        Reader preJsReader = null;

        // The bundled library is loaded from the classpath. If the resource is absent,
        // getResourceAsStream returns null and the InputStreamReader constructor throws
        // NullPointerException.
        try (Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"))) {
            if (!packageFile.containsAllCompulsoryFiles()) {
                throw new IOException("Package file is invalid. Missing required content: pre.js, main.js, version.xml");
            }

            preJsReader = packageFile.getScriptReader("pre.js");
            engine = NashornFactory.getEngine();

            // Exposing this validator and the package as globals lets scripts reach
            // exposeScriptFile and the package file. ldu2lib.js is evaluated first so its
            // definitions exist when pre.js runs.
            engine.put("scriptRunner", this);
            engine.put("packageFile", packageFile);


            exposeScriptFile(ldu2libJsReader);
            exposeScriptFile(preJsReader);

            supportedPartNumbers = (ArrayList<Integer>)engine.get("supportedPartNumbers");
            cpuFileNameToPartNumbersMap = (HashMap<String, ArrayList<Integer>>)engine.get("cpuFileNameToPartNumbersMap");

            logger.debug("Supported part numbers by the package: {}", supportedPartNumbers);


            packageFile.checkMinVersions(DeviceScriptProvider.getInstance(), true, "scriptApiMinVersions.js", "clearTextLoginMinVersions.js");
            VersionComparator versionComparator = new VersionComparator();

            //verify whether this version of LDU2 software is actually compatible with the selected package.
            boolean versionGreaterOrEqual = versionComparator.isNotLessThan(
                    ((String) engine.get("SCRIPT_API_VERSION")),
                    ((String) engine.get("SCRIPT_API_MIN_VERSION")));
            // The check fails when the comparator reports SCRIPT_API_VERSION below
            // SCRIPT_API_MIN_VERSION. The message then reports LDU_MIN_VERSION, also read from the
            // engine.
            if (!versionGreaterOrEqual) {
                throw new MinLdu2VersionException("LDU2 software is not compatible with the selected package. Minimum LDU2 version to use: v" + engine.get("LDU_MIN_VERSION") + ".");
            }

            // Each firmware file name in the map is probed. A failure only logs a package note, so
            // construction continues.
            for (Map.Entry<String, ArrayList<Integer>> entry: cpuFileNameToPartNumbersMap.entrySet()) {
                try {
                    packageFile.getFirmwareVersionArgument(entry.getKey());
                } catch (Ldu2Exception e) {
                    logger.warn("Package note: {}, FW file name: {}", e.getMessage(), entry.getKey(), e);
                }
            }

            performPackageSpecificInitialTasks();
        } catch (UnsupportedApiVersionException e) {
            // This case is only logged before being rethrown. The next catch rethrows the other
            // checked types unchanged, so callers see the original exception.
            logger.error("Package uses unsupported (too old) script API version.");
            throw e;
        } catch (IOException | Ldu2Exception | ScriptException e) {
            throw e;
        } finally {
            if (preJsReader != null) {
                try {
                    preJsReader.close();
                } catch (IOException e) {
                    logger.warn("Could not close inputStreamReader for pre.js");
                }
            }
        }
    }

    /**
     * Synchronized on this validator, so evaluations through it run one at a time, including those
     * a script starts through the scriptRunner global.
     */
    public synchronized void exposeScriptFile(Reader scriptFile) throws ScriptException {
        engine.eval(scriptFile);
    }

    /**
     * Calls the package's performInitialTasks function with isGui set to false. A missing function
     * or a script error is ignored, so construction still succeeds.
     */
    private void performPackageSpecificInitialTasks() {
        try {
            engine.put("isGui", false);
            ((Invocable) engine).invokeFunction("performInitialTasks");
        } catch (ScriptException | NoSuchMethodException e) {
            return;
        }
    }
}
