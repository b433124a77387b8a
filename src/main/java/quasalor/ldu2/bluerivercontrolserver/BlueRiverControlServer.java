/*
 * Unpacks a bundled BlueRiver control server configuration and the executable for the detected
 * operating system into ~/.ldu2/blueriver_temp, launches that executable there and reads its REST
 * and TCI ports from the configuration. start runs these steps in order: detect the OS, copy both
 * files, mark the binary executable on Linux and macOS, launch it, then register a JVM shutdown
 * hook that stops the process and deletes the directory. After that it parses the two ports. The
 * ports and the RS-232 event map are static fields read through static getters, so all instances
 * share them.
 */
package quasalor.ldu2.bluerivercontrolserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.exception.Ldu2Exception;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlueRiverControlServer {
    private static final Logger logger = LoggerFactory.getLogger(BlueRiverControlServer.class);
    /**
     * Handed out by getLastProcessedRs232EventMap and never written in this class; the concurrent
     * map type allows several threads to update it.
     */
    private static final ConcurrentMap<String, Integer> lastProcessedRs232EventMap = new ConcurrentHashMap<>();
    /**
     * Both ports stay null until start reads them, and stay null if the conf file cannot be read
     * or lacks the setting.
     */
    private static Integer restApiPort;
    private static Integer tciApiPort;

    public static final Integer LW_VENDOR_ID = 162;

    enum OpSystem {
        WIN,
        LINUX,
        MAC_OS
    }

    /**
     * Matches the lower-cased os.name in a fixed order; for example "Mac OS X" becomes "mac os x"
     * and yields MAC_OS, while a name matching none of the three throws.
     */
    private OpSystem getOpSystem() throws Ldu2Exception
    {
        String osString = System.getProperty("os.name");
        if (osString.toLowerCase().contains("windows")) {
            return OpSystem.WIN;
        }
        else if (osString.toLowerCase().contains("linux")) {
            return OpSystem.LINUX;
        }
        else if (osString.toLowerCase().contains("mac os x")) {
            return OpSystem.MAC_OS;
        }
        else {

            throw new Ldu2Exception("Cannot determine OP System: " + osString);
        }
    }

    /**
     * Replaces any earlier copy; a failure is only logged at debug level, and the port lookups in
     * start then read whatever file is already there, or fail if none exists.
     */
    private void copyConfFileToUserHomeDir()
    {
        try {
            URL inputUrl = getClass().getResource("/blueriver_control_server/controlserver.conf");
            File dest = new File(Paths.get(System.getProperty("user.home")).resolve(".ldu2").resolve("blueriver_temp").resolve("controlserver.conf").toString());
            FileUtils.copyURLToFile(inputUrl, dest);
        }
        catch (Exception e) {
            logger.debug("Failed to copy BlueRiver Control Server config file to USER_HOME", e);
        }
    }

    /**
     * The switch covers every OpSystem value, so srcString and destPath are set for each known
     * system; a failed copy is logged, and start still goes on to launch whatever file is at the
     * destination.
     */
    private void copyExecutableToUserHomeDir(OpSystem opSystem)
    {
        String srcString = "";
        Path destPath = Paths.get(System.getProperty("user.home")).resolve(".ldu2").resolve("blueriver_temp");
        switch (opSystem) {
            case WIN -> {
                srcString = "/blueriver_control_server/out/blueriver_control_win.exe";
                destPath = destPath.resolve("blueriver_control_win.exe");
            }
            case LINUX -> {
                srcString = "/blueriver_control_server/out/blueriver_control_linux";
                destPath = destPath.resolve("blueriver_control_linux");
            }
            case MAC_OS -> {
                srcString = "/blueriver_control_server/out/blueriver_control_macOS";
                destPath = destPath.resolve("blueriver_control_macOS");
            }
        }
        try {
            URL inputUrl = getClass().getResource(srcString);
            File dest = new File(destPath.toString());
            FileUtils.copyURLToFile(inputUrl, dest);
        }
        catch (Exception e) {
            logger.warn("Failed to copy BlueRiver Control Server executable to USER_HOME");
            logger.debug("Failed to copy BlueRiver Control Server executable to USER_HOME", e);
        }
    }

    /**
     * Reads the whole file, splits it on LF or CRLF and returns the number from the first line
     * that starts with http_port; for example "http_port = 8080" gives 8080, while an indented
     * line does not match because of the ^ anchor. A number too large for int throws
     * NumberFormatException, which the catch in start also handles.
     */
    private Integer getRestApiPortFromConfFile() throws IOException, BlueRiverException {
        Path path = Paths.get(System.getProperty("user.home")).resolve(".ldu2").resolve("blueriver_temp").resolve("controlserver.conf");
        String content = Files.readString(path, StandardCharsets.UTF_8);
        String[] lines = content.split("\\r?\\n");
        for (String line : lines) {
            final List<String> groups = new ArrayList<>();
            // Look for the http_port setting in the config
            Matcher m = Pattern.compile("^http_port\\s*=\\s*([0-9]+)").matcher(line);
            while (m.find()) {
                if (m.groupCount() == 1) {
                    return Integer.parseInt(m.group(1));
                }
            }
        }
        throw new BlueRiverException("Could not find restApiPort number in BlueRiver conf file");
    }

    /**
     * Same scan as getRestApiPortFromConfFile, but for client_port; for example "client_port=9000"
     * gives 9000.
     */
    private Integer getTciApiPortFromConfFile() throws IOException, BlueRiverException {
        Path path = Paths.get(System.getProperty("user.home")).resolve(".ldu2").resolve("blueriver_temp").resolve("controlserver.conf");
        String content = Files.readString(path, StandardCharsets.UTF_8);
        String[] lines = content.split("\\r?\\n");
        for (String line : lines) {
            final List<String> groups = new ArrayList<>();
            // Look for the client_port setting in the config
            Matcher m = Pattern.compile("^client_port\\s*=\\s*([0-9]+)").matcher(line);
            while (m.find()) {
                if (m.groupCount() == 1) {
                    return Integer.parseInt(m.group(1));
                }
            }
        }
        throw new BlueRiverException("Could not find tciApiPort number in BlueRiver conf file");
    }

    /**
     * Failures in the launch steps are logged and do not stop the port reading, which runs in its
     * own try block afterwards.
     */
    public void start()
    {
        // Start BlueRiver server
        try {
            OpSystem opSystem = getOpSystem();
            logger.debug("Op System: {}", opSystem);

            // Copy the Conf file and executable to ~/.ldu2/blueriver_temp dir
            logger.debug("Copying BlueRiver server to USER_HOME");
            copyConfFileToUserHomeDir();
            copyExecutableToUserHomeDir(opSystem);

            // Start BlueRiver Control Server
            logger.debug("Starting BlueRiver Control Server");
            Path blueRiverDir = Paths.get(System.getProperty("user.home")).resolve(".ldu2").resolve("blueriver_temp");
            Path blueRiverPath = Paths.get(blueRiverDir.toUri());
            // Windows runs the .exe directly; on Linux and macOS the copied binary is made
            // executable before it is launched.
            switch (opSystem) {
                case WIN -> {
                    blueRiverPath = blueRiverPath.resolve("blueriver_control_win.exe");
                }
                case LINUX -> {
                    blueRiverPath = blueRiverPath.resolve("blueriver_control_linux");

                    // Make the binary executable
                    makeBlueRiverBinaryExecutable(blueRiverDir, blueRiverPath);
                }
                case MAC_OS -> {
                    blueRiverPath = blueRiverPath.resolve("blueriver_control_macOS");

                    // Make the binary executable
                    makeBlueRiverBinaryExecutable(blueRiverDir, blueRiverPath);
                }
            }

            Process blueRiverProcess = createBlueRiverProcess(blueRiverPath, blueRiverDir);

            // Shutdown the server correctly
            terminateBlueRiverServer(blueRiverProcess, blueRiverDir);
            // The shutdown hook is registered before this check, so the temp directory is still
            // deleted at exit even when the launch failed and the process is null.
            if (blueRiverProcess == null) {
                throw new Ldu2Exception("Could not launch BlueRiver Control Server executable");
            }
        }
        catch (Ldu2Exception e) {
            logger.warn("Failed to start BlueRiver control server: {}", e.getMessage(), e);
        }

        try {
            // If the REST port lookup throws, the TCI lookup is skipped and tciApiPort keeps its
            // previous value.
            restApiPort = getRestApiPortFromConfFile();
            tciApiPort = getTciApiPortFromConfFile();
        }
        catch (Exception e) {
            logger.error("Failed to read BlueRiver conf file: {}", e.getMessage(), e);
        }
    }

    public static Integer getRestApiPort() {
        return restApiPort;
    }
    public static Integer getTciApiPort() {
        return tciApiPort;
    }

    /**
     * Returns the shared map itself, so a change made by one caller is seen by all others.
     */
    public static ConcurrentMap<String, Integer> getLastProcessedRs232EventMap() {
        return lastProcessedRs232EventMap;
    }

    /**
     * Any failure of the REST version query, including a NullPointerException, is logged rather
     * than thrown, so callers need no handling.
     */
    public void logVersion()
    {
        try {
            logger.debug("BlueRiver Control Server version: {}", new BlueRiverRestApi().getVersion());
        }
        catch (IOException | Ldu2Exception | NullPointerException e) {
            logger.error("Could not get Blueriver Control Server version: {}", e.getMessage(), e);
        }
    }

    /**
     * Runs chmod +x in the temp directory and waits for it to finish; on a non-zero exit both
     * output streams are read after the process has ended and logged as a warning. Exceptions from
     * starting or waiting go only to standard error.
     */
    private void makeBlueRiverBinaryExecutable(Path blueRiverDir, Path blueRiverPath)
    {
        Process makeExecutableProcess = null;
        try {
            makeExecutableProcess = Runtime.getRuntime().exec(new String[]{"chmod", "+x", blueRiverPath.toString()}, null, new File(blueRiverDir.toString()));
            makeExecutableProcess.waitFor();
            if (makeExecutableProcess.exitValue() != 0) {
                String stdErr = new String(makeExecutableProcess.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
                String stdOut = new String(makeExecutableProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                logger.warn("Failed to make BlueRiver Control Server binary executable. Error code: {}, \nSTDOUT: {}, \n STDERR: {}", makeExecutableProcess.exitValue(), stdOut, stdErr);
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the executable cannot be started; otherwise a separate thread copies the
     * server's standard error line by line into the trace log until the stream closes, which keeps
     * the child from blocking on a full error pipe.
     */
    private Process createBlueRiverProcess(Path blueRiverPath, Path blueRiverDir)
    {
        Process blueRiverProcess = null;
        try {
            blueRiverProcess = Runtime.getRuntime().exec(new String[]{blueRiverPath.toString()}, null, new File(blueRiverDir.toString()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Read BlueRiver server's error stream
        Process finalBlueRiverProcess = blueRiverProcess;
        Thread startBlueRiver = new Thread (() -> {
            BufferedReader inStdErr = new BufferedReader(new InputStreamReader(finalBlueRiverProcess.getErrorStream()));
            try (inStdErr) {
                String line;
                while ((line = inStdErr.readLine()) != null) {
                    logger.trace("BlueRiver STDERR: {}", line);
                }
            }
            catch (IOException e) {
                logger.error("Failed to read BlueRiver server's error stream.", e);
            }
        });
        startBlueRiver.start();

        return blueRiverProcess;
    }

    /**
     * The hook runs when the JVM shuts down: it asks the process to stop, waits for it to exit,
     * then deletes the temp directory; it does not run if the JVM is killed abruptly.
     */
    private void terminateBlueRiverServer(Process blueRiverProcess, Path blueRiverDir)
    {
        // Close the application correctly
        Thread closeBlueRiverHook = new Thread(() -> {
            logger.debug("Closing BlueRiver Control Server");
            if (blueRiverProcess != null) {
                blueRiverProcess.destroy();
                try {
                    blueRiverProcess.waitFor();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            deleteBlueRiverTempFiles(blueRiverDir);
        });
        Runtime.getRuntime().addShutdownHook(closeBlueRiverHook);
    }

    /**
     * Tries up to four times with a 500 ms sleep before each attempt, which bounds the waiting at
     * about 2 s; the first successful delete ends the loop, and only the final failure is logged.
     */
    private void deleteBlueRiverTempFiles(Path blueRiverDir)
    {
        int MAX_TRIALS = 4;
        for (int i = 1; i <= MAX_TRIALS; i++) {
            try {
                // Wait for the execution of the BR process to stop
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Delete the blueriver_temp dir
                FileUtils.deleteDirectory(new File(blueRiverDir.toString()));
                break;
            }
            catch (IOException e) {
                if (i == MAX_TRIALS) {
                    logger.warn("Could not delete blueriver_temp folder: {}", e.getMessage(), e);
                }
            }
        }
    }
}
