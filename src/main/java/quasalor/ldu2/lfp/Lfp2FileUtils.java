package quasalor.ldu2.lfp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File utility helper class to work with files.
 * 
 */
public final class Lfp2FileUtils {
    private static Logger logger = LoggerFactory.getLogger(Lfp2FileUtils.class);

    private Lfp2FileUtils() {}

    /**
     * Copies the input stream to file. If the file doesn't exist it created.
     * If the file exists nothing will happen.
     *
     * @param is The input stream that has to be written in to the file.
     * @param to The destination file path.
     * @throws IOException FileUtils.copyInputStreamToFile{@link FileUtils#copyInputStreamToFile(InputStream, File)}
     */
    public static synchronized void copyInputStreamToFile(InputStream is, String to)
            throws IOException {
        // With overwrite false, an existing file is kept and the stream is left unread and open.
        copyInputStreamToFile(is, to, false);
    }


    /**
     * Copies the input stream to file. If the file doesn't exist it created.
     * If the file exists it will overwritten if the overwrite is true, otherwise nothing will happen.
     *
     * @param is        The input stream that has to be written in to the file.
     * @param to        The destination file path.
     * @param overwrite Defines whether or not the destination file can be overwritten.
     *                  If it is true, and a file already exists to the given path, the file
     *                  will be overwritten.
     * @throws IOException FileUtils.copyInputStreamToFile{@link FileUtils#copyInputStreamToFile(InputStream, File)}
     */
    public static synchronized void copyInputStreamToFile(InputStream is, String to, boolean overwrite)
            throws IOException {

        File toFile = new File(to);

        // The check and the copy sit inside a class-wide lock, so two callers of this class cannot
        // both see the file as missing. Commons IO closes the stream after a copy; a skipped
        // stream stays with the caller.
        if (overwrite || !toFile.exists()) {
            logger.debug("Copying file to: {}", to);
            FileUtils.copyInputStreamToFile(is, toFile);
            logger.debug("File copied to: {}", to);
        }

    }

    /**
     * Compares the content of input stream with the files content. The input stream paramater
     * will be closed during the process.
     *
     * @param is       The input stream.
     * @param filePath The path of the file.
     * @return Whether the content of the parameters are equal(true) or not(false).
     * @throws IOException IOUtils.contentEquals {@link IOUtils#contentEquals(InputStream, InputStream)}
     */
    public static synchronized boolean contentEquals(InputStream is, String filePath) throws IOException {
        File file = new File(filePath);

        InputStream fileIs = FileUtils.openInputStream(file);

        // Reads both streams until the first difference or the end. Both streams are closed
        // afterwards, even if this throws.
        boolean contentEquals;
        try {
            contentEquals = IOUtils.contentEquals(is, fileIs);
        } finally {
            // A close failure is only logged and does not change the result.
            try {
                fileIs.close();
                is.close();
            } catch (IOException e) {
                logger.warn("Error while closing streams.", e);
            }
        }

        return contentEquals;
    }
}
