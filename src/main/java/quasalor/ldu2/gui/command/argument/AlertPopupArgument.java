/*
 * Carries the alert type, text and optional owner window that AlertPopupShow needs, and is created
 * only through a builder that checks the required values. The builder fills one mutable Arguments
 * holder, and build hands that same holder to the new object, which reads it through plain
 * getters.
 */
package quasalor.ldu2.gui.command.argument;

import javafx.scene.control.Alert.AlertType;
import javafx.stage.Window;

import quasalor.ldu2.exception.Ldu2Exception;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode
@ToString
public class AlertPopupArgument
{
    static final Logger logger = LoggerFactory.getLogger(AlertPopupArgument.class);
    private final Arguments arguments;

    @Data
    private static class Arguments
    {
        private AlertType alertType;
        private String contentText;
        private Window ownerWindow;
    }

    protected AlertPopupArgument(Arguments arguments)
    {
        this.arguments = arguments;
        logger.trace("In AlertPopupArgument constructor. arguments: {}", arguments);
    }

    public AlertType getAlertType()
    {
        return arguments.getAlertType();
    }

    public String getContentText()
    {
        return arguments.getContentText();
    }

    public Window getOwnerWindow()
    {
        return arguments.ownerWindow;
    }

    public static AlertPopupArgumentBuilder newBuilder()
    {
        return new AlertPopupArgumentBuilder();
    }

    public static class AlertPopupArgumentBuilder
    {
        /**
         * Built objects share this holder, so setting values on the builder after build also
         * changes the objects already built.
         */
        private final Arguments arguments = new Arguments();

        public AlertPopupArgumentBuilder setAlertType(AlertType alertType)
        {
            arguments.setAlertType(alertType);
            return this;
        }

        public AlertPopupArgumentBuilder setContentText(String contentText)
        {
            arguments.setContentText(contentText);
            return this;
        }

        public AlertPopupArgumentBuilder setOwnerWindow(Window ownerWindow)
        {
            arguments.ownerWindow = ownerWindow;
            return this;
        }

        public AlertPopupArgument build() throws Ldu2Exception
        {
            logger.trace("Building AlertPopupArgument object.");
            // Alert type and content text are required; the owner window may stay null, which
            // AlertPopupShow treats as an alert without an owner.
            if (arguments.getAlertType() != null &&
                    arguments.getContentText() != null)
            {
                return new AlertPopupArgument(arguments);
            }
            else
            {
                Ldu2Exception ex = new Ldu2Exception("Not all required arguments "
                        + "are given to build AlertPopup object.");

                // The holder is attached to the exception so the missing values show up in its
                // context.
                ex.addContextValue("arguments", arguments);
                throw ex;
            }
        }
    }
}
