/*
 * Turns per-device progress, success, failure and abort events from the GUI event bus into one
 * overall progress bar with a percentage label and an animated "statusN" CSS pseudo class. Each
 * event finds or creates a DeviceProgress entry by id string, so a device is tracked from its
 * first event on. updateProgressBar averages the entries over the selected device count and hands
 * the UI changes to the FX thread. Once every selected device has ended, it posts
 * AllScriptDoneEvent and clears the entries for the next run. setNumberOfSelectedDevices must be
 * called before events arrive, because both the average and the done check divide by or compare
 * with it.
 */
package quasalor.ldu2.gui.controller;

import com.google.common.eventbus.Subscribe;

import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.util.Duration;

import quasalor.ldu2.gui.event.AllScriptDoneEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.ProgressEvent;
import quasalor.ldu2.gui.event.UpdateAbortedEvent;
import quasalor.ldu2.gui.event.UpdateFailedEvent;
import quasalor.ldu2.gui.event.UpdateSuccessEvent;

public class OverallProgressBar implements Initializable {

    @FXML
    private Label progressPercent;
    @FXML
    private ProgressBar overallProgressBar;
    /**
     * One entry per device id seen in events since the last clear; a device that has sent nothing
     * yet has no entry and counts as 0 in the average.
     */
    private List<DeviceProgress> deviceProgressList;
    private int numberOfSelectedDevices;
    private Timeline timelineBar;
    /**
     * Animated from 1 towards maxStatus by the timeline; its listener maps each value to a
     * "statusN" pseudo class on the bar.
     */
    private IntegerProperty statusCountProperty;
    private int maxStatus;

    public void setProgress(double progress) {
        overallProgressBar.setProgress(progress);
    }

    /**
     * Returns true once every selected device has ended; a device that has not reported yet is not
     * done.
     */
    private boolean isAllDone() {
        // The size check stops an early finish: with 3 devices selected and only 2 entries, the
        // result is false even if both entries are done.
        boolean isAllDone = deviceProgressList.size() >= numberOfSelectedDevices;
        for (DeviceProgress deviceProgress : deviceProgressList) {
            isAllDone &= deviceProgress.done;
        }
        return isAllDone;
    }


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        GuiEventBus.register(this);
        deviceProgressList = new ArrayList<>();
        maxStatus = 25;
        statusCountProperty = new SimpleIntegerProperty(1);

        // cycles the "statusN" pseudo classes of the bar to animate it
        timelineBar = new Timeline(new KeyFrame(Duration.millis(700),
                new KeyValue(statusCountProperty, maxStatus)));
        timelineBar.setCycleCount(Animation.INDEFINITE);
        // Only one "statusN" class is kept on the bar at a time, because the old value's class is
        // cleared before the new one is set.
        statusCountProperty.addListener((observable, statusOld, statusNewNumber) -> {
            int statusNew = statusNewNumber.intValue();
            overallProgressBar.pseudoClassStateChanged(PseudoClass.getPseudoClass("status" +
                    statusOld.intValue()), false);
            overallProgressBar.pseudoClassStateChanged(PseudoClass.getPseudoClass("status" +
                    statusNew), true);

        });
    }


    public void animateProgressBar(boolean play) {
        if (play) {
            // The status checks keep repeated calls from restarting a running timeline or pausing
            // it twice.
            if (timelineBar.getStatus() != Animation.Status.RUNNING) {
                timelineBar.play();
            }
        } else {
            if (timelineBar.getStatus() != Animation.Status.PAUSED) {
                timelineBar.pause();
            }
        }
    }

    @Subscribe
    public void updateSuccess(UpdateSuccessEvent updateSuccessEvent) {
        updateEnded(updateSuccessEvent.getIdString());
    }

    @Subscribe
    public void updateFailed(UpdateFailedEvent updateFailedEvent) {
        updateEnded(updateFailedEvent.getDeviceIp());
    }

    @Subscribe
    public void updateAborted(UpdateAbortedEvent updateCancelledEvent) {
        updateEnded(updateCancelledEvent.getDeviceIp());
    }

    public void setNumberOfSelectedDevices(int numberOfSelectedDevices) {
        this.numberOfSelectedDevices = numberOfSelectedDevices;
    }

    /**
     * A finished device is pinned at full progress, so ending it by success, failure or abort all
     * count it as 1 in the average.
     */
    private void updateEnded(String idString) {
        DeviceProgress deviceProgress = getDeviceProgress(idString);
        deviceProgress.done = true;
        deviceProgress.progress = 1;
        updateProgressBar();

        if (isAllDone()) {
            GuiEventBus.post(new AllScriptDoneEvent());
            // Clearing after the post lets the next run build its entries again from the first
            // events it receives.
            deviceProgressList.clear();
        }
    }

    @Subscribe
    public void progress(ProgressEvent progressEvent) {
        DeviceProgress deviceProgress = getDeviceProgress(progressEvent.getCheckpoint()
                .getIdString());

        // Progress events that come after a device has ended are ignored, so its share cannot drop
        // back below 1.
        if (!deviceProgress.done) {
            deviceProgress.progress = progressEvent.getCheckpoint().getProgress();
            updateProgressBar();
        }
    }

    /**
     * Linear search by id, with an entry appended on a miss; the first event for an unknown id
     * registers that device.
     */
    private DeviceProgress getDeviceProgress(String idString) {
        for (DeviceProgress deviceProgress : deviceProgressList) {
            if (deviceProgress.idString.equals(idString)) {
                return deviceProgress;
            }
        }

        DeviceProgress deviceProgress = new DeviceProgress(idString);
        deviceProgressList.add(deviceProgress);
        return deviceProgress;
    }

    void updateProgressBar() {
        float sum = 0;
        for (DeviceProgress deviceProgress : deviceProgressList) {
            sum += deviceProgress.progress;
        }
        // Example: 4 devices selected, with entries at 1.0 and 0.5 → 1.5 / 4 = 0.375, shown as
        // 37.5 and, with HALF_DOWN, as "37%".
        final float overallProgress = sum / numberOfSelectedDevices;

        DecimalFormat decimalFormat = new DecimalFormat("0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        // Values are computed now and only the widget calls are deferred, because UI controls may
        // only be changed on the FX application thread.
        Platform.runLater(() -> {
            overallProgressBar.setProgress(overallProgress);
            progressPercent.setText(decimalFormat.format(overallProgress * 100) + "%");
        });

        // The done state is taken here, before updateEnded can clear the list, so the deferred
        // block sees this update's state.
        final boolean allDone = isAllDone();
        Platform.runLater(() -> {
            if (allDone) {
                animateProgressBar(false);
                // Pausing alone leaves the last "statusN" class set, so it is removed here to show
                // the bar without the animation style.
                overallProgressBar.pseudoClassStateChanged(PseudoClass.getPseudoClass
                        ("status" + statusCountProperty.get()), false);
            } else {
                progressPercent.setVisible(true);
                animateProgressBar(true);
            }
        });
    }


    private class DeviceProgress {
        private String idString;
        private float progress;
        private boolean done;

        private DeviceProgress(String ip) {
            idString = ip;
        }
    }
}
