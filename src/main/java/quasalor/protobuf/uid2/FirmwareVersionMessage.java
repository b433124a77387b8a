/*
 * Holds firmware version data as an immutable protocol buffer message, together with its builder,
 * its parser and its descriptor setup. The data is two required version numbers, optional hotfix,
 * release-candidate and length numbers, an update date, a build job, two names, and at most one of
 * three version control identifiers. Bytes enter through the private stream constructor that
 * PARSER wraps, while builders collect values through setters or mergeFrom and copy them into a
 * fresh message in buildPartial. Presence of each ordinary optional field is one bit in
 * bitField0_, and the three version control fields share one Object slot whose meaning is set by
 * versionControlSystemCase_. The static block at the end must run before any reflective call,
 * because getDescriptor and both field accessor tables read the fields it assigns.
 */
package quasalor.protobuf.uid2;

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

import quasalor.protobuf.uid2.BuildJobMessage.BuildJob;
import quasalor.protobuf.uid2.BuildJobMessage.BuildJobOrBuilder;
import quasalor.protobuf.uid2.DateMessage.Date;
import quasalor.protobuf.uid2.DateMessage.DateOrBuilder;

/**
 * Outer holder for the message type and its descriptors. The private constructor keeps it from
 * being instantiated, so it only serves as a namespace with static state.
 */
public final class FirmwareVersionMessage {
    private FirmwareVersionMessage() {
    }

    /**
     * No extensions are declared alongside this message, so this adds nothing to the registry. The
     * overload below routes into it.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * The cast picks the Lite overload above. Without the cast, the call would resolve to this
     * same method and recurse without end.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.google.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view shared by FirmwareVersion and its Builder, so code can read values from
     * either without building a message first. Each hasX reports presence, and each getX returns a
     * default value such as 0, "" or a default instance when the field is absent.
     */
    public interface FirmwareVersionOrBuilder extends
            // @@protoc_insertion_point(interface_extends:Quasalor.Uid2.FirmwareVersion)
            MessageOrBuilder {

        /**
         * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        boolean hasMajorVersion();

        /**
         * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        int getMajorVersion();

        /**
         * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        boolean hasMinorVersion();

        /**
         * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        int getMinorVersion();

        /**
         * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        boolean hasHotfixNumber();

        /**
         * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        int getHotfixNumber();

        /**
         * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        boolean hasRcNumber();

        /**
         * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        int getRcNumber();

        /**
         * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
         */
        boolean hasDateOfUpdate();

        /**
         * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
         */
        Date getDateOfUpdate();

        /**
         * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
         */
        DateOrBuilder getDateOfUpdateOrBuilder();

        /**
         * <code>optional uint32 svnRevision = 6;</code>
         */
        boolean hasSvnRevision();

        /**
         * <code>optional uint32 svnRevision = 6;</code>
         */
        int getSvnRevision();

        /**
         * <code>optional uint64 gitHash = 7;</code>
         */
        boolean hasGitHash();

        /**
         * <code>optional uint64 gitHash = 7;</code>
         */
        long getGitHash();

        /**
         * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        boolean hasArtifactoryMd5();

        /**
         * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        ByteString getArtifactoryMd5();

        /**
         * <code>optional uint32 length = 9 [default = 0];</code>
         */
        boolean hasLength();

        /**
         * <code>optional uint32 length = 9 [default = 0];</code>
         */
        int getLength();

        /**
         * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
         */
        boolean hasBuildJob();

        /**
         * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
         */
        BuildJob getBuildJob();

        /**
         * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
         */
        BuildJobOrBuilder getBuildJobOrBuilder();

        /**
         * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        boolean hasReferenceName();

        /**
         * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        String getReferenceName();

        /**
         * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        ByteString getReferenceNameBytes();

        /**
         * <code>optional string firmwareName = 12;</code>
         */
        boolean hasFirmwareName();

        /**
         * <code>optional string firmwareName = 12;</code>
         */
        String getFirmwareName();

        /**
         * <code>optional string firmwareName = 12;</code>
         */
        ByteString getFirmwareNameBytes();

        /**
         * Tells which of svnRevision, gitHash or artifactoryMd5 is currently held, or
         * VERSIONCONTROLSYSTEM_NOT_SET when none is. At most one of the three can be present at a
         * time.
         */
        public FirmwareVersion.VersionControlSystemCase getVersionControlSystemCase();
    }

    /**
     * Protobuf type {@code Quasalor.Uid2.FirmwareVersion}
     */
    public static final class FirmwareVersion extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:Quasalor.Uid2.FirmwareVersion)
            FirmwareVersionOrBuilder {
        /**
         * Fixed serialization id, so the serialized Java form stays compatible as long as the
         * class layout is kept.
         */
        private static final long serialVersionUID = 0L;

        // Use FirmwareVersion.newBuilder() to construct.
        private FirmwareVersion(GeneratedMessageV3.Builder<?> builder) {
            // The superclass takes what it needs from the builder. Field values and presence bits
            // are then written directly into this object's private fields by Builder.buildPartial.
            super(builder);
        }

        /**
         * Empty message used for DEFAULT_INSTANCE, for newInstance, and as the first step of the
         * stream constructor. The string fields start as "" so that their getters never meet null.
         * Numbers default to 0 and nested messages to null, and the getters map a null nested
         * message to its default instance.
         */
        private FirmwareVersion() {
            referenceName_ = "";
            firmwareName_ = "";
        }

        @Override
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            // The protobuf runtime calls this when it needs a new empty instance without going
            // through a builder.
            return new FirmwareVersion();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            // Holds every tag and value that the parse switch did not recognise. writeTo and
            // getSerializedSize include them, so unknown data survives a parse and re-serialize
            // round trip.
            return this.unknownFields;
        }

        /**
         * Parses one message by reading tags until readTag returns 0 at end of input, or until
         * parseUnknownField meets an end-group tag. Each tag is fieldNumber * 8 + wireType, so 42
         * = 5 * 8 + 2 is dateOfUpdate as length-delimited data, and 48 = 6 * 8 + 0 is svnRevision
         * as a varint. Fields may come in any order and may repeat. For repeated scalars the last
         * value wins, and repeated nested messages are merged.
         */
        private FirmwareVersion(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            // A null registry is rejected before any byte is read, even when no nested message
            // would need it.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A return of 0 means the input is exhausted, and that is the only way the
                    // case 0 branch is reached.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // Tag 8 is field 1 as a varint. The presence bit is set even when the
                            // value read is 0, so hasMajorVersion can tell an explicit zero from
                            // an absent field.
                            bitField0_ |= 0x00000001;
                            majorVersion_ = input.readUInt32();
                            break;
                        }
                        case 16: {
                            // Tag 16 is field 2 as a varint, and its presence is tracked by bit
                            // 0x2.
                            bitField0_ |= 0x00000002;
                            minorVersion_ = input.readUInt32();
                            break;
                        }
                        // Tags 24 and 32 (3 * 8 and 4 * 8) follow the same pattern, using bits 0x4
                        // and 0x8.
                        case 24: {
                            bitField0_ |= 0x00000004;
                            hotfixNumber_ = input.readUInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            rcNumber_ = input.readUInt32();
                            break;
                        }
                        case 42: {
                            // If a dateOfUpdate was already read, the new occurrence is merged
                            // into the earlier one instead of replacing it. Fields set in the
                            // later copy overwrite those of the earlier one, and fields unset in
                            // the later copy keep their earlier values.
                            Date.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000010) != 0)) {
                                subBuilder = dateOfUpdate_.toBuilder();
                            }
                            dateOfUpdate_ = input.readMessage(Date.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(dateOfUpdate_);
                                // buildPartial is used so that a nested message lacking its own
                                // required fields does not throw during parsing. Such gaps are
                                // caught later by isInitialized.
                                dateOfUpdate_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000010;
                            break;
                        }
                        case 48: {
                            // Tags 48, 56 and 66 each overwrite both the case number and the
                            // shared value. If a stream carries svnRevision and then gitHash, only
                            // gitHash remains and the case is 7. The value is boxed as an Integer,
                            // a Long or a ByteString, matching the casts in the getters.
                            versionControlSystemCase_ = 6;
                            versionControlSystem_ = input.readUInt32();
                            break;
                        }
                        case 56: {
                            versionControlSystemCase_ = 7;
                            versionControlSystem_ = input.readUInt64();
                            break;
                        }
                        case 66: {
                            versionControlSystemCase_ = 8;
                            // artifactoryMd5 is kept as the raw ByteString read from the stream.
                            versionControlSystem_ = input.readBytes();
                            break;
                        }
                        case 72: {
                            // Tag 72 is field 9. Bits 0x20 to 0x80 are skipped because fields 6 to
                            // 8 track presence through versionControlSystemCase_ and not through
                            // bitField0_.
                            bitField0_ |= 0x00000100;
                            length_ = input.readUInt32();
                            break;
                        }
                        case 82: {
                            // buildJob follows the same read-then-merge rule as dateOfUpdate,
                            // using presence bit 0x200.
                            BuildJob.Builder subBuilder = null;
                            if (((bitField0_ & 0x00000200) != 0)) {
                                subBuilder = buildJob_.toBuilder();
                            }
                            buildJob_ = input.readMessage(BuildJob.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(buildJob_);
                                buildJob_ = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000200;
                            break;
                        }
                        case 90: {
                            // String fields are stored as raw bytes with no UTF-8 check here, so
                            // invalid text parses without error. Decoding is deferred to
                            // getReferenceName.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000400;
                            referenceName_ = bs;
                            break;
                        }
                        case 98: {
                            // firmwareName is likewise stored as undecoded bytes, under bit 0x800.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000800;
                            firmwareName_ = bs;
                            break;
                        }
                        default: {
                            // Unrecognised tags are copied into unknownFields. A false return
                            // means an end-group tag was read, which also ends this message.
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message to the exception, so a caller such as
                // Builder.mergeFrom can keep the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped, so the constructor only ever throws
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on both success and failure, so even a partial message ends up with an
                // immutable set of the unknown fields read so far.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Returns the descriptor assigned in the outer class's static block. It is null until
            // that block has run.
            return FirmwareVersionMessage.internal_static_Quasalor_Uid2_FirmwareVersion_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // ensureFieldAccessorsInitialized binds the accessor names to the methods of
            // FirmwareVersion and Builder on first use, and later calls reuse that binding.
            return FirmwareVersionMessage.internal_static_Quasalor_Uid2_FirmwareVersion_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FirmwareVersion.class, Builder.class);
        }

        /**
         * The numbers of the three members equal the field numbers of the oneof fields, and 0
         * stands for no selection. getNumber returns the stored number.
         */
        public enum VersionControlSystemCase
                implements Internal.EnumLite,
                AbstractMessageLite.InternalOneOfEnum {
            SVNREVISION(6),
            GITHASH(7),
            ARTIFACTORYMD5(8),
            VERSIONCONTROLSYSTEM_NOT_SET(0);
            private final int value;

            private VersionControlSystemCase(int value) {
                this.value = value;
            }

            /**
             * @param value The number of the enum to look for.
             * @return The enum associated with the given number.
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static VersionControlSystemCase valueOf(int value) {
                // Kept only for callers of the older name, and gives the same result as forNumber.
                return forNumber(value);
            }

            /**
             * Returns null for any number other than 0, 6, 7 or 8. equals calls .equals on this
             * result, so versionControlSystemCase_ must only ever hold one of those four values.
             */
            public static VersionControlSystemCase forNumber(int value) {
                switch (value) {
                    case 6:
                        return SVNREVISION;
                    case 7:
                        return GITHASH;
                    case 8:
                        return ARTIFACTORYMD5;
                    case 0:
                        return VERSIONCONTROLSYSTEM_NOT_SET;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        /**
         * 0 means no oneof member is set; 6, 7 or 8 names the field whose value sits in
         * versionControlSystem_.
         */
        private int versionControlSystemCase_ = 0;
        /**
         * Holds an Integer for case 6, a Long for case 7, a ByteString for case 8, and is unused
         * for case 0.
         */
        private Object versionControlSystem_;

        public FirmwareVersion.VersionControlSystemCase
        getVersionControlSystemCase() {
            return FirmwareVersion.VersionControlSystemCase.forNumber(
                    versionControlSystemCase_);
        }

        /**
         * Presence bits: 0x1 majorVersion, 0x2 minorVersion, 0x4 hotfixNumber, 0x8 rcNumber, 0x10
         * dateOfUpdate, 0x100 length, 0x200 buildJob, 0x400 referenceName, 0x800 firmwareName.
         */
        private int bitField0_;
        public static final int MAJORVERSION_FIELD_NUMBER = 1;
        private int majorVersion_;

        /**
         * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public boolean hasMajorVersion() {
            // Presence comes only from the bit. getMajorVersion returns 0 both for an absent field
            // and for an explicit zero.
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public int getMajorVersion() {
            // The uint32 value lives in a Java int, so values from 2^31 to 2^32-1 read back as
            // negative numbers. For example, 4294967295 returns -1, and Integer.toUnsignedLong
            // recovers the unsigned value.
            return majorVersion_;
        }

        public static final int MINORVERSION_FIELD_NUMBER = 2;
        private int minorVersion_;

        /**
         * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public boolean hasMinorVersion() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public int getMinorVersion() {
            return minorVersion_;
        }

        public static final int HOTFIXNUMBER_FIELD_NUMBER = 3;
        private int hotfixNumber_;

        /**
         * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public boolean hasHotfixNumber() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        /**
         * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public int getHotfixNumber() {
            // Returns 0 when the field is absent, which is also its declared default.
            return hotfixNumber_;
        }

        public static final int RCNUMBER_FIELD_NUMBER = 4;
        private int rcNumber_;

        /**
         * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public boolean hasRcNumber() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public int getRcNumber() {
            return rcNumber_;
        }

        public static final int DATEOFUPDATE_FIELD_NUMBER = 5;
        private Date dateOfUpdate_;

        /**
         * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
         */
        @Override
        public boolean hasDateOfUpdate() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
         */
        @Override
        public Date getDateOfUpdate() {
            // dateOfUpdate_ is null when it was never parsed or set, and the shared default
            // instance is returned in that case. Callers never get null, but an absent date and an
            // empty one look alike, so check hasDateOfUpdate.
            return dateOfUpdate_ == null ? Date.getDefaultInstance() : dateOfUpdate_;
        }

        /**
         * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
         */
        @Override
        public DateOrBuilder getDateOfUpdateOrBuilder() {
            return dateOfUpdate_ == null ? Date.getDefaultInstance() : dateOfUpdate_;
        }

        public static final int SVNREVISION_FIELD_NUMBER = 6;

        /**
         * <code>optional uint32 svnRevision = 6;</code>
         */
        @Override
        public boolean hasSvnRevision() {
            // For the oneof members, presence comes from the case number and not from bitField0_.
            return versionControlSystemCase_ == 6;
        }

        /**
         * <code>optional uint32 svnRevision = 6;</code>
         */
        @Override
        public int getSvnRevision() {
            if (versionControlSystemCase_ == 6) {
                // Unboxing relies on case 6 always being paired with an Integer, which the parser
                // and setSvnRevision both keep.
                return (Integer) versionControlSystem_;
            }
            return 0;
        }

        public static final int GITHASH_FIELD_NUMBER = 7;

        /**
         * <code>optional uint64 gitHash = 7;</code>
         */
        @Override
        public boolean hasGitHash() {
            // true only while gitHash is the selected oneof member, whichever members were set
            // before it.
            return versionControlSystemCase_ == 7;
        }

        /**
         * <code>optional uint64 gitHash = 7;</code>
         */
        @Override
        public long getGitHash() {
            if (versionControlSystemCase_ == 7) {
                // The uint64 value lives in a Java long, so values from 2^63 upward read back as
                // negative numbers.
                return (Long) versionControlSystem_;
            }
            return 0L;
        }

        public static final int ARTIFACTORYMD5_FIELD_NUMBER = 8;

        /**
         * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public boolean hasArtifactoryMd5() {
            return versionControlSystemCase_ == 8;
        }

        /**
         * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public ByteString getArtifactoryMd5() {
            if (versionControlSystemCase_ == 8) {
                return (ByteString) versionControlSystem_;
            }
            // Returns an empty ByteString when another member or no member is selected.
            return ByteString.EMPTY;
        }

        public static final int LENGTH_FIELD_NUMBER = 9;
        private int length_;

        /**
         * <code>optional uint32 length = 9 [default = 0];</code>
         */
        @Override
        public boolean hasLength() {
            return ((bitField0_ & 0x00000100) != 0);
        }

        /**
         * <code>optional uint32 length = 9 [default = 0];</code>
         */
        @Override
        public int getLength() {
            // Returns 0 when the field is absent, matching its declared default of 0.
            return length_;
        }

        public static final int BUILDJOB_FIELD_NUMBER = 10;
        private BuildJob buildJob_;

        /**
         * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
         */
        @Override
        public boolean hasBuildJob() {
            return ((bitField0_ & 0x00000200) != 0);
        }

        /**
         * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
         */
        @Override
        public BuildJob getBuildJob() {
            // Returns the default BuildJob instance when the field was never set, so nested
            // getters can be chained without null checks.
            return buildJob_ == null ? BuildJob.getDefaultInstance() : buildJob_;
        }

        /**
         * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
         */
        @Override
        public BuildJobOrBuilder getBuildJobOrBuilder() {
            return buildJob_ == null ? BuildJob.getDefaultInstance() : buildJob_;
        }

        public static final int REFERENCENAME_FIELD_NUMBER = 11;
        /**
         * Holds either a String or a ByteString. It is volatile so that a conversion cached by one
         * thread in a getter is seen whole by other threads.
         */
        private volatile Object referenceName_;

        /**
         * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public boolean hasReferenceName() {
            return ((bitField0_ & 0x00000400) != 0);
        }

        /**
         * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public String getReferenceName() {
            // Returns the cached String when there is one. Otherwise it decodes the stored bytes
            // as UTF-8.
            Object ref = referenceName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                // The decoded String replaces the bytes only when they are valid UTF-8. Invalid
                // bytes stay as they are, so re-serializing writes the original bytes, while each
                // call here decodes them again, with replacement characters.
                if (bs.isValidUtf8()) {
                    referenceName_ = s;
                }
                return s;
            }
        }

        /**
         * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
         */
        @Override
        public ByteString getReferenceNameBytes() {
            Object ref = referenceName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // The String is swapped for its UTF-8 bytes, so later writes reuse them. The next
                // getReferenceName call then decodes them again.
                referenceName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int FIRMWARENAME_FIELD_NUMBER = 12;
        private volatile Object firmwareName_;

        /**
         * <code>optional string firmwareName = 12;</code>
         */
        @Override
        public boolean hasFirmwareName() {
            return ((bitField0_ & 0x00000800) != 0);
        }

        /**
         * <code>optional string firmwareName = 12;</code>
         */
        @Override
        public String getFirmwareName() {
            // Decodes firmwareName the same way as referenceName, caching the String only when the
            // bytes are valid UTF-8.
            Object ref = firmwareName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    firmwareName_ = s;
                }
                return s;
            }
        }

        /**
         * <code>optional string firmwareName = 12;</code>
         */
        @Override
        public ByteString getFirmwareNameBytes() {
            Object ref = firmwareName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // Caches the encoded bytes in place of the String, just as getReferenceNameBytes
                // does.
                firmwareName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * -1 means not yet checked, 0 means missing required data, and 1 means complete. The
         * message cannot change after it is built, so the first answer holds for good.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // Only majorVersion and minorVersion are required. Every other field may be absent in
            // a complete message.
            if (!hasMajorVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMinorVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            // Nested messages are checked only when present, because an absent one is not
            // serialized and so cannot be incomplete.
            if (hasDateOfUpdate()) {
                if (!getDateOfUpdate().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasBuildJob()) {
                if (!getBuildJob().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in field-number order, and only those whose bit or case is set.
            // Unset optional fields add no bytes, while a set field holding 0 is still written.
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeUInt32(1, majorVersion_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                output.writeUInt32(2, minorVersion_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                output.writeUInt32(3, hotfixNumber_);
            }
            if (((bitField0_ & 0x00000008) != 0)) {
                output.writeUInt32(4, rcNumber_);
            }
            if (((bitField0_ & 0x00000010) != 0)) {
                output.writeMessage(5, getDateOfUpdate());
            }
            // At most one of these three branches matches, since the case holds a single number.
            // The oneof value is written between fields 5 and 9.
            if (versionControlSystemCase_ == 6) {
                output.writeUInt32(
                        6, (int) ((Integer) versionControlSystem_));
            }
            if (versionControlSystemCase_ == 7) {
                output.writeUInt64(
                        7, (long) ((Long) versionControlSystem_));
            }
            if (versionControlSystemCase_ == 8) {
                output.writeBytes(
                        8, (ByteString) versionControlSystem_);
            }
            if (((bitField0_ & 0x00000100) != 0)) {
                output.writeUInt32(9, length_);
            }
            if (((bitField0_ & 0x00000200) != 0)) {
                output.writeMessage(10, getBuildJob());
            }
            if (((bitField0_ & 0x00000400) != 0)) {
                // writeString writes the field's value whether it is currently held as a String or
                // as a ByteString.
                GeneratedMessageV3.writeString(output, 11, referenceName_);
            }
            if (((bitField0_ & 0x00000800) != 0)) {
                GeneratedMessageV3.writeString(output, 12, firmwareName_);
            }
            // Unknown fields kept from parsing go last.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until the first call. Caching is sound because the message cannot
            // change once built.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) != 0)) {
                // Each entry counts the tag and the value. majorVersion 3 costs 1 tag byte plus a
                // 1-byte varint, 2 bytes in all, while 300 needs a 2-byte varint, 3 bytes in all.
                size += CodedOutputStream
                        .computeUInt32Size(1, majorVersion_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                size += CodedOutputStream
                        .computeUInt32Size(2, minorVersion_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                size += CodedOutputStream
                        .computeUInt32Size(3, hotfixNumber_);
            }
            if (((bitField0_ & 0x00000008) != 0)) {
                size += CodedOutputStream
                        .computeUInt32Size(4, rcNumber_);
            }
            if (((bitField0_ & 0x00000010) != 0)) {
                // computeMessageSize adds the tag, the length prefix and the nested message's own
                // size.
                size += CodedOutputStream
                        .computeMessageSize(5, getDateOfUpdate());
            }
            if (versionControlSystemCase_ == 6) {
                // svnRevision is sized as a uint32 varint, so negative Java ints that stand for
                // large unsigned values take up to 5 value bytes.
                size += CodedOutputStream
                        .computeUInt32Size(
                                6, (int) ((Integer) versionControlSystem_));
            }
            if (versionControlSystemCase_ == 7) {
                size += CodedOutputStream
                        .computeUInt64Size(
                                7, (long) ((Long) versionControlSystem_));
            }
            if (versionControlSystemCase_ == 8) {
                size += CodedOutputStream
                        .computeBytesSize(
                                8, (ByteString) versionControlSystem_);
            }
            if (((bitField0_ & 0x00000100) != 0)) {
                size += CodedOutputStream
                        .computeUInt32Size(9, length_);
            }
            if (((bitField0_ & 0x00000200) != 0)) {
                size += CodedOutputStream
                        .computeMessageSize(10, getBuildJob());
            }
            if (((bitField0_ & 0x00000400) != 0)) {
                size += GeneratedMessageV3.computeStringSize(11, referenceName_);
            }
            if (((bitField0_ & 0x00000800) != 0)) {
                size += GeneratedMessageV3.computeStringSize(12, firmwareName_);
            }
            // Unknown fields are counted as well, so the total matches exactly what writeTo emits.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            // Objects of other types go to the superclass comparison.
            if (!(obj instanceof FirmwareVersion)) {
                return super.equals(obj);
            }
            FirmwareVersion other = (FirmwareVersion) obj;

            // For every field, presence must match first. Values are compared only when both sides
            // have the field, so leftover stored values of unset fields never matter.
            if (hasMajorVersion() != other.hasMajorVersion()) return false;
            if (hasMajorVersion()) {
                if (getMajorVersion()
                        != other.getMajorVersion()) return false;
            }
            if (hasMinorVersion() != other.hasMinorVersion()) return false;
            if (hasMinorVersion()) {
                if (getMinorVersion()
                        != other.getMinorVersion()) return false;
            }
            if (hasHotfixNumber() != other.hasHotfixNumber()) return false;
            if (hasHotfixNumber()) {
                if (getHotfixNumber()
                        != other.getHotfixNumber()) return false;
            }
            if (hasRcNumber() != other.hasRcNumber()) return false;
            if (hasRcNumber()) {
                if (getRcNumber()
                        != other.getRcNumber()) return false;
            }
            if (hasDateOfUpdate() != other.hasDateOfUpdate()) return false;
            if (hasDateOfUpdate()) {
                if (!getDateOfUpdate()
                        .equals(other.getDateOfUpdate())) return false;
            }
            if (hasLength() != other.hasLength()) return false;
            if (hasLength()) {
                if (getLength()
                        != other.getLength()) return false;
            }
            if (hasBuildJob() != other.hasBuildJob()) return false;
            if (hasBuildJob()) {
                if (!getBuildJob()
                        .equals(other.getBuildJob())) return false;
            }
            if (hasReferenceName() != other.hasReferenceName()) return false;
            if (hasReferenceName()) {
                // Strings are compared after decoding, so the same text held as a String on one
                // side and as bytes on the other still compares equal.
                if (!getReferenceName()
                        .equals(other.getReferenceName())) return false;
            }
            if (hasFirmwareName() != other.hasFirmwareName()) return false;
            if (hasFirmwareName()) {
                if (!getFirmwareName()
                        .equals(other.getFirmwareName())) return false;
            }

            // The selected member must match before any value is compared. Only the value of that
            // one member is then checked.
            if (!getVersionControlSystemCase().equals(other.getVersionControlSystemCase())) {
                return false;
            }
            switch (versionControlSystemCase_) {
                case 6:
                    if (getSvnRevision()
                            != other.getSvnRevision()) return false;
                    break;
                case 7:
                    if (getGitHash()
                            != other.getGitHash()) return false;
                    break;
                case 8:
                    if (!getArtifactoryMd5()
                            .equals(other.getArtifactoryMd5())) return false;
                    break;
                case 0:
                default:
            }
            // Two messages that differ only in unrecognised data are not equal.
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // 0 stands for "not computed", so a hash that happens to be 0 is computed again on
            // every call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // The hash starts at 41 and mixes in the descriptor with factor 19. Each present field
            // then adds 37 * hash + field number, followed by 53 * hash + value. With only
            // majorVersion = 2 and descriptor hash d, it goes 779 + d, then 37 * (779 + d) + 1,
            // then 53 times that plus 2, with int overflow wrapping.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasMajorVersion()) {
                hash = (37 * hash) + MAJORVERSION_FIELD_NUMBER;
                hash = (53 * hash) + getMajorVersion();
            }
            if (hasMinorVersion()) {
                hash = (37 * hash) + MINORVERSION_FIELD_NUMBER;
                hash = (53 * hash) + getMinorVersion();
            }
            if (hasHotfixNumber()) {
                hash = (37 * hash) + HOTFIXNUMBER_FIELD_NUMBER;
                hash = (53 * hash) + getHotfixNumber();
            }
            if (hasRcNumber()) {
                hash = (37 * hash) + RCNUMBER_FIELD_NUMBER;
                hash = (53 * hash) + getRcNumber();
            }
            if (hasDateOfUpdate()) {
                hash = (37 * hash) + DATEOFUPDATE_FIELD_NUMBER;
                hash = (53 * hash) + getDateOfUpdate().hashCode();
            }
            if (hasLength()) {
                hash = (37 * hash) + LENGTH_FIELD_NUMBER;
                hash = (53 * hash) + getLength();
            }
            if (hasBuildJob()) {
                hash = (37 * hash) + BUILDJOB_FIELD_NUMBER;
                hash = (53 * hash) + getBuildJob().hashCode();
            }
            if (hasReferenceName()) {
                hash = (37 * hash) + REFERENCENAME_FIELD_NUMBER;
                hash = (53 * hash) + getReferenceName().hashCode();
            }
            if (hasFirmwareName()) {
                hash = (37 * hash) + FIRMWARENAME_FIELD_NUMBER;
                hash = (53 * hash) + getFirmwareName().hashCode();
            }
            // Only the selected oneof member contributes, matching the comparison in equals.
            switch (versionControlSystemCase_) {
                case 6:
                    hash = (37 * hash) + SVNREVISION_FIELD_NUMBER;
                    hash = (53 * hash) + getSvnRevision();
                    break;
                case 7:
                    hash = (37 * hash) + GITHASH_FIELD_NUMBER;
                    // hashLong folds the 64-bit value into an int by XOR-ing its upper and lower
                    // halves.
                    hash = (53 * hash) + Internal.hashLong(
                            getGitHash());
                    break;
                case 8:
                    hash = (37 * hash) + ARTIFACTORYMD5_FIELD_NUMBER;
                    hash = (53 * hash) + getArtifactoryMd5().hashCode();
                    break;
                case 0:
                default:
            }
            // Unknown fields go in last, with factor 29, and the result is cached.
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static FirmwareVersion parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Each of these overloads parses the whole input as one message. Malformed data, or a
            // message missing majorVersion or minorVersion, ends in
            // InvalidProtocolBufferException.
            return PARSER.parseFrom(data);
        }

        public static FirmwareVersion parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FirmwareVersion parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FirmwareVersion parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FirmwareVersion parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FirmwareVersion parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FirmwareVersion parseFrom(InputStream input)
                throws IOException {
            // The InputStream variants let I/O errors from the stream surface as IOException
            // instead of wrapping them.
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FirmwareVersion parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static FirmwareVersion parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads a varint length prefix first and then exactly that many bytes, so several
            // messages can follow one another in a single stream.
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static FirmwareVersion parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static FirmwareVersion parseFrom(
                CodedInputStream input)
                throws IOException {
            // The CodedInputStream variants read from the stream's current position and leave it
            // positioned after the parsed message.
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FirmwareVersion parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            // Starting from DEFAULT_INSTANCE yields a fresh, empty Builder.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FirmwareVersion prototype) {
            // The new builder gets every field the prototype has set, merged through the typed
            // mergeFrom.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to copy, so a plain new Builder is returned without
            // merging.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            // The parent builder gets notified through onChanged whenever this nested builder
            // changes.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code Quasalor.Uid2.FirmwareVersion}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:Quasalor.Uid2.FirmwareVersion)
                FirmwareVersionOrBuilder {
            /**
             * The Builder keeps its own copies of all fields, presence bits and the oneof state.
             * buildPartial copies them into a new message, so later edits never touch messages
             * already built.
             */
            public static final Descriptors.Descriptor
            getDescriptor() {
                return FirmwareVersionMessage.internal_static_Quasalor_Uid2_FirmwareVersion_descriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return FirmwareVersionMessage.internal_static_Quasalor_Uid2_FirmwareVersion_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                FirmwareVersion.class, Builder.class);
            }

            // Construct using quasalor.protobuf.uid2.FirmwareVersionMessage.FirmwareVersion.newBuilder()
            private Builder() {
                // Both constructors call this, so eager field builders, when enabled, exist before
                // any setter runs.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // When the runtime flag alwaysUseFieldBuilders is set, the nested field builders
                // are created up front. From then on, all access to dateOfUpdate and buildJob goes
                // through them.
                if (FirmwareVersion.alwaysUseFieldBuilders) {
                    getDateOfUpdateFieldBuilder();
                    getBuildJobFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                // The superclass resets the unknown fields, and every field and its bit are then
                // reset here. An existing nested field builder is cleared instead of dropped, so
                // child builders handed out earlier stay attached.
                super.clear();
                majorVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                minorVersion_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                hotfixNumber_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                rcNumber_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                if (dateOfUpdateBuilder_ == null) {
                    dateOfUpdate_ = null;
                } else {
                    dateOfUpdateBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                length_ = 0;
                bitField0_ = (bitField0_ & ~0x00000100);
                if (buildJobBuilder_ == null) {
                    buildJob_ = null;
                } else {
                    buildJobBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000200);
                referenceName_ = "";
                bitField0_ = (bitField0_ & ~0x00000400);
                firmwareName_ = "";
                bitField0_ = (bitField0_ & ~0x00000800);
                // Clearing the oneof resets both the case number and the shared value.
                versionControlSystemCase_ = 0;
                versionControlSystem_ = null;
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return FirmwareVersionMessage.internal_static_Quasalor_Uid2_FirmwareVersion_descriptor;
            }

            @Override
            public FirmwareVersion getDefaultInstanceForType() {
                return FirmwareVersion.getDefaultInstance();
            }

            @Override
            public FirmwareVersion build() {
                // Unlike buildPartial, this throws when majorVersion or minorVersion is missing,
                // or when a present nested message is incomplete.
                FirmwareVersion result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public FirmwareVersion buildPartial() {
                // Values are copied only where the builder's bit is set, and the result's bit mask
                // is rebuilt from exactly those copies.
                FirmwareVersion result = new FirmwareVersion(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    result.majorVersion_ = majorVersion_;
                    to_bitField0_ |= 0x00000001;
                }
                if (((from_bitField0_ & 0x00000002) != 0)) {
                    result.minorVersion_ = minorVersion_;
                    to_bitField0_ |= 0x00000002;
                }
                if (((from_bitField0_ & 0x00000004) != 0)) {
                    result.hotfixNumber_ = hotfixNumber_;
                    to_bitField0_ |= 0x00000004;
                }
                if (((from_bitField0_ & 0x00000008) != 0)) {
                    result.rcNumber_ = rcNumber_;
                    to_bitField0_ |= 0x00000008;
                }
                if (((from_bitField0_ & 0x00000010) != 0)) {
                    // The value comes from the field builder when one is active, and from the
                    // plain field otherwise.
                    if (dateOfUpdateBuilder_ == null) {
                        result.dateOfUpdate_ = dateOfUpdate_;
                    } else {
                        result.dateOfUpdate_ = dateOfUpdateBuilder_.build();
                    }
                    to_bitField0_ |= 0x00000010;
                }
                // All three branches copy the same slot. The case number is copied at the end even
                // when it is 0.
                if (versionControlSystemCase_ == 6) {
                    result.versionControlSystem_ = versionControlSystem_;
                }
                if (versionControlSystemCase_ == 7) {
                    result.versionControlSystem_ = versionControlSystem_;
                }
                if (versionControlSystemCase_ == 8) {
                    result.versionControlSystem_ = versionControlSystem_;
                }
                if (((from_bitField0_ & 0x00000100) != 0)) {
                    result.length_ = length_;
                    to_bitField0_ |= 0x00000100;
                }
                if (((from_bitField0_ & 0x00000200) != 0)) {
                    if (buildJobBuilder_ == null) {
                        result.buildJob_ = buildJob_;
                    } else {
                        result.buildJob_ = buildJobBuilder_.build();
                    }
                    to_bitField0_ |= 0x00000200;
                }
                if (((from_bitField0_ & 0x00000400) != 0)) {
                    to_bitField0_ |= 0x00000400;
                }
                // Both string fields are copied whatever their bit, and an unset one holds ""
                // after construction or clear. The bits alone decide whether they count as
                // present.
                result.referenceName_ = referenceName_;
                if (((from_bitField0_ & 0x00000800) != 0)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.firmwareName_ = firmwareName_;
                result.bitField0_ = to_bitField0_;
                result.versionControlSystemCase_ = versionControlSystemCase_;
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
                // A FirmwareVersion takes the typed path below. Any other message is merged
                // reflectively through the superclass, field by field, by descriptor.
                if (other instanceof FirmwareVersion) {
                    return mergeFrom((FirmwareVersion) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(FirmwareVersion other) {
                // Merging the default instance changes nothing, so it returns at once.
                if (other == FirmwareVersion.getDefaultInstance()) return this;
                // Set scalars in other overwrite this builder's values, nested messages are
                // merged, and strings are copied in their stored form without decoding. Fields
                // absent in other are left alone.
                if (other.hasMajorVersion()) {
                    setMajorVersion(other.getMajorVersion());
                }
                if (other.hasMinorVersion()) {
                    setMinorVersion(other.getMinorVersion());
                }
                if (other.hasHotfixNumber()) {
                    setHotfixNumber(other.getHotfixNumber());
                }
                if (other.hasRcNumber()) {
                    setRcNumber(other.getRcNumber());
                }
                if (other.hasDateOfUpdate()) {
                    mergeDateOfUpdate(other.getDateOfUpdate());
                }
                if (other.hasLength()) {
                    setLength(other.getLength());
                }
                if (other.hasBuildJob()) {
                    mergeBuildJob(other.getBuildJob());
                }
                if (other.hasReferenceName()) {
                    bitField0_ |= 0x00000400;
                    referenceName_ = other.referenceName_;
                    onChanged();
                }
                if (other.hasFirmwareName()) {
                    bitField0_ |= 0x00000800;
                    firmwareName_ = other.firmwareName_;
                    onChanged();
                }
                // The member selected in other replaces whatever this builder holds. For example,
                // a builder holding gitHash that merges svnRevision 12 ends with svnRevision 12
                // and no gitHash. NOT_SET leaves the current selection.
                switch (other.getVersionControlSystemCase()) {
                    case SVNREVISION: {
                        setSvnRevision(other.getSvnRevision());
                        break;
                    }
                    case GITHASH: {
                        setGitHash(other.getGitHash());
                        break;
                    }
                    case ARTIFACTORYMD5: {
                        setArtifactoryMd5(other.getArtifactoryMd5());
                        break;
                    }
                    case VERSIONCONTROLSYSTEM_NOT_SET: {
                        break;
                    }
                }
                // Unknown fields of other are added to this builder's own.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // Applies the same rules as the message version, but without caching, because the
                // builder can still change.
                if (!hasMajorVersion()) {
                    return false;
                }
                if (!hasMinorVersion()) {
                    return false;
                }
                if (hasDateOfUpdate()) {
                    if (!getDateOfUpdate().isInitialized()) {
                        return false;
                    }
                }
                if (hasBuildJob()) {
                    if (!getBuildJob().isInitialized()) {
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
                // Parses into a new message first and then merges it into this builder.
                FirmwareVersion parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On failure, the partial message carried by the exception is still merged in
                    // the finally block, so fields read before the error stay in the builder.
                    parsedMessage = (FirmwareVersion) e.getUnfinishedMessage();
                    // If the failure came from an underlying I/O error, the original IOException
                    // is rethrown.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * The builder's own oneof state, using the same numbers and boxed types as the
             * message.
             */
            private int versionControlSystemCase_ = 0;
            private Object versionControlSystem_;

            public FirmwareVersion.VersionControlSystemCase
            getVersionControlSystemCase() {
                return FirmwareVersion.VersionControlSystemCase.forNumber(
                        versionControlSystemCase_);
            }

            /**
             * Drops whichever member is selected, and notifies the parent builder.
             */
            public Builder clearVersionControlSystem() {
                versionControlSystemCase_ = 0;
                versionControlSystem_ = null;
                onChanged();
                return this;
            }

            /**
             * Same bit layout as bitField0_ in the message.
             */
            private int bitField0_;

            private int majorVersion_;

            /**
             * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public boolean hasMajorVersion() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public int getMajorVersion() {
                return majorVersion_;
            }

            /**
             * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setMajorVersion(int value) {
                // Sets the bit before storing the value, so even 0 counts as present. onChanged
                // then notifies any parent builder.
                bitField0_ |= 0x00000001;
                majorVersion_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 majorVersion = 1 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder clearMajorVersion() {
                // Removes presence and resets the value to 0, so the field is no longer
                // serialized.
                bitField0_ = (bitField0_ & ~0x00000001);
                majorVersion_ = 0;
                onChanged();
                return this;
            }

            private int minorVersion_;

            /**
             * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public boolean hasMinorVersion() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            /**
             * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public int getMinorVersion() {
                return minorVersion_;
            }

            /**
             * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setMinorVersion(int value) {
                // minorVersion must be set, as must majorVersion, before build succeeds.
                bitField0_ |= 0x00000002;
                minorVersion_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 minorVersion = 2 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder clearMinorVersion() {
                bitField0_ = (bitField0_ & ~0x00000002);
                minorVersion_ = 0;
                onChanged();
                return this;
            }

            private int hotfixNumber_;

            /**
             * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public boolean hasHotfixNumber() {
                return ((bitField0_ & 0x00000004) != 0);
            }

            /**
             * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public int getHotfixNumber() {
                return hotfixNumber_;
            }

            /**
             * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setHotfixNumber(int value) {
                // An explicit 0 still makes hasHotfixNumber true, and the 0 is then written when
                // serialized.
                bitField0_ |= 0x00000004;
                hotfixNumber_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint32 hotfixNumber = 3 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder clearHotfixNumber() {
                bitField0_ = (bitField0_ & ~0x00000004);
                hotfixNumber_ = 0;
                onChanged();
                return this;
            }

            private int rcNumber_;

            /**
             * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public boolean hasRcNumber() {
                return ((bitField0_ & 0x00000008) != 0);
            }

            /**
             * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public int getRcNumber() {
                return rcNumber_;
            }

            /**
             * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setRcNumber(int value) {
                // The bit is set first, so rcNumber counts as present even for its default value
                // of 0.
                bitField0_ |= 0x00000008;
                rcNumber_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint32 rcNumber = 4 [default = 0, (.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder clearRcNumber() {
                bitField0_ = (bitField0_ & ~0x00000008);
                rcNumber_ = 0;
                onChanged();
                return this;
            }

            /**
             * Until getDateOfUpdateFieldBuilder has run, the value lives in dateOfUpdate_.
             * Afterwards it lives only in dateOfUpdateBuilder_, and dateOfUpdate_ stays null.
             */
            private Date dateOfUpdate_;
            private SingleFieldBuilderV3<
                    Date, Date.Builder, DateOrBuilder> dateOfUpdateBuilder_;

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            @Override
            public boolean hasDateOfUpdate() {
                return ((bitField0_ & 0x00000010) != 0);
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            @Override
            public Date getDateOfUpdate() {
                // Reads from whichever holder is active, falling back to the default instance when
                // nothing is stored.
                if (dateOfUpdateBuilder_ == null) {
                    return dateOfUpdate_ == null ? Date.getDefaultInstance() : dateOfUpdate_;
                } else {
                    return dateOfUpdateBuilder_.getMessage();
                }
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            public Builder setDateOfUpdate(Date value) {
                if (dateOfUpdateBuilder_ == null) {
                    // In plain mode, null is rejected here before the field changes.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    dateOfUpdate_ = value;
                    onChanged();
                } else {
                    dateOfUpdateBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            public Builder setDateOfUpdate(
                    Date.Builder builderForValue) {
                if (dateOfUpdateBuilder_ == null) {
                    // The given builder is built at once, so later edits to it do not reach this
                    // field.
                    dateOfUpdate_ = builderForValue.build();
                    onChanged();
                } else {
                    dateOfUpdateBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000010;
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            public Builder mergeDateOfUpdate(Date value) {
                if (dateOfUpdateBuilder_ == null) {
                    // A field that is already set with a non-default value is merged field by
                    // field. For example, an old date with only some fields set, merged with a
                    // value that sets others, keeps both groups. An unset or default field is
                    // simply replaced by value.
                    if (((bitField0_ & 0x00000010) != 0) &&
                            dateOfUpdate_ != null &&
                            dateOfUpdate_ != Date.getDefaultInstance()) {
                        dateOfUpdate_ =
                                Date.newBuilder(dateOfUpdate_).mergeFrom(value).buildPartial();
                    } else {
                        dateOfUpdate_ = value;
                    }
                    onChanged();
                } else {
                    dateOfUpdateBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            public Builder clearDateOfUpdate() {
                // Resets the value in either mode and drops bit 0x10, so the field is no longer
                // serialized.
                if (dateOfUpdateBuilder_ == null) {
                    dateOfUpdate_ = null;
                    onChanged();
                } else {
                    dateOfUpdateBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            public Date.Builder getDateOfUpdateBuilder() {
                // Marks the field present immediately, even if the caller never changes the
                // returned builder, so an empty date may then be serialized.
                bitField0_ |= 0x00000010;
                onChanged();
                return getDateOfUpdateFieldBuilder().getBuilder();
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            @Override
            public DateOrBuilder getDateOfUpdateOrBuilder() {
                // The returned view tracks the live field builder, so it shows later edits without
                // a rebuild.
                if (dateOfUpdateBuilder_ != null) {
                    return dateOfUpdateBuilder_.getMessageOrBuilder();
                } else {
                    return dateOfUpdate_ == null ?
                            Date.getDefaultInstance() : dateOfUpdate_;
                }
            }

            /**
             * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
             */
            private SingleFieldBuilderV3<
                    Date, Date.Builder, DateOrBuilder>
            getDateOfUpdateFieldBuilder() {
                // Created lazily, seeded with the current value, and linked to this builder as
                // parent. The plain field is then nulled so that the field builder is the only
                // holder.
                if (dateOfUpdateBuilder_ == null) {
                    dateOfUpdateBuilder_ = new SingleFieldBuilderV3<>(
                            getDateOfUpdate(),
                            getParentForChildren(),
                            isClean());
                    dateOfUpdate_ = null;
                }
                return dateOfUpdateBuilder_;
            }

            /**
             * <code>optional uint32 svnRevision = 6;</code>
             */
            @Override
            public boolean hasSvnRevision() {
                return versionControlSystemCase_ == 6;
            }

            /**
             * <code>optional uint32 svnRevision = 6;</code>
             */
            @Override
            public int getSvnRevision() {
                if (versionControlSystemCase_ == 6) {
                    return (Integer) versionControlSystem_;
                }
                return 0;
            }

            /**
             * <code>optional uint32 svnRevision = 6;</code>
             */
            public Builder setSvnRevision(int value) {
                // Selecting svnRevision discards any gitHash or artifactoryMd5 held before.
                versionControlSystemCase_ = 6;
                versionControlSystem_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint32 svnRevision = 6;</code>
             */
            public Builder clearSvnRevision() {
                // Acts only when svnRevision is the selected member. Clearing it while gitHash is
                // selected does nothing.
                if (versionControlSystemCase_ == 6) {
                    versionControlSystemCase_ = 0;
                    versionControlSystem_ = null;
                    onChanged();
                }
                return this;
            }

            /**
             * <code>optional uint64 gitHash = 7;</code>
             */
            @Override
            public boolean hasGitHash() {
                return versionControlSystemCase_ == 7;
            }

            /**
             * <code>optional uint64 gitHash = 7;</code>
             */
            @Override
            public long getGitHash() {
                if (versionControlSystemCase_ == 7) {
                    return (Long) versionControlSystem_;
                }
                return 0L;
            }

            /**
             * <code>optional uint64 gitHash = 7;</code>
             */
            public Builder setGitHash(long value) {
                // The value is autoboxed to Long, matching the cast in getGitHash.
                versionControlSystemCase_ = 7;
                versionControlSystem_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint64 gitHash = 7;</code>
             */
            public Builder clearGitHash() {
                // Leaves the oneof untouched unless gitHash is currently selected.
                if (versionControlSystemCase_ == 7) {
                    versionControlSystemCase_ = 0;
                    versionControlSystem_ = null;
                    onChanged();
                }
                return this;
            }

            /**
             * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public boolean hasArtifactoryMd5() {
                return versionControlSystemCase_ == 8;
            }

            /**
             * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public ByteString getArtifactoryMd5() {
                if (versionControlSystemCase_ == 8) {
                    return (ByteString) versionControlSystem_;
                }
                return ByteString.EMPTY;
            }

            /**
             * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setArtifactoryMd5(ByteString value) {
                // null is rejected because getArtifactoryMd5 and writeTo cast and use the stored
                // ByteString directly.
                if (value == null) {
                    throw new NullPointerException();
                }
                versionControlSystemCase_ = 8;
                versionControlSystem_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional bytes artifactoryMd5 = 8 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder clearArtifactoryMd5() {
                // Leaves the oneof untouched unless artifactoryMd5 is currently selected.
                if (versionControlSystemCase_ == 8) {
                    versionControlSystemCase_ = 0;
                    versionControlSystem_ = null;
                    onChanged();
                }
                return this;
            }

            private int length_;

            /**
             * <code>optional uint32 length = 9 [default = 0];</code>
             */
            @Override
            public boolean hasLength() {
                return ((bitField0_ & 0x00000100) != 0);
            }

            /**
             * <code>optional uint32 length = 9 [default = 0];</code>
             */
            @Override
            public int getLength() {
                return length_;
            }

            /**
             * <code>optional uint32 length = 9 [default = 0];</code>
             */
            public Builder setLength(int value) {
                // Sets presence for length, so even 0 is written on serialization.
                bitField0_ |= 0x00000100;
                length_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint32 length = 9 [default = 0];</code>
             */
            public Builder clearLength() {
                bitField0_ = (bitField0_ & ~0x00000100);
                length_ = 0;
                onChanged();
                return this;
            }

            /**
             * Uses the same two-holder scheme as dateOfUpdate: the plain field until
             * getBuildJobFieldBuilder runs, then only buildJobBuilder_.
             */
            private BuildJob buildJob_;
            private SingleFieldBuilderV3<
                    BuildJob, BuildJob.Builder, BuildJobOrBuilder> buildJobBuilder_;

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            @Override
            public boolean hasBuildJob() {
                return ((bitField0_ & 0x00000200) != 0);
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            @Override
            public BuildJob getBuildJob() {
                if (buildJobBuilder_ == null) {
                    return buildJob_ == null ? BuildJob.getDefaultInstance() : buildJob_;
                } else {
                    return buildJobBuilder_.getMessage();
                }
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            public Builder setBuildJob(BuildJob value) {
                if (buildJobBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    buildJob_ = value;
                    onChanged();
                } else {
                    buildJobBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000200;
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            public Builder setBuildJob(
                    BuildJob.Builder builderForValue) {
                if (buildJobBuilder_ == null) {
                    buildJob_ = builderForValue.build();
                    onChanged();
                } else {
                    buildJobBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000200;
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            public Builder mergeBuildJob(BuildJob value) {
                if (buildJobBuilder_ == null) {
                    // Merges field by field only when a non-default buildJob is already present;
                    // otherwise value replaces it.
                    if (((bitField0_ & 0x00000200) != 0) &&
                            buildJob_ != null &&
                            buildJob_ != BuildJob.getDefaultInstance()) {
                        buildJob_ =
                                BuildJob.newBuilder(buildJob_).mergeFrom(value).buildPartial();
                    } else {
                        buildJob_ = value;
                    }
                    onChanged();
                } else {
                    buildJobBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000200;
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            public Builder clearBuildJob() {
                if (buildJobBuilder_ == null) {
                    buildJob_ = null;
                    onChanged();
                } else {
                    buildJobBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000200);
                return this;
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            public BuildJob.Builder getBuildJobBuilder() {
                // Marks buildJob present as soon as its builder is requested.
                bitField0_ |= 0x00000200;
                onChanged();
                return getBuildJobFieldBuilder().getBuilder();
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            @Override
            public BuildJobOrBuilder getBuildJobOrBuilder() {
                if (buildJobBuilder_ != null) {
                    return buildJobBuilder_.getMessageOrBuilder();
                } else {
                    return buildJob_ == null ?
                            BuildJob.getDefaultInstance() : buildJob_;
                }
            }

            /**
             * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
             */
            private SingleFieldBuilderV3<
                    BuildJob, BuildJob.Builder, BuildJobOrBuilder>
            getBuildJobFieldBuilder() {
                // Built lazily from the current value, after which buildJob_ is nulled so only the
                // field builder holds it.
                if (buildJobBuilder_ == null) {
                    buildJobBuilder_ = new SingleFieldBuilderV3<>(
                            getBuildJob(),
                            getParentForChildren(),
                            isClean());
                    buildJob_ = null;
                }
                return buildJobBuilder_;
            }

            /**
             * Holds a String or a ByteString, and starts as "" so that getters never see null.
             */
            private Object referenceName_ = "";

            /**
             * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public boolean hasReferenceName() {
                return ((bitField0_ & 0x00000400) != 0);
            }

            /**
             * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public String getReferenceName() {
                Object ref = referenceName_;
                // Decodes bytes and caches the String only when they are valid UTF-8, the same way
                // the message getter does.
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        referenceName_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            @Override
            public ByteString getReferenceNameBytes() {
                Object ref = referenceName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    referenceName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setReferenceName(
                    String value) {
                // null is rejected. The String is stored as given and only encoded when bytes are
                // requested or written.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000400;
                referenceName_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder clearReferenceName() {
                bitField0_ = (bitField0_ & ~0x00000400);
                // Resets to the default instance's value, which is "" from the message's private
                // constructor.
                referenceName_ = getDefaultInstance().getReferenceName();
                onChanged();
                return this;
            }

            /**
             * <code>optional string referenceName = 11 [(.jpa.nanopb.nanopb) = { ... }</code>
             */
            public Builder setReferenceNameBytes(
                    ByteString value) {
                // The bytes are stored with no UTF-8 check. Invalid sequences only show up as
                // replacement characters when read back through getReferenceName.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000400;
                referenceName_ = value;
                onChanged();
                return this;
            }

            /**
             * Same String-or-ByteString storage as referenceName_, starting as "".
             */
            private Object firmwareName_ = "";

            /**
             * <code>optional string firmwareName = 12;</code>
             */
            @Override
            public boolean hasFirmwareName() {
                return ((bitField0_ & 0x00000800) != 0);
            }

            /**
             * <code>optional string firmwareName = 12;</code>
             */
            @Override
            public String getFirmwareName() {
                Object ref = firmwareName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        firmwareName_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>optional string firmwareName = 12;</code>
             */
            @Override
            public ByteString getFirmwareNameBytes() {
                Object ref = firmwareName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    firmwareName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>optional string firmwareName = 12;</code>
             */
            public Builder setFirmwareName(
                    String value) {
                // null is rejected, since the stored object is cast to String or ByteString on
                // every read.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000800;
                firmwareName_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional string firmwareName = 12;</code>
             */
            public Builder clearFirmwareName() {
                bitField0_ = (bitField0_ & ~0x00000800);
                // Resets to "", the value held by the default instance.
                firmwareName_ = getDefaultInstance().getFirmwareName();
                onChanged();
                return this;
            }

            /**
             * <code>optional string firmwareName = 12;</code>
             */
            public Builder setFirmwareNameBytes(
                    ByteString value) {
                // Accepts raw bytes without validating them as UTF-8.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000800;
                firmwareName_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // These final overrides only delegate, and they narrow the return type to Builder
                // for chaining.
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }


            // @@protoc_insertion_point(builder_scope:Quasalor.Uid2.FirmwareVersion)
        }

        // @@protoc_insertion_point(class_scope:Quasalor.Uid2.FirmwareVersion)
        private static final FirmwareVersion DEFAULT_INSTANCE;

        static {
            // The shared empty message: no bits set, no oneof member, strings "". newBuilder and
            // toBuilder start from it, and mergeFrom compares against it by identity.
            DEFAULT_INSTANCE = new FirmwareVersion();
        }

        public static FirmwareVersion getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * parsePartialFrom runs the stream constructor without checking required fields. The
         * parseFrom overloads add that check on top.
         */
        @Deprecated
        public static final Parser<FirmwareVersion>
                PARSER = new AbstractParser<FirmwareVersion>() {
            @Override
            public FirmwareVersion parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new FirmwareVersion(input, extensionRegistry);
            }
        };

        public static Parser<FirmwareVersion> parser() {
            // Both accessors return the same PARSER instance used by every parseFrom overload.
            return PARSER;
        }

        @Override
        public Parser<FirmwareVersion> getParserForType() {
            return PARSER;
        }

        @Override
        public FirmwareVersion getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Both fields are assigned once, in the static block below, and read by every descriptor and
     * reflection call.
     */
    private static final Descriptors.Descriptor
            internal_static_Quasalor_Uid2_FirmwareVersion_descriptor;
    private static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_Quasalor_Uid2_FirmwareVersion_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        // Returns the file descriptor built in the static block.
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized descriptor of FirmwareVersion.proto
        String[] descriptorData = {
                "\n\025FirmwareVersion.proto\022\rQuasalor.Uid2\032\014" +
                        "nanopb.proto\032\nDate.proto\032\016BuildJob.proto" +
                        "\"\207\003\n\017FirmwareVersion\022\033\n\014majorVersion\030\001 \002" +
                        "(\rB\005\222?\0028\010\022\033\n\014minorVersion\030\002 \002(\rB\005\222?\0028\010" +
                        "\022\036\n\014hotfixNumber\030\003 \001(\r:\0010B\005\222?\0028\010\022\032\n\010rcN" +
                        "umber\030\004 \001(\r:\0010B\005\222?\0028\010\022)\n\014dateOfUpdate\030" +
                        "\005 \001(\0132\023.Quasalor.Uid2.Date\022\025\n\013svnRevisi" +
                        "on\030\006 \001(\rH\000\022\021\n\007gitHash\030\007 \001(\004H\000\022\037\n\016artifac" +
                        "toryMd5\030\010 \001(\014B\005\222?\002\010\020H\000\022\021\n\006length\030\t \001(\r" +
                        ":\0010\022)\n\010buildJob\030\n \001(\0132\027.Quasalor.Uid2." +
                        "BuildJob\022\034\n\rreferenceName\030\013 \001(\tB\005\222?\002\010\030\022\024" +
                        "\n\014firmwareName\030\014 \001(\tB\026\n\024versionControl" +
                        "SystemB1\n\027lightware.protobuf.uid2B\026Firmw" +
                        "areVersionMessage"
        };
        // Builds the file descriptor from the serialized data and links it to the nanopb, Date and
        // BuildJob descriptors. Those must be available so the referenced Date and BuildJob types
        // and the nanopb options resolve.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        Nanopb.getDescriptor(),
                        DateMessage.getDescriptor(),
                        BuildJobMessage.getDescriptor(),
                });
        // FirmwareVersion is the only message type in this descriptor, so it sits at index 0.
        internal_static_Quasalor_Uid2_FirmwareVersion_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names are the twelve fields in field-number order followed by the oneof name. The
        // table derives accessor method names from them, such as getMajorVersion and
        // hasMajorVersion, so their order must match the descriptor.
        internal_static_Quasalor_Uid2_FirmwareVersion_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_Quasalor_Uid2_FirmwareVersion_descriptor,
                new String[]{"MajorVersion", "MinorVersion", "HotfixNumber", "RcNumber", "DateOfUpdate", "SvnRevision", "GitHash", "ArtifactoryMd5", "Length", "BuildJob", "ReferenceName", "FirmwareName", "VersionControlSystem",});
        // Registers the nanopb extension, then re-reads the descriptor's options with it. The
        // nanopb settings on fields then become typed extension values instead of unknown fields.
        ExtensionRegistry registry =
                ExtensionRegistry.newInstance();
        registry.add(Nanopb.nanopb);
        Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        // The returned descriptors are discarded; these calls only make sure each dependency's
        // class has been initialized.
        Nanopb.getDescriptor();
        DateMessage.getDescriptor();
        BuildJobMessage.getDescriptor();
    }

// @@protoc_insertion_point(outer_class_scope)
}
