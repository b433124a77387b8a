/*
 * Averages per-device progress into one overall percentage and logs it from a background thread.
 * ProgressEvents arrive through the event bus into a map keyed by checkpoint id, which keeps only
 * the latest value per id. Every five seconds the reporter thread recomputes the average and logs
 * it only when the formatted text has changed. The subscriber and the calculation are both
 * synchronized on this instance, so the map is never read while it is being written.
 */
package quasalor.ldu2.cli;

import com.google.common.eventbus.Subscribe;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.gui.event.ProgressEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverallProgressReporter {

    private static final Logger logger = LoggerFactory.getLogger(OverallProgressReporter.class);

    int deviceCount;
    Map<String, Float> deviceUpdateProgressMap = new HashMap<>();

    public OverallProgressReporter(int deviceCount) {
        this.deviceCount = deviceCount;
        Ldu2EventBus.register(this);

        Thread progressReporterThread = new Thread(new ProgressReporterRunnable());
        progressReporterThread.setName("ProgressReporter");
        progressReporterThread.start();
    }

    @Subscribe
    public synchronized void progress(ProgressEvent event) {
        deviceUpdateProgressMap.put(event.getCheckpoint().getIdString(), event.getCheckpoint().getProgress());
    }

    class ProgressReporterRunnable implements Runnable {
        @Override
        public void run() {

            String overallProgressPercentOld = "0%";

            while (true) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String overallProgressPercent = calculateOverallProgressPercent();
                if (!overallProgressPercent.equals(overallProgressPercentOld)) {
                    overallProgressPercentOld = overallProgressPercent;
                    logger.info("Progress: {}", calculateOverallProgressPercent());
                }
            }

        }
    }

    /**
     * Sums the latest values and divides by deviceCount, so devices that have not reported yet
     * count as zero; for example, two of four devices at 0.5 and 0.25 give 0.75 / 4 = 0.1875,
     * which is formatted as 19%.
     */
    synchronized String calculateOverallProgressPercent() {
        float overallProgress = 0;
        for (Map.Entry<String, Float> entry : deviceUpdateProgressMap.entrySet()) {
            overallProgress = overallProgress + entry.getValue();
        }
        overallProgress = overallProgress / deviceCount;
        DecimalFormat decimalFormat = new DecimalFormat("0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        return decimalFormat.format(overallProgress * 100) + "%";
    }
}
