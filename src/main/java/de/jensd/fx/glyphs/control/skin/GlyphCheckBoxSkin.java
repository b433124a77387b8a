/*
 * Replaces the CheckBox skin's check-mark box with glyph icons. The last skin child is taken as
 * the box and its style classes are cleared. Listeners on armed and selected call handleState,
 * which puts the selected or the not-selected icon in the box.
 */
package de.jensd.fx.glyphs.control.skin;

import javafx.scene.control.skin.CheckBoxSkin;

import de.jensd.fx.glyphs.control.GlyphCheckBox;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.StackPane;

public class GlyphCheckBoxSkin extends CheckBoxSkin {

    /**
     * Field initializers run after super(checkbox) returns, so the base skin's children already
     * exist and the last one is the mark box.
     */
    private final StackPane box = (StackPane) getChildren().get(getChildren().size() - 1);

    public GlyphCheckBoxSkin(GlyphCheckBox checkbox) {
        super(checkbox);
        box.getStyleClass().clear();
        box.getChildren().addAll(checkbox.getNotSelectedIcon());
        checkbox.armedProperty().addListener((observable, oldValue, newValue) -> handleState());
        checkbox.selectedProperty().addListener((observable, oldValue, newValue) -> handleState());
        handleState();
    }

    private void handleState() {
        if (((CheckBox) getSkinnable()).isSelected()) {
            box.getChildren().setAll(((GlyphCheckBox) getSkinnable()).getSelectedIcon());
        }
        else {
            box.getChildren().setAll(((GlyphCheckBox) getSkinnable()).getNotSelectedIcon());
        }
    }

}
