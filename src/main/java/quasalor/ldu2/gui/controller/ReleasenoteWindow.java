package quasalor.ldu2.gui.controller;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.scene.Scene;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.IOUtils;

/**
 * Window showing a release note (HTML). The note is read whole in the constructor, so the caller
 * may close its stream before the window is shown.
 */
public class ReleasenoteWindow extends Stage {

    public ReleasenoteWindow(final Window ownerWindow, final InputStream html) throws IOException {
        setTitle("Release notes");
        initOwner(ownerWindow);

        WebView webView = new WebView();
        webView.getEngine().setUserStyleSheetLocation(
                ReleasenoteWindow.class.getResource("/css/releaseNote.css").toExternalForm());
        webView.getEngine().loadContent(IOUtils.toString(html, StandardCharsets.UTF_8));
        setScene(new Scene(webView, 900, 700));
    }

    public ReleasenoteWindow(final Window ownerWindow, final String htmlPath) throws IOException {
        this(ownerWindow, new ByteArrayInputStream(Files.readAllBytes(Paths.get(htmlPath))));
    }
}
