/*
 * Shows a device-specific question in its own undecorated window over an owner window and records
 * the user's answer in a PopupResult. The constructor builds the whole layout from a
 * DevicePopupArgument: header text and icon, scrollable content with a message, radio options and
 * labelled text fields, an optional apply-to-all checkbox, one button per name, and a footer with
 * device details. A button click, or ENTER in the last text field, fills the result and closes the
 * window. If apply-to-all was ticked, the result is posted on the GUI event bus, and every
 * registered popup with the same popup id takes it over and closes. Callers construct the popup,
 * then call showAndWait, and afterwards read getPopupResults.
 */
package quasalor.ldu2.gui.component;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import quasalor.ldu2.gui.command.argument.DevicePopupArgument;
import quasalor.ldu2.gui.event.DevicePopupClosedEvent;
import quasalor.ldu2.gui.event.DevicePopupResultEvent;
import quasalor.ldu2.gui.event.DevicePopupShownEvent;
import quasalor.ldu2.gui.event.GuiEventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device popup object.
 *
 */
public class DevicePopup {
    private static final Logger logger = LoggerFactory.getLogger(DevicePopup.class);

    /**
     * Makes the radio buttons mutually exclusive, so at most one is selected when a button is
     * clicked.
     */
    private final ToggleGroup radioButtonsGroup = new ToggleGroup();

    private ArrayList<RadioButton> radioButtons = new ArrayList<>();

    private ArrayList<Button> normalButtons = new ArrayList<>();

    /**
     * Replaced by the shared result object when a matching apply-to-all result arrives from
     * another popup.
     */
    PopupResult popupResult = new PopupResult();

    Stage window;

    private final DevicePopupArgument arguments;


    /**
     * Registers on the event bus at once. It unregisters when a result event carrying its own
     * popup id arrives, or else when it is closed.
     */
    public DevicePopup(DevicePopupArgument arguments) {
        this.arguments = arguments;

        // Subscribing happens in the constructor, so a popup that is built but never shown stays
        // subscribed until a result event with its id arrives.
        GuiEventBus.register(this);

        VBox layoutRoot = new VBox();
        layoutRoot.getStyleClass().add("layoutRoot");

        Scene scene = new Scene(layoutRoot);
        scene.getStylesheets().add(getClass().getResource("/css/devicePopup.css").toExternalForm());

        window = new Stage();
        window.setScene(scene);
        // The owner must be non-null, because the onShown handler reads the owner's position and
        // size.
        window.initOwner(arguments.getOwnerWindow());
        window.initStyle(StageStyle.UNDECORATED);


        Label headerHBoxTextLabel = new Label();
        headerHBoxTextLabel.getStyleClass().add("headerHBoxTextLabel");
        HBox headerHBox = new HBox(headerHBoxTextLabel);
        headerHBox.getStyleClass().add("headerHBox");

        Label contentScrollPaneTextLabel = new Label();
        contentScrollPaneTextLabel.getStyleClass().add("contentScrollPaneTextLabel");

        VBox contentScrollPaneRadioVBox = new VBox();
        contentScrollPaneRadioVBox.getStyleClass().add("contentScrollPaneRadioVBox");

        VBox contentScrollPaneTextInputVBox = new VBox();
        contentScrollPaneTextInputVBox.getStyleClass().add("contentScrollPaneTextInputVBox");

        VBox contentScrollPaneVBox = new VBox(contentScrollPaneTextLabel, contentScrollPaneRadioVBox, contentScrollPaneTextInputVBox);
        contentScrollPaneVBox.getStyleClass().add("contentScrollPaneVBox");

        ScrollPane contentScrollPane = new ScrollPane(contentScrollPaneVBox);
        contentScrollPane.getStyleClass().add("contentScrollPane");

        HBox applyToAllHBox = new HBox();
        applyToAllHBox.getStyleClass().add("applyToAllHBox");
        // Always created, even when not added to the layout; in that case it can never be ticked,
        // so applyToAll comes out false.
        CheckBox applyToAllCheckBox = new CheckBox();
        if (arguments.getApplyToAllCheckboxVisibility()) {
            Label applyToAllLabel = new Label();
            applyToAllLabel.getStyleClass().add("applyToAllLabel");
            applyToAllLabel.setText("Apply to all selected devices");
            applyToAllHBox.getChildren().addAll(applyToAllCheckBox, applyToAllLabel);
        }

        HBox buttonHBox = new HBox();
        buttonHBox.getStyleClass().add("buttonHBox");
        HBox.setHgrow(buttonHBox, Priority.ALWAYS);

        VBox applyToAllAndButtonsVBox = new VBox();
        applyToAllAndButtonsVBox.getChildren().add(applyToAllHBox);
        applyToAllAndButtonsVBox.getChildren().add(buttonHBox);
        applyToAllAndButtonsVBox.getStyleClass().add("applyToAllAndButtonsHBox");

        Label footerHBoxTextLabel = new Label();
        footerHBoxTextLabel.getStyleClass().add("footerHBoxTextLabel");
        HBox footerHBox = new HBox(footerHBoxTextLabel);
        footerHBox.getStyleClass().add("footerHBox");

        layoutRoot.getChildren().addAll(headerHBox, contentScrollPane, applyToAllAndButtonsVBox, footerHBox);

        headerHBoxTextLabel.setText(arguments.getHeaderText());

        switch (arguments.getIconType()) {
            case INFO:
                headerHBox.getChildren().add(new ImageView(getClass().getResource("/ico/font-awesome_4-7-0_info-circle_64_0_2d96e9_none.png").toExternalForm()));
                break;
            case WARNING:
                headerHBox.getChildren().add(new ImageView(getClass().getResource("/ico/font-awesome_4-7-0_exclamation-circle_64_0_feaa0a_none.png").toExternalForm()));
                break;
            case ERROR:
                headerHBox.getChildren().add(new ImageView(getClass().getResource("/ico/font-awesome_4-7-0_exclamation-triangle_64_0_e74744_none.png").toExternalForm()));
                break;
            case QUESTION:
                headerHBox.getChildren().add(new ImageView(getClass().getResource("/ico/question-circle.png").toExternalForm()));
                break;
            default:
                headerHBox.getChildren().add(new ImageView(getClass().getResource("/ico/empty-64x64.png").toExternalForm()));
        }

        contentScrollPaneTextLabel.setText(arguments.getContentText());

        for (String option : arguments.getOptions()) {
            RadioButton radioButton = new RadioButton(option);
            radioButton.setToggleGroup(radioButtonsGroup);
            radioButton.getStyleClass().add("contentScrollPaneRadioButton");
            radioButton.setWrapText(true);
            radioButtons.add(radioButton);
            contentScrollPaneRadioVBox.getChildren().add(radioButton);
        }
        // The first option starts selected, so with any options a button click always records an
        // index from 0 upward; without options the index stays -1.
        if (radioButtons.size() != 0) {
            radioButtons.get(0).setSelected(true);
        }

        List<String> textInputs = new ArrayList<>();
        List<Label> textInputLabels = new ArrayList<>();
        List<TextField> textInputTfs = new ArrayList<>();
        // Each name gives one row holding a label and an empty text field, with the label at least
        // 120 px wide so the fields line up. The fields are read in this order into
        // textInputContents.
        if (arguments.getTextInputs().size() > 0) {
            for (int i = 0; i < arguments.getTextInputs().size(); i++) {
                textInputs.add(arguments.getTextInputs().get(i));
                textInputLabels.add(new Label(arguments.getTextInputs().get(i)));
                textInputTfs.add(new TextField());
                textInputLabels.get(i).setMinWidth(120);
                contentScrollPaneTextInputVBox.getChildren().add(new HBox(textInputLabels.get(i), textInputTfs.get(i)));
            }

            // ENTER in the last text field acts like clicking an OK/APPLY/CONTINUE button when there are no radio buttons.
            textInputTfs.get(textInputTfs.size() - 1).setOnKeyPressed(event -> {
                if (event.getCode().equals(KeyCode.ENTER)) {
                    event.consume();

                    // With radio buttons present, ENTER is consumed and ignored. Each matching
                    // button name repeats the steps below, so with both OK and Apply listed, the
                    // later one ends up in the result. The radio index is not set here and stays
                    // -1.
                    if (radioButtons.size() == 0) {
                        for (String buttonName: arguments.getButtons()) {
                            if (buttonName.equalsIgnoreCase("OK") || buttonName.equalsIgnoreCase("APPLY") || buttonName.equalsIgnoreCase("CONTINUE")) {
                                popupResult.setButtonClicked(buttonName);
                                popupResult.setPopupId(arguments.getPopupId());
                                popupResult.setApplyToAll(applyToAllCheckBox.isSelected());
                                popupResult.setTextInputContents(textInputTfs.stream().map(TextInputControl::getText).collect(Collectors.toList()));
                                window.close();
                                if (popupResult.isApplyToAll()) {
                                    GuiEventBus.post(new DevicePopupResultEvent(popupResult));
                                }
                                GuiEventBus.post(new DevicePopupClosedEvent(this));
                            }
                        }
                    }
                }
            });
        }

        for (String buttonName : arguments.getButtons()) {
            Button button = new Button(buttonName);
            button.getStyleClass().add("buttonHBoxButton");
            // Fills the result object in place, with the selected radio button's position as the
            // index; for example, selecting the third option gives 2.
            button.setOnAction(e -> {
                popupResult.setButtonClicked(button.getText());
                popupResult.popupId = arguments.getPopupId();
                popupResult.setApplyToAll(applyToAllCheckBox.isSelected());
                popupResult.setTextInputContents(textInputTfs.stream().map(TextInputControl::getText).collect(Collectors.toList()));
                for (int i = 0; i < radioButtons.size(); i++) {
                    if (radioButtons.get(i).isSelected()) {
                        popupResult.setRadiobuttonCheckedIndex(i);
                    }
                }
                // Closing the stage ends the wait in showAndWait, which returns once this handler
                // has finished.
                window.close();
                // This popup receives the event too, since its own id matches. It is therefore
                // unregistered in the event handler, which also posts a second closed event for
                // it.
                if (popupResult.isApplyToAll()) {
                    GuiEventBus.post(new DevicePopupResultEvent(popupResult));
                }
                GuiEventBus.post(new DevicePopupClosedEvent(this));
            });
            normalButtons.add(button);
        }
        buttonHBox.getChildren().addAll(normalButtons);

        // String concatenation turns any null value into the text "null".
        footerHBoxTextLabel.setText(
                "Product name: " + arguments.getProductName()
                        + "\nDevice label: " + arguments.getDeviceLabel()
                        + "\nSerial number: " + arguments.getSerialNumber()
                        + "\nIP address: " + arguments.getIpAddress()
                        + "\nMAC address: " + arguments.getMacAddress() + "\n");

        // Positioning the popup to be shown in the center of the owner.
        window.setOnShown(e -> {
            // The popup's size is only known once it is shown, so it is centred here. For example,
            // an owner at x 100 with width 800 has its centre at 500, and a 300 px wide popup is
            // placed at x 350.
            double centerXPosition = window.getOwner().getX() + window.getOwner().getWidth() / 2d;
            double centerYPosition = window.getOwner().getY() + window.getOwner().getHeight() / 2d;
            window.setX(centerXPosition - window.getWidth() / 2d);
            window.setY(centerYPosition - window.getHeight() / 2d);

            // Posted only after the window has been positioned.
            GuiEventBus.post(new DevicePopupShownEvent(this));
        });
    }

    /**
     * Returns popup results.
     *
     * If the popup was closed without clicking a button, PopupResult.buttonClicked will be null.
     *
     * @return      popup results
     */
    public PopupResult getPopupResults() {
        return popupResult;
    }

    @Subscribe
    private void handleDevicePopupResultEvent(DevicePopupResultEvent event) {
        // Takes over only a result carrying this popup's own id, and that id must be non-null or
        // equals throws. All matching popups then hold the same PopupResult object, including its
        // radio index and text inputs.
        if (event.getPopupResult().popupId.equals(arguments.getPopupId())) {
            popupResult = event.getPopupResult();
            // Closing goes through Platform.runLater so it runs on the JavaFX application thread,
            // whichever thread delivers the event.
            Platform.runLater(() -> window.close());
            GuiEventBus.post(new DevicePopupClosedEvent(this));
            GuiEventBus.unregister(this);
        }
    }

    /**
     * Opens popup and waits until it is closed.
     */
    public void showAndWait() {
        // Blocks until the window closes; like any Stage.showAndWait, it must be called on the
        // JavaFX application thread.
        window.showAndWait();
        // With apply-to-all the result event has unregistered it already.
        if (!popupResult.isApplyToAll()) {
            // A popup closed without any button click has applyToAll false, so it is unregistered
            // here.
            GuiEventBus.unregister(this);
        }
    }

    /**
     * Returns the {@code Stage} of this popup.
     */
    public Stage getStage() {
        return window;
    }


    /**
     * PopupResult object.
     *
     */
    public static class PopupResult {
        private String buttonClicked;
        /**
         * Stays -1 when there are no options, when the popup closes without a click, or when ENTER
         * in the last text field closed it.
         */
        private int radiobuttonCheckedIndex = -1;
        /**
         * Null until a button click or ENTER fills it; after that it has one entry per text field,
         * or is empty when there are no text fields.
         */
        private List<String> textInputContents;
        private String popupId;
        /**
         * True only when the checkbox was shown and ticked at the moment of the click.
         */
        private boolean applyToAll;

        public String getButtonClicked() {
            return buttonClicked;
        }

        public int getRadiobuttonCheckedIndex() {
            return radiobuttonCheckedIndex;
        }

        /**
         * Returns the first field's text. It throws when the popup has no text inputs or closed
         * without a click, since the list is then empty or null.
         */
        public String getTextInputContent() {
            return textInputContents.get(0);
        }

        public List<String> getTextInputContents() {
            return textInputContents;
        }

        public String getPopupId() {
            return popupId;
        }

        public void setButtonClicked(String buttonClicked) {
            this.buttonClicked = buttonClicked;
        }

        public void setTextInputContents(List<String> text) {
            this.textInputContents = text;
        }

        public void setRadiobuttonCheckedIndex(int index) {
            radiobuttonCheckedIndex = index;
        }

        public void setPopupId(String popupId) {
            this.popupId = popupId;
        }

        public boolean isApplyToAll() {
            return applyToAll;
        }

        public void setApplyToAll(boolean applyToAll) {
            this.applyToAll = applyToAll;
        }


    }
}
