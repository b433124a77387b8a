/*
 * Keeps the most recent result of each device popup, looked up by popup id, in one shared
 * instance. On creation the instance registers with the GUI event bus, so popup result events fill
 * the map and an updates-started event empties it.
 */
package quasalor.ldu2.gui.model;

import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import quasalor.ldu2.gui.component.DevicePopup;
import quasalor.ldu2.gui.event.DevicePopupResultEvent;
import quasalor.ldu2.gui.event.DeviceUpdatesStartedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopupResultStore {
    private static final Logger logger = LoggerFactory.getLogger(PopupResultStore.class);

    private static PopupResultStore instance;
    private final Map<String, DevicePopup.PopupResult> results;

    private PopupResultStore() {
        GuiEventBus.register(this);
        results = new HashMap<>();
    }

    /**
     * Creates the instance on the first call only, which is also when it registers with the event
     * bus; before that no results are collected.
     */
    public static PopupResultStore getInstance() {
        if (instance == null) {
            instance = new PopupResultStore();
        }
        return instance;
    }

    @Subscribe
    public void addResult(DevicePopupResultEvent devicePopupResultEvent) {
        // A later result with the same popup id replaces the earlier one.
        results.put(devicePopupResultEvent.getPopupResult().getPopupId(), devicePopupResultEvent.getPopupResult());
    }

    public DevicePopup.PopupResult getResultById(String id) {
        // Returns null when no result has arrived for that id or the store was cleared.
        return results.get(id);
    }

    @Subscribe
    public void clearResults(DeviceUpdatesStartedEvent deviceUpdatesStartedEvent) {
        results.clear();
    }

    public void logResults() {
        logger.info("Results in store: {}", results);
    }
}
