/*
 * Derives one overall application state from flags that GUI event-bus handlers set and clear. A
 * single lazily created instance is registered with the bus through registerToEventBus, and each
 * @Subscribe method updates the shared flags dirty, updateStarted, updateFailed, packageOpen and
 * selectionCount. getAppState reads the flags in a fixed order of precedence, so the result
 * depends only on the last event of each kind received.
 */
package quasalor.ldu2.gui;

import com.google.common.eventbus.Subscribe;

import quasalor.ldu2.gui.event.AllScriptDoneEvent;
import quasalor.ldu2.gui.event.DeviceUpdatesFinishedEvent;
import quasalor.ldu2.gui.event.DeviceUpdatesStartedEvent;
import quasalor.ldu2.gui.event.DiscoveryStartedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.PackageClosedEvent;
import quasalor.ldu2.gui.event.PackageOpenedEvent;
import quasalor.ldu2.gui.event.ScriptParamsValidationStateChangedEvent;
import quasalor.ldu2.gui.event.SelectedDevicesCountChangedEvent;
import quasalor.ldu2.gui.event.UpdateAbortedEvent;
import quasalor.ldu2.gui.event.UpdateFailedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppStateHandler {

    private static final Logger logger = LoggerFactory.getLogger(AppStateHandler.class);

    /**
     * Set by package-open, discovery, parameter, failure and abort events; cleared when an update
     * starts or finishes; recomputed from selectionCount and packageOpen when either of those
     * changes.
     */
    private boolean dirty;
    private boolean updateStarted;
    private boolean updateFailed;
    private boolean packageOpen;
    private int selectionCount;
    private static AppStateHandler instance;

    public enum AppState {
        CLEAN, DIRTY, UPDATE_IN_PROGRESS, UPDATE_FAILED
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static AppStateHandler getInstance() {
        if (instance == null) {
            instance = new AppStateHandler();
        }
        return instance;
    }

    /**
     * Flags are checked in order, so an update in progress wins over a failure, and a failure wins
     * over dirty; for example, after UpdateFailedEvent, dirty and updateFailed are both true and
     * the result is UPDATE_FAILED.
     */
    public AppState getAppState() {
        if (updateStarted) {
            return AppState.UPDATE_IN_PROGRESS;
        }
        if (updateFailed) {
            return AppState.UPDATE_FAILED;
        }
        if (dirty) {
            return AppState.DIRTY;
        }
        return AppState.CLEAN;
    }

    public static void registerToEventBus() {
        GuiEventBus.register(getInstance());
    }

    @Subscribe
    public void onPackageOpened(PackageOpenedEvent event) {
        logger.trace("AppStateHandler < PackageOpenedEvent");
        packageOpen = true;
        dirty = true;
    }

    @Subscribe
    public void onPackageClosed(PackageClosedEvent event) {
        logger.trace("AppStateHandler < PackageClosedEvent");
        packageOpen = false;
        // Closing keeps the state dirty only while devices remain selected: with selectionCount 2
        // the state stays DIRTY, and with 0 it becomes CLEAN unless a failure is still recorded.
        dirty = selectionCount>0;
    }

    @Subscribe
    public void onUpdateStarted(DeviceUpdatesStartedEvent event) {
        logger.trace("AppStateHandler < DeviceUpdatesStartedEvent");
        // Clearing updateFailed here means a later finish or scripts-done event does not fall back
        // to UPDATE_FAILED from an earlier run.
        updateFailed = false;
        updateStarted = true;
        dirty = false;
    }

    @Subscribe
    public void onUpdateFinished(DeviceUpdatesFinishedEvent event) {
        logger.trace("AppStateHandler < DeviceUpdatesFinishedEvent");
        updateFailed = false;
        updateStarted = false;
        dirty = false;
    }

    @Subscribe
    public void onAllScriptsDone(AllScriptDoneEvent event) {
        logger.trace("AppStateHandler < AllScriptDoneEvent");
        // Only the in-progress flag is cleared; updateFailed and dirty keep their values, so the
        // state falls back to whichever of them is still set.
        updateStarted = false;
    }

    @Subscribe
    public void onUpdateFailed(UpdateFailedEvent event) {
        logger.trace("AppStateHandler < UpdateFailedEvent");
        dirty = true;
        updateFailed = true;
        updateStarted = false;
    }

    @Subscribe
    public void onUpdateAborted(UpdateAbortedEvent event) {
        logger.trace("AppStateHandler < UpdateAbortedEvent");
        // An abort is handled exactly like a failure.
        dirty = true;
        updateFailed = true;
        updateStarted = false;
    }

    @Subscribe
    public void onSelectedDevicesCountChanged(SelectedDevicesCountChangedEvent event) {
        logger.trace("AppStateHandler < SelectedDevicesCountChangedEvent( "+event.getSelectedDevicesCount()+" )");
        selectionCount = event.getSelectedDevicesCount();
        // For example, a count of 0 with no package open gives CLEAN, while a count of 0 with a
        // package open stays DIRTY.
        dirty = selectionCount>0 || packageOpen;
    }

    @Subscribe
    public void onDiscoveryStarted(DiscoveryStartedEvent event) {
        logger.trace("AppStateHandler < DiscoveryStartedEvent");
        // The count is reset without a count-changed event, so a later PackageClosedEvent sees 0
        // and clears dirty.
        selectionCount = 0;
        dirty = true;
    }

    @Subscribe
    public void onParametersApplied(ScriptParamsValidationStateChangedEvent event) {
        logger.trace("AppStateHandler < ParametersAppliedEvent");
        dirty = true;
    }

}
