package quasalor.ldu2.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

/**
 * A JVM of its own for a test, on this JVM's class path, so that the program may exit, start as
 * its users start it, or open sockets on every interface. With loopbackOnly it runs in a network
 * namespace of its own that has only the loopback interface (root and iproute2 needed): adding a
 * device starts the LMDMP receivers on each non-loopback interface, which must stay off the
 * machine's own.
 */
final class ChildJvm {

    private static final AtomicInteger count = new AtomicInteger();

    private ChildJvm() {
    }

    /**
     * Runs mainClass in dir, with the device library that the program looks for in its working
     * folder; returns what it printed, after checking that it ended with 0.
     */
    static String run(Path dir, boolean loopbackOnly, List<String> javaOptions, List<String> classPathFirst,
                      String mainClass, String... args) throws Exception {
        Files.copy(Path.of(System.getProperty("user.dir"), "ldu2devicelib.jar"), dir.resolve("ldu2devicelib.jar"),
                StandardCopyOption.REPLACE_EXISTING);
        String netns = "ldu2-12b-" + ProcessHandle.current().pid() + "-" + count.incrementAndGet();
        List<String> command = new ArrayList<>();
        if (loopbackOnly) {
            exec("ip", "netns", "add", netns);
            exec("ip", "-n", netns, "link", "set", "lo", "up");
            command.addAll(List.of("ip", "netns", "exec", netns));
        }
        command.addAll(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + dir));
        command.addAll(javaOptions);
        List<String> classPath = new ArrayList<>(classPathFirst);
        classPath.add(System.getProperty("java.class.path"));
        command.addAll(List.of("-cp", String.join(File.pathSeparator, classPath), mainClass));
        command.addAll(List.of(args));
        Path out = Files.createTempFile(dir, "out", ".txt");
        try {
            Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                    .redirectOutput(out.toFile()).start();
            boolean ended = process.waitFor(90, TimeUnit.SECONDS);
            process.destroyForcibly().waitFor();
            String output = Files.readString(out);
            assertTrue(ended, output);
            assertEquals(0, process.exitValue(), output);
            return output;
        } finally {
            if (loopbackOnly) {
                exec("ip", "netns", "del", netns);
            }
        }
    }

    /** Runs the test's static method testClass#method(Path home) here, in a JVM of its own. */
    static void runTest(Class<?> testClass, String method) throws Exception {
        Path dir = Files.createTempDirectory("window");
        try {
            run(dir, true, List.of(), List.of(), ChildJvm.class.getName(), testClass.getName(), method);
        } finally {
            FileUtils.deleteQuietly(dir.toFile());
        }
    }

    private static void exec(String... command) throws Exception {
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor(), String.join(" ", command));
    }

    /** The child of runTest: args are the test class and its method. */
    public static void main(String[] args) {
        try {
            Class.forName(args[0]).getDeclaredMethod(args[1], Path.class).invoke(null, Path.of(System.getProperty("user.home")));
            System.exit(0);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        System.exit(1);
    }
}
