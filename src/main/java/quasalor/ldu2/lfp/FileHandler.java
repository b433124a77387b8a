/*
 * Gives read access to one named entry inside a zip package on disk, searching nested zip archives
 * as well. The builder requires a file name, a size and a package path. getInputStream opens the
 * package, walks its entries recursively through findZipFileStream and hands back a stream
 * positioned on the matching entry. Ownership of the opened file passes to that stream, whose
 * close releases both the zip reader and the file. When nothing is returned, the file is closed at
 * once.
 */
package quasalor.ldu2.lfp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import quasalor.ldu2.lfp.exception.PackageContentException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
@EqualsAndHashCode
public class FileHandler implements IInputStreamProvider {
    private static final Logger logger = LoggerFactory.getLogger(FileHandler.class);

    private final Arguments arguments;

    protected FileHandler(Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In FileHandler constructor. arguments: {}", arguments);
    }

    public String getName() {
        return arguments.fileName;
    }

    @Override
    public Long getSize() {
        // Returns the size given to the builder. It is not checked against the entry's real
        // length.
        return arguments.fileSize;
    }

    public String getPackageFilePath() {
        return arguments.packageFilePath;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            // An entry that is not found yields null rather than an exception. Only I/O errors
            // raised during the scan arrive here as a PackageContentException and are rethrown as
            // an IOException.
            return getZipEntryAsInputStream();
        } catch (PackageContentException e) {
            throw new IOException("Zip entry wasn't found. Could not return input stream.", e);
        }
    }

    private InputStream findZipFileStream(InputStream zipFileStream, String prefix, String fileNameToFind) throws IOException, PackageContentException {
        ZipInputStream zipInputStream = new ZipInputStream(zipFileStream);

        ZipEntry zipEntry;

        InputStream returnInputStream = null;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Entry names are qualified with their archive chain, and the comparison ignores
                // case. An entry app.bin inside fw.zip inside the package becomes fw.zip/app.bin,
                // so FW.ZIP/App.bin matches too.
                String name = prefix + zipEntry.getName();
                if (name.toLowerCase().equals(fileNameToFind.toLowerCase())) {
                    // The ZipInputStream itself serves as the entry's data, because after
                    // getNextEntry its reads stop at the end of that entry.
                    final InputStream zipEntryInputStream = zipInputStream;

                    return new InputStream() {
                        @Override
                        public int read() throws IOException {
                            return zipEntryInputStream.read();
                        }

                        @Override
                        public void close() throws IOException {
                            zipEntryInputStream.close();
                            zipFileStream.close();
                        }
                    };
                }

                // Only non-directory entries whose qualified name ends in .zip are searched as
                // nested archives. The nested search reads from the outer stream at that entry. On
                // a miss the nested reader is left unclosed, because closing it would close the
                // outer stream and end this loop.
                if (zipEntry.isDirectory()) continue;
                if (!name.endsWith(".zip")) continue;

                // Nested zip archives are searched recursively with the archive name as path prefix.
                returnInputStream = findZipFileStream(zipInputStream, name + "/", fileNameToFind);
                if (returnInputStream != null) return returnInputStream;
            }

            return null;
        } catch (IOException e) {
            throw new PackageContentException("IOException occurred while getting zip entry. Filename: " + fileNameToFind, e);
        }
    }

    public InputStream getZipEntryAsInputStream() throws PackageContentException, IOException {
        InputStream zipFileStream = Files.newInputStream(Paths.get(arguments.packageFilePath));
        InputStream result = null;
        try {
            result = findZipFileStream(zipFileStream, "", arguments.fileName);
            return result;
        } finally {
            // Closes the file when no entry matched or the search threw. On success, result is the
            // wrapper, whose close releases the file.
            if (result == null) zipFileStream.close();
        }
    }

    public static PackageEntryStreamProviderBuilder newBuilder() {
        return new PackageEntryStreamProviderBuilder();
    }

    public static class PackageEntryStreamProviderBuilder {
        private final Arguments arguments;

        public PackageEntryStreamProviderBuilder() {
            arguments = new Arguments();
        }

        public PackageEntryStreamProviderBuilder setFileName(String fileName) {
            arguments.fileName = fileName;
            return this;
        }

        public PackageEntryStreamProviderBuilder setFileSize(Long fileSize) {
            arguments.fileSize = fileSize;
            return this;
        }

        public PackageEntryStreamProviderBuilder setPackageFilePath(String packageFilePath) {
            arguments.packageFilePath = packageFilePath;
            return this;
        }

        public FileHandler build() throws PackageContentException {
            logger.trace("Building FileHandler object.");
            // All three values are needed. fileSize is only stored, never read from the archive.
            if (arguments.fileName == null || arguments.fileSize == null || arguments.packageFilePath == null) {
                PackageContentException ex = new PackageContentException("Not all required arguments are given to build FileHandler object.");
                ex.addContextValue("arguments", arguments);

                throw ex;
            }

            return new FileHandler(arguments);
        }
    }

    @Data
    protected static class Arguments {
        private String fileName;
        private Long fileSize;
        private String packageFilePath;

        public Arguments() {
        }

    }
}
