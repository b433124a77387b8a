/*
 * Shows an OptionDialog on the JavaFX Application Thread and blocks the calling thread until the
 * user closes it, storing the chosen index for getSelectionIndex. Cancelling gives -1.
 */
package quasalor.ldu2.gui.command;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;

import quasalor.ldu2.gui.command.argument.OptionDialogArgument;
import quasalor.ldu2.gui.component.OptionDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionDialogShow
{
    private static final Logger logger = LoggerFactory.getLogger(OptionDialogShow.class);
    private OptionDialogArgument optionDialogArgument;
    /**
     * Holds 0 until execute has run, then the chosen index or -1.
     */
    private int selectionIndex;


    public OptionDialogShow(OptionDialogArgument optionDialogArgument)
    {
        this.optionDialogArgument = optionDialogArgument;
        logger.trace("In constructor: PopupDialogShow, argument: popupDialogArgument: {}", optionDialogArgument);
    }

    /**
     * As with the device popup command, this must not be called on the FX thread itself, or the
     * wait would never end.
     */
    public void execute()
    {
        FutureTask<Integer> showPopup = new FutureTask<>(this::popupFuture);
        Platform.runLater(showPopup);
        try
        {
            // On interrupt or failure selectionIndex is set to -1, the same value as cancel.
            selectionIndex = showPopup.get();
        }
        catch (InterruptedException | ExecutionException ex)
        {
            ex.printStackTrace();
            if (ex instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            selectionIndex = -1;
        }
    }

    private Integer popupFuture() {
        OptionDialog popup = new OptionDialog(optionDialogArgument);
        ButtonType action = popup.showAndWait().get();
        // Only the CANCEL button maps to -1; any other button returns the dialog's own selection
        // index.
        if (action == ButtonType.CANCEL)
        {
            return -1;
        }
        return popup.getSelectionIndex();
    }

    /**
     * Meaningful only after execute has returned.
     */
    public int getSelectionIndex() {
        return selectionIndex;
    }

}
