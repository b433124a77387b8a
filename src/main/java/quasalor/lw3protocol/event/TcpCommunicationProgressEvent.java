/*
 * Immutable event pairing a connection with the fraction of a batch already answered; the batch
 * sender posts one after each reply, so 3 of 4 replies give 0.75.
 */
package quasalor.lw3protocol.event;

import quasalor.lw3protocol.network.TcpConnection;

/**
 * Progress (0..1) of a batch of commands on a connection.
 */
public class TcpCommunicationProgressEvent {

    private final TcpConnection connection;
    private final Double progress;

    public TcpCommunicationProgressEvent(TcpConnection connection, Double progress) {
        this.connection = connection;
        this.progress = progress;
    }

    public TcpConnection getConnection() {
        return connection;
    }

    public Double getProgress() {
        return progress;
    }
}
