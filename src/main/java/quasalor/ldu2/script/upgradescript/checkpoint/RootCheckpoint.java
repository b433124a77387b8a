package quasalor.ldu2.script.upgradescript.checkpoint;

import com.google.common.eventbus.Subscribe;

import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.exception.Ldu2DeviceUpdateCancelledException;
import quasalor.ldu2.gui.event.CancelButtonPressedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.IndeterminateProgressEvent;
import quasalor.ldu2.gui.event.ProgressEvent;

/**
 * The checkpoint of one device's update, given to its script as rootCheckpoint. The script reports
 * its progress here, and every report is a checkpoint: once the update of this device has been
 * cancelled (CancelButtonPressedEvent with the same id string), the next report throws, so the
 * script stops there. Progress goes to both event buses: the window listens on GuiEventBus, the
 * command line's OverallProgressReporter on Ldu2EventBus.
 */
public class RootCheckpoint {

    private final String name;
    private final String idString;
    private volatile float progress = 0;
    private volatile boolean interrupted = false;

    public RootCheckpoint(String name, String idString) {
        this.name = name;
        this.idString = idString;
        GuiEventBus.register(this);
    }

    public String getName() {
        return name;
    }

    public String getIdString() {
        return idString;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    /**
     * Throws if the update of this device has been cancelled.
     */
    public void check() throws Ldu2DeviceUpdateCancelledException {
        if (interrupted) {
            throw new Ldu2DeviceUpdateCancelledException("Update of " + idString + " has been cancelled.");
        }
    }

    /**
     * Reports the progress, from 0 to 1.
     */
    public void setProgress(float progress) throws Ldu2DeviceUpdateCancelledException {
        check();
        this.progress = progress;
        post(new ProgressEvent(this));
    }

    /**
     * Reports a step whose length is not known.
     */
    public void setIndeterminate() throws Ldu2DeviceUpdateCancelledException {
        check();
        post(new IndeterminateProgressEvent(this));
    }

    private void post(Object event) {
        GuiEventBus.post(event);
        Ldu2EventBus.post(event);
    }

    @Subscribe
    public void cancel(CancelButtonPressedEvent event) {
        if (idString.equals(event.getDeviceIp())) {
            interrupted = true;
        }
    }
}
