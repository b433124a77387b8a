/*
 * Asks the user a question through a DevicePopup and keeps the answer for the getters. execute
 * first consults a shared result store, but only when the argument shows an apply-to-all checkbox;
 * a stored result for the same popup id is reused without showing anything. Otherwise the popup is
 * built and shown on the JavaFX Application Thread while the calling thread blocks on a FutureTask
 * until it closes. Call execute before the getters.
 */
package quasalor.ldu2.gui.command;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

import quasalor.ldu2.gui.command.argument.DevicePopupArgument;
import quasalor.ldu2.gui.component.DevicePopup;
import quasalor.ldu2.gui.model.PopupResultStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevicePopupShow
{
    private static final Logger logger = LoggerFactory.getLogger(DevicePopupShow.class);
    private final DevicePopupArgument devicePopupArgument;
    /**
     * Stays null until execute obtains a result; a failed or interrupted wait leaves it unchanged.
     */
    private DevicePopup.PopupResult popupResults;

    public DevicePopupShow(DevicePopupArgument devicePopupArgument)
    {
        this.devicePopupArgument = devicePopupArgument;
        logger.trace("In constructor: PopupDialogShow, argument: popupDialogArgument: {}", devicePopupArgument);
    }

    /**
     * Must run off the FX Application Thread, since get() would wait for a task queued behind the
     * current one and never return.
     */
    public void execute()
    {
        DevicePopup.PopupResult popupResult = getPopupResultFromStore();
        if (popupResult != null)
        {
            popupResults = popupResult;
            return;
        }
        FutureTask<DevicePopup.PopupResult> showPopup = new FutureTask<>(this::popupFuture);
        // Run it on FX Application Thread - but will block calling thread
        Platform.runLater(showPopup);
        try
        {
            logger.debug("DevicePopup header: {}, content: {}, textInputs: {}, radio button options: {}, buttons: {}",
                    devicePopupArgument.getHeaderText(),
                    devicePopupArgument.getContentText(),
                    devicePopupArgument.getTextInputs(),
                    devicePopupArgument.getOptions(),
                    devicePopupArgument.getButtons());
            popupResults = showPopup.get();
            logger.debug("USER: selected button: {}", popupResults.getButtonClicked());
            String selectedRadioText;
            // A negative index means no radio button was chosen; for example, index 1 with options
            // A and B logs 1 - B.
            if (popupResults.getRadiobuttonCheckedIndex() >= 0)
            {
                selectedRadioText = devicePopupArgument.getOptions()[(popupResults.getRadiobuttonCheckedIndex())];
            }
            else
            {
                selectedRadioText = "No radio button selected.";
            }
            logger.debug("USER: selected radio button: {} - {}",
                    (popupResults.getRadiobuttonCheckedIndex()),
                    selectedRadioText);
        }
        catch (InterruptedException | ExecutionException e)
        {
            logger.warn("Error getting popupResults", e);
            // Restoring the interrupt flag lets callers further up the stack still see the
            // interruption after it was caught here.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    private DevicePopup.PopupResult popupFuture()
    {
        DevicePopup popup = new DevicePopup(devicePopupArgument);
        popup.showAndWait();
        // Read after showAndWait returns, so it holds the user's final choice.
        return popup.getPopupResults();
    }

    /**
     * The getters read popupResults and return null when execute produced no result.
     */
    public String getClickedButton()
    {
        return popupResults == null ? null : popupResults.getButtonClicked();
    }

    public Integer getSelectedIndex()
    {
        return popupResults == null ? null : popupResults.getRadiobuttonCheckedIndex();
    }

    public String getTextInputContent()
    {
        return popupResults == null ? null : popupResults.getTextInputContent();
    }

    public List<String> getTextInputContents()
    {
        return popupResults == null ? null : popupResults.getTextInputContents();
    }

    private DevicePopup.PopupResult getPopupResultFromStore()
    {
        // If popup with Apply to all check box has been triggered, no need for new question
        if (devicePopupArgument.getApplyToAllCheckboxVisibility())
        {
            // A null from the store means no stored answer yet, so execute goes on to show the
            // popup.
            return PopupResultStore.getInstance().getResultById(devicePopupArgument.getPopupId());
        }
        // If other than popup with "Apply to all check box", always ask from user
        return null;
    }
}
