package quasalor.ldu2.gui.component;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

/**
 * A file or folder of the package chooser's tree. A root shows its whole path ("/", "C:\"), any
 * other item its file name. A folder lists its children when they are first asked for, in the
 * same call, so a path can be opened item by item right after setExpanded.
 */
public class FilePathTreeItem extends TreeItem<String> {

    private final Path path;
    private final boolean directory;
    private boolean childrenLoaded = false;

    public FilePathTreeItem(Path path) {
        super(path.getFileName() == null ? path.toString() : path.getFileName().toString());
        this.path = path;
        this.directory = path.toFile().isDirectory();
    }

    public String getFullPath() {
        return path.toAbsolutePath().toString();
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isLeaf() {
        return !directory;
    }

    @Override
    public ObservableList<TreeItem<String>> getChildren() {
        if (!childrenLoaded) {
            childrenLoaded = true;
            File[] files = directory ? path.toFile().listFiles() : null;
            if (files != null) {
                Arrays.sort(files, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
                for (File file : files) {
                    super.getChildren().add(new FilePathTreeItem(file.toPath()));
                }
            }
        }
        return super.getChildren();
    }
}
