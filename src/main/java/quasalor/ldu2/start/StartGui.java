package quasalor.ldu2.start;

import javafx.application.Application;

import quasalor.ldu2.bluerivercontrolserver.BlueRiverControlServer;
import quasalor.ldu2.gui.LDU2FXApplication;

/**
 * Starts the window, with the package at packagePath open (none if it is null), and returns when
 * the window has closed.
 */
public class StartGui {

    public StartGui(String packagePath) {
        // The window's start-up checks the BlueRiver server and its discovery uses it.
        new BlueRiverControlServer().start();
        // The application reads the literal "null" as no package.
        Application.launch(LDU2FXApplication.class, "--open=" + packagePath);
    }
}
