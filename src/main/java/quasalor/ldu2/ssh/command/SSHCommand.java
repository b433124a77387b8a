package quasalor.ldu2.ssh.command;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import quasalor.ldu2.ssh.command.argument.SSHArgument;
import quasalor.ldu2.ssh.exception.SSHException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens an SSH session with key login; the caller uses and disconnects it.
 */
public class SSHCommand {

    private static final Logger logger = LoggerFactory.getLogger(SSHCommand.class);

    public static final int SSH_CONNECT_TIMEOUT_MS = 15000;

    private final SSHArgument sshArgument;

    public SSHCommand(SSHArgument sshArgument) {
        this.sshArgument = sshArgument;
        logger.trace("In constructor: SSHCommand, argument: {}", sshArgument);
    }

    /**
     * Connects a new session. The device's host key is not checked: devices have no known hosts entry.
     */
    public Session getSesConnection() throws SSHException {
        try {
            JSch jsch = new JSch();
            jsch.addIdentity(sshArgument.getSshPrivateKeyFilePath());
            Session session = jsch.getSession(sshArgument.getUser(), sshArgument.getHostIp(), sshArgument.getPort());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect(SSH_CONNECT_TIMEOUT_MS);
            logger.trace("SSH session connected. [{}]", sshArgument.getHostIp());
            return session;
        } catch (JSchException e) {
            throw new SSHException("Could not open SSH session to " + sshArgument.getHostIp(), e);
        }
    }
}
