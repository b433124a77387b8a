package quasalor.ldu2.deviceconfiguration.algorithm;

import quasalor.ldu2.deviceconfiguration.exception.BackupException;
import quasalor.lw3protocol.element.Method;
import quasalor.lw3protocol.element.Property;
import quasalor.lw3protocol.element.exception.ElementException;
import quasalor.lw3protocol.helper.MessageConverter;

public class Lw3ToSB {
    /**
     * A Property becomes "SET path.name=value", for example "SET
     * /MANAGEMENT/NETWORK.DhcpEnabled=true". A Method becomes "CALL path:name(output)". Both end
     * in CRLF, and the value is escaped with MessageConverter. Any other type, or an
     * ElementException from reading cached values, becomes a BackupException carrying the object
     * as context.
     */
    public static StringBuilder convertLw3ProtocolObjectToLw3Command(Object lw3ProtocolObject)
            throws BackupException {
        StringBuilder sb = new StringBuilder();
        try {
            if (lw3ProtocolObject instanceof Property) {
                Property property = (Property) lw3ProtocolObject;
                sb.append("SET ");//SET command prefix
                sb.append(property.getNodePath());//instance path
                sb.append(".");//instance path vs. property name delimiter
                sb.append(property.getName());//property name
                sb.append("=");//property name vs. property value delimiter
                sb.append(MessageConverter.escape(property.getCachedValue()));//property value
                sb.append("\r\n");//terminator
            }else if (lw3ProtocolObject instanceof Method) {
                Method method = (Method) lw3ProtocolObject;
                sb.append("CALL "); //CALL command prefix
                sb.append(method.getNodePath());//instance path
                sb.append(":");//instance path vs. method name delimiter
                sb.append(method.getName());//method name
                sb.append("("); //start of method arguments
                sb.append(MessageConverter.escape(method.getCachedOutput()));//method output value(s)
                sb.append(")"); //end of method arguments
                sb.append("\r\n");//terminator

            }else{
                BackupException ex = new BackupException("Could not convert lw3ProtocolObject to Lw3 command");
                ex.addContextValue("lw3ProtocolObject", lw3ProtocolObject);
                throw ex;
            }

        } catch (ElementException e) {
            BackupException ex =  new BackupException("Could not convert lw3ProtocolObject to Lw3 command", e);
            ex.addContextValue("lw3ProtocolObject", lw3ProtocolObject);
            throw ex;
        }
        return sb;
    }


}
