package quasalor.ldu2.gui;

import static quasalor.ldu2.gui.FxWindow.fx;
import static quasalor.ldu2.gui.FxWindow.press;
import static quasalor.ldu2.gui.FxWindow.texts;
import static quasalor.ldu2.gui.FxWindow.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import device.Device;
import quasalor.ldu2.start.Main;

/**
 * The program as its users start it (quasalor.ldu2.start.Main with the given arguments), in a JVM
 * of its own, with a second thread that uses its window the way the system property "drive" says
 * and prints what it saw. The program ends the JVM itself.
 */
public class WindowChild {

    public static void main(String[] args) throws Exception {
        Thread driver = new Thread(() -> {
            try {
                if (System.getProperty("drive").equals("update")) {
                    press(popup("Software update available"), "Install");
                    Window done = popup("You can extract the new version");
                    System.out.println("DONE " + texts(done.getScene().getRoot()));
                    press(done, "OK");
                } else {
                    useWindow();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                System.exit(3);
            }
        });
        driver.setDaemon(true);
        driver.start();
        Main.main(args);
    }

    private static void useWindow() throws Exception {
        new Device(System.getProperty("device").split(" ")).start();
        Stage stage = (Stage) popup("Package file:");
        System.out.println("TITLE " + fx(stage::getTitle));

        fx(() -> ((TextField) stage.getScene().lookup("#hostNameTextField")).setText(System.getProperty("host")));
        press(stage, "ADD DEVICE");
        VBox list = (VBox) stage.getScene().lookup("#deviceList");
        waitFor("the row", () -> !list.getChildren().isEmpty());
        System.out.println("ROW " + texts(list.getChildren().get(0)));

        // The save dialog is the desktop's own, out of JavaFX's reach: xdotool answers it where
        // installed, and the log goes where the dialog points first, the working folder. The dialog
        // holds the FX thread, so the click is not waited for.
        Node exportLog = stage.getScene().lookup("#exportLogBtn");
        Platform.runLater(() -> FxWindow.mouse(exportLog, MouseEvent.MOUSE_RELEASED));
        try {
            new ProcessBuilder("timeout", "20", "xdotool", "search", "--sync", "--onlyvisible", "--name", "Export LDU2 log file",
                    "windowfocus", "--sync", "%1", "key", "Return").inheritIO().start().waitFor();
            waitFor("the log", () -> logs().findFirst().isPresent());
            System.out.println("LOG " + logs().findFirst().get().toAbsolutePath());
        } catch (java.io.IOException noXdotool) {
            System.out.println("LOG none: " + noXdotool.getMessage());
        }

        Platform.runLater(() -> Event.fireEvent(stage, new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        Window confirm = popup("Are you sure you want to exit?");
        System.out.println("CONFIRM " + fx(() -> ((Stage) confirm).getTitle()));
        press(confirm, "OK");
    }

    private static java.util.stream.Stream<Path> logs() {
        try {
            return Files.list(Path.of("")).filter(f -> f.getFileName().toString().matches("LDU2-log_.*\\.zip")).toList().stream();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Window popup(String part) throws InterruptedException {
        while (true) {
            try {
                Platform.runLater(() -> { });
                return FxWindow.waitForWindow(part, window -> true);
            } catch (IllegalStateException toolkitNotStarted) {
                Thread.sleep(100);
            }
        }
    }
}
