/*
 * Opens a zip package from disk, records the size of every entry, including entries inside nested
 * .zip archives, and unmarshals version.xml (and distro.xml when present) against bundled XSD
 * schemas with DTD and external entity support turned off. Later calls read single entries through
 * streams that close their own ZipFile, build version arguments from the parsed XML and the
 * recorded sizes, and create FileHandler and PackageHandler objects. checkMinVersions must run
 * before exposeScriptFile, because it creates the script engine, evaluates the bundled library and
 * pre.js, and then compares the package's script API version with per-part-number minimums. The
 * fileSizes map is filled once in the constructor and backs every containment check.
 */
package quasalor.ldu2.lfp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.controller.MainWindow;
import quasalor.ldu2.gui.controller.PackageLoaderBackgroundTask;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.lfp.exception.PackageXmlException;
import quasalor.ldu2.lfp.xml.model.buildrootdistro.BuildrootDistro;
import quasalor.ldu2.lfp.xml.model.versionxml.Package;
import quasalor.ldu2.protobuf.command.argument.FirmwareVersionArgument;
import quasalor.ldu2.protobuf.command.argument.PackageVersionArgument;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.exception.UnsupportedApiVersionException;
import quasalor.ldu2.script.util.NashornFactory;
import quasalor.ldu2.versioncompare.VersionComparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class PackageFile {

    private static final Logger logger = LoggerFactory.getLogger(PackageFile.class);
    // Initialized by constructor.
    private final String packageFilePath;
    /**
     * Keys are entry names; entries of a nested archive are prefixed with that archive's path plus
     * "/". Values come from ZipEntry.getSize(), which is -1 when the streamed header does not
     * carry the size.
     */
    private final HashMap<String, Long> fileSizes = new HashMap<>();
    // Initialized by constructor.
    private Package packageXml;
    // Initialized by constructor.
    private BuildrootDistro buildrootDistroXml;
    // Initialized by calling checkMinVersions().
    private ScriptEngine engine;
    /**
     * Taken from File.length() once at construction and never re-read, so the handlers report the
     * size the file had at that moment.
     */
    private long packageFileLength;

    /**
     * The size map must be filled before parsing, because the distro.xml check below reads it
     * through isFileContained.
     */
    public PackageFile(String packageFilePath) throws IOException, PackageXmlException {
        this.packageFilePath = packageFilePath;
        // For a path that does not exist File.length() gives 0, and the stream opened next then
        // fails with an IOException.
        packageFileLength = new File(packageFilePath).length();
        logger.debug("Opening package: {}", packageFilePath);

        // Only this outermost stream is closed; the nested ZipInputStreams built on top of it are
        // left open on purpose.
        try (InputStream packageStream = Files.newInputStream(Paths.get(this.packageFilePath))) {
            populateFileSizesMap(packageStream);
        }

        logger.debug("Parsing version.xml.");
        // A missing version.xml ends construction with the plain IOException from
        // getZipEntryAsInputStream, while a schema or parse failure ends it with
        // PackageXmlException.
        packageXml = parseXml("/xsd/PackageXmlSchema.xsd", "version.xml", Package.class);
        if (isFileContained("distro.xml")) {
            logger.debug("Parsing distro.xml.");
            buildrootDistroXml = parseXml("/xsd/BuildrootDistroXmlSchema.xsd", "distro.xml", BuildrootDistro.class);
        }
    }

    public String getPackageFilePath() {
        return packageFilePath;
    }

    /**
     * Each call opens a fresh ZipFile and matches the first outer-archive entry whose name equals
     * the parameter ignoring case. Names recorded for nested archives, such as "fw.zip/x", are
     * never found here. The caller owns the returned stream and must close it to release the
     * ZipFile.
     */
    private InputStream getZipEntryAsInputStream(String fileNameParam) throws PackageContentException, IOException {
        @SuppressWarnings("squid:S3776" /* complexity is fine */)
        ZipFile zipFile = new ZipFile(packageFilePath);
        try {
            Enumeration<?> enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) enu.nextElement();
                String fileName = ze.getName();
                if (fileName.toLowerCase().equals(fileNameParam.toLowerCase())) {
                    InputStream zipEntryInputStream = zipFile.getInputStream(ze);
                    // Inject closing of zip file into the inputstream object.
                    // Parent's close() should not be overriden here because then even a close() call on a child wrapper
                    // class would close the original zipEntryInputStream!!!
                    return new InputStream() {
                        @Override
                        public int read() throws IOException {
                            // Bulk reads on this wrapper also come through here one byte at a
                            // time, because InputStream's default read(byte[], int, int) loops
                            // over read().
                            return zipEntryInputStream.read();
                        }

                        @Override
                        public void close() throws IOException {
                            // The entry stream is closed before the ZipFile that produced it.
                            zipEntryInputStream.close();
                            zipFile.close();
                        }
                    };
                }
            }
        } catch (IOException e) {
            // The ZipFile is closed before wrapping the error, so a failed lookup leaves no open
            // handle.
            zipFile.close();
            throw new PackageContentException("IOException occurred while getting zip entry.", e);
        }
        // No entry matched. The result is a plain IOException rather than PackageContentException,
        // so parseXml lets it propagate unchanged.
        zipFile.close();
        throw new IOException("File not found: " + fileNameParam);
    }

    private void populateFileSizesMap(InputStream zipFileStream) {
        populateFileSizesMap(zipFileStream, "");
    }

    /**
     * Recursion reads a nested archive straight from the outer stream, which yields only the
     * current entry's bytes. Example: an outer entry "fw.zip" holding "img.bin" records "fw.zip"
     * and "fw.zip/img.bin", and a deeper archive gives "fw.zip/inner.zip/x".
     */
    private void populateFileSizesMap(InputStream zipFileStream, String prefix) {
        // Not closed here, because this method is called recursively on the same underlying stream.
        // The caller closes the outermost stream.
        ZipInputStream zipInputStream = new ZipInputStream(zipFileStream);
        ZipEntry zipEntry;
        try {
            // After a nested call returns, getNextEntry on the outer stream moves on to the next
            // outer entry.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = prefix + zipEntry.getName();
                Long size = zipEntry.getSize();
                // A repeated name overwrites the size recorded earlier.
                fileSizes.put(name, size);
                // The ".zip" suffix check is case-sensitive, so an entry ending in ".ZIP" is
                // recorded but not descended into.
                if (!zipEntry.isDirectory() && name.endsWith(".zip")) {
                    populateFileSizesMap(zipInputStream, name + "/");
                }
            }
        } catch (IOException e) {
            // The error is only logged. The map keeps whatever entries were read before the
            // failure, and construction continues with that partial view.
            logger.error("Error reading lfp2 file stream: {}", e.getMessage(), e);
        }
    }

    private void checkZipFileConsistency(InputStream is) throws IOException {
        try {
            byte[] data = new byte[16384];
            //noinspection StatementWithEmptyBody,ControlFlowStatementWithoutBraces
            while (is.read(data, 0, data.length) != -1);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Builds a validating JAXB unmarshaller from a classpath schema and feeds it a StAX reader
     * over the named entry. Schema, validation and parse errors become PackageXmlException, as
     * does a PackageContentException, while an IOException for a missing entry propagates
     * unchanged.
     */
    private <T> T parseXml(String schemaName, String xmlName, Class<T> className) throws PackageXmlException, IOException {
        InputStream is = null;
        try {
            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = sf.newSchema(getClass().getResource(schemaName));
            JAXBContext context = JAXBContext.newInstance(className);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            unmarshaller.setSchema(schema);
            is = getZipEntryAsInputStream(xmlName);
            // Parse without DTDs and external entities.
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            // Schema violations found during unmarshalling surface as JAXBException and are
            // wrapped by the first catch below.
            return (T) unmarshaller.unmarshal(xif.createXMLStreamReader(is));
        } catch (SAXException | JAXBException | XMLStreamException ex) {
            throw new PackageXmlException("Exception occurred while unmarshalling " + xmlName, ex);
        } catch (PackageContentException e) {
            throw new PackageXmlException("Could not read " + xmlName, e);
        } finally {
            // Exception is ignored here.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // A close failure is only logged, so it never replaces the parsed result or an
                    // exception already in flight.
                    logger.warn("Could not close inputstream of " + xmlName);
                }
            }
        }
    }

    public Package getPackageXml() {
        return packageXml;
    }

    public Reader getScriptReader(String fileName) throws PackageContentException, IOException {
        // InputStreamReader without a charset decodes with the platform default. Closing the
        // reader also closes the entry's ZipFile.
        return new InputStreamReader(getZipEntryAsInputStream(fileName));
    }

    @Deprecated
    public InputStream getInputStream(String fileName) throws PackageContentException, IOException {
        logger.warn("getInputStream(fileName) method is deprecated, use getFileHandler(fileName).getInputstream() instead");
        return getZipEntryAsInputStream(fileName);
    }

    @Deprecated
    public InputStream getPackageInputStream() throws IOException {
        logger.warn("getPackageInputStream() method is deprecated, use getPackageHandler().getInputstream() instead");
        // The caller must close the returned stream.
        return new FileInputStream(packageFilePath);
    }

    private long getPackageSize() {
        return packageFileLength;
    }

    public PackageVersionArgument getPackageVersionArgument() throws Ldu2Exception {
        // The long file length is narrowed with a plain int cast, so values up to
        // Integer.MAX_VALUE carry over unchanged.
        return packageXml.getPackageVersionArgumentBuilder().setLength((int) getPackageSize()).build();
    }

    public FirmwareVersionArgument getFirmwareVersionArgument(String fileName) throws Ldu2Exception {
        // Sources are tried in order: the version.xml file list, then distro.xml, then
        // PackageContentException. A length is attached only when fileSizes holds the exact-case
        // name with a non-negative size. Example: "app.bin" recorded as 1048576 gets length
        // 1048576, while a size of -1 gives a builder without a length.
        if (packageXml.containsFile(packageXml.getFileList(), fileName)) {
            if (fileSizes.containsKey(fileName) && fileSizes.get(fileName) >= 0) {
                // Unlike the cast in getPackageVersionArgument, Math.toIntExact throws
                // ArithmeticException for sizes beyond the int range.
                return packageXml.getFirmwareVersionArgumentBuilder(fileName).setLength(Math.toIntExact(fileSizes.get(fileName))).build();
            } else {
                return packageXml.getFirmwareVersionArgumentBuilder(fileName).build();
            }


        } else if (buildrootDistroXml != null && buildrootDistroXml.containsFile(fileName)) {
            // Distro entries carry only a version string; no length is set, even when a size was
            // recorded.
            return FirmwareVersionArgument.newBuilder().setVersionFromString(buildrootDistroXml.getDistroPackageByName(fileName).getVersion()).build();
        } else {
            throw new PackageContentException("No version information found for: " + fileName);
        }
    }

    /**
     * Names are compared whole after lower-casing, so "Main.JS" counts but "sub.zip/main.js" does
     * not; only top-level entries satisfy the check.
     */
    public boolean containsAllCompulsoryFiles() {
        boolean hasPreJs = false;
        boolean hasMainJs = false;
        boolean hasVersionXml = false;
        for (Map.Entry<String, Long> pair : fileSizes.entrySet()) {
            if (pair.getKey().toLowerCase().equals("pre.js")) {
                hasPreJs = true;
            }
            if (pair.getKey().toLowerCase().equals("main.js")) {
                hasMainJs = true;
            }
            if (pair.getKey().toLowerCase().equals("version.xml")) {
                hasVersionXml = true;
            }
        }
        return hasPreJs && hasMainJs && hasVersionXml;
    }

    public FileHandler getFileHandler(String fileName) throws PackageContentException {
        return FileHandler.newBuilder()
                .setFileName(fileName)
                .setFileSize(fileSizes.get(fileName))
                .setPackageFilePath(getPackageFilePath()).build();
    }

    public PackageHandler getPackageHandler() throws PackageContentException {
        return PackageHandler.newBuilder()
                .setPackageSize(getPackageSize())
                .setPackageFilePath(getPackageFilePath())
                .build();
    }

    /**
     * Function for checking if the versions of the platform and supported devices are supported by the LDU2 script API.
     *
     * @throws PackageContentException  if any of the package files are missing
     * @throws UnsupportedApiVersionException     if unsupported API version found
     */
    public void checkMinVersions(DeviceScriptProvider deviceScriptProvider, boolean showPopup, String ... setOfFileNames) throws ScriptException, Ldu2Exception, IOException {

        //collect the min versions from the given js files
        deviceScriptProvider.collectMinVersions(setOfFileNames);

        // Both maps are keyed by device part number and hold minimum version strings gathered by
        // the provider from the given script files.
        HashMap<Integer,String> minApiMap = deviceScriptProvider.getScriptApiMinVersions();

        HashMap<Integer, String> clearTextLoginMinVersionsMap = deviceScriptProvider.getClearTextLoginMinVersions();

        // Both readers are closed on exit; closing the pre.js reader also closes its ZipFile.
        try (
                Reader ldu2libJsReader = new InputStreamReader(getClass().getResourceAsStream("/js/ldu2lib.js"));
                Reader preJsReader = getScriptReader("pre.js")
        ) {
            // A new engine is created on every call, replacing any earlier one that
            // exposeScriptFile would otherwise use.
            engine = NashornFactory.getEngine();
            // The same object is exposed under two global names, so scripts can call back into it.
            engine.put("scriptRunner", this);
            engine.put("packageFile", this);
            // The library is evaluated before pre.js so that pre.js can use what it defines.
            exposeScriptFile(ldu2libJsReader);
            // A ScriptException from pre.js is passed to swallowNewerLdu2RequiredException instead of
            // propagating; one from ldu2lib.js propagates.
            try {
                exposeScriptFile(preJsReader);
            } catch (ScriptException e) {
                PackageLoaderBackgroundTask.swallowNewerLdu2RequiredException(e);
            }

            logger.trace("Min API map: {}", minApiMap);
            logger.trace("Cleartext login min versions map: {}", clearTextLoginMinVersionsMap);

            // Both globals are read after pre.js has run, since that script is what defines them.
            String packageApiVersion = (String) engine.get("SCRIPT_API_MIN_VERSION");
            logger.debug("Package script API version: {}", packageApiVersion);

            //the pre.js script put in engine a custom ArrayList of supported part numbers by the package
            ArrayList<Integer> supportedPartNumbers = (ArrayList<Integer>) engine.get("supportedPartNumbers");

            // The API check runs first; if it throws, the cleartext-login check is skipped and no
            // warning appears.
            checkMinApiVersion(supportedPartNumbers,packageApiVersion,minApiMap);
            checkClearTextLoginMinVersion(supportedPartNumbers,packageApiVersion,clearTextLoginMinVersionsMap, showPopup);
        }
    }

    /**
     * Matching ignores case and scans every recorded name, including prefixed nested ones, so
     * "distro.xml" matches "Distro.XML" but not "a.zip/distro.xml".
     */
    public boolean isFileContained(String fileName) {
        for (Map.Entry<String, Long> entry : fileSizes.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Part numbers without an entry in the map are skipped. The first part number whose minimum is
     * above the package version throws. Example: a package at "2.1" against a minimum of "2.3"
     * throws, while a minimum of "2.1" passes because equal versions count as not less.
     */
    private void checkMinApiVersion(ArrayList<Integer> supportedPartNumbers, String packageApiVersion, HashMap<Integer,String> minApiMap) throws UnsupportedApiVersionException {
        //check the min API version required for each part number supported by the package
        for (Integer partnumber : supportedPartNumbers) {

            //in case one of the supported partnumbers is not among the latest versions of the devices, don't throw error
            if (minApiMap.get(partnumber) != null) {
                //load the min api version for the current partnumber
                String deviceLibMinApiVersion = minApiMap.get(partnumber);
                logger.debug("Min required API version for device partnumber: {}, {}", partnumber, minApiMap.get(partnumber));
                VersionComparator vc = new VersionComparator();
                if (vc.isNotLessThan(packageApiVersion, deviceLibMinApiVersion)) {
                    logger.debug("Package script API version is supported. Package script API version: {}, Min required API version {}", packageApiVersion, deviceLibMinApiVersion);
                    // Do nothing
                } else {
                    throw new UnsupportedApiVersionException("Script API version of the selected package (v" + packageApiVersion
                            + ") is not supported by current version of LDU2. Minimum API version required is: v" + deviceLibMinApiVersion);
                }
            }
        }
    }

    /**
     * Warns at most once per call: the loop breaks after the first part number whose
     * cleartext-login minimum is above the package version, and entries without data are skipped.
     */
    private void checkClearTextLoginMinVersion (ArrayList<Integer> supportedPartNumbers, String packageApiVersion, HashMap<Integer,
            String> clearTextLoginMinVersionMap, boolean showPopup) {
        final String msg = "Devices with \"cleartext login\" functionality enabled cannot be downgraded to this package version.\n\n" +
                "One can disable login functionality in the control software for the devices concerned.";
        for (Integer partnumber : supportedPartNumbers) {

            //some partnumbers might not have version data in the uploaded js file => continue loop in that case
            if (clearTextLoginMinVersionMap.get(partnumber) == null){
                continue;
            }

            //load the extra min script lib version needed for downgrading devices with cleartext login
            String deviceLibClearTextLoginMinVersion = clearTextLoginMinVersionMap.get(partnumber);
            VersionComparator vc = new VersionComparator();
            //check if the package version is lesser than the needed one
            if (vc.isNotLessThan(packageApiVersion, deviceLibClearTextLoginMinVersion)) {
                //package version is not lesser than the one needed for cleartext login, nothing to warn about
                continue;
            }
            // Platform.runLater only queues the popup on the JavaFX thread and returns at once.
            // The catch covers failures in scheduling, not errors raised later while the popup is
            // shown.
            if (showPopup) {
                try {
                    Platform.runLater(() ->
                            new AlertPopup(Alert.AlertType.WARNING, msg, MainWindow.window, new ButtonType[]{ButtonType.OK}).showAndWait());
                } catch (Exception e) {
                    logger.warn("Failed to show popup (cleartext login downgrade inability)", e);
                }
            } else {
                logger.warn(msg);
            }
            //package version is lesser than the one needed for cleartext login and the user has been warned
            break;
        }
    }

    /**
     * Evaluates the given script file in the script engine.
     *
     * @param scriptFile script file to execute
     * @throws ScriptException if script execution failed.
     */
    public synchronized void exposeScriptFile(Reader scriptFile) throws ScriptException {
        // Requires checkMinVersions to have created the engine first. Synchronization keeps
        // concurrent evaluations on the shared engine from running at the same time.
        engine.eval(scriptFile);
    }
}
