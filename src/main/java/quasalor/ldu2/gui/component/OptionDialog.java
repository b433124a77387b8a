package quasalor.ldu2.gui.component;

import java.util.ArrayList;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.StageStyle;

import quasalor.ldu2.gui.command.argument.OptionDialogArgument;

import org.apache.commons.lang3.StringUtils;

/**
 * An Alert whose content is a scrolling prompt above a group of radio buttons. The chosen option
 * is read with getSelectionIndex.
 */
public class OptionDialog {
	
	private final ToggleGroup group = new ToggleGroup();
	
	private VBox contentPane;
	private ArrayList<RadioButton> optionButtons = new ArrayList<RadioButton>();
	private Alert alert;
	
	/**
	 * Initializes this dialog and displays the text options beneath the
	 * header text. The icon will be set automatically
	 * 
	 * @param args - OptionDialogArgument entity, refer to quasalor.ldu2.gui.command.argument.OptionDialogArgument for additional details
	 */
	public OptionDialog(OptionDialogArgument args) {
		// The content text is null because the prompt is placed in the content pane instead.
		this.alert = new Alert(args.getAlertType(), null, ButtonType.OK, ButtonType.CANCEL);
		DialogPane root = alert.getDialogPane();
		
		// Load custom stylesheet and class
		root.getStylesheets().add(getClass().getResource("/css/selectPopup.css").toExternalForm());
		root.getStyleClass().add("select-popup");
		
        contentPane = new VBox();
        contentPane.getStyleClass().add("select-popup-content");
        root.setContent(contentPane);
		
		// Initialize popup display options
		alert.initStyle(StageStyle.UNDECORATED);
		// Owner and modality are set here, before the alert is first shown, which JavaFX requires.
		if (args.getOwnerWindow() != null) {
			alert.initOwner(args.getOwnerWindow());
			alert.initModality(Modality.APPLICATION_MODAL);
		}
		
		alert.setHeaderText(args.getHeaderText());
		setHeaderIcon(args.getAlertType());
		setPromptText(args.getContentText(), args.getMaxLineCount(), args.getWidth());
		// Runs after setPromptText so the options are placed below the prompt in contentPane.
		setOptions(args.getOptions());
		
		// Let Enter and Space on the dialog buttons set the result
		buttonKeyPressEventHandlerHelper();
	}
	
	/**
	 * Returns the index of the selected option
	 * 
	 * @return Selected option index; 0 if no buttons are available, -1 if no buttons are selected
	 */
	public Integer getSelectionIndex() {
		// A selected first option also returns 0, so this value alone cannot tell an empty list
		// from the first choice.
		if (this.optionButtons.size() == 0) return 0;
		
		for (int i = 0; i < this.optionButtons.size(); i++) {
			// The shared ToggleGroup keeps at most one button selected, so the first match is the
			// selection.
			if (this.optionButtons.get(i).isSelected()) return i;
		}
		
		// No selected buttons case; shouldn't be possible, but left here as defensive programming
		return -1;
	}
	
	/**
	 * Sets the dialogbox icon to the same as the alert type
	 * 
	 * @param alertType - Type of Alert to apply
	 */
	private void setHeaderIcon(Alert.AlertType alertType) {
		switch (alertType) {
		case INFORMATION: alert.setGraphic(new ImageView(this.getClass().getResource("/ico/font-awesome_4-7-0_info-circle_64_0_2d96e9_none.png").toExternalForm())); 
						  break;
		case WARNING: alert.setGraphic(new ImageView(this.getClass().getResource("/ico/font-awesome_4-7-0_exclamation-circle_64_0_feaa0a_none.png").toExternalForm())); 
						  break;
		case ERROR: alert.setGraphic(new ImageView(this.getClass().getResource("/ico/font-awesome_4-7-0_exclamation-triangle_64_0_e74744_none.png").toExternalForm())); 
						  break;
		case CONFIRMATION: alert.setGraphic(new ImageView(this.getClass().getResource("/ico/question-circle.png").toExternalForm())); 
						  break;
		// Covers AlertType.NONE.
		default: alert.setGraphic(new ImageView(this.getClass().getResource("/ico/empty-64x64.png").toExternalForm())); 
						  break;
		}
	}
	
	/**
	 * Sets the prompt text in a wrapped Label inside a scroll pane
	 * 
	 * @param text - The text to be displayed in the dialogbox. Scrolls if it needs more lines than maxLineCount
	 * @param maxLineCount - Maximum number of lines to display
	 * @param width - Width in pixels of the prompt text
	 */
	private void setPromptText(String text, int maxLineCount, int width) {
		int CONTENT_TEXT_PADDING = 5;
		
		// Initialize containers
		VBox container = new VBox();
		ScrollPane scrollPane = new ScrollPane();
		Label promptText = new Label();
		
		// Configure text node
		promptText.setText(text);
		promptText.setFocusTraversable(false);	
		promptText.getStyleClass().add("select-popup-text");
		promptText.setWrapText(true);
		promptText.setPrefWidth(width);
		scrollPane.setContent(promptText);
		
		container.getChildren().add(scrollPane);
		contentPane.getChildren().add(container);
		
		// Configure scrollPane
		scrollPane.applyCss(); // To get default scrollbar metrics
		FontMetrics metrics = new FontMetrics (promptText.getFont ());
		
		float lineBreakCount = getLineBreakCount(text, width, metrics);
		// Empty text counts 0 lines, which gives a height of just the padding, 10.
		if (lineBreakCount <= maxLineCount) {
			// Example: line height 16, 3 lines and padding 5 give floor(48) + 10 = 58.
			double height = (Math.floor ((double)(metrics.getLineHeight () * lineBreakCount)) + 2 * CONTENT_TEXT_PADDING);
			scrollPane.setMinViewportHeight (height);
		}
		else {
			// Capped at maxLineCount lines with no padding, and the rest scrolls. With a line
			// height of 16 and a cap of 4 this is 64.
			scrollPane.setMinViewportHeight (Math.floor ((double) (metrics.getLineHeight () * maxLineCount)));
		}
		
		scrollPane.setFitToWidth(true);
		
		// Add styles
		scrollPane.getStyleClass().add("select-popup-scrollpane");
		container.getStyleClass().add("select-popup-scroll-container");
	}
	
	/**
	 * Prints line-wrapped text with metrics to System.out. Useful for debugging
	 * 
	 * @param text - Text to print
	 * @param width - Maximum width allowed. If the text is longer than this, the line will be wrapped within this value
	 * @param metrics - Metrics of the font the text is measured with
	 */
	private void printText(String text, int width, FontMetrics metrics) {
		// The number of dashes that span the width, e.g. 300 / 6 = 50 columns for a 6px dash.
		int WIDTH = (int)(width / metrics.computeStringWidth("-"));
		System.out.println(StringUtils.repeat('-', WIDTH));
		
		int lineBreakCount = 0;
		while (text.length() > 0) {
			int nextBreak = findLineBreakPoint(text, width, metrics); // Find where the next line break should be
			String nextLine = text.substring(0, nextBreak);
			String widthStr = (int) Math.floor (computeStringWidth(nextLine, metrics)) + "px";
			// StringUtils.repeat gives an empty string for a negative count, so an overlong line
			// only loses its padding.
			System.out.println(nextLine + StringUtils.repeat(' ', WIDTH - nextLine.length() - widthStr.length()) + widthStr);
			
			if (nextBreak + 1 <= text.length()) nextBreak++;
			text = text.substring(nextBreak); // Remove whitespace
			lineBreakCount++;
		}
		
		String footer = "- height: " + lineBreakCount + " lines, " + metrics.getLineHeight() * lineBreakCount + "px "; 
		System.out.println(footer + StringUtils.repeat('-', WIDTH - footer.length()) + "\n"); 
	}
	
	/**
	 * Calculates the width of the line in px
	 * 
	 * @param line - String representation of the line
	 * @param metrics - Metrics to apply towards this line of text. The font that this instance should work with must be passed in
	 * @return Width of the line in px
	 */
	private float computeStringWidth(String line, FontMetrics metrics) {
		return metrics.computeStringWidth(line);
	}
	
	/**
	 * Returns the number of lines needed to display the text
	 * 
	 * @param text - Text to measure
	 * @param width - Maximum width allowed. If the text is longer than this, the line will be wrapped within this value
	 * @param metrics - The metrics to apply towards computing the line break count. The font that this instance should work with must be passed in
	 * @return Number of lines the wrapped text takes
	 */
	private float getLineBreakCount(String text, int width, FontMetrics metrics) {
		int lineBreakCount = 0;
		
		while (text.length() > 0) { 
			int nextBreak = findLineBreakPoint(text, width, metrics); // Find where the next line break should be
			// Every pass removes at least one character, even when the break point is 0, so the
			// loop ends. A last line that fits whole empties the text.
			if (nextBreak + 1 <= text.length()) nextBreak++; // Increment if possible to move past whitespace if last lineBreak was a space
			
			text = text.substring(nextBreak); // Remove whitespace
			lineBreakCount++;
		}
		
		return lineBreakCount;
	}
	
	/**
	 * Finds the location of the next point where the line should break, estimating character widths
	 * from the average width of the first line.
	 * 
	 * @param text - Text to break
	 * @param width - Width to break at
	 * @param metrics - FontMetrics instance to use for size estimation. The font that this instance should work with must be passed in
	 * @return Either:
	 * 			1. The length of the first line, if it fits within the given width
	 * 			2. Otherwise the index of the last space within the estimated limit, or, without such a space, min(line length, estimated limit)
	 */
	private int findLineBreakPoint(String text, int width, FontMetrics metrics) {
		final int SCROLLBAR_WIDTH = 10; // Hardcoded scrollbar width
		
		// Find length of first line
		int lineLength = (text.indexOf('\n') == -1) ? text.length() : text.indexOf('\n');
		
		// Optimistic line breaking case: use line length (must check)
		float lineWidth = computeStringWidth(text.substring(0, lineLength), metrics);
		// Assumes an even character width. Example: 50 characters measuring 400px give 8px each,
		// so a width of 300 fits 37 and the line must break. For an empty line (text starting with
		// '\n') the division is 0/0, which is NaN and casts to 0, so 0 is returned and the caller
		// skips the newline as a line of its own.
		int maxCharCount = (int) Math.floor(width / (lineWidth / lineLength));
		
		// Quick approximation: if more characters than the line has would fit, the whole line fits
		if (maxCharCount > lineLength) {
			return lineLength;
		}
		
		// 2. Shorten the line to the estimated limit, leaving room for the scrollbar, preferring to break at a space
		maxCharCount = (int) Math.floor((width - SCROLLBAR_WIDTH) / (lineWidth / lineLength));
		int lastSpace = text.substring(0, maxCharCount).lastIndexOf(' ');
		
		// Returns the space's own index so the caller skips it. A line without spaces is cut hard
		// at maxCharCount.
		return (lastSpace >= 0) ? lastSpace : Math.min(lineLength, maxCharCount);		
	}
	
	/**
	 * Generates & renders as many radio buttons as necessary to fit all relevant options
	 * 
	 * @param options - Options to be converted into radio buttons and applied
	 */
	private void setOptions(String[] options) {
		// An empty array adds no buttons and leaves nothing selected.
		for (String option: options) {
			final RadioButton rb = new RadioButton(option);
			
			// Set styles
			rb.setToggleGroup(group);
			rb.getStyleClass().add("select-popup-radio");
			
			// Add nodes to scene graph
			this.optionButtons.add(rb);
			this.contentPane.getChildren().add(rb);
		}
		
		if (this.optionButtons.size() != 0) this.optionButtons.get(0).setSelected(true); // Initially set the first button if necessary
	}
	
	/**
	 * Sets a key handler on each dialog button so that Enter or Space sets the Alert's result to that button
	 */
	private void buttonKeyPressEventHandlerHelper() {
		// List of relevant buttons
		ButtonType[] buttonTypes = { ButtonType.APPLY, ButtonType.OK, ButtonType.CANCEL, ButtonType.CLOSE,
									 ButtonType.YES, ButtonType.NO, ButtonType.FINISH, ButtonType.NEXT, ButtonType.PREVIOUS };
		
		// Configure the buttons
		for (ButtonType buttonType: buttonTypes) {
			// Only OK and CANCEL were added to the pane, so the other types look up null and are
			// skipped.
			Button helperButton = (Button) alert.getDialogPane().lookupButton(buttonType);
			if (helperButton != null) {
				helperButton.setOnKeyPressed(event -> {
					if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE)) {
						// Consumed so the key press is not passed on to parent nodes.
						event.consume();
						alert.setResult(buttonType); // Does NOT fire the button event
					}
				});
			}
		}
	}
	
	/**
	 * Displays the dialog and waits until it is closed, using the JDK-8154851 workaround
	 * 
	 * @return Optional ButtonType of which button was pressed
	 */
	public Optional<ButtonType> showAndWait() {
		return JDK8154851.safeShowAndWait(alert);
	}
	
	/**
	 * Displays the dialog and waits until it is closed, discarding the result
	 */
	public void show() {
		// Blocks until the dialog closes, like showAndWait. Only the result is dropped.
		JDK8154851.safeShowAndWait(alert);
	}
}
