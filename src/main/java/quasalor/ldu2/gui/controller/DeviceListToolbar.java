/*
 * Builds the device-list toolbar and turns each user choice into an event on GuiEventBus for other
 * code to act on. initialize runs after FXML injection. It registers the controller on the bus,
 * fills the filter and sort combo boxes with radio-style cells, wires the text-filter and focus
 * listeners, and warms up the DeviceScriptProvider singleton on a background thread. Each combo
 * box marks its checked entry by replacing list items with new cells, not by mutating them. The
 * selectAllClicked field alternates each select-all press between a select request and a deselect
 * request.
 */
package quasalor.ldu2.gui.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.FilterCell;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.FilterType;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.SortCell;
import quasalor.ldu2.gui.controller.SortAndFilterDeviceList.SortType;
import quasalor.ldu2.gui.event.FilterChangedEvent;
import quasalor.ldu2.gui.event.FilterTextChangedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.SelectAllDeviceListItemsEvent;
import quasalor.ldu2.gui.event.SortChangedEvent;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceListToolbar implements Initializable {
    /**
     * Every cell wraps these images in its own new ImageView, because a JavaFX node can have only
     * one parent in the scene graph.
     */
    private final Image radioButtonChecked = new Image(DeviceListToolbar.class.getResourceAsStream("/ico/radioSelected.png"));
    private final Image radioButtonUnchecked = new Image(DeviceListToolbar.class.getResourceAsStream("/ico/radio.png"));

    private final Image filterGold = new Image(DeviceListToolbar.class.getResourceAsStream("/ico/filter-solid_gold.png"));
    /**
     * Shows filterGold and is the label graphic while the filter text has fewer than two
     * characters; it is only ever attached to filterByTextLabel, so reusing one instance is fine.
     */
    private final ImageView filterGreyImageView = new ImageView(filterGold);

    private final Image filterGreen = new Image(DeviceListToolbar.class.getResourceAsStream("/ico/filter-solid_green.png"));
    /**
     * Label graphic once the filter text reaches two or more characters.
     */
    private final ImageView filterGreenImageView = new ImageView(filterGreen);


    /**
     * Holds the value last posted by selectAllClicked; false means the next press requests
     * select-all.
     */
    private boolean selectAllClicked = false;

    private static final Logger logger = LoggerFactory.getLogger(DeviceListToolbar.class);
    /**
     * Exactly one cell starts with stat true, and it is index 0, matching the select(0) in
     * setFilters, so the dropdown and the selection agree from the start.
     */
    private final ObservableList<FilterCell> filteringOptions = FXCollections.observableArrayList(
            new FilterCell(FilterType.ALL,true),
            new FilterCell(FilterType.SUPPORTED,false),
            new FilterCell(FilterType.FAVORITE,false)
    );

    /**
     * As with the filters, only the first entry (IP) starts checked, matching the select(0) in
     * setSortingOptions.
     */
    private final ObservableList<SortCell> sortingOptions = FXCollections.observableArrayList(
            new SortCell(SortType.IP,true),
            new SortCell(SortType.LABEL,false),
            new SortCell(SortType.SERIAL,false),
            new SortCell(SortType.PRODUCT_NAME_IP,false),
            new SortCell(SortType.PRODUCT_NAME_LABEL,false)
    );


    @FXML
    private Button selectAllButton;

    @FXML
    public Label showLabel,sortByLabel;

    @FXML
    private ComboBox filteringComboBox;

    @FXML
    private ComboBox sortingComboBox;

    @FXML
    private Label filterByTextLabel;


    @FXML
    private TextField filterByTextTextField;

    @FXML
    private ImageView closeButton;

    @FXML
    private HBox sortingAndAddingDevice;


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // A fit height of 12 with preserved ratio scales both filter icons to label size without
        // distortion.
        filterGreenImageView.setFitHeight(12);
        filterGreenImageView.setPreserveRatio(true);
        filterGreyImageView.setFitHeight(12);
        filterGreyImageView.setPreserveRatio(true);

        GuiEventBus.register(this);

        // Both setup methods call select(0) before adding their selection listener, so the default
        // choice is not posted as a change event at startup.
        setFilters();
        setSortingOptions();
        // Every change is posted lowercased, even one character long, so subscribers filter
        // case-insensitively. Only the styling uses the two-character threshold: "a" keeps the
        // grey look and hidden close button, while "ab" switches to green and shows it.
        filterByTextTextField.textProperty().addListener((observable, oldValue, newValue) -> {
            GuiEventBus.post(new FilterTextChangedEvent(newValue.toLowerCase()));
            if (newValue.length() < 2){
                filterByTextLabel.setGraphic(filterGreyImageView);
                filterByTextLabel.setStyle("-fx-background-color: #1E1F2B");
                filterByTextTextField.setStyle("-fx-background-color: #1E1F2B");
                closeButton.setVisible(false);
            }else{
                filterByTextLabel.setGraphic(filterGreenImageView);
                filterByTextLabel.setStyle("-fx-background-color: #264843");
                filterByTextTextField.setStyle("-fx-background-color: #264843");
                closeButton.setVisible(true);
            }
        });

        // Enter and Space both toggle select-all from the keyboard; the event is consumed so it
        // does not travel on to parent nodes.
        selectAllButton.setOnKeyPressed(event -> {
            if(event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)){
                event.consume();
                selectAllClicked();
            }
        });

        // Mirrors focus onto the neighbouring label through a "focused" pseudo-class, so CSS can
        // highlight the label of whichever control has focus.
        filteringComboBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
           showLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"),newValue);
        });

        sortingComboBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
            sortByLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"),newValue);
        });

        filterByTextTextField.focusedProperty().addListener((observable, oldValue, newValue) -> {
            filterByTextLabel.pseudoClassStateChanged(PseudoClass.getPseudoClass("focused"),newValue);
        });

        // Creates the script-provider singleton off the FX thread so the first later getInstance
        // call does not stall the UI; a failure here is only logged.
        new Thread(() -> {
            try {
                DeviceScriptProvider.getInstance();
            } catch (Exception e) {
                logger.warn("Could not get DeviceScriptProvider singleton instance.",e);
            }
        }).start();
    }

    @FXML
    private void selectAllClicked(){
        // The posted value is the negated flag, and the flag is then flipped: the first press
        // posts true, the second false, the third true again.
        GuiEventBus.post(new SelectAllDeviceListItemsEvent(!selectAllClicked));
        selectAllClicked = !selectAllClicked;
    }

    @FXML
    public void selectNoneClicked(){
        // Always posts false, whatever the select-all toggle state is.
        GuiEventBus.post(new SelectAllDeviceListItemsEvent(false));
    }

    /**
     * Applies state to each node in the array, which holds only selectAllButton.
     */
    public void setDisable(boolean state){
        Node[] disabledList = {selectAllButton};
        for(Node node: disabledList){
            node.setDisable(state);
        }
    }

    private void setSortingOptions(){
        sortingComboBox.setItems(sortingOptions);
        sortingComboBox.getSelectionModel().select(0);
        // The button cell shows the current selection, so it always draws the checked radio; an
        // empty cell clears both graphic and text.
        sortingComboBox.setButtonCell(new ListCell<SortCell>(){
            @Override
            protected void updateItem(SortCell item, boolean empty) {
                super.updateItem(item,empty);
                if (empty){
                    setGraphic(null);
                    setText(null);
                }else {
                    setGraphic(new ImageView(radioButtonChecked));
                    setText(item.getSortType().getText());
                }
            }
        });
        // Dropdown cells pick the checked or unchecked radio from each cell's stat flag.
        sortingComboBox.setCellFactory(param -> new ListCell<SortCell>() {

            @Override
            protected void updateItem(SortCell item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                } else {
                    //here we are creating the actual "cell" with an image and text
                    setText(item.getSortType().getText());
                    setGraphic(item.getStat() ? new ImageView(radioButtonChecked) : new ImageView(radioButtonUnchecked));
                }
            }

        });


        // Moves the check mark by replacing items: every entry whose type equals the old selection
        // becomes an unchecked copy, then the entry at the selected index becomes a checked copy,
        // and the sort type is posted. Example: changing from IP (index 0) to LABEL (index 1)
        // stores IP=false at 0 and LABEL=true at 1, then posts LABEL.
        sortingComboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            SortCell oldFilterCell = (SortCell) oldValue;
            SortCell newFilterCell = (SortCell) newValue;
            for(int i = 0 ; i < sortingComboBox.getItems().size();i++){
                if(oldFilterCell != null && ((SortCell)sortingComboBox.getItems().get(i)).getSortType().equals(oldFilterCell.getSortType())){
                    sortingComboBox.getItems().set(i,new SortCell(oldFilterCell.getSortType(),false));
                }
            }
            sortingComboBox.getItems().set(sortingComboBox.getSelectionModel().getSelectedIndex(),new SortCell(newFilterCell.getSortType(),true));
            GuiEventBus.post(new SortChangedEvent( ((SortCell)sortingComboBox.getSelectionModel().selectedItemProperty().getValue()).getSortType()));
            // Deferred to a later run on the FX thread, after the list replacements above are
            // done, so the button cell redraws from the replaced item.
            Platform.runLater(()->{
                sortingComboBox.getButtonCell().updateIndex(sortingComboBox.getSelectionModel().getSelectedIndex());
            });
        });


    }


    @FXML
    private void closeButtonClicked(MouseEvent mouseEvent) {
        // Clearing the text goes through the text listener, which posts an empty filter, restores
        // the grey styling and hides this close button.
        filterByTextTextField.setText("");
    }

    private void setFilters(){
        filteringComboBox.setItems(filteringOptions);
        filteringComboBox.getSelectionModel().select(0);
        // Unlike the sort button cell, this one chooses its radio image from the item's stat flag
        // instead of always drawing it checked.
        filteringComboBox.setButtonCell(new ListCell<FilterCell>(){
            @Override
            protected void updateItem(FilterCell item, boolean empty) {
                super.updateItem(item,empty);
                if (empty ||item == null){
                    setText(null);
                }else {
                    setText(item.getFilterType().getText());
                    setGraphic(item.getStat() ? new ImageView(radioButtonChecked) : new ImageView(radioButtonUnchecked));
                }
            }
        });
        filteringComboBox.setCellFactory(param -> new ListCell<FilterCell>() {
            @Override
            protected void updateItem(FilterCell item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                } else {
                    //here we are creating the actual "cell" with an image and text
                    setText(item.getFilterType().getText());
                    setGraphic(item.getStat() ? new ImageView(radioButtonChecked) : new ImageView(radioButtonUnchecked));
                }
            }

        });


        // Same replace-to-recheck pattern as the sort box. Example: ALL (index 0) to FAVORITE
        // (index 2) stores ALL=false at 0 and FAVORITE=true at 2, then posts FilterChangedEvent
        // with FAVORITE.
        filteringComboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            FilterCell oldFilterCell = (FilterCell) oldValue;
            FilterCell newFilterCell = (FilterCell) newValue;
            for(int i = 0 ; i < filteringComboBox.getItems().size();i++){
                if(oldFilterCell != null && ((FilterCell)filteringComboBox.getItems().get(i)).getFilterType().equals(oldFilterCell.getFilterType())){
                    filteringComboBox.getItems().set(i,new FilterCell(oldFilterCell.getFilterType(),false));
                }
            }
            filteringComboBox.getItems().set(filteringComboBox.getSelectionModel().getSelectedIndex(),new FilterCell(newFilterCell.getFilterType(),true));
            GuiEventBus.post(new FilterChangedEvent( ((FilterCell)filteringComboBox.getSelectionModel().selectedItemProperty().getValue()).getFilterType()));
            Platform.runLater(()-> {
                filteringComboBox.getButtonCell().updateIndex(filteringComboBox.getSelectionModel().getSelectedIndex());
            });
        });
    }

}
