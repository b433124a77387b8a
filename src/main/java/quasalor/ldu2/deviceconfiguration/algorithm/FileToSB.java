/*
 * Reads a configuration backup file into a StringBuilder with CRLF line endings and, as a side
 * effect of reading, collects its ";$key=value" lines into a map. The remove methods filter a
 * builder: one drops every ";" comment line, the other drops only ";$" lines, and both also drop
 * blank lines.
 */
package quasalor.ldu2.deviceconfiguration.algorithm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileToSB {
    private static final Logger logger = LoggerFactory.getLogger(FileToSB.class);
    private File configurationBackupFile;
    /**
     * Stays empty until read() succeeds. getKeyValueMap returns this map itself.
     */
    private Map<String, String> keyValues;

    public FileToSB(String configurationBackupFilePath) {
        configurationBackupFile = new File(configurationBackupFilePath);
        keyValues = new HashMap<>();
    }

    public StringBuilder read() throws IOException {
        return convertConfigurationFileToSb(configurationBackupFile);
    }

    private StringBuilder convertConfigurationFileToSb(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        String lineFromFile;

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            // Every line gets "\r\n" appended, whatever ending the file used.
            // KeyValueUtils.SBtoKeyValues splits on that ending.
            while ( (lineFromFile = br.readLine()) != null) {
                sb.append(lineFromFile);
                sb.append("\r\n");
            }
            keyValues = KeyValueUtils.SBtoKeyValues(sb);

        } catch (IOException e) {
            throw new IOException("Could not convert configuration file (backup file) to StringBuilder. Make sure configuration file exists.", e);
        }
        return sb;
    }

    public Map<String, String> getKeyValueMap() {
        return keyValues;
    }

    public StringBuilder removeCommentAndEmptyLines(StringBuilder sb) {
        return removeLines(sb, ";");
    }

    public StringBuilder removeLDU2SpecificCommentAndEmptyLines(StringBuilder sb) {
        return removeLines(sb, ";$");
    }

    public StringBuilder removeLines(StringBuilder sb, String pattern) {
        StringBuilder validRestoreSb = new StringBuilder();
        // Splitting after each "\n" keeps the terminator on each piece. trim then removes it along
        // with surrounding spaces, so kept lines are written back trimmed. startsWith treats the
        // pattern as literal text, not a regex.
        String [] lines = sb.toString().split("(?<=\\n)");;
        for(String lineRead : lines) {
            lineRead = lineRead.trim();

            if (lineRead.equals("") || lineRead.startsWith(pattern)) {
                continue;
            }

            validRestoreSb.append(lineRead);
            validRestoreSb.append("\r\n");
        }
        return validRestoreSb;
    }
}
