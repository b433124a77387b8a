/*
 * Runs CLI commands in-process through CliRun and compares their printed output, and feeds wrong
 * argument lists to CliParser to check its error messages. Commands that need a package get one
 * built by TestPackages from "options" into a folder whose name contains a space. The update check
 * points the JVM's HTTP proxy at a local UpdateSite and resets the static VersionCheckOnline
 * instance before and after, so no cached answer crosses tests.
 */
package quasalor.ldu2.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import quasalor.ldu2.TestPackages;
import quasalor.ldu2.start.cli.CliParser;
import quasalor.ldu2.start.cli.command.CliRun;
import quasalor.ldu2.start.cli.exception.CliException;
import quasalor.utilities.update.VersionCheckOnline;
import updatesite.UpdateSite;

class CliCommandsTest {

    /**
     * This is the expected listing for the "options" package: one line per parameter, indented by
     * two spaces, with its default in parentheses.
     */
    private static final String PARAMS = "  --label (default: Room 1)\n  --keepSettings (default: true)\n";

    @TempDir
    Path folder;

    /** Runs the command as Main does and returns what it printed; the command must succeed. */
    static String run(String... args) throws Exception {
        final CliRun.Result result = CliRun.run(args);
        assertEquals(0, result.exitCode());
        return result.output();
    }

    /**
     * The "my packages" folder is created fresh, and createDirectory fails if it already exists,
     * so each test may call this at most once.
     */
    private String spacedPackage() throws Exception {
        return TestPackages.build("options", Files.createDirectory(folder.resolve("my packages"))).toString();
    }

    @Test
    void helpPrintsTheUsageAndWithAFileThePackagesParameters() throws Exception {
        assertTrue(run("help").contains("packageOptions -p | --package <package>"));
        assertEquals("Package options:\n" + PARAMS, run("help", "-f", spacedPackage()));
    }

    @Test
    void versionPrintsTheProgramsAndTheScriptApisVersions() throws Exception {
        // When run outside a jar, the program version prints as null, while the script API version
        // is printed as 1.1.0.
        assertEquals("LDU2 version: null\nScript API version: 1.1.0\n", run("--version"));
    }

    @Test
    void packageOptionsPrintsTheParametersWithTheirDefaults() throws Exception {
        assertEquals(PARAMS, run("packageOptions", "--package", spacedPackage()));
    }

    @Test
    void checkForUpdatesAsksTheUpdateSiteThroughTheJvmProxy() throws Exception {
        // The static field is reached by reflection and cleared, so the check cannot reuse an
        // instance left by earlier code.
        final Field instance = VersionCheckOnline.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try (UpdateSite site = new UpdateSite("--ip", "127.0.10.1", "--port", "0", "--dir", folder.toString(),
                "--version", "2.1.0b0").start()) {
            // Plain HTTP requests from this JVM now go through the site as a proxy. Both
            // properties are cleared in finally, so later tests are not affected.
            System.setProperty("http.proxyHost", "127.0.10.1");
            System.setProperty("http.proxyPort", Integer.toString(site.port()));
            // Outside a jar the program has no version, which is never older than the site's.
            assertEquals("Current LDU2 version: null\nLDU2 is up-to-date\n", run("checkForUpdates"));
            // The site's version reaches the cached instance even though the program reports that
            // it is up to date.
            assertEquals("2.1.0b0", VersionCheckOnline.getInstance().getVersionCheckInfo().getVersion());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            instance.set(null, null);
        }
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "help -f a.lfp2 b.lfp2                    | -f option expects exactly one value to be passed.",
            "restore -b a.lw3 -i 127.0.10.3 -k yes no | -k option expects zero or one value to be passed.",
            "restore -b a.lw3 -i                      | -i option expects at least one value to be passed.",
            "restore -i 127.0.10.3                    | Missing required option: -b",
            "version --verbose                        | Unknown option: --verbose",
            "checkForUpdates now                      | Invalid option: now. Option name should start with \"-\" or \"--\".",
            "Help                                     | Unknown CLI command: Help"})
    void theParserRejectsWrongArguments(String args, String message) {
        // Each case is split on single spaces, so no argument in these cases can contain a space.
        // The parser must throw from its constructor with exactly the given message; for example,
        // "restore -b a.lw3 -i" leaves -i without a value.
        assertEquals(message, assertThrows(CliException.class, () -> new CliParser(args.split(" "))).getMessage());
    }

    @Test
    void withoutArgumentsThereIsNoCommandAndTheWindowStarts() throws Exception {
        // An empty argument array parses to a null command.
        assertNull(new CliParser(new String[0]).getCliCommand());
    }
}
