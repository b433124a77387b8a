package quasalor.ldu2.protobuf.flow;

import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;

/**
 * Describes a method which should be invoked by all command flows.
 */
public interface CommandFlow {
    /**
     * Executes a command flow.
     *
     * @throws Ldu2ProtocolException In case of an error during the flow.
     */
    void execute() throws Ldu2ProtocolException;
}
