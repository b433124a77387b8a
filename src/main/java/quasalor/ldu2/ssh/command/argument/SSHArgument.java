/*
 * Holds where and as whom SSHCommand logs in, read through the generated getters. The nested
 * builder fills one instance field by field, and build hands out that same instance. A field whose
 * setter was never called stays null.
 */
package quasalor.ldu2.ssh.command.argument;

import lombok.Getter;
import lombok.ToString;

/**
 * Where and as whom an SSH session logs in: host, port, user and private key file.
 */
@Getter
@ToString
public class SSHArgument {

    private String hostIp;
    private Integer port;
    private String user;
    private String sshPrivateKeyFilePath;

    /**
     * Private, so callers outside the class get instances only through newBuilder.
     */
    private SSHArgument() {
    }

    public static SSHArgumentBuilder newBuilder() {
        return new SSHArgumentBuilder();
    }

    public static class SSHArgumentBuilder {

        /**
         * Each builder owns a single instance from the start, so setters called after build still
         * change the argument already handed out.
         */
        private final SSHArgument argument = new SSHArgument();

        public SSHArgumentBuilder setHostIp(String hostIp) {
            argument.hostIp = hostIp;
            return this;
        }

        public SSHArgumentBuilder setPort(Integer port) {
            argument.port = port;
            return this;
        }

        public SSHArgumentBuilder setUser(String user) {
            argument.user = user;
            return this;
        }

        public SSHArgumentBuilder setSshPrivateKeyFilePath(String sshPrivateKeyFilePath) {
            argument.sshPrivateKeyFilePath = sshPrivateKeyFilePath;
            return this;
        }

        public SSHArgument build() {
            // Each call returns the same object, not a copy.
            return argument;
        }
    }
}
