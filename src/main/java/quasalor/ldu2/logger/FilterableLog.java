package quasalor.ldu2.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.controller.MainWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds one filterable HTML log from the rolling HTML log files in the user's .ldu2/logs/html
 * folder, then zips that whole folder. The zip is written under logs/zip, outside the walked
 * folder, so it is never packed into itself.
 */
public class FilterableLog {
    private static final Logger logger = LoggerFactory.getLogger(FilterableLog.class);
    private static final String LOG_FILE_NAME = "ldu2_log.html";
    private final Path deprecatedLogPath = Paths.get(System.getProperty("user.home"), ".ldu2", "logs");
    private final Path htmlLogPath = Paths.get(System.getProperty("user.home"), ".ldu2", "logs", "html");
    private final Path zippedLogPath = Paths.get(System.getProperty("user.home"), ".ldu2", "logs", "zip", "log.zip");

    //  All html logs are appended into one ldu2_log.html file,
    //  so the previous merged file and the old log files are deleted to prevent duplications.
    /**
     * Deletes the previously merged log file and the unused log files from earlier versions of LDU2.
     *
     * @throws IOException
     */
    private void deleteUnusedLogFiles() throws IOException {
        List<Path> filesToDelete = new ArrayList<>();
        // The merged file must be removed before merging because mergeLogs opens it in append
        // mode. Otherwise every export would add all rows again.
        filesToDelete.add(htmlLogPath.resolve(LOG_FILE_NAME));
        filesToDelete.add(deprecatedLogPath.resolve("logs_merged.html"));

        filesToDelete.add(deprecatedLogPath.resolve("log.html"));
        filesToDelete.add(deprecatedLogPath.resolve("log1.html.zip"));
        filesToDelete.add(deprecatedLogPath.resolve("log2.html.zip"));
        filesToDelete.add(deprecatedLogPath.resolve("log3.html.zip"));
        filesToDelete.add(deprecatedLogPath.resolve("log4.html.zip"));
        filesToDelete.add(deprecatedLogPath.resolve("log5.html.zip"));

        for (Path filePath : filesToDelete) {
            Files.deleteIfExists(filePath);
        }
    }

    /**
     * Merges the rolling log files into one html file. Returns with the path to the merged log file.
     *
     * @return the path of the merged html file.
     * @throws IOException
     */
    private Path mergeLogs() throws IOException {
        Path mergedLogPath = htmlLogPath.resolve(LOG_FILE_NAME);
        // Must run before the append loop below.
        deleteUnusedLogFiles();

        byte[] buffer = new byte[1024];
        // The individual html log files are appended to get one ldu2_log.html log file.
        for (File file : htmlLogPath.resolve("rolling_log_files").toFile().listFiles()) {
            // Accepts names ending in _0 to _3 before .html, e.g. "x_2.html". "x_4.html" and
            // "x_10.html" are skipped.
            if (file.isFile() && file.getName().matches(".*_[0123]\\.html")) {
                try (FileInputStream fis = new FileInputStream(file);
                     FileOutputStream fos = new FileOutputStream(mergedLogPath.toFile(), true)) {

                    int len;
                    // read returns -1 at end of file, which ends the copy. An empty file adds nothing.
                    while ((len = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
        }
        return mergedLogPath;
    }

    /**
     * Extracts the TableFilter js library zip from the jar into the log directory.
     *
     * @throws IOException
     */
    private void copyTableFilterJsFromJarToLogDir() throws IOException {
        InputStream inputStream = this.getClass()
                .getResourceAsStream("/tablefilter/tablefilter.zip");

        try (ZipInputStream zis = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entries land relative to the html folder, so tablefilter/tablefilter.js sits beside
                // the merged file, where the injected script's relative src expects it.
                Path outPath = htmlLogPath.resolve(entry.getName());
                // FileOutputStream does not create parent folders, so the archive must list each
                // directory entry before the files inside it.
                if (entry.isDirectory()) {
                    Files.createDirectories(outPath);
                }
                else {
                    try (FileOutputStream fos = new FileOutputStream(outPath.toFile())) {
                        byte[] outBuffer = new byte[2048];
                        int len;
                        while ((len = zis.read(outBuffer)) > 0) {
                            fos.write(outBuffer, 0, len);
                        }
                    }
                }
            }
        }
    }

    /**
     * Computational heavy task!
     * Injects table-filter.js script into the merged html, so the log table will be filterable and sortable.
     *
     * @throws IOException
     */
    private void injectTableFilterToHtmlLog(Path mergedLogPath) throws IOException {
        // This is used as a regex, not literal text: "<\\/td>" matches "</td>". Lines are joined
        // with the platform line separator, so it only matches files written with that same
        // separator.
        String withoutThead = "<table cellspacing=\"0\">" + System.lineSeparator()+"<tr class=\"header\">" +
                              System.lineSeparator()+"<td class=\"Date\">Date<\\/td>" + System.lineSeparator() +
                              "<td class=\"Level\">Level<\\/td>" + System.lineSeparator() +
                              "<td class=\"Message\">Message<\\/td>" + System.lineSeparator() +
                              "<td class=\"Logger\">Logger<\\/td>" + System.lineSeparator() +
                              "<td class=\"Thread\">Thread<\\/td>" + System.lineSeparator() +
                              "<td class=\"ThrowableProxy\">ThrowableProxy<\\/td>" + System.lineSeparator() +
                              "<\\/tr>" + System.lineSeparator();

        String withThead = "<table cellspacing='0'><thead><tr class='header'>" +
                                  "<td class='Date'>Date</td>" +
                                  "<td class='Level'>Level</td>" +
                                  "<td class='Message'>Message</td>" +
                                  "<td class='Logger'>Logger</td>" +
                                  "<td class='Thread'>Thread</td>" +
                                  "<td class='ThrowableProxy'>ThrowableProxy</td></thead></tr>";

        String tableFilterPath = "tablefilter/tablefilter.js";
        String tableFilterBasePath = "tablefilter/";

        // Re-closes the table, body and html stripped below, then adds the scripts. col_types,
        // col_widths and filterTypes each hold six entries for the six header columns. Adding a
        // column means changing all three and both header strings.
        String tableFilterScriptInjection = "</table></body></html><script src='" + tableFilterPath + "'></script>" +
                                            "<script>var tf = new TableFilter(document.querySelector('table'), {" +
                                            "base_path: '" + tableFilterBasePath + "'," +
                                            "filters_row_index: 1," + // means that filters started to the second row
                                            "headers_row_index: 0," + // means that headers starts at the first row
                                            // the define sequence is the same as  the table tags are written
                                            "col_types: [" +
                                            "'date'," +
                                            "'string'," +
                                            "'string'," +
                                            "'string'," +
                                            "'string'," +
                                            "'string' ]," +
                                            // it is a layout note to the col_widths, it does not mean, that
                                            // the table col has this width, but this "format"
                                            "col_widths: ['170px', '80px', '400px', '400px', '400px', '400px']," +
                                            // means that the available elements per page are 100, 500, ...:
                                            "paging: {results_per_page: ['Show: ', [100, 500, 1000, 5000]]}," +
                                            // a label text to indicate the number of filtered row
                                            "rows_counter: true," +
                                            // to show a loader while we wait for the initialization of the table filter js
                                            "loader:true," +
                                            "no_results_message: {content: 'No results'}," +
                                            // a delay in ms before starting a new search while typing into a filter
                                            "auto_filter: {delay: 500}," +
                                            // here we mark the header, filter columns if we click on them
                                            "mark_active_columns: {highlight_column: true}," +
                                            // a reset button for the column filters with its tooltip and toolbar position
                                            "btn_reset: { tooltip: 'Clear all filters', toolbar_position: 'right'}," +
                                            "themes: [{" +
                                            "name: 'default'" +
                                            "}]," +
                                            "});" +
                                            // every column is filtered with a text input
                                            "tf.filterTypes = ['input', 'input', 'input', 'input', 'input', 'input'];" +
                                            "tf.extensions = [" +
                                            // it makes the columns sortable, and sorts the table by the first (date) column at start
                                            "{" +
                                            "name: 'sort'," +
                                            "sort_col_at_start: [0, true]" +
                                            "}," +
                                            "{ name: 'colsVisibility'}" +
                                            "];" +
                                            "tf.init();" +
                                            // a changed css to overwrite the css at tablefilter,supports relative path
                                            "var stylesheet = tf.getStylesheet('default');" +
                                            "stylesheet.href = './tablefilter/style/themes/default_theme/default_theme.css';" +
                                            "</script>";

        // This is used as a replacement string, where "\\/" yields a plain "/", so the output
        // reads "</h1></div>".
        String bodyWithLoadingText = "<body><div id = 'loading'><h1> Collecting logs, please wait...<\\/h1><\\/div>";

        // Appended after the filter script, so the loading message is removed only once tf.init
        // has run.
        String removeLoading = "<script>var element = document.getElementById('loading');" +
                               "element.parentNode.removeChild(element);</script>";

        String fixedTablePosition = "<head><style>.mdiv {position:absolute !important;}</style>";

        // ISO-8859-1 maps every byte to one char and back, so the file round-trips byte for byte
        // whatever encoding it was written in.
        Charset charset = StandardCharsets.ISO_8859_1;

        String content = Files.readString(mergedLogPath, charset);

        // Must come before the replaceAll. The first header becomes the thead row, and only the
        // headers repeated by later files are removed. Swapping the two would delete every header.
        content = content.replaceFirst(withoutThead, withThead);

        content = content.replaceAll(withoutThead, "");
        content = content.replaceFirst("<body>", bodyWithLoadingText);

        content = content.replaceFirst("<head>", fixedTablePosition);

        content = content.replaceAll(withoutThead, "");

        // Each merged file closes its own table, body and html. Removing them all keeps every row
        // in one table, which the injection closes once.
        content = content.replaceAll("<\\/table>", "");
        content = content.replaceAll("<\\/body>", "");
        content = content.replaceAll("<\\/html>", "");
        // "." does not match line breaks, so only paragraphs written on a single line are removed.
        content = content.replaceAll("<p>.*<\\/p>", "");
        content = content.replaceAll("<hr\\/>", "");

        content = content + tableFilterScriptInjection;
        content = content + removeLoading;

        //save the new modified html content
        Files.write(mergedLogPath, content.getBytes(charset));
    }

    /**
     * Entry names are relative to the source folder, so the merged html, tablefilter and
     * rolling_log_files keep their layout inside the zip. Only regular files get entries; empty
     * folders are not stored.
     */
    private void zipFolder(Path sourceFolderPath, Path zipPath) throws Exception {
        File parent = zipPath.toFile().getParentFile();
        // FileOutputStream needs the zip folder to exist already.
        if (!parent.exists() && !parent.mkdirs())
            throw new IllegalStateException("Couldn't create dir: " + parent);

        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath.toFile()))) {
            Files.walkFileTree(sourceFolderPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    zos.putNextEntry(new ZipEntry(sourceFolderPath.relativize(file).toString()));
                    Files.copy(file, zos);
                    zos.closeEntry();
                    return FileVisitResult.CONTINUE;
                }
            });
        }
    }

    /**
     * Generates the merged html log file and its zip.
     * @return the path of the generated log zip.
     */
    public Path generateFile() {
        // Order matters: the merge must finish before the injection rewrites the file, and both
        // must finish before zipping.
        try {
            copyTableFilterJsFromJarToLogDir();
            Path mergedLogPath = mergeLogs();
            injectTableFilterToHtmlLog(mergedLogPath);
            zipFolder(htmlLogPath, zippedLogPath);
            return zippedLogPath;
        }
        catch (Exception e) {
            logger.error("Could not merge log files.", e);
            new AlertPopup(Alert.AlertType.ERROR,
                    "Could not merge log files. Please find the log files at USER_HOME/.ldu2/logs/html/",
                    MainWindow.window, ButtonType.OK).showAndWait();
            return null;
        }
    }

}
