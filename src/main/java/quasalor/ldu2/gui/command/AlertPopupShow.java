/*
 * Shows a modal alert with a single OK button on the JavaFX Application Thread, built from an
 * argument object whose builder has already checked it. The caller is not blocked: execute only
 * queues the work and returns, and no answer from the alert is kept.
 */
package quasalor.ldu2.gui.command;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;

import quasalor.ldu2.gui.command.argument.AlertPopupArgument;
import quasalor.ldu2.gui.component.AlertPopup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertPopupShow
{

    private static final Logger logger = LoggerFactory.getLogger(AlertPopupShow.class);
    private AlertPopupArgument alertPopupArgument;


    public AlertPopupShow(AlertPopupArgument alertPopupArgument)
    {
        this.alertPopupArgument = alertPopupArgument;
        logger.trace("In constructor: AlertPopupShow, argument: alertPopupArgument: {}", alertPopupArgument);
    }

    public void execute()
    {
        // runLater lets execute be called from any thread; showAndWait then runs on the FX thread,
        // so the calling thread never waits for the user.
        Platform.runLater(() ->
        {       
                AlertPopup alertPopup;
                // Without an owner window the alert is not tied to any window; otherwise it is
                // shown over the given owner.
                if(alertPopupArgument.getOwnerWindow() == null)
                {
                    alertPopup = new AlertPopup(alertPopupArgument.getAlertType(),
                                                alertPopupArgument.getContentText(),
                                                ButtonType.OK);
                }
                else
                {
                    alertPopup = new AlertPopup(alertPopupArgument.getAlertType(),
                                                alertPopupArgument.getContentText(),
                                                alertPopupArgument.getOwnerWindow(),
                                                ButtonType.OK);
                }
                alertPopup.showAndWait();
        });
    }

}
