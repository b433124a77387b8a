package quasalor.fxUtilities.java.about;

import javafx.scene.image.Image;

/**
 * The application side of AboutFxPanel.
 */
public interface AboutFxHandler {

    /** Called by the panel's update button. */
    void showUpdate();

    /** Called by the panel's OK button. */
    void exitPanel();

    Image getApplicationImage();

    String getApplicationName();

    /** The running version, as Version.convertStringToVersion gives it. */
    int getVersion();

    String getCompanyWebPage();
}
