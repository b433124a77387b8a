/*
 * Parses arguments with CliParser and runs the resulting command while System.out is replaced by
 * an in-memory UTF-8 stream, then returns the exit code together with the captured text. The lw3
 * helper reads a single property value over a TCP connection on port 6107.
 */
package quasalor.ldu2.start.cli.command;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import quasalor.ldu2.start.cli.CliParser;
import quasalor.lw3protocol.command.GetProperty;
import quasalor.lw3protocol.element.Path;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.network.TcpConnection;

/** Runs a command as Main does and keeps what it prints on standard output; reads a device's LW3 property. */
public final class CliRun {

    public record Result(int exitCode, String output) {
    }

    private CliRun() {
    }

    public static CliCommand parse(String... args) throws Exception {
        return new CliParser(args).getCliCommand();
    }

    public static Result execute(CliCommand command) throws Exception {
        // System.out is global, so text printed by other threads during execute is captured as
        // well. The original stream is restored in finally, even when the command throws.
        final PrintStream original = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            final int exitCode = command.execute();
            return new Result(exitCode, out.toString(StandardCharsets.UTF_8));
        } finally {
            System.setOut(original);
        }
    }

    public static Result run(String... args) throws Exception {
        return execute(parse(args));
    }

    static String lw3(String ip, String path, String name) throws Exception {
        // The connection is closed in finally, and the value returned is the one the GetProperty
        // just executed has cached.
        final TcpConnection connection = new TcpConnection(InetAddress.getByName(ip), 6107, 1000, 1000, 0);
        try {
            final GetProperty get = new GetProperty(connection, new Property(name, new Path(path)));
            get.execute();
            return get.getProperty().getCachedValue();
        } finally {
            connection.close();
        }
    }
}
