/*
 * Modal stage that browses the file system as a tree, lets the user pick a ".lfp2" package, and
 * shows a release note HTML found inside the chosen package. Its FXML is loaded with the stage
 * itself as controller, so initialize runs inside the constructor and wires the tree, the editable
 * path combobox and the buttons. Selecting a tree item updates selectedItem, the combobox text and
 * the release note view. Typing a path in the combobox walks the tree to it, and
 * selectedFromComboBoxList stops that walk when the program itself sets the text. showAndReturn
 * blocks until the stage closes and returns the package, and on closing the current path is saved
 * to offline storage.
 */
package quasalor.ldu2.gui.controller;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Platform;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import quasalor.ldu2.gui.component.FilePathTreeItem;
import quasalor.ldu2.offlinestorage.OfflineStorageController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackageFileChooser extends Stage implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(PackageFileChooser.class);

    /*****************************
     *
     *         CONTROLS
     *
     ****************************/
    @FXML
    private TreeView<String> fileBrowserTreeView;
    @FXML
    private Label pathText;
    @FXML
    private ComboBox pathesComboBox;
    @FXML
    private WebView releaseNoteBrowser;
    @FXML
    private Button openButton;
    @FXML
    private Button refreshButton;
    @FXML
    private Button cancelButton;
    @FXML
    private Button homeButton;
    @FXML
    private HBox packageChooserMainHBox;

    /**
     * Holds the deepest tree item opened by the last path lookup
     */
    private TreeItem<String> finallyAutoOpenedItem = null;

    /**
     * Holds the current item selected in the tree view.
     */
    private FilePathTreeItem selectedItem;

    /**
     * Holds the web engine of the release note browser
     */
    private WebEngine webEngine;

    /**
     * Holds the root tree item
     */
    private TreeItem<String> rootNode;

    /**
     * Holds the stage return value
     */
    private File returnFile = null;

    /**
     * Holds the directory path to be explored initially
     */
    private final String initialDirectory;

    /**
     * Holds true if the combobox value is set by the program, so its text listener doesn't reopen the tree
     */
    private boolean selectedFromComboBoxList = false;

    private final OfflineStorageController offlineStorageController
            = new OfflineStorageController();

    /*****************************
     *
     *          INITIALIZATION
     *
     ****************************/
    public PackageFileChooser(Window ownerWindow, String initialDirectory) throws IOException {

        // Set stage parameters
        setTitle("Open firmware package");
        getIcons().add(new Image(PackageFileChooser.class
                .getResourceAsStream("/ico/ldu_icon_for_fx_app.png")));
        // Must be set before the FXML is loaded, because loading calls initialize, which opens
        // this directory.
        this.initialDirectory = initialDirectory;
        initOwner(ownerWindow);

        // Load fxml
        FXMLLoader fxmlLoader = new FXMLLoader(PackageFileChooser.class
                .getResource("/fxml/PackageFileChooser.fxml"));
        // Makes the loader inject the @FXML fields into this stage and call its initialize.
        fxmlLoader.setController(this);
        Parent root = fxmlLoader.load();

        // create the scene and set the fxml as root
        Scene scene = new Scene(root);
        setMinWidth(1000);
        setMinHeight(300);
        setScene(scene);

        // apply the style css to the scene
        scene.getStylesheets().add(PackageFileChooser.class
                .getResource("/css/style.css").toExternalForm());
        scene.getStylesheets().add(PackageFileChooser.class
                .getResource("/css/packageFileChooser.css").toExternalForm());

        // set focus to the tree view as default
        fileBrowserTreeView.requestFocus();
    }

    /**
     * Standard initialize method fot JAVAFX
     *
     * @param location  is the location of the loaded file
     * @param resources is the resources of the loaded file
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        fileBrowserTreeView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        // Allowed here because initialize runs during construction, before the stage is shown.
        initModality(Modality.WINDOW_MODAL);

        // create the tree nodes
        createRootDirectoriesTreeItems();

        // get the path and set it as initial directory
        setInitialDirectory(initialDirectory);

        // initialize the web engine
        webEngine = releaseNoteBrowser.getEngine();

        // apply the style css
        webEngine.setUserStyleSheetLocation(PackageFileChooser.class
                .getResource("/css/releaseNote.css").toExternalForm());

        // add listeners
        fileBrowserTreeView.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    // The new value is null when the selection is cleared, for example when the
                    // tree gets a new root; every selectable item is cast to FilePathTreeItem, as
                    // only the hidden root is a plain TreeItem.
                    if (newValue != null) {
                        FilePathTreeItem newSelectedItem = (FilePathTreeItem) newValue;
                        updatePathesComboBox((FilePathTreeItem) newValue);

                        updateReleaseNoteBrowser((FilePathTreeItem) newValue);
                    }
                });

        fileBrowserTreeView.focusedProperty().addListener((observable,
                                                           oldPropertyValue, newPropertyValue) -> {
            if (newPropertyValue && selectedItem != null) {
                pathesComboBox.setValue(selectedItem.getFullPath());
            }
        });

        pathesComboBox.setEditable(true);

        updateComboBoxItems(offlineStorageController);

        // Each text change walks the tree to the typed path, matching one whole path part at a
        // time; a half-typed last part leaves the deepest complete part selected.
        pathesComboBox.getEditor().textProperty().addListener((obs, oldText, newText) -> {

            if (!selectedFromComboBoxList) {
                openSpecificTreeItem(rootNode, newText);

            }
            // The flag covers exactly one text change, so later user typing walks the tree again.
            selectedFromComboBoxList = false;
        });

        pathesComboBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                // Mirrors the combobox focus on the path label so the stylesheet can style both
                // together.
                pathText.pseudoClassStateChanged(
                        PseudoClass.getPseudoClass("focused"), true);
            } else {
                pathText.pseudoClassStateChanged(
                        PseudoClass.getPseudoClass("focused"), false);
            }
        });

        openButton.setOnAction(event -> openButtonPressed());
        openButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)
                    || event.getCode().equals(KeyCode.SPACE)) {
                // Consuming the key keeps the button's default key handling from acting on it a
                // second time.
                event.consume();
                openButtonPressed();
            }
        });

        cancelButton.setOnAction(event -> cancelButtonPressed());
        cancelButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)
                    || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                cancelButtonPressed();
            }
        });

        refreshButton.setOnAction(event -> refreshButtonPressed());
        refreshButton.setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.ENTER)
                    || event.getCode().equals(KeyCode.SPACE)) {
                event.consume();
                refreshButtonPressed();
            }
        });

        homeButton.setOnAction(event -> homeButtonPressed());

        /* DOUBLE CLICK ON A PACKAGE OF THE TREEVIEW OPENS IT */
        fileBrowserTreeView.setOnMouseClicked(mouseEvent -> {
            if (mouseEvent.getClickCount() == 2) {
                // A double click on a folder only clears returnFile; the stage closes only for a
                // package.
                setReturnFile(selectedItem);
                if (isLfp2File(selectedItem)) {
                    closeStage();
                }
            }
        });

        fileBrowserTreeView.setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode().equals(KeyCode.ENTER)) {

                keyEvent.consume();
                // Enter on a package returns it and closes; Enter on a folder toggles its
                // expansion instead.
                if (isLfp2File(selectedItem)) {
                    setReturnFile(selectedItem);
                    closeStage();
                }
                if (selectedItem != null && !selectedItem.isLeaf()) {
                    selectedItem.setExpanded(!selectedItem.isExpanded());
                }


            } else if (keyEvent.getCode().equals(KeyCode.ESCAPE)) {
                keyEvent.consume();
                cancelButtonPressed();
            }
        });

        packageChooserMainHBox.setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode().equals(KeyCode.ESCAPE)) {
                keyEvent.consume();
                cancelButtonPressed();
            }
        });

        // Save the latest selected/used path to offline storage
        setOnCloseRequest(event -> {
            // Covers closing by the window's close control, which does not pass through the button
            // handlers.
            if (pathesComboBox.getValue() != null) {
                saveCurrentPathToDatabase(pathesComboBox.getValue().toString());
            }
        });

        // handle the item already selected by the initial directory
        TreeItem selectedItem = fileBrowserTreeView.getSelectionModel().getSelectedItem();
        if (selectedItem != null ) {
            updatePathesComboBox((FilePathTreeItem)selectedItem);
            updateReleaseNoteBrowser((FilePathTreeItem)selectedItem);
        }

    }

    /*****************************
     *
     *        PRIVATE METHODS
     *
     ****************************/
    private void createRootDirectoriesTreeItems() {
        // A fresh hidden root replaces the whole previous tree, which lets the refresh button
        // reread the drives and directories.
        rootNode = new TreeItem<String>();
        Iterable<Path> rootDirectories = FileSystems.getDefault().getRootDirectories();
        for (Path rootDirectory : rootDirectories) {
            FilePathTreeItem treeNode = new FilePathTreeItem(rootDirectory);
            rootNode.getChildren().add(treeNode);
        }
        rootNode.setExpanded(true);
        fileBrowserTreeView.setRoot(rootNode);
        fileBrowserTreeView.setShowRoot(false);
    }

    private void setInitialDirectory(String path) {

        openSpecificTreeItem(rootNode, path);

        if (finallyAutoOpenedItem != null) {
            fileBrowserTreeView.getSelectionModel().select(finallyAutoOpenedItem);
            selectedItem = (FilePathTreeItem) finallyAutoOpenedItem;
            scrollToItem(selectedItem);
            // Stops the combobox text listener from walking the tree again for the path set on the
            // next line.
            selectedFromComboBoxList = true;
            pathesComboBox.setValue(((FilePathTreeItem) finallyAutoOpenedItem).getFullPath());
        }
    }

    /**
     * Walks down from parentTreeItem, one path part per level, expanding and selecting each match,
     * so finallyAutoOpenedItem and the selection end on the deepest part found. It returns true
     * only when the last processed part matched. finallyAutoOpenedItem is not reset at the start,
     * so a walk that matches nothing keeps the previous value.
     */
    private boolean openSpecificTreeItem(TreeItem parentTreeItem, String absolutePath) {
        boolean currentTreeItemFound = false;

        // Quoted because split takes a regex, and a backslash separator would otherwise be an
        // escape character.
        String fileSeparatorPattern = Pattern.quote(System.getProperty("file.separator"));

        // Example on a Unix-like system: "/home/user" splits to "", "home", "user"; the empty
        // first part matches a root child whose value is "/" once its separator is stripped.
        String[] absolutePathParts = absolutePath.split(fileSeparatorPattern);

        for (String absolutePathPart : absolutePathParts) {
            currentTreeItemFound = false;
            absolutePathPart = absolutePathPart.replaceAll(fileSeparatorPattern, "");
            //for case insensitive comparision
            absolutePathPart = absolutePathPart.toLowerCase();

            // Every child checked is collapsed, so siblings visited before the match are closed
            // and only the path being opened stays expanded.
            for (Object o : parentTreeItem.getChildren()) {
                TreeItem item = (TreeItem) o;

                //collaps

                item.setExpanded(false);

                String itemValue = item.getValue().toString();
                itemValue = itemValue.replaceAll(fileSeparatorPattern, "");
                //for case insensitive comperision
                itemValue = itemValue.toLowerCase();

                if (itemValue.equals(absolutePathPart)) {
                    item.setExpanded(true);
                    parentTreeItem = item;
                    currentTreeItemFound = true;
                    finallyAutoOpenedItem = (TreeItem <String>) item;
                    // Each select fires the selection listener, so the combobox and release note
                    // view follow every level of the walk.
                    fileBrowserTreeView.getSelectionModel().select(finallyAutoOpenedItem);
                    selectedItem = (FilePathTreeItem) finallyAutoOpenedItem;
                    break;
                }
            }
            if (!currentTreeItemFound) {
                // if this part is not found, the next ones cannot be found as well
                break;
            }

        }

        boolean success = currentTreeItemFound;

        return success;
    }


    private void updatePathesComboBox(FilePathTreeItem newValue) {
        selectedItem = newValue;

        // Only selections made while the tree has focus write back to the combobox; this keeps
        // tree walks triggered by typing from overwriting the text being typed.
        if (fileBrowserTreeView.isFocused()) {
            selectedFromComboBoxList = true;
            // The flag is set now, and it is consumed by the text change this deferred setValue
            // makes, so that change does not walk the tree again.
            Platform.runLater(() -> pathesComboBox.setValue(selectedItem.getFullPath()));
        }
    }

    private boolean isLfp2File(FilePathTreeItem selectedItem) {
        // The extension check is case sensitive, so a name ending in ".LFP2" is not taken as a
        // package.
        return selectedItem != null && !selectedItem.isDirectory()
                && selectedItem.getFullPath().endsWith(".lfp2");
    }

    private void updateReleaseNoteBrowser(FilePathTreeItem newValue) {
        selectedItem = newValue;

        if (isLfp2File(selectedItem)) {
            // open the zip of lfp and look for release notes
            File packageFile = new File(selectedItem.getFullPath());

            // The package is read as a zip archive; any IOException, including a file that is not
            // a valid zip, shows "Invalid package file.".
            try (ZipFile zipFile = new ZipFile(packageFile.getAbsolutePath())) {

                Enumeration zipEntries = zipFile.entries();
                boolean releaseNoteFound = false;

                while (zipEntries.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
                    String fileName = zipEntry.getName();
                    //to decrease the effect of case insencitivity
                    fileName = fileName.toLowerCase();

                    //Pattern for recognizing a release note html file
                    final String releaseNotePattern = ".*release.*note.*\\.html.*";
                    Pattern pattern = Pattern.compile(releaseNotePattern);
                    Matcher matcher = pattern.matcher(fileName);

                    if (matcher.find()) {
                        releaseNoteFound = true;
                        // This entry stream is closed by the reader in solveUTF8BOMEncodingIssues,
                        // and the zip by the try-with-resources.
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        String htmlContent = solveUTF8BOMEncodingIssues(inputStream);
                        webEngine.loadContent(htmlContent);
                        break;
                    }
                }

                if (!releaseNoteFound) {
                    String message = "No release note available in the package";
                    webEngine.loadContent(message);
                }

            } catch (IOException e) {
                webEngine.loadContent("Invalid package file.");
            }
        } else {
            webEngine.loadContent("No lfp2 file selected.");
        }
    }

    private void setReturnFile(FilePathTreeItem selectedItem) {
        if (isLfp2File(selectedItem)) {
            returnFile = new File(selectedItem.getFullPath());
        } else {
            returnFile = null;
        }
    }

    private void closeStage() {
        // Both closing paths save the combobox path, so the next chooser can offer it again.
        saveCurrentPathToDatabase(pathesComboBox.getValue().toString());
        Stage stage = (Stage) openButton.getScene().getWindow();
        stage.close();
    }

    private void scrollToItem(FilePathTreeItem item) {
        // getRow gives -1 for an item that is not shown in the tree, and then no scroll is made;
        // the scroll is deferred so the tree can lay out its newly expanded rows first.
        int index = fileBrowserTreeView.getRow(item);
        if (index > -1) {
            Platform.runLater(() -> fileBrowserTreeView.scrollTo(index));
        }

    }

    private File getReturnFile() {
        return returnFile;
    }

    /**
     * Reads the stream as UTF-8 line by line and rejoins the lines with '\n', so line endings
     * become '\n' and a final '\n' is always added. Each line has the UTF8BOM string and the
     * U+FEFF character removed and "Â©" replaced by "©". Closing the reader also closes the given
     * stream.
     */
    private String solveUTF8BOMEncodingIssues(InputStream inputStream) throws IOException {
        final String UTF8BOM = "\u010f\u00bb\u017c";
        final String INVALID_COPYRIGHT_CHAR = "Â©";
        final String VALID_COPYRIGHT_CHAR = "©";

        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        try {
            String strLine;

            // line by line read
            while ((strLine = br.readLine()) != null) {
                // remove the BOM and fix the copyright sign in each line
                strLine = strLine.replaceAll(UTF8BOM, "").replace("\uFEFF", "");
                strLine = strLine.replaceAll(INVALID_COPYRIGHT_CHAR, VALID_COPYRIGHT_CHAR);
                sb.append(strLine).append('\n');
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }

        // The "\A" delimiter makes next() return the whole text as one token; empty content has no
        // token, so "" is returned.
        InputStream stream = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
        //htmlContent convert input stream to string - by using scanner class
        Scanner s = new Scanner(stream, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
        String htmlContent = s.hasNext() ? s.next() : "";
        htmlContent = htmlContent.replaceAll(INVALID_COPYRIGHT_CHAR, VALID_COPYRIGHT_CHAR);

        return htmlContent;
    }

    /*****************************
     *
     *        PUBLIC METHODS
     *
     ****************************/
    public File showAndReturn() {
        // Blocks until the stage closes; the result is non-null only when it was closed through
        // open, double click or Enter on a package, because setReturnFile sets a file only for
        // packages and each of those callers then closes.
        PackageFileChooser.super.showAndWait();
        return getReturnFile();
    }

    /*****************************
     *
     *        PRIVATE HANDLERS
     *
     ****************************/

    private void cancelButtonPressed() {
        if (pathesComboBox.getValue() != null) {
            saveCurrentPathToDatabase(pathesComboBox.getValue().toString());
        }
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    private void openButtonPressed() {

        // return if the selected item is not LFP2 package
        setReturnFile(selectedItem);
        if (isLfp2File(selectedItem)) {
            closeStage();
        }
    }

    /**
     * The rebuilt tree drops the old items, so the walk below moves selectedItem to the matching
     * item in the new tree, and the saved expansion state is then put back on it.
     */
    private void refreshButtonPressed() {
        // gather data of the root directories again
        createRootDirectoriesTreeItems();

        // and open the last open directory as default again.
        if (selectedItem != null) {
            boolean isSelectedItemExpanded = selectedItem.isExpanded();
            openSpecificTreeItem(rootNode, selectedItem.getFullPath());
            selectedItem.setExpanded(isSelectedItemExpanded);
            scrollToItem(selectedItem);
        }
        // The selection may be null after the rebuild, and then selectedItem becomes null as well.
        updatePathesComboBox((FilePathTreeItem) fileBrowserTreeView.getSelectionModel().getSelectedItem());

    }

    private void homeButtonPressed() {
        Path userHome = Paths.get(System.getProperty("user.home"));
        // The value set here is a Path, not a String; it is saved through toString when the stage
        // closes.
        pathesComboBox.setValue(userHome);
        openSpecificTreeItem(rootNode, userHome.toString());
    }

    private void saveCurrentPathToDatabase(String path) {
        offlineStorageController.addPackageDirectory(path);
    }

    private void updateComboBoxItems(OfflineStorageController offlineStorageController) {
        // The stored paths are applied later on the FX thread; until then the combobox list stays
        // empty.
        Platform.runLater(() ->
                pathesComboBox.setItems(offlineStorageController.getPathes()));
    }
}
