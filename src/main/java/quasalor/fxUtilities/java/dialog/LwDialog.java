/*
 * Creates a dialog as a Pane that owns its own Stage, which is window-modal to the owner by
 * default. The passive types (info, warning, error, exception, confirmation) build a
 * glyph-and-title header, a centred content label and a right-aligned button strip with a default
 * OK button that closes the dialog. Callers then set the texts, swap the button set with
 * setOptionType, attach handlers by button index and call show. Every other type leaves the
 * container empty and the part fields null.
 */
package quasalor.fxUtilities.java.dialog;

import de.jensd.fx.glyphs.GlyphsDude;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;

import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import quasalor.utilities.logger.LwLogger;

/*
* A compact dialog.
* It has a header, a content area and a button strip
* */
public class LwDialog extends Pane {
    // Type of the dialog
    public static final int CUSTOM_TYPE = 0;
    /**
     * Type codes for the constructor. Only INFO through CONFIRMATIONAL build content; CUSTOM and 6
     * to 9 leave the container empty, and any other value is rejected.
     */
    public static final int INFO_TYPE = 1;
    public static final int WARNING_TYPE = 2;
    public static final int ERROR_TYPE = 3;
    public static final int EXCEPTION_TYPE = 4;
    public static final int CONFIRMATIONAL_TYPE = 5;
    public static final int MULTIACTION_TYPE = 6;
    public static final int TEXT_INPUT_TYPE = 7;
    public static final int CHOICE_TYPE = 8;
    public static final int LOGIN_TYPE = 9;

    // Action types
    public static final int YES_NO_OPTION = 1;
    /**
     * Option codes for setOptionType. Each one fixes the button labels in order, and that order
     * gives the indices used by setButtonListener and setButtonPrefWidth.
     */
    public static final int OK_CANCEL_OPTION = 2;
    public static final int OK_OPTION = 3;
    public static final int CANCEL_OPTION = 4;
    public static final int YES_OPTION = 5;
    public static final int NO_OPTION = 6;

    // Icon types
    public static final int ERROR_ICON = 1;
    /**
     * Icon codes for setHeaderIcon. WARNING and EXCEPTION share one glyph and style, and CONFIRM
     * pairs its own glyph with the info-icon style.
     */
    public static final int WARNING_ICON = 2;
    public static final int EXCEPTION_ICON = 3;
    public static final int INFO_ICON = 4;
    public static final int QUESTION_ICON = 5;
    public static final int CONFIRM_ICON = 6;


    // Resource paths
    private final static String errorIcoPath = "/img/errorIcon.png";
    private final static String warningIcoPath = "/img/warningIcon.png";
    private final static String okIcoPath = "/img/okIcon.png";

    // Dialog icons
    private final static FontAwesomeIcon errorIco = FontAwesomeIcon.TIMES_CIRCLE;
    /**
     * These glyphs are used both by the constructor's type switch and by setHeaderIcon;
     * EXCEPTION_TYPE reuses the warning glyph.
     */
    private final static FontAwesomeIcon warningIco = FontAwesomeIcon.STOP_CIRCLE;
    private final static FontAwesomeIcon infoIco = FontAwesomeIcon.INFO_CIRCLE;
    private final static FontAwesomeIcon questionIco = FontAwesomeIcon.QUESTION_CIRCLE;
    private final static FontAwesomeIcon confirmIco = FontAwesomeIcon.CHECK_CIRCLE;

    /**
     * Used as the source of the close-request event that closeDialog fires.
     */
    private Stage ownerStage;
    /**
     * The dialog's own window. It is created after the layout, with this pane as its scene root.
     */
    private Stage lwStage;

    // Dialog containers
    private VBox container;
    /**
     * Header through buttons are created only by initPassiveDialog, so they stay null for the
     * other dialog types.
     */
    private HBox header;
    private ImageView iconHolder;
    private Label fontAwesomeIcon;
    private Label headerText;
    private FlowPane content;
    private Label contentText;
    private HBox buttonStrip;
    private ArrayList<Button> buttons;

    public LwDialog(Stage owner) {
        this(INFO_TYPE, owner);
    }

    /**
     * Builds the layout first and the Stage last, so the Scene wraps the finished pane.
     */
    public LwDialog(int type, Stage owner) {
        ownerStage = owner;
        container = new VBox(10);
        container.setPadding(new Insets(10,10,10,10));

        // Example: type 2 builds a passive dialog with the warning glyph, type 7 leaves the
        // container empty, and type 12 throws before any Stage is created.
        switch (type) {
            case CUSTOM_TYPE:
                break;
            case INFO_TYPE:
                initPassiveDialog(infoIco);
                break;
            case WARNING_TYPE:
                initPassiveDialog(warningIco);
                break;
            case ERROR_TYPE:
                initPassiveDialog(errorIco);
                break;
            case EXCEPTION_TYPE:
                initPassiveDialog(warningIco);
                break;
            case CONFIRMATIONAL_TYPE:
                initPassiveDialog(confirmIco);
                break;
            case MULTIACTION_TYPE:
                break;
            case TEXT_INPUT_TYPE:
                break;
            case CHOICE_TYPE:
                break;
            case LOGIN_TYPE:
                break;
            default:
                throw new IllegalArgumentException("There is no such dialog type supported");
        }
        getChildren().add(container);
        getStyleClass().add("lw-background-grey");

        lwStage = new Stage();
        // The pane is the scene root, so the window sizes itself from the pane's preferred size
        // unless setPrefSize also sets minimums.
        lwStage.setScene(new Scene(this));
        lwStage.initOwner(owner);
        lwStage.initModality(Modality.WINDOW_MODAL);
    }

    /*
    * INITIALIZATION
    * */
    private void initPassiveDialog(FontAwesomeIcon icon) {
        // Creates the header, the content and the button strip, then adds them to the container in
        // that top-to-bottom order.
        header = new HBox(10);

        fontAwesomeIcon = new Label();
        Text text = GlyphsDude.createIcon(icon, "40px");
        // The glyph always gets the info-icon style here, whatever icon is passed; setHeaderIcon
        // replaces both the glyph and its style.
        text.getStyleClass().add("info-icon");
        fontAwesomeIcon.setGraphic(text);

        headerText = new Label();
        // Top, Right, Bottom, Left
        headerText.setPadding(new Insets(10,0,0,10));
        headerText.getStyleClass().add("header-label");

        header.getChildren().add(fontAwesomeIcon);
        header.getChildren().add(headerText);

        // Content container
        content = new FlowPane();
        content.getStyleClass().add("lw-panel");

        contentText = new Label();
        // Top, Right, Bottom, Left
        contentText.setPadding(new Insets(5,0,5,0));
        contentText.getStyleClass().add("roboto-light-label");

        content.setAlignment(Pos.CENTER);
        content.getChildren().add(contentText);

        // Button panel
        buttonStrip = new HBox(10);
        buttonStrip.setAlignment(Pos.BOTTOM_RIGHT);

        // Null pointer protection for the button helpers
        buttons = new ArrayList<>();

        // OK button by default
        setOptionType(OK_OPTION);
        // The list must exist before setOptionType, which clears it. The default OK button at
        // index 0 then closes the dialog. A later setOptionType builds new buttons and drops this
        // handler, so attach handlers after choosing the options.
        setButtonListener(0, event -> {
            closeDialog();
        });

        container.getChildren().add(header);
        container.getChildren().add(content);
        container.getChildren().add(buttonStrip);
    }

    /*
    * IMPLEMENTATION
    * */
    // Need to be called before hiding or showing the dialog
    public void initModality(Modality modality) {
        // Stage allows modality to change only until it has first been shown, so this can still
        // replace the WINDOW_MODAL set in the constructor.
        lwStage.initModality(modality);
    }

    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    // Todo figure out a more generic solution than linking text param to button labels
    public void setOptionType(int type) {
        // Discards the old buttons and their handlers. An unknown code throws after the clear,
        // which leaves the strip empty.
        buttons.clear();
        buttonStrip.getChildren().clear();

        switch (type) {
            case YES_NO_OPTION:
                buttons.add(new Button("YES"));
                buttons.add(new Button("NO"));
                break;
            case OK_CANCEL_OPTION:
                buttons.add(new Button("OK"));
                buttons.add(new Button("CANCEL"));
                break;
            case OK_OPTION:
                buttons.add(new Button("OK"));
                break;
            case CANCEL_OPTION:
                buttons.add(new Button("CANCEL"));
                break;
            case YES_OPTION:
                buttons.add(new Button("YES"));
                break;
            case NO_OPTION:
                buttons.add(new Button("NO"));
                break;
            default:
                throw new IllegalArgumentException("There is no such option type supported");
        }

        buttonStrip.getChildren().addAll(buttons);
    }

    /**
     * A null list or an index past the end is silently ignored. Example: with OK_CANCEL_OPTION,
     * index 1 is CANCEL and index 2 does nothing; a negative index passes the size check and get
     * throws.
     */
    public void setButtonListener(int i, EventHandler<ActionEvent> eventHandler) {
        // Null pointer protection
        if (buttons != null) {
            // Index overflow protection
            if (buttons.size() > i) {
                buttons.get(i).setOnAction(eventHandler);
            }
        }
    }

    public void setButtonAlignment(Pos alignment) {
        // buttonStrip is null for types that skip initPassiveDialog, and that case is reported as
        // an IllegalStateException.
        if (buttonStrip != null) {
            buttonStrip.setAlignment(alignment);
        } else {
            throw new IllegalStateException("Button strip is not initialized yet");
        }
    }

    /**
     * Unlike setButtonListener, a null list or too high an index is logged rather than skipped
     * without a trace.
     */
    public void setButtonPrefWidth(int i, double width) {
        if (buttons == null) {
            LwLogger.logError("Null Pointer for buttons");
        } else if (i >= buttons.size()) {
            LwLogger.logError("Index overflow on buttons");
        } else {
            buttons.get(i).setPrefWidth(width);
        }
    }

    public void setButtonSpacing(double spacing) {
        buttonStrip.setSpacing(spacing);
    }

    public void setHeaderIcon(int iconType) {
        String style = null;
        FontAwesomeIcon ico = null;

        // Only header is checked, because header and fontAwesomeIcon are always created together
        // in initPassiveDialog.
        if (header != null) {
            switch (iconType) {
                case ERROR_ICON:
                    ico = errorIco;
                    style = "error-icon";
                    break;
                case WARNING_ICON:
                case EXCEPTION_ICON:
                    ico = warningIco;
                    style = "warning-icon";
                    break;
                case INFO_ICON:
                    ico = infoIco;
                    style = "info-icon";
                    break;
                case QUESTION_ICON:
                    ico = questionIco;
                    style = "question-icon";
                    break;
                case CONFIRM_ICON:
                    ico = confirmIco;
                    style = "info-icon";
                    break;
                default:
                    throw new IllegalArgumentException("There is no such icon");
            }

            // A new Text replaces the label's graphic, so the previous glyph and its style class
            // are discarded.
            Text text = GlyphsDude.createIcon(ico, "40px");
            text.getStyleClass().add(style);
            fontAwesomeIcon.setGraphic(text);
        } else {
            throw new IllegalArgumentException("Header is not initialized yet");
        }
    }

    public void closeDialog() {
        // Fires a close-request event through this pane's dispatch chain, with the owner stage as
        // source. The chain ends at lwStage, whose default close-request handling hides it.
        fireEvent(new WindowEvent(
                ownerStage, WindowEvent.WINDOW_CLOSE_REQUEST
        ));
    }

    /**
     * Exposes the dialog's own window so callers can set things this class has no method for, such
     * as the title.
     */
    public Stage getStage() {
        return lwStage;
    }

    public void show() {
        lwStage.show();
    }

    @Override
    public void setPrefSize(double width, double height) {
        // The width caps the content column, and both values become the window's minimum size, so
        // the user cannot shrink the dialog below them.
        super.setPrefSize(width, height);
        container.setMaxWidth(width);
        lwStage.setMinWidth(width);
        lwStage.setMinHeight(height);
    }
}
