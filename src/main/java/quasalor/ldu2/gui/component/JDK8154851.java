package quasalor.ldu2.gui.component;

import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Shows a dialog while two listeners watch its Stage owner. Both are detached once the show call
 * returns or throws.
 */
public class JDK8154851 {
	public static Optional<ButtonType> safeShowAndWait (Dialog dialog) {
		// A null owner, or one that is not a Stage, leaves ostage null, and the dialog is then
		// shown with no listeners.
		final Stage ostage = (dialog.getOwner() instanceof Stage) ? (Stage)dialog.getOwner() : null;

		// When the owner stops being iconified and the dialog lies on no screen, the dialog is
		// centred on its owner.
		final ChangeListener<? super Boolean> listener = (observable, oldValue, newValue) -> {
			System.err.println (observable + ": " + oldValue + " -> " + newValue);
			
			if (dialog == null || dialog.getDialogPane () == null || dialog.getDialogPane ().getScene () == null) {
				return;
			}

			if (!newValue) {
				Window w = dialog.getDialogPane().getScene().getWindow();
			
				if ((w instanceof Stage) && (dialog.getOwner() instanceof Stage)) {
					final Stage stage = (Stage) dialog.getOwner();
					Stage wStage = (Stage) w;			
		
					List<Screen> scrs = Screen.getScreensForRectangle (wStage.getX(), wStage.getY(), wStage.getWidth(), wStage.getHeight());
					// A dialog that still overlaps any screen keeps its position.
					if (scrs.size() == 0) {
						// Example: an owner at x 100 with width 800 and a dialog of width 400
						// gives x = 100 + (800 - 400) / 2 = 300.
						double x = (stage.getX () + (stage.getWidth () - wStage.getWidth ()) / 2);
						double y = (stage.getY () + (stage.getHeight () - wStage.getHeight ()) / 2);
						wStage.setX (x);
						wStage.setY (y);
					}
				}
			}
		};

		// While the owner is maximised, moving it to x <= -32000 (the minimised position) marks it
		// iconified, and moving it back marks it restored.
		final ChangeListener<? super Number> xListener = (observable, oldValue, newValue) -> {

			if (oldValue == null || newValue == null) {
				return;
			}

			// ostage is non-null here, since this listener is only attached when it is.
			if (ostage.isMaximized ()) {
				// Only a crossing of the threshold acts, so further moves on the same side change
				// nothing.
				if (newValue.doubleValue () <= -32000. && oldValue.doubleValue () > -32000.) {
					// Deferred so the iconified change happens after this x notification
					// completes.
					Platform.runLater (() -> ostage.setIconified (true));
				}
				else if (newValue.doubleValue () > -32000. && oldValue.doubleValue () <= -32000.) {
					Platform.runLater (() -> ostage.setIconified (false));
				}
			}
		};

		try {
			// Only execute the workaround (add the changeListener) when the dialog is owned by a stage
			if (ostage != null) {
				ostage.iconifiedProperty ().addListener (listener);
				ostage.xProperty ().addListener (xListener);
			}

			// Blocks until the dialog closes, so the listeners stay attached the whole time it is
			// open.
			final Optional<javafx.scene.control.ButtonType> bType = dialog.showAndWait();

			return (bType);
		}
		finally {
			// ALWAYS remove the listener, even if we came down the exceptional path
			if (ostage != null) {
				ostage.iconifiedProperty ().removeListener (listener);
				ostage.xProperty ().removeListener (xListener);
			}
		}
	}
	
	public static void safeShow (Dialog dialog) {
		final Stage ostage = (dialog.getOwner() instanceof Stage) ? (Stage)dialog.getOwner() : null;

		// When the owner stops being iconified and the dialog lies on no screen, the dialog is
		// centred on its owner.
		final ChangeListener<? super Boolean> listener = (observable, oldValue, newValue) -> {
			System.err.println (observable + ": " + oldValue + " -> " + newValue);
			
			if (dialog == null || dialog.getDialogPane () == null || dialog.getDialogPane ().getScene () == null) {
				return;
			}

			if (!newValue) {
				Window w = dialog.getDialogPane().getScene().getWindow();
			
				if ((w instanceof Stage) && (dialog.getOwner() instanceof Stage)) {
					final Stage stage = (Stage) dialog.getOwner();
					Stage wStage = (Stage) w;			
		
					List<Screen> scrs = Screen.getScreensForRectangle (wStage.getX(), wStage.getY(), wStage.getWidth(), wStage.getHeight());
					if (scrs.size() == 0) {
						double x = (stage.getX () + (stage.getWidth () - wStage.getWidth ()) / 2);
						double y = (stage.getY () + (stage.getHeight () - wStage.getHeight ()) / 2);
						wStage.setX (x);
						wStage.setY (y);
					}
				}
			}
		};

		// While the owner is maximised, moving it to x <= -32000 (the minimised position) marks it
		// iconified, and moving it back marks it restored.
		final ChangeListener<? super Number> xListener = (observable, oldValue, newValue) -> {

			if (oldValue == null || newValue == null) {
				return;
			}

			if (ostage.isMaximized ()) {
				if (newValue.doubleValue () <= -32000. && oldValue.doubleValue () > -32000.) {
					Platform.runLater (() -> ostage.setIconified (true));
				}
				else if (newValue.doubleValue () > -32000. && oldValue.doubleValue () <= -32000.) {
					Platform.runLater (() -> ostage.setIconified (false));
				}
			}
		};

		try {
			// Only execute the workaround (add the changeListener) when the dialog is owned by a stage
			if (ostage != null) {
				ostage.iconifiedProperty ().addListener (listener);
				ostage.xProperty ().addListener (xListener);
			}

			// show() returns without waiting, so the finally block detaches the listeners right
			// after the dialog opens.
			dialog.show ();
		}
		finally {
			// ALWAYS remove the listener, even if we came down the exceptional path
			if (ostage != null) {
				ostage.iconifiedProperty ().removeListener (listener);
				ostage.xProperty ().removeListener (xListener);
			}
		}
	}
}
