/*
 * Builds a styled, undecorated JavaFX alert. The shorter constructors all delegate to the
 * four-argument-plus-buttons one. That constructor makes the alert modal to an optional owner and
 * swaps plain content text for a wrapping label. It then applies the application stylesheet and
 * icon and adds key handlers to the buttons present at that moment. After construction,
 * setDefaultButton can pick which of those buttons reacts to ENTER as default.
 */
package quasalor.ldu2.gui.component;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import quasalor.ldu2.logger.ToStringBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alert popup object.
 *
 */
public class AlertPopup extends Alert {
    private static Logger logger = LoggerFactory.getLogger(AlertPopup.class);

    /**
     * Each is built from text alone, so JavaFX gives it ButtonData.OTHER. As shared static
     * instances, they can be passed to the constructors and a result compared against them.
     */
    public static final ButtonType FACTORY = new ButtonType("Factory default");
    public static final ButtonType RESTORE = new ButtonType("Restore configuration");
    public static final ButtonType CANCEL = new ButtonType("Cancel");
    public static final ButtonType OK = new ButtonType("Ok");

    public AlertPopup(AlertType alertType, String contentText, Window ownerWindow, boolean isContentScrollable, ButtonType... buttons) {
        super(alertType, contentText, buttons);
        logger.debug("AlertPopup: {}", this.toString());

        // With an owner, the alert blocks input only to that window; without one, it keeps Alert's
        // default modality. The minimum height follows the preferred height, so the pane is not
        // shrunk to cut off wrapped text.
        if (ownerWindow != null) {
            initOwner(ownerWindow);
            initModality(Modality.WINDOW_MODAL);
            this.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        }
        // A null or empty text keeps Alert's default content. Otherwise, the text moves into a
        // label that wraps at a preferred 400 px width and never grows past 500 px.
        if ((contentText != null) && !contentText.isEmpty()) {
            Label label = new Label();
            label.setWrapText(true);
            label.setText(this.getContentText());
            label.setMaxWidth(500);
            label.setPrefWidth(400);
            this.getDialogPane().setContent(label);
        }
        // A stage style can only be set before the alert is first shown, which is why it is set
        // inside the constructor.
        initStyle(StageStyle.UNDECORATED);

        final DialogPane dialogPane = this.getDialogPane();
        // getResource returns null when the stylesheet is missing from the classpath, and the
        // constructor then throws NullPointerException.
        dialogPane.getStylesheets().add(getClass().getResource("/css/style.css").toExternalForm());
        dialogPane.getStyleClass().add("alert");

        updateIcon();

        buttonKeyPressEventHandlerHelper();
    }

    public AlertPopup(AlertType alertType, String contentText, Window ownerWindow, ButtonType... buttons) {
        this(alertType, contentText, ownerWindow, false, buttons);
    }

    public AlertPopup(AlertType alertType, String contentText, boolean isContentScrollable, ButtonType... buttons) {
        this(alertType, contentText, null, isContentScrollable, buttons);
    }

    public AlertPopup(AlertType alertType, String contentText, ButtonType... buttons) {
        this(alertType, contentText, null, false, buttons);
    }

    /**
     * Clears the default flag on every button first, so at most one button is the default
     * afterwards. buttonType must be one of the pane's button types: lookupButton returns null for
     * any other, and the call then throws NullPointerException.
     */
    public void setDefaultButton(ButtonType buttonType) {
        for (ButtonType buttonTypeInDialogPane: this.getDialogPane().getButtonTypes()) {
            ((Button) this.getDialogPane().lookupButton(buttonTypeInDialogPane)).setDefaultButton(false);
        }
        ((Button) this.getDialogPane().lookupButton(buttonType)).setDefaultButton(true);
    }

    /**
     * Only INFORMATION, WARNING and ERROR get a custom image; CONFIRMATION and NONE keep whatever
     * graphic Alert supplies. Being public, it can be called again to refresh the icon after the
     * alert type changes.
     */
    public void updateIcon() {
        switch (getAlertType()) {
            case INFORMATION:
                setGraphic(new ImageView(this.getClass().getResource("/ico/font-awesome_4-7-0_info-circle_64_0_2d96e9_none.png").toExternalForm()));
                break;

            case WARNING:
                setGraphic(new ImageView(this.getClass().getResource("/ico/font-awesome_4-7-0_exclamation-circle_64_0_feaa0a_none.png").toExternalForm()));
                break;

            case ERROR:
                setGraphic(new ImageView(this.getClass().getResource("/ico/font-awesome_4-7-0_exclamation-triangle_64_0_e74744_none.png").toExternalForm()));
                break;

            case CONFIRMATION:
                break;

            case NONE:
                break;

            default:
        }
    }

    /**
     * Lets ENTER or SPACE on a focused button make that button's type the dialog result, consuming
     * the event so it travels no further. Only buttons present when the constructor runs get this
     * handler; button types added later do not.
     */
    private void buttonKeyPressEventHandlerHelper() {
        for (final ButtonType buttonType: this.getDialogPane().getButtonTypes()) {
            Button helperButton = (Button) this.getDialogPane().lookupButton(buttonType);
            if (helperButton != null) {
                helperButton.setOnKeyPressed(event -> {
                    if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
                        event.consume();
                        this.setResult(buttonType);
                    }
                });
            }
        }
    }

    @Override
    public String toString() {
        // Called from the constructor's debug log, where it shows the state right after the Alert
        // superclass constructor, before owner, label, style and icon are applied.
        ToStringBuilder tsb = new ToStringBuilder(this);
        tsb.append(getClass());
        tsb.append(getAlertType());
        tsb.append(getHeaderText());
        tsb.append(getContentText());
        tsb.append(getButtonTypes());
        return tsb.toString();
    }
}
