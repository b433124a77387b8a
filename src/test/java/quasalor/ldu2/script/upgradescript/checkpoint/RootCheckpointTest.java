/*
 * Checks that a RootCheckpoint driven from a Nashorn script posts its progress to both GuiEventBus
 * and Ldu2EventBus, and that a cancel posted for its IP stops it. A Listener is registered on each
 * bus before every test and unregistered after it, so the static buses never keep a listener from
 * an earlier test. The checkpoint is handed to the engine as rootCheckpoint and called from script
 * text.
 */
package quasalor.ldu2.script.upgradescript.checkpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import quasalor.ldu2.event.Ldu2EventBus;
import quasalor.ldu2.exception.Ldu2DeviceUpdateCancelledException;
import quasalor.ldu2.gui.event.CancelButtonPressedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.IndeterminateProgressEvent;
import quasalor.ldu2.gui.event.ProgressEvent;

class RootCheckpointTest {

    /** Collects what a bus delivers, as "id progress" or "id ?" for indeterminate progress. */
    static class Listener {
        /**
         * Tests compare this list right after the script call, so they rely on each event being
         * delivered before the post returns.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void progress(ProgressEvent event) {
            events.add(event.getCheckpoint().getIdString() + " " + event.getCheckpoint().getProgress());
        }

        @Subscribe
        public void indeterminate(IndeterminateProgressEvent event) {
            events.add(event.getCheckpoint().getIdString() + " ?");
        }
    }

    private final Listener window = new Listener();
    private final Listener commandLine = new Listener();
    private final ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();

    @BeforeEach
    void register() {
        GuiEventBus.register(window);
        Ldu2EventBus.register(commandLine);
    }

    @AfterEach
    void unregister() {
        GuiEventBus.unregister(window);
        Ldu2EventBus.unregister(commandLine);
    }

    @Test
    void scriptProgressReachesBothBuses() throws Exception {
        engine.put("rootCheckpoint", new RootCheckpoint("root", "127.0.0.5"));
        engine.eval("rootCheckpoint.setIndeterminate(); rootCheckpoint.setProgress(0.25);");

        // Each call yields one event per bus, in call order: "?" for setIndeterminate and the
        // value for setProgress.
        assertEquals(List.of("127.0.0.5 ?", "127.0.0.5 0.25"), window.events);
        assertEquals(window.events, commandLine.events);
    }

    @Test
    void cancelOfItsDeviceStopsTheScriptAtItsNextCheckpoint() throws Exception {
        RootCheckpoint checkpoint = new RootCheckpoint("root", "127.0.0.6");
        engine.put("rootCheckpoint", checkpoint);

        // A cancel for another address (.7) must leave this checkpoint running, so
        // setProgress(0.5) still goes through and is recorded.
        GuiEventBus.post(new CancelButtonPressedEvent("127.0.0.7"));
        engine.eval("rootCheckpoint.setProgress(0.5)");
        assertFalse(checkpoint.isInterrupted());

        // The matching cancel marks the checkpoint interrupted at once. The throw only comes at
        // its next setProgress or setIndeterminate call, whether that call comes from script or
        // from Java.
        GuiEventBus.post(new CancelButtonPressedEvent("127.0.0.6"));
        assertTrue(checkpoint.isInterrupted());
        // Nashorn hands a checked exception of a Java method on wrapped in a RuntimeException.
        Exception e = assertThrows(RuntimeException.class, () -> engine.eval("rootCheckpoint.setProgress(0.75)"));
        assertTrue(e.getCause() instanceof Ldu2DeviceUpdateCancelledException, e.toString());
        assertThrows(Ldu2DeviceUpdateCancelledException.class, checkpoint::setIndeterminate);
        // Only the progress from before the cancel was delivered, because the calls that threw
        // posted nothing.
        assertEquals(List.of("127.0.0.6 0.5"), window.events);
    }
}
