/*
 * Checks how PackageFile and the packageOptions command treat altered copies of the options test
 * package. The options helper rebuilds that package in the temporary folder with one entry removed
 * or replaced, so each test starts from a known package and changes one thing. The changes are the
 * version.xml contents, the presence or letter case of a compulsory file, and pre.js's script API
 * version, part number and last line.
 */
package quasalor.ldu2.lfp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import quasalor.ldu2.TestPackages;
import quasalor.ldu2.lfp.exception.PackageXmlException;
import quasalor.ldu2.start.cli.CliParser;

class PackageLoadingTest {

    @TempDir
    Path folder;

    /** The options package without the entry removed and with the entry added (entry sizes play no part here). */
    private String options(String removed, String added, String content) throws Exception {
        final Path lfp = TestPackages.build("options", folder);
        final Map<String, byte[]> entries = new TreeMap<>();
        // The reading ZipFile is closed before the same path is opened for writing.
        try (ZipFile zip = new ZipFile(lfp.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
            }
        }
        // Removing a name that is absent leaves the map unchanged.
        entries.remove(removed);
        if (added != null) {
            entries.put(added, content.getBytes(StandardCharsets.UTF_8));
        }
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(lfp))) {
            for (Map.Entry<String, byte[]> file : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
            }
        }
        return lfp.toString();
    }

    private static int packageOptions(String lfp) throws Exception {
        // Runs the command as the command line would and returns its result, which the tests
        // compare with 0 for a package that opens.
        return new CliParser(new String[] {"packageOptions", "-p", lfp}).getCliCommand().execute();
    }

    @ParameterizedTest
    @ValueSource(strings = {
            "<package><files/></package>",
            "<package><packageVersion><version><major>one</major></version></packageVersion></package>",
            "<package><packageVersion><versionControlSystem><value>1</value><type>CVS</type></versionControlSystem></packageVersion></package>"})
    void aVersionXmlOutsideTheSchemaIsRefused(String versionXml) throws Exception {
        // Each of the three strings falls outside the version.xml schema in its own way, and the
        // constructor itself must throw.
        final String lfp = options("version.xml", "version.xml", versionXml);
        assertThrows(PackageXmlException.class, () -> new PackageFile(lfp));
    }

    @Test
    void compulsoryFilesAreFoundWhateverTheirCase() throws Exception {
        // Without main.js the check fails; adding it back as MAIN.JS makes it pass, so the name
        // match ignores case.
        assertFalse(new PackageFile(options("main.js", null, null)).containsAllCompulsoryFiles());
        assertTrue(new PackageFile(options("main.js", "MAIN.JS", "function main() {}")).containsAllCompulsoryFiles());

        // Without version.xml the constructor throws a plain IOException naming the file, not a
        // PackageXmlException.
        final String noVersionXml = options("version.xml", null, null);
        assertEquals("File not found: version.xml", assertThrows(IOException.class, () -> new PackageFile(noVersionXml)).getMessage());
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            // the package's script API version | its part number | pre.js's last line | the refusal (none: it opens)
            "1.0.0 | 91310001 |                                                                            | ",
            "0.9.0 | 12345    |                                                                            | ",
            "0.9.0 | 91310001 |                                                                            | Script API version of the selected package (v0.9.0) is not supported",
            "1.2.0 | 91310001 | throw \"The selected package requires newer version of LDU2 (min: v2.1.0)\"; | Ldu2lib may be outdated!",
            "1.1.0 | 91310001 | throw new Error(\"in pre.js\");                                             | Error: in pre.js"})
    void theScriptApiVersionMustSuitTheDeviceLibraryAndTheProgram(String apiVersion, int partNumber, String lastLine, String refusal)
            throws Exception {
        // Starts from the packaged pre.js and swaps the quoted "1.1.0" and the part number
        // 91310001 for the row's values. An empty last-line column arrives as null and leaves the
        // script as it was.
        final String preJs = Files.readString(Path.of(getClass().getResource("/packages/options/pre.js").toURI()))
                .replace("\"1.1.0\"", "\"" + apiVersion + "\"").replace("91310001", Integer.toString(partNumber));
        final String lfp = options("pre.js", "pre.js", lastLine == null ? preJs : preJs + lastLine);
        // An empty refusal column also arrives as null and means the command must return 0. The
        // rows show the version check hangs on the part number: 0.9.0 opens with 12345 but is
        // refused with 91310001.
        if (refusal == null) {
            assertEquals(0, packageOptions(lfp));
        } else {
            final String message = assertThrows(Exception.class, () -> packageOptions(lfp)).getMessage();
            // Only the start of the message is compared, and the full message is the failure text.
            assertTrue(message.startsWith(refusal), message);
        }
    }
}
