/*
 * Reads the device's identity record (part and serial number, hardware version, names, MAC
 * addresses, add-on boards, end-of-line test id) and stores it as a Uid2Argument, exposed through
 * the Lombok getter. execute builds an empty Cmd_GetUid, sends it through the inherited
 * execute(cmd), and wraps any protocol failure in a FAILED exception with a fixed message. Part
 * and serial number are required. Every other field is copied only when present. Nested values are
 * converted to HwVersion, AddonBoard or byte arrays on the way.
 */
package quasalor.ldu2.protobuf.command;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.protobuf.Ldu2ProtocolConnection;
import quasalor.ldu2.protobuf.command.argument.Uid2Argument;
import quasalor.ldu2.protobuf.command.exception.Ldu2ProtocolException;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolCommands;
import quasalor.uid2.AddonBoard;
import quasalor.uid2.HwVersion;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * \brief Class GetUid2 contains all information to allow the client to get Uid2 information of the
 *        device.
 */

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GetUid2 extends ProtoCommand {
    private static Logger logger = LoggerFactory.getLogger(GetUid2.class);
    
    /// uid argument object.
    private Uid2Argument uid2Argument;

    /**
     * Message for the wrapping exception; the device's own result kind and error text survive only
     * in the cause.
     */
    private static final String EXCEPTION_STRING = "Could not get UID";
    
    /**
     * Construct an instance of GetUid2 class with initial parameters.
     * 
     * @param[in] messaging  The protocol connection to the device.
     */
    public GetUid2(final Ldu2ProtocolConnection messaging) {
        super(messaging);
    }

    /**
     * Execute protocol command to send a request to the device.
     * 
     * @throws Ldu2ProtocolException Error occurs when build the proto command packet, response
     *         packet, or the argument object. More information inside error string.
     */
    @Override
    public void execute() throws Ldu2ProtocolException {
        logger.trace("Executing {}() [{}]", this.getClass().getSimpleName(),
                getLdu2ProtocolConnection().getDestination());

        Ldu2Protocol.Command cmd = Ldu2Protocol.Command.newBuilder()
                .setGetUid(Ldu2ProtocolCommands.Cmd_GetUid.newBuilder()
                .build()).build();
        
        // Declared outside the try so it is still in scope after it; the catch always rethrows, so
        // the code below runs only once the call has returned.
        Ldu2Protocol.Response response = null;

        try {
            response = super.execute(cmd);
        } catch (Ldu2ProtocolException exception) {
            throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, EXCEPTION_STRING, exception);
        }
        
        // Without a uid in the reply nothing is thrown and uid2Argument keeps its previous value,
        // null if none was ever decoded.
        if (response.hasUid()) {
            final Uid2Argument.Uid2ArgumentBuilder uid2ArgumentBuilder = Uid2Argument.newBuilder();
            
            // Part number and serial number are mandatory; a missing one aborts with
            // DECODE_FAILED.
            if (response.getUid().getUid().hasPartNumber()) {
                uid2ArgumentBuilder.setPartNumber(response.getUid().getUid().getPartNumber());
            } else {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build uid2Argument, invalid arguments - missing PartNumber");
            }
            
            if (response.getUid().getUid().hasSerialNumber()) {
                uid2ArgumentBuilder.setSerialNumber(response.getUid().getUid().getSerialNumber());
            } else {
                throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.DECODE_FAILED, "Could not build uid2Argument, invalid arguments - missing SerialNumber");
            }
            
            if (response.getUid().getUid().hasHwVersion()) {
                HwVersion hwVersion;
                try {
                    // HwVersion may reject the raw value with Ldu2Exception, which is rethrown as
                    // FAILED with the cause kept.
                    hwVersion = new HwVersion(response.getUid().getUid().getHwVersion());
                } 
                catch (Ldu2Exception exception) {
                    throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not create hwVersion object.", exception);
                }
                uid2ArgumentBuilder.setHwVersion(hwVersion);
            }
            
            if (response.getUid().getUid().hasDeviceName()) {
                final String deviceName = response.getUid().getUid().getDeviceName();
                uid2ArgumentBuilder.setDeviceName(deviceName);
            }
            
            if (response.getUid().getUid().hasManufacturerName()) {
                final String manufacturerName = response.getUid().getUid().getManufacturerName();
                uid2ArgumentBuilder.setManufacturerName(manufacturerName);
            }

            // An empty list is skipped, so the builder's MAC list is only set when at least one
            // address arrived.
            if (response.getUid().getUid().getMacAddressList().size() > 0) {
                final List<byte[]> macAddressList = new ArrayList<>();
                final List<ByteString> macAddressListByteString = response.getUid().getUid().getMacAddressList();
                for (int i = 0; i < macAddressListByteString.size(); i++) {
                    // toByteArray gives each address its own copied byte array, detached from the
                    // protobuf message.
                    macAddressList.add(macAddressListByteString.get(i).toByteArray());
                }
                uid2ArgumentBuilder.setMacAddressList(macAddressList);
            }

            // One add-on board that cannot be converted aborts the whole command; boards converted
            // before it are discarded.
            if (response.getUid().getUid().getAddonBoardsList().size() > 0) {
                final List<AddonBoard> addonBoards = new ArrayList<>();
                for (int i = 0; i < response.getUid().getUid().getAddonBoardsList().size(); i++) {
                    try {
                        addonBoards.add(new AddonBoard(response.getUid().getUid().getAddonBoardsList().get(i)));
                    } catch (Ldu2Exception exception) {
                        throw new Ldu2ProtocolException(Ldu2ProtocolException.ErrorResults.FAILED, "Could not create AddonBoard object", exception);
                    }
                }
                uid2ArgumentBuilder.setAddonBoards(addonBoards);
            }

            if (response.getUid().getUid().hasEolTestId()) {
                // The test id is handed over as a copied byte array, like the MAC addresses.
                final byte[] eolTestId = response.getUid().getUid().getEolTestId().toByteArray();
                uid2ArgumentBuilder.setEolTestId(eolTestId);
            }

            // Built only after all conversions succeeded, so a failure above never stores a
            // partial argument.
            uid2Argument = uid2ArgumentBuilder.build();
            
            logger.trace("UID2 Information received: " + uid2Argument.toString());
            
        }
        // Logged for every reply that gets this far, including one without a uid.
        logger.trace(this.getClass().getSimpleName() + " result: " + response.getResult().name());
    }
}
