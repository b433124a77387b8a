/*
 * Collects the settings for an option dialog through a fluent builder and hands them out through
 * read-only getters. Each builder setter writes into one mutable Arguments holder. build() checks
 * the required values and wraps that same holder, so the built object and its builder share state:
 * setter calls made after build() also change what the built object returns. Owner window, alert
 * type, header text, content text and a non-empty options array are required, while width and
 * maximum line count fall back to defaults.
 */
package quasalor.ldu2.gui.command.argument;

import java.util.Arrays;

import javafx.scene.control.Alert;
import javafx.stage.Window;

import quasalor.ldu2.exception.Ldu2Exception;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Arguments for creating an OptionDialog object.
 *
 */
@EqualsAndHashCode
@ToString
public class OptionDialogArgument {
    private static final Logger logger = LoggerFactory.getLogger(OptionDialogArgument.class);
    /**
     * Shared with the builder that created it; every getter reads straight from this holder.
     */
    protected final Arguments arguments;

    protected OptionDialogArgument(Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In OptionDialogArgument constructor. arguments: {}", arguments);
    }

    public Alert.AlertType getAlertType() {
        return arguments.alertType;
    }

    public String getHeaderText() {
        return arguments.headerText;
    }

    public String getContentText() {
        return arguments.contentText;
    }

    /**
     * Returns the holder's own array, so later changes to its elements show through this and later
     * calls.
     */
    public String[] getOptions() {
        return arguments.options;
    }

    public int getWidth() {
        return arguments.width;
    }

    public int getMaxLineCount() {
        return arguments.maxLineCount;
    }

    public Window getOwnerWindow() {
        return arguments.ownerWindow;
    }


    /**
     * Returns a new instance of the OptionDialogArgument.OptionDialogArgumentBuilder class for building
     * OptionDialogArgument objects.
     *
     * @return      A new OptionDialogArgument.OptionDialogArgumentBuilder object
     */
    public static OptionDialogArgumentBuilder newBuilder() {
        return new OptionDialogArgumentBuilder();
    }


    public static class OptionDialogArgumentBuilder {
        private final Arguments arguments;

        public OptionDialogArgumentBuilder() {
            arguments = new Arguments();
        }

        public OptionDialogArgumentBuilder setAlertType(Alert.AlertType alertType) {
            this.arguments.alertType = alertType;
            return this;
        }

        public OptionDialogArgumentBuilder setHeaderText(String headerText) {
            this.arguments.headerText = headerText;
            return this;
        }

        public OptionDialogArgumentBuilder setContentText(String contentText) {
            this.arguments.contentText = contentText;
            return this;
        }

        public OptionDialogArgumentBuilder setOptions(String[] options) {
            this.arguments.options = options;
            return this;
        }

        public OptionDialogArgumentBuilder setOwnerWindow(Window ownerWindow) {
            this.arguments.ownerWindow = ownerWindow;
            return this;
        }

        public OptionDialogArgumentBuilder setMaxLineCount(int maxLineCount) {
            this.arguments.maxLineCount = maxLineCount;
            return this;
        }

        public OptionDialogArgumentBuilder setWidth(int width) {
            this.arguments.width = width;
            return this;
        }

        /**
         * Builds and returns an OptionDialogArgument object.
         *
         * @return  OptionDialogArgument object
         *
         * @throws  Ldu2Exception   In case of required argument missing.
         */
        public OptionDialogArgument build() throws Ldu2Exception {
            logger.trace("Building PopupDialogArgument object.");

            // Only these values are checked; width and maxLineCount are not. Because options
            // starts as an empty array, never calling setOptions fails just like passing null or
            // new String[0], while a one-element array such as {"A"} passes.
            if (   arguments.ownerWindow != null
                    && arguments.alertType != null
                    && arguments.headerText != null
                    && arguments.contentText != null
                    && arguments.options != null
                    && arguments.options.length != 0) {
                return new OptionDialogArgument(arguments);
            } else {
                // Nothing is built on failure, and the whole holder is handed to the exception
                // under the key "arguments" for context.
                final Ldu2Exception ex = new Ldu2Exception("Not all required arguments are given to build OptionDialog object.");
                ex.addContextValue("arguments", arguments);
                throw ex;
            }
        }
    }


    @Data
    protected static class Arguments {
        private Alert.AlertType alertType;
        private String headerText;
        private String contentText;
        /**
         * Starts empty rather than null, which build() still rejects, so options must always be
         * set explicitly.
         */
        private String[] options = new String[0];
        private Window ownerWindow;
        /**
         * Defaults used when the builder never sets them: 4 lines and a width of 400.
         */
        private int maxLineCount = 4;
        private int width = 400;
    }

}
