/*
 * Stand-in for a device's SSH server with scp (Apache MINA sshd): key login for the public keys
 * of the "ssh-authorized-keys" file, remote paths rooted in the "ssh-root" folder.
 */
package device;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class SshServer implements Closeable {

    private final org.apache.sshd.server.SshServer sshd = org.apache.sshd.server.SshServer.setUpDefaultServer();
    /** sshd's threads are daemons: this one keeps a stand-in process alive until close. */
    private final CountDownLatch closed = new CountDownLatch(1);

    SshServer(Device device) throws IOException {
        device.options.putIfAbsent("ssh-port", "22");
        device.options.putIfAbsent("ssh-root", Path.of(System.getProperty("java.io.tmpdir"), "device-" + device.option("ip"), "ssh").toString());
        device.options.putIfAbsent("ssh-authorized-keys", Path.of(System.getProperty("user.home"), ".ssh", "authorized_keys").toString());
        sshd.setHost(device.option("ip"));
        sshd.setPort(Integer.parseInt(device.option("ssh-port")));
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sshd.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(Path.of(device.option("ssh-authorized-keys"))));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(Path.of(device.option("ssh-root")))));
        sshd.setCommandFactory(new ScpCommandFactory());
        sshd.start();
        new Thread(() -> {
            try {
                closed.await();
            } catch (InterruptedException ignored) {
                // ends the process's wait
            }
        }, "ssh-stand-in").start();
    }

    @Override
    public void close() throws IOException {
        closed.countDown();
        sshd.stop(true);
    }
}
