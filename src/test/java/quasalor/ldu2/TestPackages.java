/*
 * Zips every regular file under the test resource folder packages/NAME into NAME.lfp2 in the given
 * folder. Entry names are relative to the source folder, and files are added in sorted path order,
 * so the archive's layout is the same on every run.
 */
package quasalor.ldu2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds update packages for tests from the small files under src/test/resources/packages/NAME/,
 * with stored entries so that their sizes are known.
 */
public final class TestPackages {

    private TestPackages() {
    }

    public static Path build(String name, Path folder) throws IOException, URISyntaxException {
        // Path.of on the resource URI needs the resources as a directory on disk; for resources
        // inside a jar it throws.
        final Path source = Path.of(TestPackages.class.getResource("/packages/" + name).toURI());
        final Path lfp = folder.resolve(name + ".lfp2");
        final List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            // Sorting makes the entry order independent of the order in which the file system
            // returns entries.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (OutputStream out = Files.newOutputStream(lfp); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                final byte[] bytes = Files.readAllBytes(file);
                final CRC32 crc = new CRC32();
                crc.update(bytes);
                final ZipEntry entry = new ZipEntry(source.relativize(file).toString());
                // ZipOutputStream requires size and CRC before putNextEntry for a STORED entry and
                // throws ZipException otherwise, so both are computed from the whole file first.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(bytes.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        return lfp;
    }
}
