/*
 * Defines a protocol buffers message for device-management commands, together with the code to
 * build, parse, serialize, compare and reflect on it. The top-level message carries a required
 * unsigned 32-bit magicConst and a one-of command slot that holds at most one of five child
 * messages: SetStaticNetworkSettings, EnableDhcp, IdentifyMe, HighlightMe or EnableDhcpAll.
 * Messages are immutable. Callers make one through its nested Builder, whose build rejects missing
 * required fields, or read one through the static parseFrom methods, which all reach a private
 * stream-reading constructor through the shared PARSER. Every class takes its descriptor and field
 * accessor table from static fields that the holder's static initializer fills from an embedded
 * schema.
 */
package quasalor.protobuf.lmdmp;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import fi.kapsi.koti.jpa.nanopb.Nanopb;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder for the file descriptor and every message type. The private constructor means it is never
 * instantiated, so all of its members are reached statically.
 */
public  final class LwMulticastDeviceManagementProtocol {
  private LwMulticastDeviceManagementProtocol() {}
  /**
   * The body is empty, so no extension is ever registered. Passing any registry, including null,
   * has no effect.
   */
  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }

  /**
   * Widens the argument to the lite overload, which does nothing, so this overload adds nothing to
   * the registry either.
   */
  public static void registerAllExtensions(
          ExtensionRegistry registry) {
    registerAllExtensions(
            (ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by the top-level message and its Builder, so code that only inspects
   * fields can accept either. The has methods report presence. The get methods return the stored
   * value, or a default instance or 0 when the field is absent. On a Builder, the OrBuilder
   * getters can return a live child builder instead of a finished message.
   */
  public interface QuasalorMulticastDeviceManagementProtocolOrBuilder extends
          // @@protoc_insertion_point(interface_extends:QuasalorMulticastDeviceManagementProtocol)
          MessageOrBuilder {

    /**
     * <code>required uint32 magicConst = 1;</code>
     */
    boolean hasMagicConst();
    /**
     * <code>required uint32 magicConst = 1;</code>
     */
    int getMagicConst();

    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
     */
    boolean hasSetStaticNetworkSettings();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings getSetStaticNetworkSettings();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettingsOrBuilder getSetStaticNetworkSettingsOrBuilder();

    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
     */
    boolean hasEnableDhcp();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.EnableDhcp getEnableDhcp();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.EnableDhcpOrBuilder getEnableDhcpOrBuilder();

    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
     */
    boolean hasIdentifyMe();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.IdentifyMe getIdentifyMe();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.IdentifyMeOrBuilder getIdentifyMeOrBuilder();

    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
     */
    boolean hasHighlightMe();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.HighlightMe getHighlightMe();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.HighlightMeOrBuilder getHighlightMeOrBuilder();

    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
     */
    boolean hasEnableDhcpAll();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll getEnableDhcpAll();
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
     */
    QuasalorMulticastDeviceManagementProtocol.EnableDhcpAllOrBuilder getEnableDhcpAllOrBuilder();

    /**
     * Names the active one-of member, or COMMAND_NOT_SET. All five members share one slot, so at
     * most one of the five has methods above is true at a time.
     */
    public QuasalorMulticastDeviceManagementProtocol.CommandCase getCommandCase();
  }
  /**
   * <code>Protobuf type {@code QuasalorMulticastDeviceManagementProtocol}</code>
   */
  public  static final class QuasalorMulticastDeviceManagementProtocol extends
          GeneratedMessageV3 implements
          // @@protoc_insertion_point(message_implements:QuasalorMulticastDeviceManagementProtocol)
          QuasalorMulticastDeviceManagementProtocolOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Presence bits for the top-level message. Only bit 0x1 is used, and it marks magicConst as
     * set, because the one-of members track presence through commandCase_ instead. An instance is
     * filled either by the stream constructor or by Builder.buildPartial, and is never changed
     * after that.
     */
    private int bitField0_;
    // Use QuasalorMulticastDeviceManagementProtocol.newBuilder() to construct.
    private QuasalorMulticastDeviceManagementProtocol(GeneratedMessageV3.Builder<?> builder) {
      // Builder path. The base class takes over the builder's unknown fields, and buildPartial
      // then assigns the declared fields directly into the new instance.
      super(builder);
    }
    /**
     * Used for the default instance and as the first step of parsing. magicConst starts at 0,
     * commandCase_ at 0 and command_ at null, so nothing reads as present.
     */
    private QuasalorMulticastDeviceManagementProtocol() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
      // Hook through which the base class obtains a fresh, empty instance of this type. The
      // parameter is ignored.
      return new QuasalorMulticastDeviceManagementProtocol();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      // Holds fields read from the wire whose tags this message does not define. They are kept so
      // that serializing a parsed message writes them back out.
      return this.unknownFields;
    }
    private QuasalorMulticastDeviceManagementProtocol(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Runs the empty constructor first, so every field starts at its default before any tag is
      // read. Fields absent from the input keep those defaults, and their presence bits stay
      // clear.
      this();
      // The registry must be non-null even when the input holds no extensions, because it is
      // handed to every nested readMessage and parseUnknownField call.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      int mutable_bitField0_ = 0;
      // Unknown tags collect in a local builder. The finally block freezes them into
      // this.unknownFields, so even a message abandoned mid-parse carries what was read so far.
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        // Reads one tag per pass. A tag packs the field number and the wire type as (number << 3)
        // | type, and the case labels below are those packed values written out as numbers.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 once the input is exhausted, which ends the loop normally.
            case 0:
              done = true;
              break;
            // 8 = (1 << 3) | 0, so this is field 1, magicConst, as a varint. A repeated occurrence
            // overwrites the earlier value, so the last one in the input wins.
            case 8: {
              bitField0_ |= 0x00000001;
              magicConst_ = input.readUInt32();
              break;
            }
            // 18 = (2 << 3) | 2, so this is field 2 as a length-delimited message. If
            // SetStaticNetworkSettings is already the active member, the new copy is merged into
            // it field by field instead of replacing it. For example, a first copy setting ip and
            // a second setting gateway give one message with both fields.
            case 18: {
              SetStaticNetworkSettings.Builder subBuilder = null;
              if (commandCase_ == 2) {
                subBuilder = ((SetStaticNetworkSettings) command_).toBuilder();
              }
              // readMessage parses the nested bytes with the child's own PARSER, confined to the
              // region given by the length prefix.
              command_ =
                      input.readMessage(SetStaticNetworkSettings.PARSER, extensionRegistry);
              // buildPartial rather than build lets a child that is still missing required fields
              // be stored here. The top-level isInitialized check reports that later.
              if (subBuilder != null) {
                subBuilder.mergeFrom((SetStaticNetworkSettings) command_);
                command_ = subBuilder.buildPartial();
              }
              // Setting the case last makes this member the active one. Any member that was active
              // before is gone, because command_ was overwritten above.
              commandCase_ = 2;
              break;
            }
            // 26 = (3 << 3) | 2, so this is field 3, EnableDhcp. It merges with an earlier
            // EnableDhcp and replaces any other member. For example, input carrying field 2 and
            // then field 3 ends with commandCase_ at 3 and the SetStaticNetworkSettings dropped.
            case 26: {
              EnableDhcp.Builder subBuilder = null;
              if (commandCase_ == 3) {
                subBuilder = ((EnableDhcp) command_).toBuilder();
              }
              command_ =
                      input.readMessage(EnableDhcp.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((EnableDhcp) command_);
                command_ = subBuilder.buildPartial();
              }
              commandCase_ = 3;
              break;
            }
            // 34 = (4 << 3) | 2, so this is field 4, IdentifyMe. It uses the same merge-or-replace
            // rule as the other members.
            case 34: {
              IdentifyMe.Builder subBuilder = null;
              if (commandCase_ == 4) {
                subBuilder = ((IdentifyMe) command_).toBuilder();
              }
              command_ =
                      input.readMessage(IdentifyMe.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((IdentifyMe) command_);
                command_ = subBuilder.buildPartial();
              }
              commandCase_ = 4;
              break;
            }
            // 42 = (5 << 3) | 2, so this is field 5, HighlightMe. A second HighlightMe merges its
            // source_mac and source_ip over the first one's.
            case 42: {
              HighlightMe.Builder subBuilder = null;
              if (commandCase_ == 5) {
                subBuilder = ((HighlightMe) command_).toBuilder();
              }
              command_ =
                      input.readMessage(HighlightMe.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((HighlightMe) command_);
                command_ = subBuilder.buildPartial();
              }
              commandCase_ = 5;
              break;
            }
            // 50 = (6 << 3) | 2, so this is field 6, EnableDhcpAll. That message declares no
            // fields, so merging two copies only combines their unknown fields.
            case 50: {
              EnableDhcpAll.Builder subBuilder = null;
              if (commandCase_ == 6) {
                subBuilder = ((EnableDhcpAll) command_).toBuilder();
              }
              command_ =
                      input.readMessage(EnableDhcpAll.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((EnableDhcpAll) command_);
                command_ = subBuilder.buildPartial();
              }
              commandCase_ = 6;
              break;
            }
            // Any other tag is kept as an unknown field. parseUnknownField returns false for an
            // end-group tag, and that ends this message.
            default: {
              if (!parseUnknownField(
                      input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so Builder.mergeFrom can merge in
        // whatever was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Plain I/O errors are wrapped, so this constructor only ever throws
        // InvalidProtocolBufferException, still carrying the unfinished message.
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so unknownFields is never left unset.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
      // Returns message type 0 of the file descriptor, as looked up in the holder's static
      // initializer.
      return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      // The table maps descriptor fields onto this class's getters and the Builder's setters.
      // ensureFieldAccessorsInitialized fills it in on first use, so reflective calls such as
      // getField need no set-up from the caller.
      return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      QuasalorMulticastDeviceManagementProtocol.class, Builder.class);
    }

    /**
     * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings}
     */
    public  static final class SetStaticNetworkSettings extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings)
            SetStaticNetworkSettingsOrBuilder {
      /**
       * Child message with four required byte fields: destination_mac, ip, netmask and gateway.
       * All four are held as raw ByteStrings, and nothing in this class checks their length or
       * format.
       */
      private static final long serialVersionUID = 0L;
      // Use SetStaticNetworkSettings.newBuilder() to construct.
      private SetStaticNetworkSettings(GeneratedMessageV3.Builder<?> builder) {
        // Builder path. buildPartial assigns the four byte fields and the presence bits after this
        // constructor returns.
        super(builder);
      }
      private SetStaticNetworkSettings() {
        // All four fields start as the empty ByteString rather than null, so the getters never
        // return null, even for a field that was never set.
        destinationMac_ = ByteString.EMPTY;
        ip_ = ByteString.EMPTY;
        netmask_ = ByteString.EMPTY;
        gateway_ = ByteString.EMPTY;
      }

      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
              UnusedPrivateParameter unused) {
        // Fresh empty instance for the base class. Its fields are empty and its presence bits
        // clear.
        return new SetStaticNetworkSettings();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        // Tags this class does not define are kept here and written back out by writeTo.
        return this.unknownFields;
      }
      private SetStaticNetworkSettings(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        // Same loop as the top-level parser, but over four length-delimited byte fields and with
        // no nested messages.
        this();
        // A null registry is rejected before any input is read.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // End of input. A message that is missing tags simply keeps its empty defaults with
              // the bits clear.
              case 0:
                done = true;
                break;
              // 10 = (1 << 3) | 2, so this is destination_mac. readBytes reads the length prefix
              // and then that many bytes. Any length is accepted, even though the field comment
              // gives a maximum size of 6.
              case 10: {
                bitField0_ |= 0x00000001;
                destinationMac_ = input.readBytes();
                break;
              }
              // 18 = (2 << 3) | 2, so this is ip. As with every field here, a repeat overwrites
              // the earlier value.
              case 18: {
                bitField0_ |= 0x00000002;
                ip_ = input.readBytes();
                break;
              }
              // 26 = (3 << 3) | 2, so this is netmask.
              case 26: {
                bitField0_ |= 0x00000004;
                netmask_ = input.readBytes();
                break;
              }
              // 34 = (4 << 3) | 2, so this is gateway.
              case 34: {
                bitField0_ |= 0x00000008;
                gateway_ = input.readBytes();
                break;
              }
              // Tags this class does not define are preserved rather than dropped, so a round trip
              // keeps them.
              default: {
                if (!parseUnknownField(
                        input, unknownFields, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Carries the partially read message along with the error, so a Builder can merge it.
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          // Wraps a plain I/O failure into the one exception type this constructor declares.
          throw new InvalidProtocolBufferException(
                  e).setUnfinishedMessage(this);
        } finally {
          // Freezes the unknown fields even when parsing failed part-way.
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
        // Nested type 0 of the top-level message's descriptor, as assigned in the holder's static
        // block.
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        // Reflection table for the four fields. It is filled in on first use.
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        SetStaticNetworkSettings.class, Builder.class);
      }

      /**
       * Presence bits: 0x1 is destination_mac, 0x2 ip, 0x4 netmask and 0x8 gateway. A field set to
       * an empty ByteString still counts as present, because presence comes from these bits and
       * not from the value.
       */
      private int bitField0_;
      /**
       * The field numbers match the tag arithmetic in the parser (tag = number << 3 | 2) and are
       * also mixed into hashCode.
       */
      public static final int DESTINATION_MAC_FIELD_NUMBER = 1;
      private ByteString destinationMac_;
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public boolean hasDestinationMac() {
        // Presence comes only from the bit. A destination_mac explicitly set to empty bytes
        // therefore reports true here, while the getter returns empty bytes.
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public ByteString getDestinationMac() {
        // Returns the empty ByteString when the field is unset, never null.
        return destinationMac_;
      }

      /**
       * Field 2. It arrives as tag 18.
       */
      public static final int IP_FIELD_NUMBER = 2;
      private ByteString ip_;
      /**
       * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public boolean hasIp() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public ByteString getIp() {
        return ip_;
      }

      /**
       * Field 3. It arrives as tag 26.
       */
      public static final int NETMASK_FIELD_NUMBER = 3;
      private ByteString netmask_;
      /**
       * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public boolean hasNetmask() {
        return ((bitField0_ & 0x00000004) != 0);
      }
      /**
       * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public ByteString getNetmask() {
        return netmask_;
      }

      /**
       * Field 4. It arrives as tag 34.
       */
      public static final int GATEWAY_FIELD_NUMBER = 4;
      private ByteString gateway_;
      /**
       * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public boolean hasGateway() {
        return ((bitField0_ & 0x00000008) != 0);
      }
      /**
       * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public ByteString getGateway() {
        return gateway_;
      }

      /**
       * Caches the answer of isInitialized: -1 means not yet computed, 0 means a required field is
       * missing, 1 means complete. Caching holds because a finished message never changes.
       */
      private byte memoizedIsInitialized = -1;
      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        // A cached 1 skips the four presence checks below.
        if (isInitialized == 1) return true;
        // A cached 0 is returned just as quickly, without finding the missing field again.
        if (isInitialized == 0) return false;

        // Each of the four required fields must be present, and the first absent one fails the
        // check. For example, a message with mac, ip and netmask but no gateway returns false and
        // caches 0.
        if (!hasDestinationMac()) {
          memoizedIsInitialized = 0;
          return false;
        }
        if (!hasIp()) {
          memoizedIsInitialized = 0;
          return false;
        }
        if (!hasNetmask()) {
          memoizedIsInitialized = 0;
          return false;
        }
        if (!hasGateway()) {
          memoizedIsInitialized = 0;
          return false;
        }
        // Reached only when all four bits are set.
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public void writeTo(CodedOutputStream output)
              throws IOException {
        // Writes only the fields whose presence bit is set, in field-number order. A partial
        // message built without a required field therefore serializes without that field instead
        // of failing.
        if (((bitField0_ & 0x00000001) != 0)) {
          output.writeBytes(1, destinationMac_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          output.writeBytes(2, ip_);
        }
        if (((bitField0_ & 0x00000004) != 0)) {
          output.writeBytes(3, netmask_);
        }
        if (((bitField0_ & 0x00000008) != 0)) {
          output.writeBytes(4, gateway_);
        }
        // Unknown fields come last, after every known field.
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        // memoizedSize holds -1 until the size is first computed. The cached value stays valid
        // because the message never changes.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // computeBytesSize counts the tag, the length prefix and the payload. A 6-byte MAC costs 1
        // + 1 + 6 = 8 bytes and a 4-byte address costs 1 + 1 + 4 = 6, so a full message with no
        // unknown fields totals 8 + 6 + 6 + 6 = 26 bytes.
        if (((bitField0_ & 0x00000001) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(1, destinationMac_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(2, ip_);
        }
        if (((bitField0_ & 0x00000004) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(3, netmask_);
        }
        if (((bitField0_ & 0x00000008) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(4, gateway_);
        }
        // Unknown fields add whatever bytes they took on the wire.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
      }

      @Override
      public boolean equals(final Object obj) {
        // The same reference is equal without comparing any field.
        if (obj == this) {
          return true;
        }
        // An object of another type goes to the base class comparison instead of being rejected
        // here.
        if (!(obj instanceof SetStaticNetworkSettings)) {
          return super.equals(obj);
        }
        SetStaticNetworkSettings other = (SetStaticNetworkSettings) obj;

        // Presence must match before values are compared, so an unset field and a field set to
        // empty bytes are not equal.
        if (hasDestinationMac() != other.hasDestinationMac()) return false;
        if (hasDestinationMac()) {
          if (!getDestinationMac()
                  .equals(other.getDestinationMac())) return false;
        }
        if (hasIp() != other.hasIp()) return false;
        if (hasIp()) {
          if (!getIp()
                  .equals(other.getIp())) return false;
        }
        if (hasNetmask() != other.hasNetmask()) return false;
        if (hasNetmask()) {
          if (!getNetmask()
                  .equals(other.getNetmask())) return false;
        }
        if (hasGateway() != other.hasGateway()) return false;
        if (hasGateway()) {
          if (!getGateway()
                  .equals(other.getGateway())) return false;
        }
        // Unknown fields count toward equality, so two messages with the same known fields but
        // different unrecognized data are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
      }

      @Override
      public int hashCode() {
        // 0 means the hash has not been computed yet. A hash that really comes out as 0 is
        // recomputed on each call, but the result is still correct.
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        // Starts from seed 41 and mixes in the descriptor. For each present field it adds 37 times
        // the hash so far plus the field number, then 53 times that plus the value's hash. The
        // unknown fields are mixed in last with 29. Overflow wraps silently. Only present fields
        // contribute, which matches equals.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasDestinationMac()) {
          hash = (37 * hash) + DESTINATION_MAC_FIELD_NUMBER;
          hash = (53 * hash) + getDestinationMac().hashCode();
        }
        if (hasIp()) {
          hash = (37 * hash) + IP_FIELD_NUMBER;
          hash = (53 * hash) + getIp().hashCode();
        }
        if (hasNetmask()) {
          hash = (37 * hash) + NETMASK_FIELD_NUMBER;
          hash = (53 * hash) + getNetmask().hashCode();
        }
        if (hasGateway()) {
          hash = (37 * hash) + GATEWAY_FIELD_NUMBER;
          hash = (53 * hash) + getGateway().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * The byte-source overloads go through PARSER.parseFrom. It requires the input to hold one
       * complete message, and throws InvalidProtocolBufferException if any of the four required
       * fields is missing.
       */
      public static SetStaticNetworkSettings parseFrom(
              ByteBuffer data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static SetStaticNetworkSettings parseFrom(
              ByteBuffer data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      /**
       * ByteString input. It follows the same rules as the ByteBuffer form.
       */
      public static SetStaticNetworkSettings parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static SetStaticNetworkSettings parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      /**
       * Byte-array input. The whole array must be exactly one message.
       */
      public static SetStaticNetworkSettings parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static SetStaticNetworkSettings parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      /**
       * Stream overloads read the message from the stream and report underlying I/O failures as
       * IOException rather than as a protocol error.
       */
      public static SetStaticNetworkSettings parseFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static SetStaticNetworkSettings parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Expects a varint length prefix before the message bytes, so several messages can be read
       * one after another from the same stream.
       */
      public static SetStaticNetworkSettings parseDelimitedFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }
      public static SetStaticNetworkSettings parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Reads from an existing CodedInputStream, for callers that are already decoding a larger
       * buffer.
       */
      public static SetStaticNetworkSettings parseFrom(
              CodedInputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static SetStaticNetworkSettings parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * DEFAULT_INSTANCE.toBuilder takes the first branch of toBuilder, so this returns a fresh,
       * empty Builder.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      /**
       * Starts empty and copies every field that is present in prototype, including its unknown
       * fields.
       */
      public static Builder newBuilder(SetStaticNetworkSettings prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
        // Merging is skipped for the default instance because it has nothing set. Any other
        // message is copied field by field into a new Builder, so edits to the builder never touch
        // this message.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
      }

      @Override
      protected Builder newBuilderForType(
              BuilderParent parent) {
        // Builder attached to a parent builder. Changes made through it are reported upward by
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings}
       */
      public  static final class Builder extends
              GeneratedMessageV3.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings)
              SetStaticNetworkSettingsOrBuilder {
        /**
         * The nested Builder is the mutable counterpart of SetStaticNetworkSettings, with its own
         * copies of the fields and presence bits. This static method returns the same descriptor
         * as the message class.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          // Shares the message's accessor table, so reflective setters on the Builder reach the
          // typed setters further down.
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          SetStaticNetworkSettings.class, Builder.class);
        }

        // Construct using QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings.newBuilder()
        private Builder() {
          // Reached through newBuilder and toBuilder. It starts with all fields empty and all
          // presence bits clear.
          maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
          // The parent receives change notices from this builder through onChanged.
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (SetStaticNetworkSettings.alwaysUseFieldBuilders) {
          }
        }
        @Override
        public Builder clear() {
          // Resets the base-class state, including unknown fields, and then every field to empty
          // bytes with its bit off. The builder ends up equivalent to a new one.
          super.clear();
          destinationMac_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000001);
          ip_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000002);
          netmask_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000004);
          gateway_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000008);
          return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_descriptor;
        }

        @Override
        public SetStaticNetworkSettings getDefaultInstanceForType() {
          // The default instance has all fields empty and unset.
          return SetStaticNetworkSettings.getDefaultInstance();
        }

        @Override
        public SetStaticNetworkSettings build() {
          // Builds first and checks afterwards. The thrown UninitializedMessageException is built
          // from the actual result and reports it as incomplete.
          SetStaticNetworkSettings result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public SetStaticNetworkSettings buildPartial() {
          // Field values are copied unconditionally, but presence bits only for fields that are
          // set. An unset field therefore arrives as empty bytes with its bit clear. The
          // ByteStrings are shared with the builder, which works because a ByteString cannot be
          // changed.
          SetStaticNetworkSettings result = new SetStaticNetworkSettings(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) != 0)) {
            to_bitField0_ |= 0x00000001;
          }
          result.destinationMac_ = destinationMac_;
          if (((from_bitField0_ & 0x00000002) != 0)) {
            to_bitField0_ |= 0x00000002;
          }
          result.ip_ = ip_;
          if (((from_bitField0_ & 0x00000004) != 0)) {
            to_bitField0_ |= 0x00000004;
          }
          result.netmask_ = netmask_;
          if (((from_bitField0_ & 0x00000008) != 0)) {
            to_bitField0_ |= 0x00000008;
          }
          result.gateway_ = gateway_;
          // Replaces the result's bits as a whole, so no bit from its construction survives.
          result.bitField0_ = to_bitField0_;
          // Lets the base class record that the builder has produced a message.
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          // Copies the builder, so the copy and the original can then be edited apart.
          return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
          // Reflective mutators defer to the base class, which uses the accessor table to reach
          // the typed setters and clearers.
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
          // Clearing by descriptor ends up in the matching typed clear method.
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
          // Uses the typed merge when other is a SetStaticNetworkSettings. Otherwise the base
          // class merges reflectively, field by field, through descriptors.
          if (other instanceof SetStaticNetworkSettings) {
            return mergeFrom((SetStaticNetworkSettings)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        public Builder mergeFrom(SetStaticNetworkSettings other) {
          // Merging the default instance changes nothing, so the early return only saves work.
          // Otherwise each field present in other overwrites this builder's value, and absent
          // fields are left alone. For example, merging a message with only ip set changes ip and
          // nothing else.
          if (other == SetStaticNetworkSettings.getDefaultInstance()) return this;
          if (other.hasDestinationMac()) {
            setDestinationMac(other.getDestinationMac());
          }
          if (other.hasIp()) {
            setIp(other.getIp());
          }
          if (other.hasNetmask()) {
            setNetmask(other.getNetmask());
          }
          if (other.hasGateway()) {
            setGateway(other.getGateway());
          }
          // Unknown fields are combined with this builder's own rather than replacing them.
          this.mergeUnknownFields(other.unknownFields);
          onChanged();
          return this;
        }

        @Override
        public final boolean isInitialized() {
          // Not cached, unlike the message's version, because a builder's fields can change
          // between calls.
          if (!hasDestinationMac()) {
            return false;
          }
          if (!hasIp()) {
            return false;
          }
          if (!hasNetmask()) {
            return false;
          }
          if (!hasGateway()) {
            return false;
          }
          return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          // Parses a whole message first and merges it afterwards, so a successful parse is merged
          // as one unit. On a parse error the finally block still merges whatever was read before
          // the failure.
          SetStaticNetworkSettings parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            // The partly filled message that the stream constructor attached to the exception.
            parsedMessage = (SetStaticNetworkSettings) e.getUnfinishedMessage();
            // Rethrows the underlying IOException when the protocol error wraps one, or else the
            // protocol error itself.
            throw e.unwrapIOException();
          } finally {
            // The partial result is still applied, so after a failed parse the builder holds the
            // fields read up to the error.
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Same bit layout as the message: 0x1 destination_mac, 0x2 ip, 0x4 netmask, 0x8 gateway.
         */
        private int bitField0_;

        /**
         * Empty until set, so hasDestinationMac, not the value, tells whether the field was
         * supplied.
         */
        private ByteString destinationMac_ = ByteString.EMPTY;
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public boolean hasDestinationMac() {
          return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public ByteString getDestinationMac() {
          return destinationMac_;
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder setDestinationMac(ByteString value) {
          // Null is rejected up front, and clearDestinationMac unsets the field. No length check
          // is made, so the 6-byte maximum in the field comment is not enforced here.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000001;
          destinationMac_ = value;
          // Tells any parent builder that this child changed, so the parent does not reuse a view
          // built before the edit.
          onChanged();
          return this;
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder clearDestinationMac() {
          // Clears the bit and restores the default instance's value, which is empty bytes.
          bitField0_ = (bitField0_ & ~0x00000001);
          destinationMac_ = getDefaultInstance().getDestinationMac();
          onChanged();
          return this;
        }

        private ByteString ip_ = ByteString.EMPTY;
        /**
         * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public boolean hasIp() {
          return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public ByteString getIp() {
          return ip_;
        }
        /**
         * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
         */
        public Builder setIp(ByteString value) {
          // Same rules as setDestinationMac: null is rejected and any length is accepted, despite
          // the 4-byte maximum in the field comment.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000002;
          ip_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
         */
        public Builder clearIp() {
          // Unsets ip, leaving empty bytes behind.
          bitField0_ = (bitField0_ & ~0x00000002);
          ip_ = getDefaultInstance().getIp();
          onChanged();
          return this;
        }

        private ByteString netmask_ = ByteString.EMPTY;
        /**
         * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public boolean hasNetmask() {
          return ((bitField0_ & 0x00000004) != 0);
        }
        /**
         * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public ByteString getNetmask() {
          return netmask_;
        }
        /**
         * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
         */
        public Builder setNetmask(ByteString value) {
          // Rejects null. The stored bytes are used as given, with no check that they form a mask.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000004;
          netmask_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
         */
        public Builder clearNetmask() {
          bitField0_ = (bitField0_ & ~0x00000004);
          netmask_ = getDefaultInstance().getNetmask();
          onChanged();
          return this;
        }

        private ByteString gateway_ = ByteString.EMPTY;
        /**
         * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public boolean hasGateway() {
          return ((bitField0_ & 0x00000008) != 0);
        }
        /**
         * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public ByteString getGateway() {
          return gateway_;
        }
        /**
         * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
         */
        public Builder setGateway(ByteString value) {
          // Rejects null and sets bit 0x8.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000008;
          gateway_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
         */
        public Builder clearGateway() {
          // After this call build fails until setGateway is called again, because gateway is
          // required.
          bitField0_ = (bitField0_ & ~0x00000008);
          gateway_ = getDefaultInstance().getGateway();
          onChanged();
          return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
          // Replaces the unknown fields as a whole, unlike mergeUnknownFields below.
          return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
          // Adds the given unknown fields to those already held.
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings)
      }

      // @@protoc_insertion_point(class_scope:QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings)
      private static final SetStaticNetworkSettings DEFAULT_INSTANCE;
      static {
        // Shared empty instance, returned for absent fields and by getDefaultInstance. It comes
        // from the private no-argument constructor, so every field is empty and unset.
        DEFAULT_INSTANCE = new SetStaticNetworkSettings();
      }

      /**
       * Always returns the same instance, so callers may compare against it with ==, as mergeFrom
       * does.
       */
      public static SetStaticNetworkSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Shared parser. parsePartialFrom runs the stream constructor without checking required
       * fields, and the parseFrom entry points it inherits from AbstractParser add that check. The
       * field is marked deprecated, and parser() returns the same object.
       */
      @Deprecated public static final Parser<SetStaticNetworkSettings>
              PARSER = new AbstractParser<SetStaticNetworkSettings>() {
        @Override
        public SetStaticNetworkSettings parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
          return new SetStaticNetworkSettings(input, extensionRegistry);
        }
      };

      /**
       * Same object as PARSER.
       */
      public static Parser<SetStaticNetworkSettings> parser() {
        return PARSER;
      }

      @Override
      public Parser<SetStaticNetworkSettings> getParserForType() {
        // Lets generic code reach the parser through an instance.
        return PARSER;
      }

      @Override
      public SetStaticNetworkSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Read-only view of the four byte fields, implemented by the message and its Builder.
     */
    public interface SetStaticNetworkSettingsOrBuilder extends
            // @@protoc_insertion_point(interface_extends:QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings)
            MessageOrBuilder {

      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      boolean hasDestinationMac();
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      ByteString getDestinationMac();

      /**
       * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
       */
      boolean hasIp();
      /**
       * <code>required bytes ip = 2 [(.nanopb).max_size = 4];</code>
       */
      ByteString getIp();

      /**
       * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
       */
      boolean hasNetmask();
      /**
       * <code>required bytes netmask = 3 [(.nanopb).max_size = 4];</code>
       */
      ByteString getNetmask();

      /**
       * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
       */
      boolean hasGateway();
      /**
       * <code>required bytes gateway = 4 [(.nanopb).max_size = 4];</code>
       */
      ByteString getGateway();
    }
    /**
     * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.EnableDhcp}
     */
    public  static final class EnableDhcp extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:QuasalorMulticastDeviceManagementProtocol.EnableDhcp)
            EnableDhcpOrBuilder {
      /**
       * EnableDhcp holds a single required byte field, destination_mac. Its parse, build and
       * compare logic follows SetStaticNetworkSettings, reduced to that one field.
       */
      private static final long serialVersionUID = 0L;
      // Use EnableDhcp.newBuilder() to construct.
      private EnableDhcp(GeneratedMessageV3.Builder<?> builder) {
        // Builder path. buildPartial assigns destination_mac and the presence bit afterwards.
        super(builder);
      }
      private EnableDhcp() {
        // Starts as empty bytes, not null, so the getter is safe to call before the field is set.
        destinationMac_ = ByteString.EMPTY;
      }

      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
              UnusedPrivateParameter unused) {
        return new EnableDhcp();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        return this.unknownFields;
      }
      /**
       * Stream constructor behind PARSER. It reads tags until the input ends, keeping tag 10 and
       * preserving all others.
       */
      private EnableDhcp(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        // Starts from the empty state, so a message with no destination_mac tag keeps its bit
        // clear.
        this();
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 10 = (1 << 3) | 2, so this is destination_mac. A later occurrence replaces an
              // earlier one. readBytes takes any length, even though the field comment gives a
              // maximum of 6.
              case 10: {
                bitField0_ |= 0x00000001;
                destinationMac_ = input.readBytes();
                break;
              }
              // Every other tag becomes an unknown field. An end-group tag stops the loop.
              default: {
                if (!parseUnknownField(
                        input, unknownFields, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // The exception carries what was read so far, so Builder.mergeFrom can keep it.
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
                  e).setUnfinishedMessage(this);
        } finally {
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      /**
       * Nested type 1 of the top-level message's descriptor.
       */
      public static final Descriptors.Descriptor
      getDescriptor() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        EnableDhcp.class, Builder.class);
      }

      /**
       * Bit 0x1 marks destination_mac as present. No other bits are used.
       */
      private int bitField0_;
      public static final int DESTINATION_MAC_FIELD_NUMBER = 1;
      private ByteString destinationMac_;
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public boolean hasDestinationMac() {
        // True whenever the field was read or set, even to empty bytes.
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public ByteString getDestinationMac() {
        return destinationMac_;
      }

      /**
       * -1 means not computed, 0 incomplete, 1 complete.
       */
      private byte memoizedIsInitialized = -1;
      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // destination_mac is the only required field, so its bit alone decides the result.
        if (!hasDestinationMac()) {
          memoizedIsInitialized = 0;
          return false;
        }
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public void writeTo(CodedOutputStream output)
              throws IOException {
        // Skips the field when it is unset, so an incomplete message serializes to just its
        // unknown fields.
        if (((bitField0_ & 0x00000001) != 0)) {
          output.writeBytes(1, destinationMac_);
        }
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        // Cached after the first call because the message never changes.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // A 6-byte MAC costs 1 + 1 + 6 = 8 bytes. Embedded as field 3 of the top-level message,
        // that becomes 1 + 1 + 8 = 10 bytes.
        if (((bitField0_ & 0x00000001) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(1, destinationMac_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
      }

      @Override
      public boolean equals(final Object obj) {
        if (obj == this) {
          return true;
        }
        // A non-EnableDhcp goes to the base class comparison.
        if (!(obj instanceof EnableDhcp)) {
          return super.equals(obj);
        }
        EnableDhcp other = (EnableDhcp) obj;

        // Presence is compared before content, so unset and empty are not equal.
        if (hasDestinationMac() != other.hasDestinationMac()) return false;
        if (hasDestinationMac()) {
          if (!getDestinationMac()
                  .equals(other.getDestinationMac())) return false;
        }
        // Unknown fields must also match.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
      }

      @Override
      public int hashCode() {
        // A stored 0 means not yet computed.
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        // Seed 41, then the descriptor with factor 19, then field number 1 with 37 and the bytes'
        // hash with 53 if set, then the unknown fields with 29.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasDestinationMac()) {
          hash = (37 * hash) + DESTINATION_MAC_FIELD_NUMBER;
          hash = (53 * hash) + getDestinationMac().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * Checks that destination_mac is present and throws InvalidProtocolBufferException if it is
       * missing.
       */
      public static EnableDhcp parseFrom(
              ByteBuffer data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static EnableDhcp parseFrom(
              ByteBuffer data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static EnableDhcp parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static EnableDhcp parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static EnableDhcp parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static EnableDhcp parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      /**
       * Reads from the stream and lets I/O failures surface as IOException.
       */
      public static EnableDhcp parseFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static EnableDhcp parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Reads a varint length prefix, then exactly that many bytes as one EnableDhcp.
       */
      public static EnableDhcp parseDelimitedFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }
      public static EnableDhcp parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      public static EnableDhcp parseFrom(
              CodedInputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static EnableDhcp parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Fresh empty Builder, reached through the default instance's toBuilder.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      /**
       * Empty Builder with every field that is present in prototype copied in.
       */
      public static Builder newBuilder(EnableDhcp prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
        // Any message other than the default instance is copied into a new Builder, so editing the
        // builder never alters this message.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
      }

      @Override
      protected Builder newBuilderForType(
              BuilderParent parent) {
        // Child builder whose changes are reported to the parent.
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.EnableDhcp}
       */
      public  static final class Builder extends
              GeneratedMessageV3.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:QuasalorMulticastDeviceManagementProtocol.EnableDhcp)
              EnableDhcpOrBuilder {
        /**
         * Builder for EnableDhcp, keeping its own destination_mac and presence bit. This static
         * method returns the message's descriptor.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          EnableDhcp.class, Builder.class);
        }

        // Construct using QuasalorMulticastDeviceManagementProtocol.EnableDhcp.newBuilder()
        private Builder() {
          // Starts empty with the bit clear.
          maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (EnableDhcp.alwaysUseFieldBuilders) {
          }
        }
        @Override
        public Builder clear() {
          // Resets the base state and then destination_mac with its bit.
          super.clear();
          destinationMac_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000001);
          return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_descriptor;
        }

        @Override
        public EnableDhcp getDefaultInstanceForType() {
          return EnableDhcp.getDefaultInstance();
        }

        @Override
        public EnableDhcp build() {
          // Throws when destination_mac was never set. buildPartial alone would allow that.
          EnableDhcp result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public EnableDhcp buildPartial() {
          // The result starts empty, and the lines below copy the builder's state into it.
          EnableDhcp result = new EnableDhcp(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) != 0)) {
            to_bitField0_ |= 0x00000001;
          }
          // The value is copied even when unset, which leaves empty bytes with the bit clear.
          result.destinationMac_ = destinationMac_;
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
          // Same-type merges take the typed path. Any other message type is merged reflectively by
          // the base class.
          if (other instanceof EnableDhcp) {
            return mergeFrom((EnableDhcp)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        public Builder mergeFrom(EnableDhcp other) {
          // The default instance has nothing to contribute. Otherwise a present destination_mac in
          // other overwrites this one.
          if (other == EnableDhcp.getDefaultInstance()) return this;
          if (other.hasDestinationMac()) {
            setDestinationMac(other.getDestinationMac());
          }
          this.mergeUnknownFields(other.unknownFields);
          onChanged();
          return this;
        }

        @Override
        public final boolean isInitialized() {
          // Recomputed on every call because the builder can change.
          if (!hasDestinationMac()) {
            return false;
          }
          return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          // Parses and then merges. On failure the partial result is merged before the error is
          // rethrown.
          EnableDhcp parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (EnableDhcp) e.getUnfinishedMessage();
            throw e.unwrapIOException();
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Bit 0x1 is destination_mac.
         */
        private int bitField0_;

        private ByteString destinationMac_ = ByteString.EMPTY;
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public boolean hasDestinationMac() {
          return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public ByteString getDestinationMac() {
          return destinationMac_;
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder setDestinationMac(ByteString value) {
          // Null is rejected, and clearDestinationMac unsets the field. Length is not checked.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000001;
          destinationMac_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder clearDestinationMac() {
          // After clearing, build fails until the field is set again.
          bitField0_ = (bitField0_ & ~0x00000001);
          destinationMac_ = getDefaultInstance().getDestinationMac();
          onChanged();
          return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:QuasalorMulticastDeviceManagementProtocol.EnableDhcp)
      }

      // @@protoc_insertion_point(class_scope:QuasalorMulticastDeviceManagementProtocol.EnableDhcp)
      private static final EnableDhcp DEFAULT_INSTANCE;
      static {
        // Empty, unset instance that is shared by every caller.
        DEFAULT_INSTANCE = new EnableDhcp();
      }

      public static EnableDhcp getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Parser used by every parseFrom overload. parsePartialFrom itself does not check required
       * fields.
       */
      @Deprecated public static final Parser<EnableDhcp>
              PARSER = new AbstractParser<EnableDhcp>() {
        @Override
        public EnableDhcp parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
          return new EnableDhcp(input, extensionRegistry);
        }
      };

      public static Parser<EnableDhcp> parser() {
        return PARSER;
      }

      @Override
      public Parser<EnableDhcp> getParserForType() {
        return PARSER;
      }

      @Override
      public EnableDhcp getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    public interface EnableDhcpOrBuilder extends
            // @@protoc_insertion_point(interface_extends:QuasalorMulticastDeviceManagementProtocol.EnableDhcp)
            MessageOrBuilder {

      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      boolean hasDestinationMac();
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      ByteString getDestinationMac();
    }
    /**
     * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll}
     */
    public  static final class EnableDhcpAll extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll)
            EnableDhcpAllOrBuilder {
      /**
       * EnableDhcpAll declares no fields at all. Its only state is its unknown fields, so two
       * instances differ only through unrecognized data.
       */
      private static final long serialVersionUID = 0L;
      // Use EnableDhcpAll.newBuilder() to construct.
      private EnableDhcpAll(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
      }
      /**
       * Nothing to initialize, since there are no declared fields.
       */
      private EnableDhcpAll() {
      }

      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
              UnusedPrivateParameter unused) {
        return new EnableDhcpAll();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        return this.unknownFields;
      }
      private EnableDhcpAll(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        // Every non-zero tag is unknown to this message, so all of its data ends up in
        // unknownFields.
        this();
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // All tags land here. An end-group tag stops the loop.
              default: {
                if (!parseUnknownField(
                        input, unknownFields, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
                  e).setUnfinishedMessage(this);
        } finally {
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        EnableDhcpAll.class, Builder.class);
      }

      /**
       * Always ends up as 1, because nothing is required.
       */
      private byte memoizedIsInitialized = -1;
      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // With no required fields the check cannot fail.
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public void writeTo(CodedOutputStream output)
              throws IOException {
        // Writes only the unknown fields, which is nothing for a freshly built instance. Embedded
        // as field 6 of the top-level message it still costs 2 bytes: the tag and a zero length.
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        // 0 when there are no unknown fields.
        size = 0;
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
      }

      @Override
      public boolean equals(final Object obj) {
        if (obj == this) {
          return true;
        }
        if (!(obj instanceof EnableDhcpAll)) {
          return super.equals(obj);
        }
        EnableDhcpAll other = (EnableDhcpAll) obj;

        // Equality comes down to the unknown fields alone.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
      }

      @Override
      public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        // The descriptor and unknown fields are the only inputs: hash = 29 * (19 * 41 +
        // descriptorHash) + unknownHash, with int overflow wrapping.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * Any byte input is accepted as long as it is well-formed, because there is nothing required
       * to check.
       */
      public static EnableDhcpAll parseFrom(
              ByteBuffer data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static EnableDhcpAll parseFrom(
              ByteBuffer data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static EnableDhcpAll parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static EnableDhcpAll parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static EnableDhcpAll parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static EnableDhcpAll parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static EnableDhcpAll parseFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static EnableDhcpAll parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      public static EnableDhcpAll parseDelimitedFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }
      public static EnableDhcpAll parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      public static EnableDhcpAll parseFrom(
              CodedInputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static EnableDhcpAll parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Fresh empty Builder.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      public static Builder newBuilder(EnableDhcpAll prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
      }

      @Override
      protected Builder newBuilderForType(
              BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll}
       */
      public  static final class Builder extends
              GeneratedMessageV3.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll)
              EnableDhcpAllOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          EnableDhcpAll.class, Builder.class);
        }

        // Construct using QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll.newBuilder()
        private Builder() {
          // Starts with no unknown fields.
          maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (EnableDhcpAll.alwaysUseFieldBuilders) {
          }
        }
        @Override
        public Builder clear() {
          // Only base-class state exists to reset.
          super.clear();
          return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_descriptor;
        }

        @Override
        public EnableDhcpAll getDefaultInstanceForType() {
          return EnableDhcpAll.getDefaultInstance();
        }

        @Override
        public EnableDhcpAll build() {
          // Never throws here in practice, because isInitialized cannot fail for this type.
          EnableDhcpAll result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public EnableDhcpAll buildPartial() {
          // No fields to copy. The base class already took the unknown fields in the constructor.
          EnableDhcpAll result = new EnableDhcpAll(this);
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
          if (other instanceof EnableDhcpAll) {
            return mergeFrom((EnableDhcpAll)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        public Builder mergeFrom(EnableDhcpAll other) {
          // Only unknown fields can be carried over.
          if (other == EnableDhcpAll.getDefaultInstance()) return this;
          this.mergeUnknownFields(other.unknownFields);
          onChanged();
          return this;
        }

        @Override
        public final boolean isInitialized() {
          // Always true: the type has no required fields.
          return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          // Parses and merges. Only unknown fields can result.
          EnableDhcpAll parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (EnableDhcpAll) e.getUnfinishedMessage();
            throw e.unwrapIOException();
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll)
      }

      // @@protoc_insertion_point(class_scope:QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll)
      private static final EnableDhcpAll DEFAULT_INSTANCE;
      static {
        // Shared empty instance. It is what getEnableDhcpAll returns when another member is
        // active.
        DEFAULT_INSTANCE = new EnableDhcpAll();
      }

      public static EnableDhcpAll getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Parser for the empty message.
       */
      @Deprecated public static final Parser<EnableDhcpAll>
              PARSER = new AbstractParser<EnableDhcpAll>() {
        @Override
        public EnableDhcpAll parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
          return new EnableDhcpAll(input, extensionRegistry);
        }
      };

      public static Parser<EnableDhcpAll> parser() {
        return PARSER;
      }

      @Override
      public Parser<EnableDhcpAll> getParserForType() {
        return PARSER;
      }

      @Override
      public EnableDhcpAll getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Declares nothing beyond MessageOrBuilder, because the message has no fields.
     */
    public interface EnableDhcpAllOrBuilder extends
            // @@protoc_insertion_point(interface_extends:QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll)
            MessageOrBuilder {
    }
    /**
     * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.IdentifyMe}
     */
    public  static final class IdentifyMe extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:QuasalorMulticastDeviceManagementProtocol.IdentifyMe)
            IdentifyMeOrBuilder {
      /**
       * IdentifyMe has the same shape as EnableDhcp, one required byte field destination_mac, but
       * it is a distinct type occupying field 4 of the one-of.
       */
      private static final long serialVersionUID = 0L;
      // Use IdentifyMe.newBuilder() to construct.
      private IdentifyMe(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
      }
      private IdentifyMe() {
        // Empty bytes instead of null, so the getter always returns a value.
        destinationMac_ = ByteString.EMPTY;
      }

      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
              UnusedPrivateParameter unused) {
        return new IdentifyMe();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        return this.unknownFields;
      }
      private IdentifyMe(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        // Starts from defaults, then reads tags until the input ends.
        this();
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 10 = (1 << 3) | 2, so this is destination_mac. The last occurrence wins, and any
              // length is read.
              case 10: {
                bitField0_ |= 0x00000001;
                destinationMac_ = input.readBytes();
                break;
              }
              // Unknown tags are preserved. An end-group tag ends the loop.
              default: {
                if (!parseUnknownField(
                        input, unknownFields, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
                  e).setUnfinishedMessage(this);
        } finally {
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        IdentifyMe.class, Builder.class);
      }

      /**
       * Bit 0x1 marks destination_mac.
       */
      private int bitField0_;
      public static final int DESTINATION_MAC_FIELD_NUMBER = 1;
      private ByteString destinationMac_;
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public boolean hasDestinationMac() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public ByteString getDestinationMac() {
        return destinationMac_;
      }

      /**
       * Cached validity: -1 unknown, 0 incomplete, 1 complete.
       */
      private byte memoizedIsInitialized = -1;
      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Fails when the one required field is absent, and caches that answer.
        if (!hasDestinationMac()) {
          memoizedIsInitialized = 0;
          return false;
        }
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public void writeTo(CodedOutputStream output)
              throws IOException {
        // An unset field is left out of the output rather than written as empty.
        if (((bitField0_ & 0x00000001) != 0)) {
          output.writeBytes(1, destinationMac_);
        }
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        // 8 bytes for a 6-byte MAC, plus unknown fields.
        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(1, destinationMac_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
      }

      @Override
      public boolean equals(final Object obj) {
        if (obj == this) {
          return true;
        }
        if (!(obj instanceof IdentifyMe)) {
          return super.equals(obj);
        }
        IdentifyMe other = (IdentifyMe) obj;

        // Presence first, then the bytes.
        if (hasDestinationMac() != other.hasDestinationMac()) return false;
        if (hasDestinationMac()) {
          if (!getDestinationMac()
                  .equals(other.getDestinationMac())) return false;
        }
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
      }

      @Override
      public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        // Same mixing scheme as EnableDhcp. It differs only through the descriptor hash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasDestinationMac()) {
          hash = (37 * hash) + DESTINATION_MAC_FIELD_NUMBER;
          hash = (53 * hash) + getDestinationMac().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * Throws if destination_mac is missing from the parsed data.
       */
      public static IdentifyMe parseFrom(
              ByteBuffer data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static IdentifyMe parseFrom(
              ByteBuffer data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static IdentifyMe parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static IdentifyMe parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static IdentifyMe parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static IdentifyMe parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static IdentifyMe parseFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static IdentifyMe parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Length-prefixed read, suited to a stream of consecutive messages.
       */
      public static IdentifyMe parseDelimitedFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }
      public static IdentifyMe parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      public static IdentifyMe parseFrom(
              CodedInputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static IdentifyMe parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Empty Builder from the default instance.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      public static Builder newBuilder(IdentifyMe prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
        // Copy-on-edit: the returned builder is independent of this message.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
      }

      @Override
      protected Builder newBuilderForType(
              BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.IdentifyMe}
       */
      public  static final class Builder extends
              GeneratedMessageV3.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:QuasalorMulticastDeviceManagementProtocol.IdentifyMe)
              IdentifyMeOrBuilder {
        /**
         * Builder for IdentifyMe, with its own destination_mac and bit. This static method returns
         * the message's descriptor.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          IdentifyMe.class, Builder.class);
        }

        // Construct using QuasalorMulticastDeviceManagementProtocol.IdentifyMe.newBuilder()
        private Builder() {
          maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (IdentifyMe.alwaysUseFieldBuilders) {
          }
        }
        @Override
        public Builder clear() {
          super.clear();
          // Back to empty bytes with the bit clear.
          destinationMac_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000001);
          return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_descriptor;
        }

        @Override
        public IdentifyMe getDefaultInstanceForType() {
          return IdentifyMe.getDefaultInstance();
        }

        @Override
        public IdentifyMe build() {
          // Rejects a result that lacks destination_mac.
          IdentifyMe result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public IdentifyMe buildPartial() {
          // Value and bit are carried into a new message, which the builder does not reference
          // afterwards.
          IdentifyMe result = new IdentifyMe(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) != 0)) {
            to_bitField0_ |= 0x00000001;
          }
          result.destinationMac_ = destinationMac_;
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
          // Typed merge for IdentifyMe. Any other type is merged reflectively.
          if (other instanceof IdentifyMe) {
            return mergeFrom((IdentifyMe)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        public Builder mergeFrom(IdentifyMe other) {
          // Only a present destination_mac in other replaces this builder's value.
          if (other == IdentifyMe.getDefaultInstance()) return this;
          if (other.hasDestinationMac()) {
            setDestinationMac(other.getDestinationMac());
          }
          this.mergeUnknownFields(other.unknownFields);
          onChanged();
          return this;
        }

        @Override
        public final boolean isInitialized() {
          // Recomputed each call.
          if (!hasDestinationMac()) {
            return false;
          }
          return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          // A failed parse still merges what was read before rethrowing.
          IdentifyMe parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (IdentifyMe) e.getUnfinishedMessage();
            throw e.unwrapIOException();
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Bit 0x1 is destination_mac.
         */
        private int bitField0_;

        private ByteString destinationMac_ = ByteString.EMPTY;
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public boolean hasDestinationMac() {
          return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public ByteString getDestinationMac() {
          return destinationMac_;
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder setDestinationMac(ByteString value) {
          // Null is refused. The length is not checked against the 6 bytes in the field comment.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000001;
          destinationMac_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder clearDestinationMac() {
          // Unsets the field, so build will fail until it is set again.
          bitField0_ = (bitField0_ & ~0x00000001);
          destinationMac_ = getDefaultInstance().getDestinationMac();
          onChanged();
          return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:QuasalorMulticastDeviceManagementProtocol.IdentifyMe)
      }

      // @@protoc_insertion_point(class_scope:QuasalorMulticastDeviceManagementProtocol.IdentifyMe)
      private static final IdentifyMe DEFAULT_INSTANCE;
      static {
        // Shared empty IdentifyMe.
        DEFAULT_INSTANCE = new IdentifyMe();
      }

      public static IdentifyMe getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Shared parser for IdentifyMe.
       */
      @Deprecated public static final Parser<IdentifyMe>
              PARSER = new AbstractParser<IdentifyMe>() {
        @Override
        public IdentifyMe parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
          return new IdentifyMe(input, extensionRegistry);
        }
      };

      public static Parser<IdentifyMe> parser() {
        return PARSER;
      }

      @Override
      public Parser<IdentifyMe> getParserForType() {
        return PARSER;
      }

      @Override
      public IdentifyMe getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Read-only view of destination_mac, implemented by the message and its Builder.
     */
    public interface IdentifyMeOrBuilder extends
            // @@protoc_insertion_point(interface_extends:QuasalorMulticastDeviceManagementProtocol.IdentifyMe)
            MessageOrBuilder {

      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      boolean hasDestinationMac();
      /**
       * <code>required bytes destination_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      ByteString getDestinationMac();
    }
    /**
     * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.HighlightMe}
     */
    public  static final class HighlightMe extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:QuasalorMulticastDeviceManagementProtocol.HighlightMe)
            HighlightMeOrBuilder {
      /**
       * HighlightMe carries two required byte fields, source_mac and source_ip, and occupies field
       * 5 of the one-of.
       */
      private static final long serialVersionUID = 0L;
      // Use HighlightMe.newBuilder() to construct.
      private HighlightMe(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
      }
      private HighlightMe() {
        // Both fields start as empty bytes, so neither getter returns null.
        sourceMac_ = ByteString.EMPTY;
        sourceIp_ = ByteString.EMPTY;
      }

      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
              UnusedPrivateParameter unused) {
        return new HighlightMe();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        return this.unknownFields;
      }
      private HighlightMe(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        // Starts from the empty state and reads tags until the input ends.
        this();
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 10 = (1 << 3) | 2, so this is source_mac. The last occurrence wins.
              case 10: {
                bitField0_ |= 0x00000001;
                sourceMac_ = input.readBytes();
                break;
              }
              // 18 = (2 << 3) | 2, so this is source_ip. Any length is accepted despite the 4-byte
              // maximum in the field comment.
              case 18: {
                bitField0_ |= 0x00000002;
                sourceIp_ = input.readBytes();
                break;
              }
              default: {
                if (!parseUnknownField(
                        input, unknownFields, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
                  e).setUnfinishedMessage(this);
        } finally {
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        HighlightMe.class, Builder.class);
      }

      /**
       * Bits: 0x1 is source_mac and 0x2 is source_ip.
       */
      private int bitField0_;
      /**
       * Field numbers 1 and 2, mixed into hashCode and encoded in the tags 10 and 18.
       */
      public static final int SOURCE_MAC_FIELD_NUMBER = 1;
      private ByteString sourceMac_;
      /**
       * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public boolean hasSourceMac() {
        // True once the field has been read or set, whatever its content.
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      @Override
      public ByteString getSourceMac() {
        return sourceMac_;
      }

      public static final int SOURCE_IP_FIELD_NUMBER = 2;
      private ByteString sourceIp_;
      /**
       * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public boolean hasSourceIp() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
       */
      @Override
      public ByteString getSourceIp() {
        return sourceIp_;
      }

      /**
       * -1 unknown, 0 incomplete, 1 complete.
       */
      private byte memoizedIsInitialized = -1;
      @Override
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // source_mac is checked first, and a missing one caches 0.
        if (!hasSourceMac()) {
          memoizedIsInitialized = 0;
          return false;
        }
        // source_ip must also be present. For example, a message with only source_mac fails here.
        if (!hasSourceIp()) {
          memoizedIsInitialized = 0;
          return false;
        }
        memoizedIsInitialized = 1;
        return true;
      }

      @Override
      public void writeTo(CodedOutputStream output)
              throws IOException {
        // Written in field order, and only when set.
        if (((bitField0_ & 0x00000001) != 0)) {
          output.writeBytes(1, sourceMac_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          output.writeBytes(2, sourceIp_);
        }
        unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        // Recomputed only when nothing is cached.
        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(1, sourceMac_);
        }
        // A 6-byte MAC and a 4-byte address give 8 + 6 = 14 bytes. Embedded as field 5, that
        // becomes 1 + 1 + 14 = 16 bytes.
        if (((bitField0_ & 0x00000002) != 0)) {
          size += CodedOutputStream
                  .computeBytesSize(2, sourceIp_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
      }

      @Override
      public boolean equals(final Object obj) {
        if (obj == this) {
          return true;
        }
        if (!(obj instanceof HighlightMe)) {
          return super.equals(obj);
        }
        HighlightMe other = (HighlightMe) obj;

        // Each field's presence is compared before its bytes, first source_mac and then source_ip.
        if (hasSourceMac() != other.hasSourceMac()) return false;
        if (hasSourceMac()) {
          if (!getSourceMac()
                  .equals(other.getSourceMac())) return false;
        }
        if (hasSourceIp() != other.hasSourceIp()) return false;
        if (hasSourceIp()) {
          if (!getSourceIp()
                  .equals(other.getSourceIp())) return false;
        }
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
      }

      @Override
      public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        // Seed 41 and the descriptor, then each present field as 37 times the hash plus the field
        // number followed by 53 times that plus the value's hash, and lastly the unknown fields
        // with 29.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasSourceMac()) {
          hash = (37 * hash) + SOURCE_MAC_FIELD_NUMBER;
          hash = (53 * hash) + getSourceMac().hashCode();
        }
        if (hasSourceIp()) {
          hash = (37 * hash) + SOURCE_IP_FIELD_NUMBER;
          hash = (53 * hash) + getSourceIp().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * Fails with InvalidProtocolBufferException when either required field is missing.
       */
      public static HighlightMe parseFrom(
              ByteBuffer data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static HighlightMe parseFrom(
              ByteBuffer data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static HighlightMe parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static HighlightMe parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static HighlightMe parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static HighlightMe parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static HighlightMe parseFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static HighlightMe parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      public static HighlightMe parseDelimitedFrom(InputStream input)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }
      public static HighlightMe parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      public static HighlightMe parseFrom(
              CodedInputStream input)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static HighlightMe parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Empty Builder from the default instance.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      public static Builder newBuilder(HighlightMe prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
        // A new builder that holds a copy of this message's fields.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
      }

      @Override
      protected Builder newBuilderForType(
              BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol.HighlightMe}
       */
      public  static final class Builder extends
              GeneratedMessageV3.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:QuasalorMulticastDeviceManagementProtocol.HighlightMe)
              HighlightMeOrBuilder {
        /**
         * Builder for HighlightMe, with its own two byte fields and bits. This static method
         * returns the message's descriptor.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          HighlightMe.class, Builder.class);
        }

        // Construct using QuasalorMulticastDeviceManagementProtocol.HighlightMe.newBuilder()
        private Builder() {
          maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
          if (HighlightMe.alwaysUseFieldBuilders) {
          }
        }
        @Override
        public Builder clear() {
          // Clears both fields and both bits after resetting the base state.
          super.clear();
          sourceMac_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000001);
          sourceIp_ = ByteString.EMPTY;
          bitField0_ = (bitField0_ & ~0x00000002);
          return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
          return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_descriptor;
        }

        @Override
        public HighlightMe getDefaultInstanceForType() {
          return HighlightMe.getDefaultInstance();
        }

        @Override
        public HighlightMe build() {
          // Throws unless both source_mac and source_ip are set.
          HighlightMe result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        @Override
        public HighlightMe buildPartial() {
          // Both values are copied, but only the bits that are set carry over.
          HighlightMe result = new HighlightMe(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) != 0)) {
            to_bitField0_ |= 0x00000001;
          }
          result.sourceMac_ = sourceMac_;
          if (((from_bitField0_ & 0x00000002) != 0)) {
            to_bitField0_ |= 0x00000002;
          }
          // Copied even when unset, which leaves empty bytes behind.
          result.sourceIp_ = sourceIp_;
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          return super.clone();
        }
        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
          return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(Message other) {
          if (other instanceof HighlightMe) {
            return mergeFrom((HighlightMe)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        public Builder mergeFrom(HighlightMe other) {
          // Fields present in other overwrite this builder's values, and absent ones are left as
          // they are.
          if (other == HighlightMe.getDefaultInstance()) return this;
          if (other.hasSourceMac()) {
            setSourceMac(other.getSourceMac());
          }
          if (other.hasSourceIp()) {
            setSourceIp(other.getSourceIp());
          }
          this.mergeUnknownFields(other.unknownFields);
          onChanged();
          return this;
        }

        @Override
        public final boolean isInitialized() {
          // Both fields are required, so either missing one makes this false.
          if (!hasSourceMac()) {
            return false;
          }
          if (!hasSourceIp()) {
            return false;
          }
          return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          // Parses and then merges, and keeps the partial data if parsing fails.
          HighlightMe parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (HighlightMe) e.getUnfinishedMessage();
            throw e.unwrapIOException();
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Bits 0x1 and 0x2 for source_mac and source_ip.
         */
        private int bitField0_;

        private ByteString sourceMac_ = ByteString.EMPTY;
        /**
         * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public boolean hasSourceMac() {
          return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        @Override
        public ByteString getSourceMac() {
          return sourceMac_;
        }
        /**
         * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder setSourceMac(ByteString value) {
          // Null is refused. The value is stored as given, with no length check.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000001;
          sourceMac_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
         */
        public Builder clearSourceMac() {
          // Unsets source_mac and restores empty bytes.
          bitField0_ = (bitField0_ & ~0x00000001);
          sourceMac_ = getDefaultInstance().getSourceMac();
          onChanged();
          return this;
        }

        private ByteString sourceIp_ = ByteString.EMPTY;
        /**
         * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public boolean hasSourceIp() {
          return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
         */
        @Override
        public ByteString getSourceIp() {
          return sourceIp_;
        }
        /**
         * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
         */
        public Builder setSourceIp(ByteString value) {
          // Null is refused. Any byte count is stored.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000002;
          sourceIp_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
         */
        public Builder clearSourceIp() {
          // Unsets source_ip, so build will fail until it is set again.
          bitField0_ = (bitField0_ & ~0x00000002);
          sourceIp_ = getDefaultInstance().getSourceIp();
          onChanged();
          return this;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:QuasalorMulticastDeviceManagementProtocol.HighlightMe)
      }

      // @@protoc_insertion_point(class_scope:QuasalorMulticastDeviceManagementProtocol.HighlightMe)
      private static final HighlightMe DEFAULT_INSTANCE;
      static {
        // Shared empty HighlightMe.
        DEFAULT_INSTANCE = new HighlightMe();
      }

      public static HighlightMe getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Shared parser for HighlightMe.
       */
      @Deprecated public static final Parser<HighlightMe>
              PARSER = new AbstractParser<HighlightMe>() {
        @Override
        public HighlightMe parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
          return new HighlightMe(input, extensionRegistry);
        }
      };

      public static Parser<HighlightMe> parser() {
        return PARSER;
      }

      @Override
      public Parser<HighlightMe> getParserForType() {
        return PARSER;
      }

      @Override
      public HighlightMe getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Read-only view of source_mac and source_ip.
     */
    public interface HighlightMeOrBuilder extends
            // @@protoc_insertion_point(interface_extends:QuasalorMulticastDeviceManagementProtocol.HighlightMe)
            MessageOrBuilder {

      /**
       * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      boolean hasSourceMac();
      /**
       * <code>required bytes source_mac = 1 [(.nanopb).max_size = 6];</code>
       */
      ByteString getSourceMac();

      /**
       * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
       */
      boolean hasSourceIp();
      /**
       * <code>required bytes source_ip = 2 [(.nanopb).max_size = 4];</code>
       */
      ByteString getSourceIp();
    }
    /**
     * One-of storage. commandCase_ holds the field number of the active member, 0 when there is
     * none, and command_ holds the member message itself. Every accessor checks the case before it
     * casts, so the two must always change together.
     */
    private int commandCase_ = 0;
    /**
     * Declared as Object because it can hold any of the five member classes. It is null while no
     * member is set.
     */
    private Object command_;
    /**
     * Names the active one-of member by its field number, with COMMAND_NOT_SET for 0. The numbers
     * line up with the field numbers used on the wire.
     */
    public enum CommandCase
            implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
      SETSTATICNETWORKSETTINGS(2),
      ENABLEDHCP(3),
      IDENTIFYME(4),
      HIGHLIGHTME(5),
      ENABLEDHCPALL(6),
      COMMAND_NOT_SET(0);
      private final int value;
      /**
       * Each constant stores the field number it stands for.
       */
      CommandCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static CommandCase valueOf(int value) {
        // Deprecated alias that returns the same result as forNumber.
        return forNumber(value);
      }

      /**
       * Maps a number back to its constant. Any number outside 0 and 2 to 6 gives null; for
       * example, forNumber(1) is null because field 1 is magicConst, not a member.
       */
      public static CommandCase forNumber(int value) {
        switch (value) {
          case 2: return SETSTATICNETWORKSETTINGS;
          case 3: return ENABLEDHCP;
          case 4: return IDENTIFYME;
          case 5: return HIGHLIGHTME;
          case 6: return ENABLEDHCPALL;
          case 0: return COMMAND_NOT_SET;
          // Callers that pass arbitrary numbers must handle this null.
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    /**
     * commandCase_ only ever holds 0 or 2 to 6 in this code, so the lookup here never returns
     * null.
     */
    public CommandCase
    getCommandCase() {
      return CommandCase.forNumber(
              commandCase_);
    }

    /**
     * Field 1, the only field outside the one-of. It arrives as tag 8.
     */
    public static final int MAGICCONST_FIELD_NUMBER = 1;
    /**
     * Holds an unsigned 32-bit value in a signed int. A value of 2^31 or more reads back negative:
     * 0xFFFFFFFF reads as -1 yet is still written as the same 32 bits, taking 5 varint bytes.
     */
    private int magicConst_;
    /**
     * <code>required uint32 magicConst = 1;</code>
     */
    @Override
    public boolean hasMagicConst() {
      // Presence comes from bit 0x1. A magicConst explicitly set to 0 still reports true.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required uint32 magicConst = 1;</code>
     */
    @Override
    public int getMagicConst() {
      // Returns 0 when the field is unset, so hasMagicConst is the only way to tell 0 apart from
      // absent.
      return magicConst_;
    }

    /**
     * Field numbers 2 to 6 belong to the one-of. Each accessor pair below tests commandCase_
     * against its own number.
     */
    public static final int SETSTATICNETWORKSETTINGS_FIELD_NUMBER = 2;
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
     */
    @Override
    public boolean hasSetStaticNetworkSettings() {
      // True only while this member is the active one. Setting another member makes this false.
      return commandCase_ == 2;
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
     */
    @Override
    public SetStaticNetworkSettings getSetStaticNetworkSettings() {
      // Casting is safe here because command_ holds a SetStaticNetworkSettings whenever
      // commandCase_ is 2.
      if (commandCase_ == 2) {
        return (SetStaticNetworkSettings) command_;
      }
      return SetStaticNetworkSettings.getDefaultInstance();
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
     */
    @Override
    public SetStaticNetworkSettingsOrBuilder getSetStaticNetworkSettingsOrBuilder() {
      // On a finished message the message itself serves as the read-only view.
      if (commandCase_ == 2) {
        return (SetStaticNetworkSettings) command_;
      }
      return SetStaticNetworkSettings.getDefaultInstance();
    }

    public static final int ENABLEDHCP_FIELD_NUMBER = 3;
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
     */
    @Override
    public boolean hasEnableDhcp() {
      // True only while commandCase_ is 3.
      return commandCase_ == 3;
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
     */
    @Override
    public EnableDhcp getEnableDhcp() {
      // Returns the default instance, not null, when another member is active.
      if (commandCase_ == 3) {
        return (EnableDhcp) command_;
      }
      return EnableDhcp.getDefaultInstance();
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
     */
    @Override
    public EnableDhcpOrBuilder getEnableDhcpOrBuilder() {
      if (commandCase_ == 3) {
        return (EnableDhcp) command_;
      }
      return EnableDhcp.getDefaultInstance();
    }

    public static final int IDENTIFYME_FIELD_NUMBER = 4;
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
     */
    @Override
    public boolean hasIdentifyMe() {
      // True only while commandCase_ is 4.
      return commandCase_ == 4;
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
     */
    @Override
    public IdentifyMe getIdentifyMe() {
      if (commandCase_ == 4) {
        return (IdentifyMe) command_;
      }
      return IdentifyMe.getDefaultInstance();
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
     */
    @Override
    public IdentifyMeOrBuilder getIdentifyMeOrBuilder() {
      if (commandCase_ == 4) {
        return (IdentifyMe) command_;
      }
      return IdentifyMe.getDefaultInstance();
    }

    public static final int HIGHLIGHTME_FIELD_NUMBER = 5;
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
     */
    @Override
    public boolean hasHighlightMe() {
      // True only while commandCase_ is 5.
      return commandCase_ == 5;
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
     */
    @Override
    public HighlightMe getHighlightMe() {
      if (commandCase_ == 5) {
        return (HighlightMe) command_;
      }
      return HighlightMe.getDefaultInstance();
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
     */
    @Override
    public HighlightMeOrBuilder getHighlightMeOrBuilder() {
      if (commandCase_ == 5) {
        return (HighlightMe) command_;
      }
      return HighlightMe.getDefaultInstance();
    }

    public static final int ENABLEDHCPALL_FIELD_NUMBER = 6;
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
     */
    @Override
    public boolean hasEnableDhcpAll() {
      // True only while commandCase_ is 6.
      return commandCase_ == 6;
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
     */
    @Override
    public EnableDhcpAll getEnableDhcpAll() {
      // Returns the empty default when another member is active. It is indistinguishable from an
      // active EnableDhcpAll without unknown fields, so use hasEnableDhcpAll to tell them apart.
      if (commandCase_ == 6) {
        return (EnableDhcpAll) command_;
      }
      return EnableDhcpAll.getDefaultInstance();
    }
    /**
     * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
     */
    @Override
    public EnableDhcpAllOrBuilder getEnableDhcpAllOrBuilder() {
      if (commandCase_ == 6) {
        return (EnableDhcpAll) command_;
      }
      return EnableDhcpAll.getDefaultInstance();
    }

    /**
     * Cached validity: -1 unknown, 0 incomplete, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // magicConst is required, so its absence fails the check whatever the command holds.
      if (!hasMagicConst()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Only the active member can make this true, and it must itself be complete. For example, a
      // SetStaticNetworkSettings without gateway makes the whole message incomplete.
      if (hasSetStaticNetworkSettings()) {
        if (!getSetStaticNetworkSettings().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasEnableDhcp()) {
        if (!getEnableDhcp().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasIdentifyMe()) {
        if (!getIdentifyMe().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasHighlightMe()) {
        if (!getHighlightMe().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // EnableDhcpAll has no required fields, so this point is reached whenever magicConst is set
      // and any other active member is complete.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
      // magicConst goes out first as field 1 when set. For example, 300 costs 1 tag byte plus 2
      // varint bytes.
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeUInt32(1, magicConst_);
      }
      // At most one of these five branches runs, since only one case can be active. Each writes
      // the member as a length-prefixed nested message.
      if (commandCase_ == 2) {
        output.writeMessage(2, (SetStaticNetworkSettings) command_);
      }
      if (commandCase_ == 3) {
        output.writeMessage(3, (EnableDhcp) command_);
      }
      if (commandCase_ == 4) {
        output.writeMessage(4, (IdentifyMe) command_);
      }
      if (commandCase_ == 5) {
        output.writeMessage(5, (HighlightMe) command_);
      }
      if (commandCase_ == 6) {
        output.writeMessage(6, (EnableDhcpAll) command_);
      }
      // Unknown fields follow the known ones. For example, magicConst 300 with an EnableDhcp
      // holding a 6-byte MAC writes 3 + 10 = 13 bytes in total.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Cached in memoizedSize, where -1 means not yet computed.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // computeUInt32Size counts the tag and the varint. Values from 0 to 127 take 2 bytes in
      // total, and 300 takes 3.
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream
                .computeUInt32Size(1, magicConst_);
      }
      // Each member adds its own size plus a tag and a length prefix, e.g. a full
      // SetStaticNetworkSettings adds 1 + 1 + 26 = 28 bytes.
      if (commandCase_ == 2) {
        size += CodedOutputStream
                .computeMessageSize(2, (SetStaticNetworkSettings) command_);
      }
      if (commandCase_ == 3) {
        size += CodedOutputStream
                .computeMessageSize(3, (EnableDhcp) command_);
      }
      if (commandCase_ == 4) {
        size += CodedOutputStream
                .computeMessageSize(4, (IdentifyMe) command_);
      }
      if (commandCase_ == 5) {
        size += CodedOutputStream
                .computeMessageSize(5, (HighlightMe) command_);
      }
      if (commandCase_ == 6) {
        size += CodedOutputStream
                .computeMessageSize(6, (EnableDhcpAll) command_);
      }
      // Unknown fields add the bytes they occupied on the wire.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      // Another type goes to the base class comparison.
      if (!(obj instanceof QuasalorMulticastDeviceManagementProtocol)) {
        return super.equals(obj);
      }
      QuasalorMulticastDeviceManagementProtocol other = (QuasalorMulticastDeviceManagementProtocol) obj;

      // Presence of magicConst must match before its value is compared.
      if (hasMagicConst() != other.hasMagicConst()) return false;
      if (hasMagicConst()) {
        if (getMagicConst()
                != other.getMagicConst()) return false;
      }
      // Both messages must have the same active member, or both none, before any member content is
      // compared.
      if (!getCommandCase().equals(other.getCommandCase())) return false;
      // Only the active member is compared. With no member set, the switch compares nothing.
      switch (commandCase_) {
        case 2:
          if (!getSetStaticNetworkSettings()
                  .equals(other.getSetStaticNetworkSettings())) return false;
          break;
        case 3:
          if (!getEnableDhcp()
                  .equals(other.getEnableDhcp())) return false;
          break;
        case 4:
          if (!getIdentifyMe()
                  .equals(other.getIdentifyMe())) return false;
          break;
        case 5:
          if (!getHighlightMe()
                  .equals(other.getHighlightMe())) return false;
          break;
        case 6:
          if (!getEnableDhcpAll()
                  .equals(other.getEnableDhcpAll())) return false;
          break;
        case 0:
        default:
      }
      // Unknown fields must match as well.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Seed 41 and the descriptor, then magicConst and the active member, each added as 37 times
      // the hash plus the field number followed by 53 times that plus the value, and finally the
      // unknown fields with 29.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasMagicConst()) {
        hash = (37 * hash) + MAGICCONST_FIELD_NUMBER;
        // The raw int is added, so a magicConst that reads negative mixes in like any other value.
        hash = (53 * hash) + getMagicConst();
      }
      // Only the active member contributes, matching equals.
      switch (commandCase_) {
        case 2:
          hash = (37 * hash) + SETSTATICNETWORKSETTINGS_FIELD_NUMBER;
          hash = (53 * hash) + getSetStaticNetworkSettings().hashCode();
          break;
        case 3:
          hash = (37 * hash) + ENABLEDHCP_FIELD_NUMBER;
          hash = (53 * hash) + getEnableDhcp().hashCode();
          break;
        case 4:
          hash = (37 * hash) + IDENTIFYME_FIELD_NUMBER;
          hash = (53 * hash) + getIdentifyMe().hashCode();
          break;
        case 5:
          hash = (37 * hash) + HIGHLIGHTME_FIELD_NUMBER;
          hash = (53 * hash) + getHighlightMe().hashCode();
          break;
        case 6:
          hash = (37 * hash) + ENABLEDHCPALL_FIELD_NUMBER;
          hash = (53 * hash) + getEnableDhcpAll().hashCode();
          break;
        case 0:
        default:
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every byte-source overload throws InvalidProtocolBufferException when magicConst is missing
     * or the active member lacks a required field.
     */
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream form. I/O failures surface as IOException.
     */
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(InputStream input)
            throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then one message of that length.
     */
    public static QuasalorMulticastDeviceManagementProtocol parseDelimitedFrom(InputStream input)
            throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            CodedInputStream input)
            throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static QuasalorMulticastDeviceManagementProtocol parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Fresh empty Builder from the default instance.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Empty Builder with prototype's magicConst, its active member and its unknown fields merged
     * in.
     */
    public static Builder newBuilder(QuasalorMulticastDeviceManagementProtocol prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Non-default messages are copied into a new Builder, so later edits leave this message
      // alone.
      return this == DEFAULT_INSTANCE
              ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      // Child builder that reports its changes to the parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code QuasalorMulticastDeviceManagementProtocol}
     */
    public  static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:QuasalorMulticastDeviceManagementProtocol)
            QuasalorMulticastDeviceManagementProtocolOrBuilder {
      /**
       * The nested Builder is the mutable counterpart of the top-level message. It keeps its own
       * one-of pair and, for each member, an optional field builder that takes over the member's
       * value once a child builder has been requested. This static method returns the message's
       * descriptor.
       */
      public static final Descriptors.Descriptor
      getDescriptor() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        QuasalorMulticastDeviceManagementProtocol.class, Builder.class);
      }

      // Construct using QuasalorMulticastDeviceManagementProtocol.newBuilder()
      private Builder() {
        // Starts with magicConst unset and no command.
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        // The parent is notified of changes through onChanged.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (QuasalorMulticastDeviceManagementProtocol.alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets the base state, then magicConst with its bit.
        super.clear();
        magicConst_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        // Sets the one-of back to no member, so every member getter returns its default instance.
        commandCase_ = 0;
        command_ = null;
        return this;
      }

      @Override
      public Descriptors.Descriptor
      getDescriptorForType() {
        return LwMulticastDeviceManagementProtocol.internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor;
      }

      @Override
      public QuasalorMulticastDeviceManagementProtocol getDefaultInstanceForType() {
        return QuasalorMulticastDeviceManagementProtocol.getDefaultInstance();
      }

      @Override
      public QuasalorMulticastDeviceManagementProtocol build() {
        // Throws when magicConst is unset or the active member is incomplete.
        QuasalorMulticastDeviceManagementProtocol result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public QuasalorMulticastDeviceManagementProtocol buildPartial() {
        // The new message is empty until the lines below copy the builder's state into it.
        QuasalorMulticastDeviceManagementProtocol result = new QuasalorMulticastDeviceManagementProtocol(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Unlike the child builders, this copies magicConst only when it is set, so an unset one
        // stays 0 in the result.
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.magicConst_ = magicConst_;
          to_bitField0_ |= 0x00000001;
        }
        // The active member is taken from command_, or from its field builder if one exists, since
        // after getXFieldBuilder the value lives there. Members that are not active are never
        // copied.
        if (commandCase_ == 2) {
          if (setStaticNetworkSettingsBuilder_ == null) {
            result.command_ = command_;
          } else {
            result.command_ = setStaticNetworkSettingsBuilder_.build();
          }
        }
        if (commandCase_ == 3) {
          if (enableDhcpBuilder_ == null) {
            result.command_ = command_;
          } else {
            result.command_ = enableDhcpBuilder_.build();
          }
        }
        if (commandCase_ == 4) {
          if (identifyMeBuilder_ == null) {
            result.command_ = command_;
          } else {
            result.command_ = identifyMeBuilder_.build();
          }
        }
        if (commandCase_ == 5) {
          if (highlightMeBuilder_ == null) {
            result.command_ = command_;
          } else {
            result.command_ = highlightMeBuilder_.build();
          }
        }
        if (commandCase_ == 6) {
          if (enableDhcpAllBuilder_ == null) {
            result.command_ = command_;
          } else {
            result.command_ = enableDhcpAllBuilder_.build();
          }
        }
        // The result's presence bits are replaced as a whole.
        result.bitField0_ = to_bitField0_;
        // The case number is copied alongside command_, which keeps the one-of pair consistent in
        // the result.
        result.commandCase_ = commandCase_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
              Descriptors.FieldDescriptor field,
              Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
              Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
              Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
              Descriptors.FieldDescriptor field,
              int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
              Descriptors.FieldDescriptor field,
              Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        // A same-type message takes the typed merge. Anything else is merged reflectively.
        if (other instanceof QuasalorMulticastDeviceManagementProtocol) {
          return mergeFrom((QuasalorMulticastDeviceManagementProtocol)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(QuasalorMulticastDeviceManagementProtocol other) {
        // Merging the default instance changes nothing.
        if (other == QuasalorMulticastDeviceManagementProtocol.getDefaultInstance()) return this;
        // A set magicConst in other overwrites this builder's value, and an unset one leaves it
        // alone.
        if (other.hasMagicConst()) {
          setMagicConst(other.getMagicConst());
        }
        // The member active in other is merged through the matching merge method. For example,
        // other holding EnableDhcp while this builder holds IdentifyMe leaves EnableDhcp active.
        switch (other.getCommandCase()) {
          case SETSTATICNETWORKSETTINGS: {
            mergeSetStaticNetworkSettings(other.getSetStaticNetworkSettings());
            break;
          }
          case ENABLEDHCP: {
            mergeEnableDhcp(other.getEnableDhcp());
            break;
          }
          case IDENTIFYME: {
            mergeIdentifyMe(other.getIdentifyMe());
            break;
          }
          case HIGHLIGHTME: {
            mergeHighlightMe(other.getHighlightMe());
            break;
          }
          case ENABLEDHCPALL: {
            mergeEnableDhcpAll(other.getEnableDhcpAll());
            break;
          }
          // When other has no command, the command held by this builder is left untouched.
          case COMMAND_NOT_SET: {
            break;
          }
        }
        // Unknown fields are combined rather than replaced.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // Same rules as the message's check, recomputed on each call.
        if (!hasMagicConst()) {
          return false;
        }
        // Only the active member is checked, because the other has methods are false.
        if (hasSetStaticNetworkSettings()) {
          if (!getSetStaticNetworkSettings().isInitialized()) {
            return false;
          }
        }
        if (hasEnableDhcp()) {
          if (!getEnableDhcp().isInitialized()) {
            return false;
          }
        }
        if (hasIdentifyMe()) {
          if (!getIdentifyMe().isInitialized()) {
            return false;
          }
        }
        if (hasHighlightMe()) {
          if (!getHighlightMe().isInitialized()) {
            return false;
          }
        }
        return true;
      }

      @Override
      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        // Parses the input into a message and merges that message into the builder. On failure,
        // the partial result is merged before the error is rethrown.
        QuasalorMulticastDeviceManagementProtocol parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (QuasalorMulticastDeviceManagementProtocol) e.getUnfinishedMessage();
          // Rethrows the wrapped IOException when there is one, or else the protocol error itself.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * The Builder's own one-of pair, following the same rule as the message's.
       */
      private int commandCase_ = 0;
      private Object command_;
      /**
       * Reports the case number currently held, which stays in the range 0 and 2 to 6.
       */
      public CommandCase
      getCommandCase() {
        return CommandCase.forNumber(
                commandCase_);
      }

      /**
       * Unsets whichever member is active.
       */
      public Builder clearCommand() {
        commandCase_ = 0;
        command_ = null;
        onChanged();
        return this;
      }

      /**
       * Bit 0x1 marks magicConst as set.
       */
      private int bitField0_;

      /**
       * Holds the raw int, which may be negative for large unsigned values.
       */
      private int magicConst_;
      /**
       * <code>required uint32 magicConst = 1;</code>
       */
      @Override
      public boolean hasMagicConst() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required uint32 magicConst = 1;</code>
       */
      @Override
      public int getMagicConst() {
        return magicConst_;
      }
      /**
       * <code>required uint32 magicConst = 1;</code>
       */
      public Builder setMagicConst(int value) {
        // Any int is accepted, and negative ones stand for values of 2^31 and above.
        bitField0_ |= 0x00000001;
        magicConst_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required uint32 magicConst = 1;</code>
       */
      public Builder clearMagicConst() {
        // Clears the bit and zeroes the value, so build fails until magicConst is set again.
        bitField0_ = (bitField0_ & ~0x00000001);
        magicConst_ = 0;
        onChanged();
        return this;
      }

      /**
       * Created lazily by getSetStaticNetworkSettingsFieldBuilder. While it exists, the member's
       * value lives inside it and command_ is not used for case 2.
       */
      private SingleFieldBuilderV3<
              SetStaticNetworkSettings, SetStaticNetworkSettings.Builder, SetStaticNetworkSettingsOrBuilder> setStaticNetworkSettingsBuilder_;
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      @Override
      public boolean hasSetStaticNetworkSettings() {
        return commandCase_ == 2;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      @Override
      public SetStaticNetworkSettings getSetStaticNetworkSettings() {
        // Reads the value from command_ or from the field builder, whichever holds it. Either way,
        // another active member yields the default instance.
        if (setStaticNetworkSettingsBuilder_ == null) {
          if (commandCase_ == 2) {
            return (SetStaticNetworkSettings) command_;
          }
          return SetStaticNetworkSettings.getDefaultInstance();
        } else {
          if (commandCase_ == 2) {
            return setStaticNetworkSettingsBuilder_.getMessage();
          }
          return SetStaticNetworkSettings.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      public Builder setSetStaticNetworkSettings(SetStaticNetworkSettings value) {
        // Makes this member active, replacing any other. Null is checked explicitly only on the
        // branch without a field builder.
        if (setStaticNetworkSettingsBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          command_ = value;
          onChanged();
        } else {
          setStaticNetworkSettingsBuilder_.setMessage(value);
        }
        commandCase_ = 2;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      public Builder setSetStaticNetworkSettings(
              SetStaticNetworkSettings.Builder builderForValue) {
        // Calls build on the given builder, so it throws if that builder lacks required fields.
        // Only the built message is kept, so later edits to the builder have no effect here.
        if (setStaticNetworkSettingsBuilder_ == null) {
          command_ = builderForValue.build();
          onChanged();
        } else {
          setStaticNetworkSettingsBuilder_.setMessage(builderForValue.build());
        }
        commandCase_ = 2;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      public Builder mergeSetStaticNetworkSettings(SetStaticNetworkSettings value) {
        // With no field builder, the value is merged field by field into the existing member when
        // this member is active and not the default instance. Otherwise value simply becomes the
        // active member. For example, an active message with ip set, merged with one carrying
        // gateway, ends with both.
        if (setStaticNetworkSettingsBuilder_ == null) {
          // The default instance is excluded because merging into it would give the same result as
          // taking value.
          if (commandCase_ == 2 &&
                  command_ != SetStaticNetworkSettings.getDefaultInstance()) {
            command_ = SetStaticNetworkSettings.newBuilder((SetStaticNetworkSettings) command_)
                    .mergeFrom(value).buildPartial();
          } else {
            command_ = value;
          }
          onChanged();
        } else {
          if (commandCase_ == 2) {
            setStaticNetworkSettingsBuilder_.mergeFrom(value);
          }
          setStaticNetworkSettingsBuilder_.setMessage(value);
        }
        commandCase_ = 2;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      public Builder clearSetStaticNetworkSettings() {
        // Clears only when this member is active. Calling it while another member is active leaves
        // that member intact.
        if (setStaticNetworkSettingsBuilder_ == null) {
          if (commandCase_ == 2) {
            commandCase_ = 0;
            command_ = null;
            onChanged();
          }
        } else {
          if (commandCase_ == 2) {
            commandCase_ = 0;
            command_ = null;
          }
          setStaticNetworkSettingsBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      public SetStaticNetworkSettings.Builder getSetStaticNetworkSettingsBuilder() {
        // Returns a mutable child builder and makes this member active if it was not already.
        // Edits made through it mark this builder changed.
        return getSetStaticNetworkSettingsFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      @Override
      public SetStaticNetworkSettingsOrBuilder getSetStaticNetworkSettingsOrBuilder() {
        // With a field builder in place, returns its live view, which reflects edits made through
        // the child builder.
        if ((commandCase_ == 2) && (setStaticNetworkSettingsBuilder_ != null)) {
          return setStaticNetworkSettingsBuilder_.getMessageOrBuilder();
        } else {
          if (commandCase_ == 2) {
            return (SetStaticNetworkSettings) command_;
          }
          return SetStaticNetworkSettings.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings setStaticNetworkSettings = 2;</code>
       */
      private SingleFieldBuilderV3<
              SetStaticNetworkSettings, SetStaticNetworkSettings.Builder, SetStaticNetworkSettingsOrBuilder>
      getSetStaticNetworkSettingsFieldBuilder() {
        // Moves the member's value into a SingleFieldBuilderV3 on first use.
        if (setStaticNetworkSettingsBuilder_ == null) {
          // When another member was active, the field builder is seeded with the default instance,
          // which discards the old member.
          if (!(commandCase_ == 2)) {
            command_ = SetStaticNetworkSettings.getDefaultInstance();
          }
          setStaticNetworkSettingsBuilder_ = new SingleFieldBuilderV3<SetStaticNetworkSettings, SetStaticNetworkSettings.Builder, SetStaticNetworkSettingsOrBuilder>(
                  (SetStaticNetworkSettings) command_,
                  getParentForChildren(),
                  isClean());
          // command_ is nulled because the field builder now owns the value, and the getters and
          // buildPartial read it from there.
          command_ = null;
        }
        // Activates this member even on later calls, when the field builder already exists.
        commandCase_ = 2;
        onChanged();;
        return setStaticNetworkSettingsBuilder_;
      }

      /**
       * Field builder for EnableDhcp. It is created lazily, and while it exists it holds case 3's
       * value instead of command_.
       */
      private SingleFieldBuilderV3<
              EnableDhcp, EnableDhcp.Builder, EnableDhcpOrBuilder> enableDhcpBuilder_;
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      @Override
      public boolean hasEnableDhcp() {
        return commandCase_ == 3;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      @Override
      public EnableDhcp getEnableDhcp() {
        // Reads from command_ or from the field builder. Returns the default instance while
        // another member is active.
        if (enableDhcpBuilder_ == null) {
          if (commandCase_ == 3) {
            return (EnableDhcp) command_;
          }
          return EnableDhcp.getDefaultInstance();
        } else {
          if (commandCase_ == 3) {
            return enableDhcpBuilder_.getMessage();
          }
          return EnableDhcp.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      public Builder setEnableDhcp(EnableDhcp value) {
        // Makes EnableDhcp active and drops any other member. The explicit null check applies only
        // without a field builder.
        if (enableDhcpBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          command_ = value;
          onChanged();
        } else {
          enableDhcpBuilder_.setMessage(value);
        }
        commandCase_ = 3;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      public Builder setEnableDhcp(
              EnableDhcp.Builder builderForValue) {
        // The builder argument is built at once and must be complete, or build throws.
        if (enableDhcpBuilder_ == null) {
          command_ = builderForValue.build();
          onChanged();
        } else {
          enableDhcpBuilder_.setMessage(builderForValue.build());
        }
        commandCase_ = 3;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      public Builder mergeEnableDhcp(EnableDhcp value) {
        // Without a field builder, merges field by field into an active, non-default EnableDhcp,
        // and otherwise takes value as the member.
        if (enableDhcpBuilder_ == null) {
          if (commandCase_ == 3 &&
                  command_ != EnableDhcp.getDefaultInstance()) {
            command_ = EnableDhcp.newBuilder((EnableDhcp) command_)
                    .mergeFrom(value).buildPartial();
          } else {
            command_ = value;
          }
          onChanged();
        } else {
          if (commandCase_ == 3) {
            enableDhcpBuilder_.mergeFrom(value);
          }
          enableDhcpBuilder_.setMessage(value);
        }
        commandCase_ = 3;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      public Builder clearEnableDhcp() {
        // No effect unless EnableDhcp is the active member.
        if (enableDhcpBuilder_ == null) {
          if (commandCase_ == 3) {
            commandCase_ = 0;
            command_ = null;
            onChanged();
          }
        } else {
          if (commandCase_ == 3) {
            commandCase_ = 0;
            command_ = null;
          }
          enableDhcpBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      public EnableDhcp.Builder getEnableDhcpBuilder() {
        // Makes EnableDhcp active and returns its live child builder.
        return getEnableDhcpFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      @Override
      public EnableDhcpOrBuilder getEnableDhcpOrBuilder() {
        // Returns the live builder view when one exists for the active case.
        if ((commandCase_ == 3) && (enableDhcpBuilder_ != null)) {
          return enableDhcpBuilder_.getMessageOrBuilder();
        } else {
          if (commandCase_ == 3) {
            return (EnableDhcp) command_;
          }
          return EnableDhcp.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcp enableDhcp = 3;</code>
       */
      private SingleFieldBuilderV3<
              EnableDhcp, EnableDhcp.Builder, EnableDhcpOrBuilder>
      getEnableDhcpFieldBuilder() {
        // The first call creates the field builder, seeding it with the current EnableDhcp or, if
        // another member was active, with the default instance.
        if (enableDhcpBuilder_ == null) {
          if (!(commandCase_ == 3)) {
            command_ = EnableDhcp.getDefaultInstance();
          }
          enableDhcpBuilder_ = new SingleFieldBuilderV3<EnableDhcp, EnableDhcp.Builder, EnableDhcpOrBuilder>(
                  (EnableDhcp) command_,
                  getParentForChildren(),
                  isClean());
          command_ = null;
        }
        commandCase_ = 3;
        onChanged();;
        return enableDhcpBuilder_;
      }

      /**
       * Field builder for IdentifyMe. It holds case 4's value once created.
       */
      private SingleFieldBuilderV3<
              IdentifyMe, IdentifyMe.Builder, IdentifyMeOrBuilder> identifyMeBuilder_;
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      @Override
      public boolean hasIdentifyMe() {
        return commandCase_ == 4;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      @Override
      public IdentifyMe getIdentifyMe() {
        // Reads from command_ or from the field builder, and returns the default instance while
        // another member is active.
        if (identifyMeBuilder_ == null) {
          if (commandCase_ == 4) {
            return (IdentifyMe) command_;
          }
          return IdentifyMe.getDefaultInstance();
        } else {
          if (commandCase_ == 4) {
            return identifyMeBuilder_.getMessage();
          }
          return IdentifyMe.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      public Builder setIdentifyMe(IdentifyMe value) {
        // Makes IdentifyMe active. Null is rejected explicitly only on the branch without a field
        // builder.
        if (identifyMeBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          command_ = value;
          onChanged();
        } else {
          identifyMeBuilder_.setMessage(value);
        }
        commandCase_ = 4;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      public Builder setIdentifyMe(
              IdentifyMe.Builder builderForValue) {
        // Builds the argument immediately, which fails if its destination_mac is unset.
        if (identifyMeBuilder_ == null) {
          command_ = builderForValue.build();
          onChanged();
        } else {
          identifyMeBuilder_.setMessage(builderForValue.build());
        }
        commandCase_ = 4;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      public Builder mergeIdentifyMe(IdentifyMe value) {
        // Without a field builder, merges into an active, non-default IdentifyMe, and otherwise
        // takes value as the member.
        if (identifyMeBuilder_ == null) {
          if (commandCase_ == 4 &&
                  command_ != IdentifyMe.getDefaultInstance()) {
            command_ = IdentifyMe.newBuilder((IdentifyMe) command_)
                    .mergeFrom(value).buildPartial();
          } else {
            command_ = value;
          }
          onChanged();
        } else {
          if (commandCase_ == 4) {
            identifyMeBuilder_.mergeFrom(value);
          }
          identifyMeBuilder_.setMessage(value);
        }
        commandCase_ = 4;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      public Builder clearIdentifyMe() {
        // Leaves any other active member untouched.
        if (identifyMeBuilder_ == null) {
          if (commandCase_ == 4) {
            commandCase_ = 0;
            command_ = null;
            onChanged();
          }
        } else {
          if (commandCase_ == 4) {
            commandCase_ = 0;
            command_ = null;
          }
          identifyMeBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      public IdentifyMe.Builder getIdentifyMeBuilder() {
        // Switches to IdentifyMe and hands back a mutable child builder.
        return getIdentifyMeFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      @Override
      public IdentifyMeOrBuilder getIdentifyMeOrBuilder() {
        // Returns the live builder view when one exists for the active case.
        if ((commandCase_ == 4) && (identifyMeBuilder_ != null)) {
          return identifyMeBuilder_.getMessageOrBuilder();
        } else {
          if (commandCase_ == 4) {
            return (IdentifyMe) command_;
          }
          return IdentifyMe.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.IdentifyMe identifyMe = 4;</code>
       */
      private SingleFieldBuilderV3<
              IdentifyMe, IdentifyMe.Builder, IdentifyMeOrBuilder>
      getIdentifyMeFieldBuilder() {
        // On first use, moves case 4's value into a new field builder, seeding it with the default
        // instance when another member was active.
        if (identifyMeBuilder_ == null) {
          if (!(commandCase_ == 4)) {
            command_ = IdentifyMe.getDefaultInstance();
          }
          identifyMeBuilder_ = new SingleFieldBuilderV3<IdentifyMe, IdentifyMe.Builder, IdentifyMeOrBuilder>(
                  (IdentifyMe) command_,
                  getParentForChildren(),
                  isClean());
          command_ = null;
        }
        commandCase_ = 4;
        onChanged();;
        return identifyMeBuilder_;
      }

      /**
       * Field builder for HighlightMe. It holds case 5's value once created.
       */
      private SingleFieldBuilderV3<
              HighlightMe, HighlightMe.Builder, HighlightMeOrBuilder> highlightMeBuilder_;
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      @Override
      public boolean hasHighlightMe() {
        return commandCase_ == 5;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      @Override
      public HighlightMe getHighlightMe() {
        // Reads from command_ or from the field builder, and returns the default instance while
        // another member is active.
        if (highlightMeBuilder_ == null) {
          if (commandCase_ == 5) {
            return (HighlightMe) command_;
          }
          return HighlightMe.getDefaultInstance();
        } else {
          if (commandCase_ == 5) {
            return highlightMeBuilder_.getMessage();
          }
          return HighlightMe.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      public Builder setHighlightMe(HighlightMe value) {
        // Makes HighlightMe active and drops any other member.
        if (highlightMeBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          command_ = value;
          onChanged();
        } else {
          highlightMeBuilder_.setMessage(value);
        }
        commandCase_ = 5;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      public Builder setHighlightMe(
              HighlightMe.Builder builderForValue) {
        // The argument must be complete, with both source_mac and source_ip set, or build throws.
        if (highlightMeBuilder_ == null) {
          command_ = builderForValue.build();
          onChanged();
        } else {
          highlightMeBuilder_.setMessage(builderForValue.build());
        }
        commandCase_ = 5;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      public Builder mergeHighlightMe(HighlightMe value) {
        // Without a field builder, a second HighlightMe merged into an active, non-default one
        // overwrites only the fields it has set.
        if (highlightMeBuilder_ == null) {
          if (commandCase_ == 5 &&
                  command_ != HighlightMe.getDefaultInstance()) {
            command_ = HighlightMe.newBuilder((HighlightMe) command_)
                    .mergeFrom(value).buildPartial();
          } else {
            command_ = value;
          }
          onChanged();
        } else {
          if (commandCase_ == 5) {
            highlightMeBuilder_.mergeFrom(value);
          }
          highlightMeBuilder_.setMessage(value);
        }
        commandCase_ = 5;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      public Builder clearHighlightMe() {
        // No effect unless HighlightMe is the active member.
        if (highlightMeBuilder_ == null) {
          if (commandCase_ == 5) {
            commandCase_ = 0;
            command_ = null;
            onChanged();
          }
        } else {
          if (commandCase_ == 5) {
            commandCase_ = 0;
            command_ = null;
          }
          highlightMeBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      public HighlightMe.Builder getHighlightMeBuilder() {
        // Switches to HighlightMe and returns a mutable child builder.
        return getHighlightMeFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      @Override
      public HighlightMeOrBuilder getHighlightMeOrBuilder() {
        if ((commandCase_ == 5) && (highlightMeBuilder_ != null)) {
          return highlightMeBuilder_.getMessageOrBuilder();
        } else {
          if (commandCase_ == 5) {
            return (HighlightMe) command_;
          }
          return HighlightMe.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.HighlightMe highlightMe = 5;</code>
       */
      private SingleFieldBuilderV3<
              HighlightMe, HighlightMe.Builder, HighlightMeOrBuilder>
      getHighlightMeFieldBuilder() {
        // Creates the field builder on first use and takes over case 5's value, nulling command_.
        if (highlightMeBuilder_ == null) {
          if (!(commandCase_ == 5)) {
            command_ = HighlightMe.getDefaultInstance();
          }
          highlightMeBuilder_ = new SingleFieldBuilderV3<HighlightMe, HighlightMe.Builder, HighlightMeOrBuilder>(
                  (HighlightMe) command_,
                  getParentForChildren(),
                  isClean());
          command_ = null;
        }
        commandCase_ = 5;
        onChanged();;
        return highlightMeBuilder_;
      }

      /**
       * Field builder for EnableDhcpAll. It holds case 6's value once created.
       */
      private SingleFieldBuilderV3<
              EnableDhcpAll, EnableDhcpAll.Builder, EnableDhcpAllOrBuilder> enableDhcpAllBuilder_;
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      @Override
      public boolean hasEnableDhcpAll() {
        return commandCase_ == 6;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      @Override
      public EnableDhcpAll getEnableDhcpAll() {
        // Returns the empty default both when another member is active and when this member is
        // active with no unknown fields.
        if (enableDhcpAllBuilder_ == null) {
          if (commandCase_ == 6) {
            return (EnableDhcpAll) command_;
          }
          return EnableDhcpAll.getDefaultInstance();
        } else {
          if (commandCase_ == 6) {
            return enableDhcpAllBuilder_.getMessage();
          }
          return EnableDhcpAll.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      public Builder setEnableDhcpAll(EnableDhcpAll value) {
        // Makes EnableDhcpAll active. The message carries no data of its own, so the case number
        // is the main effect.
        if (enableDhcpAllBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          command_ = value;
          onChanged();
        } else {
          enableDhcpAllBuilder_.setMessage(value);
        }
        commandCase_ = 6;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      public Builder setEnableDhcpAll(
              EnableDhcpAll.Builder builderForValue) {
        // build never fails for this type, so this only turns the builder into a message.
        if (enableDhcpAllBuilder_ == null) {
          command_ = builderForValue.build();
          onChanged();
        } else {
          enableDhcpAllBuilder_.setMessage(builderForValue.build());
        }
        commandCase_ = 6;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      public Builder mergeEnableDhcpAll(EnableDhcpAll value) {
        // Without a field builder, merging only combines unknown fields, since the type declares
        // none of its own.
        if (enableDhcpAllBuilder_ == null) {
          if (commandCase_ == 6 &&
                  command_ != EnableDhcpAll.getDefaultInstance()) {
            command_ = EnableDhcpAll.newBuilder((EnableDhcpAll) command_)
                    .mergeFrom(value).buildPartial();
          } else {
            command_ = value;
          }
          onChanged();
        } else {
          if (commandCase_ == 6) {
            enableDhcpAllBuilder_.mergeFrom(value);
          }
          enableDhcpAllBuilder_.setMessage(value);
        }
        commandCase_ = 6;
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      public Builder clearEnableDhcpAll() {
        // Unsets the command only when EnableDhcpAll is the active member.
        if (enableDhcpAllBuilder_ == null) {
          if (commandCase_ == 6) {
            commandCase_ = 0;
            command_ = null;
            onChanged();
          }
        } else {
          if (commandCase_ == 6) {
            commandCase_ = 0;
            command_ = null;
          }
          enableDhcpAllBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      public EnableDhcpAll.Builder getEnableDhcpAllBuilder() {
        // Switches the command to EnableDhcpAll and returns a child builder.
        return getEnableDhcpAllFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      @Override
      public EnableDhcpAllOrBuilder getEnableDhcpAllOrBuilder() {
        if ((commandCase_ == 6) && (enableDhcpAllBuilder_ != null)) {
          return enableDhcpAllBuilder_.getMessageOrBuilder();
        } else {
          if (commandCase_ == 6) {
            return (EnableDhcpAll) command_;
          }
          return EnableDhcpAll.getDefaultInstance();
        }
      }
      /**
       * <code>optional .QuasalorMulticastDeviceManagementProtocol.EnableDhcpAll enableDhcpAll = 6;</code>
       */
      private SingleFieldBuilderV3<
              EnableDhcpAll, EnableDhcpAll.Builder, EnableDhcpAllOrBuilder>
      getEnableDhcpAllFieldBuilder() {
        // Creates the field builder on first use, seeded with the default instance when another
        // member was active.
        if (enableDhcpAllBuilder_ == null) {
          if (!(commandCase_ == 6)) {
            command_ = EnableDhcpAll.getDefaultInstance();
          }
          enableDhcpAllBuilder_ = new SingleFieldBuilderV3<EnableDhcpAll, EnableDhcpAll.Builder, EnableDhcpAllOrBuilder>(
                  (EnableDhcpAll) command_,
                  getParentForChildren(),
                  isClean());
          command_ = null;
        }
        commandCase_ = 6;
        onChanged();;
        return enableDhcpAllBuilder_;
      }
      /**
       * Replaces the builder's unknown fields as a whole.
       */
      @Override
      public final Builder setUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:QuasalorMulticastDeviceManagementProtocol)
    }

    // @@protoc_insertion_point(class_scope:QuasalorMulticastDeviceManagementProtocol)
    private static final QuasalorMulticastDeviceManagementProtocol DEFAULT_INSTANCE;
    static {
      // Empty top-level message with magicConst unset and no command.
      DEFAULT_INSTANCE = new QuasalorMulticastDeviceManagementProtocol();
    }

    /**
     * The same object on every call, so mergeFrom compares against it with ==.
     */
    public static QuasalorMulticastDeviceManagementProtocol getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared parser behind every parseFrom overload. parsePartialFrom itself skips the
     * required-field check that the inherited parseFrom methods add.
     */
    @Deprecated public static final Parser<QuasalorMulticastDeviceManagementProtocol>
            PARSER = new AbstractParser<QuasalorMulticastDeviceManagementProtocol>() {
      @Override
      public QuasalorMulticastDeviceManagementProtocol parsePartialFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return new QuasalorMulticastDeviceManagementProtocol(input, extensionRegistry);
      }
    };

    /**
     * Same object as PARSER.
     */
    public static Parser<QuasalorMulticastDeviceManagementProtocol> parser() {
      return PARSER;
    }

    @Override
    public Parser<QuasalorMulticastDeviceManagementProtocol> getParserForType() {
      return PARSER;
    }

    @Override
    public QuasalorMulticastDeviceManagementProtocol getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * One descriptor and accessor table for each message type, assigned once in the static block
   * below and read by each class's getDescriptor and internalGetFieldAccessorTable.
   */
  private static final Descriptors.Descriptor
          internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_QuasalorMulticastDeviceManagementProtocol_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_descriptor;
  private static final
  GeneratedMessageV3.FieldAccessorTable
          internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_fieldAccessorTable;

  /**
   * The file-level descriptor, from which every message descriptor here is taken.
   */
  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned in the static block. Every class in the holder depends on it being set before first
   * use.
   */
  private static  Descriptors.FileDescriptor
          descriptor;
  static {
    // The serialized schema for the whole file, split into string pieces. It is parsed during
    // class loading into the descriptor that every message here relies on.
    String[] descriptorData = {
            "\n/QuasalorMulticastDeviceManagementProt" +
                    "ocol.proto\032\014nanopb.proto\"\237\006\n)Quasalor" +
                    "MulticastDeviceManagementProtocol\022\022\n\nmag" +
                    "icConst\030\001 \002(\r\022g\n\030setStaticNetworkSettin" +
                    "gs\030\002 \001(\0132C.QuasalorMulticastDeviceManag" +
                    "ementProtocol.SetStaticNetworkSettingsH\000" +
                    "\022K\n\nenableDhcp\030\003 \001(\01325.QuasalorMulticas" +
                    "tDeviceManagementProtocol.EnableDhcpH\000\022K" +
                    "\n\nidentifyMe\030\004 \001(\01325.QuasalorMulticastD" +
                    "eviceManagementProtocol.IdentifyMeH\000\022M\n\013" +
                    "highlightMe\030\005 \001(\01326.QuasalorMulticastDe" +
                    "viceManagementProtocol.HighlightMeH\000\022Q\n\r" +
                    "enableDhcpAll\030\006 \001(\01328.QuasalorMulticast" +
                    "DeviceManagementProtocol.EnableDhcpAllH\000\032}\n" +
                    "\030SetStaticNetworkSettings\022\036\n\017destinatio" +
                    "n_mac\030\001 \002(\014B\005\222?\002\010\006\022\021\n\002ip\030\002 \002(\014B\005\222?\002\010\004\022\026\n" +
                    "\007netmask\030\003 \002(\014B\005\222?\002\010\004\022\026\n\007gateway\030\004 \002(\014B\005" +
                    "\222?\002\010\004\032,\n\nEnableDhcp\022\036\n\017destination_mac\030" +
                    "\001 \002(\014B\005\222?\002\010\006\032\017\n\rEnableDhcpAll\032,\n\nIdentif" +
                    "yMe\022\036\n\017destination_mac\030\001 \002(\014B\005\222?\002\010\006\032B\n\013" +
                    "HighlightMe\022\031\n\nsource_mac\030\001 \002(\014B\005\222?\002\010\006\022\030" +
                    "\n\tsource_ip\030\002 \002(\014B\005\222?\002\010\004B\t\n\007commandB?\n\030l" +
                    "ightware.protobuf.lmdmpB#LwMulticastDevi" +
                    "ceManagementProtocol"};
    // Builds the file descriptor and resolves its import against the nanopb descriptor. An
    // exception here makes class initialization fail, leaving every message type in this holder
    // unusable.
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[] {
                    Nanopb.getDescriptor(),
            });
    // Message types are looked up by position. Index 0 is the top-level message, and its nested
    // types follow schema order, which puts EnableDhcpAll at 2, ahead of IdentifyMe at 3 and
    // HighlightMe at 4, unlike the order of the Java classes above. These indices must track any
    // change to that order.
    internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor =
            getDescriptor().getMessageTypes().get(0);
    // Property names that the reflection layer turns into get, set and has lookups. The trailing
    // Command names the one-of. The order must match the descriptor's fields.
    internal_static_QuasalorMulticastDeviceManagementProtocol_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor,
            new String[] { "MagicConst", "SetStaticNetworkSettings", "EnableDhcp", "IdentifyMe", "HighlightMe", "EnableDhcpAll", "Command", });
    // Nested type 0 is SetStaticNetworkSettings.
    internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_descriptor =
            internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor.getNestedTypes().get(0);
    internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_QuasalorMulticastDeviceManagementProtocol_SetStaticNetworkSettings_descriptor,
            new String[] { "DestinationMac", "Ip", "Netmask", "Gateway", });
    // Nested type 1 is EnableDhcp.
    internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_descriptor =
            internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor.getNestedTypes().get(1);
    internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcp_descriptor,
            new String[] { "DestinationMac", });
    // Nested type 2 is EnableDhcpAll, and its accessor table is empty because the message has no
    // fields.
    internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_descriptor =
            internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor.getNestedTypes().get(2);
    internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_QuasalorMulticastDeviceManagementProtocol_EnableDhcpAll_descriptor,
            new String[] { });
    // Nested type 3 is IdentifyMe.
    internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_descriptor =
            internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor.getNestedTypes().get(3);
    internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_QuasalorMulticastDeviceManagementProtocol_IdentifyMe_descriptor,
            new String[] { "DestinationMac", });
    // Nested type 4 is HighlightMe, with accessors for source_mac and source_ip in field order.
    internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_descriptor =
            internal_static_QuasalorMulticastDeviceManagementProtocol_descriptor.getNestedTypes().get(4);
    internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_fieldAccessorTable = new
            GeneratedMessageV3.FieldAccessorTable(
            internal_static_QuasalorMulticastDeviceManagementProtocol_HighlightMe_descriptor,
            new String[] { "SourceMac", "SourceIp", });
    // A registry holding the nanopb extension lets internalUpdateFileDescriptor read the field
    // options again, so the max_size settings become available as typed extensions on the field
    // descriptors.
    ExtensionRegistry registry =
            ExtensionRegistry.newInstance();
    registry.add(Nanopb.nanopb);
    Descriptors.FileDescriptor
            .internalUpdateFileDescriptor(descriptor, registry);
    Nanopb.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
