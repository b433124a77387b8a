/*
 * Logback appender that wraps each logging event in an UpdateConsoleEvent and posts it to the GUI
 * event bus from the JavaFX application thread.
 */
package quasalor.ldu2.gui.controller;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import javafx.application.Platform;

import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.UpdateConsoleEvent;

/**
 * Logback appender
 */

public class UpdateConsoleAppender extends AppenderBase<ILoggingEvent> {

    @Override
    protected void append(ILoggingEvent eventObject) {
        Platform.runLater(() -> {
            GuiEventBus.post(new UpdateConsoleEvent(eventObject));
        });
    }


}
