/*
 * Shows a window of log lines for one update, identified by an id string. The window registers on
 * the GUI event bus, keeps only console events whose id matches, and appends each one as a line
 * timed from the first matching event. The constructor loads the FXML with the instance as its own
 * controller, so initialize runs before the id is stored and before bus registration.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.UpdateConsoleEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateConsoleViewer extends Stage implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(UpdateConsoleViewer.class);
    /**
     * Shared static formatter for the start time header; it is called only inside a runLater
     * block, on the JavaFX thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Timestamp of the first matching event; every later line is shown as an offset from it.
     */
    private Date startTime;
    private String idString;

    @FXML
    private TextArea consoleArea;

    @FXML
    private GridPane updateConsoleViewerMain;


    public UpdateConsoleViewer(final Window ownerWindow, final String idString) throws IOException {

        setTitle("Update details (" + idString + ")");

        initOwner(ownerWindow);

        FXMLLoader fxmlLoader = new FXMLLoader(PackageFileChooser.class.getResource("/fxml/UpdateConsoleViewer.fxml"));
        fxmlLoader.setController(this);
        Parent root = (Parent) fxmlLoader.load();
        Scene scene = new Scene(root);
        setMinWidth(620);
        setMinHeight(700);
        setScene(scene);
        scene.getStylesheets().add(UpdateConsoleViewer.class.getResource("/css/style.css").toExternalForm());
        scene.getStylesheets().add(UpdateConsoleViewer.class.getResource("/css/updateConsoleViewer.css").toExternalForm());

        this.idString = idString;
        GuiEventBus.register(this);
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        // Closing only hides the stage; the instance stays registered on the bus and keeps
        // collecting lines.
        setOnCloseRequest(event -> hide());

        consoleArea.setEditable(false);
    }

    public boolean filter(final UpdateConsoleEvent event) {
        return idString.equals(event.getIdString());
    }

    @Subscribe
    public void updateConsoleEvent(final UpdateConsoleEvent event) {
        if (filter(event) && (consoleArea != null)) {
            // The start time is fixed on the posting thread before either runnable is queued, and
            // runLater keeps submission order, so the header is written before the first log line.
            if (startTime == null) {
                startTime = event.getTimestamp();
                Platform.runLater(() ->
                        consoleArea.setText("Start Time: " + DATE_FORMAT.format(startTime) + "\n"));
            }
            Platform.runLater(() -> {
                // The whole text is rebuilt for each event and then scrolled to the bottom by
                // setting the scroll offset to the maximum.
                consoleArea.setText(consoleArea.getText()
                        + getDateString(event.getTimestamp(), startTime)
                        + " [" + event.getLevel() + "] "
                        + event.getMessage() + "\n");
                consoleArea.setScrollTop(Double.MAX_VALUE);
            });
        }
    }

    private String getDateString(final Date timestamp, final Date start) {
        // Example: an offset of 125042 ms gives 2 minutes, 5 seconds and 42 ms, formatted as "
        // 2:05.042" with the minutes padded to three characters.
        long fullMilli = TimeUnit.MILLISECONDS.convert(timestamp.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
        long min = fullMilli / 1000 / 60;
        fullMilli -= (min * 60 * 1000);
        long sec = fullMilli / 1000;
        fullMilli -= (sec * 1000);
        return String.format("%3d", min) + ":" + String.format("%02d", sec) + "." + String.format("%03d", fullMilli);
    }

}
