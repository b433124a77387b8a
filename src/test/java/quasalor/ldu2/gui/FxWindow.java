package quasalor.ldu2.gui;

import com.google.common.eventbus.EventBus;
import com.sun.javafx.application.ParametersImpl;
import com.sun.javafx.scene.control.LabeledText;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import quasalor.ldu2.gui.event.GuiEventBus;

/**
 * The window as LDU2FXApplication builds it, for tests under a display. The JavaFX toolkit starts
 * once per JVM; open() runs the application's start on a new Stage with user.home pointed at the
 * given folder; close() hides the windows shown since open, unregisters from GuiEventBus what was
 * registered since (dropping singletons that held them, so the next window makes new ones) and
 * restores user.home. The application's stop, which exits the JVM, is never called. While no
 * BlueRiver control server runs, each start shows its error alert: press(waitForPopup("BlueRiver"), "OK").
 */
public final class FxWindow implements AutoCloseable {

    public static final long TIMEOUT_MS = 20_000;

    public final LDU2FXApplication app;
    public final Stage stage;
    private final String userHome = System.getProperty("user.home");
    private final Set<Window> windowsBefore;
    private final Set<Object> subscribersBefore;

    private FxWindow(Path home, String... args) throws Exception {
        startToolkit();
        windowsBefore = fx(() -> new HashSet<>(Window.getWindows()));
        subscribersBefore = subscribers();
        System.setProperty("user.home", home.toString());
        app = new LDU2FXApplication();
        ParametersImpl.registerParameters(app, new ParametersImpl(args));
        stage = fx(() -> new Stage());
        Platform.runLater(() -> {
            try {
                app.start(stage);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waitFor("a window of the program", () -> !newWindows().isEmpty());
    }

    /** Starts the program's window with the given arguments (e.g. "--open=PKG"); returns once a window of it shows. */
    public static FxWindow open(Path home, String... args) throws Exception {
        return new FxWindow(home, args);
    }

    /** The node of the main window with this fx:id or CSS id, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Node> T lookup(String id) {
        return fx(() -> (T) stage.getScene().lookup("#" + id));
    }

    /** The windows shown since open(), the main window among them. */
    public List<Window> newWindows() {
        return fx(() -> {
            List<Window> windows = new ArrayList<>(Window.getWindows());
            windows.removeAll(windowsBefore);
            return windows;
        });
    }

    /** Waits for a window shown since open(), other than the main window, with a title or text containing the part. */
    public Window waitForPopup(String part) {
        return waitForWindow(part, window -> window != stage && !windowsBefore.contains(window));
    }

    /** Waits for a showing window that accept takes, with a title or text containing the part. */
    public static Window waitForWindow(String part, Predicate<Window> accept) {
        Window[] found = new Window[1];
        waitFor("a window saying \"" + part + "\"", () -> {
            for (Window window : List.copyOf(Window.getWindows())) {
                if (window.isShowing() && accept.test(window) && (window instanceof Stage && String.valueOf(((Stage) window).getTitle()).contains(part)
                        || texts(window.getScene().getRoot()).stream().anyMatch(t -> t.contains(part)))) {
                    found[0] = window;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Fires the button with this text in the window and waits for the FX thread to run it. */
    public static void press(Window window, String buttonText) {
        Button button = fx(() -> (Button) nodes(window.getScene().getRoot(), n -> n instanceof Button && buttonText.equals(((Button) n).getText())).get(0));
        Platform.runLater(button::fire);
        fx(() -> null);
    }

    /** Fires a mouse event of this type (e.g. MOUSE_CLICKED) at the node and waits for the FX thread to run it. */
    public static void mouse(Node node, EventType<MouseEvent> type) {
        MouseEvent event = new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null);
        Platform.runLater(() -> Event.fireEvent(node, event));
        fx(() -> null);
    }

    /** The texts of the labels, buttons and text nodes under the node (a label's own text once). */
    public static List<String> texts(Node root) {
        return fx(() -> nodes(root, n -> n instanceof Labeled || n instanceof Text && !(n instanceof LabeledText)).stream()
                .map(n -> n instanceof Labeled ? ((Labeled) n).getText() : ((Text) n).getText())
                .filter(t -> t != null).toList());
    }

    /** The nodes under root (root included) that match, in tree order; call on the FX thread. */
    public static List<Node> nodes(Node root, Predicate<Node> match) {
        List<Node> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof Parent) {
            for (Node child : ((Parent) root).getChildrenUnmodifiable()) {
                found.addAll(nodes(child, match));
            }
        }
        return found;
    }

    /** Runs on the FX thread (directly when already on it) and returns the result. */
    public static <T> T fx(Callable<T> call) {
        if (Platform.isFxApplicationThread()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void fx(Runnable run) {
        fx(() -> {
            run.run();
            return null;
        });
    }

    /** Polls the condition on the FX thread until it holds; fails after TIMEOUT_MS. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!fx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static synchronized void startToolkit() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        try {
            Platform.startup(started::countDown);
        } catch (IllegalStateException alreadyRunning) {
            started.countDown();
        }
        started.await();
        Platform.setImplicitExit(false);
    }

    @SuppressWarnings("unchecked")
    private static Set<Object> subscribers() throws ReflectiveOperationException {
        Object registry = field(EventBus.class, "subscribers").get(field(GuiEventBus.class, "INSTANCE").get(null));
        Map<Class<?>, Collection<Object>> byEvent = (Map<Class<?>, Collection<Object>>) field(registry.getClass(), "subscribers").get(registry);
        Set<Object> targets = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (Collection<Object> subscribers : byEvent.values()) {
            for (Object subscriber : subscribers) {
                targets.add(field(subscriber.getClass(), "target").get(subscriber));
            }
        }
        return targets;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Override
    public void close() throws Exception {
        fx(() -> newWindows().forEach(Window::hide));
        for (Object target : subscribers()) {
            if (!subscribersBefore.contains(target)) {
                GuiEventBus.unregister(target);
                for (Field field : target.getClass().getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == target.getClass()) {
                        field.setAccessible(true);
                        if (field.get(null) == target) {
                            field.set(null, null);
                        }
                    }
                }
            }
        }
        System.setProperty("user.home", userHome);
    }
}
