/*
 * Holds one protocol buffer message, PackageVersion: two required version numbers, optional hotfix
 * and rc numbers, an optional nested Date, at most one of three version-control identifiers, a
 * length, an optional nested BuildJob and a reference name. Bytes reach the message through
 * PARSER, whose private constructor reads tags one by one and sets fields and presence bits. A
 * Builder gathers values and copies them into a new message in buildPartial. writeTo and
 * getSerializedSize emit only the fields whose presence bit or oneof case is set. The static
 * initializer must finish first, since it builds the descriptor and accessor table that
 * reflection, equals and hashCode rely on.
 */
package quasalor.protobuf.uid2;

public final class PackageVersionMessage {
  /**
   * The private constructor blocks instances; only the static members and nested types are used.
   */
  private PackageVersionMessage() {}
  /**
   * Registers nothing, because the body is empty, so passing any registry here leaves it
   * unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast picks the Lite overload; without it the call would resolve to this same method and
    // recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by the immutable message and its Builder, so callers can read either one
   * through the same has/get methods.
   */
  public interface PackageVersionOrBuilder extends
      com.google.protobuf.MessageOrBuilder {

    /**
     * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
     */
    boolean hasMajorVersion();
    /**
     * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
     */
    int getMajorVersion();

    /**
     * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
     */
    boolean hasMinorVersion();
    /**
     * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
     */
    int getMinorVersion();

    /**
     * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
     */
    boolean hasHotfixNumber();
    /**
     * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
     */
    int getHotfixNumber();

    /**
     * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
     */
    boolean hasRcNumber();
    /**
     * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
     */
    int getRcNumber();

    /**
     * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
     */
    boolean hasDateOfUpdate();
    /**
     * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
     */
    DateMessage.Date getDateOfUpdate();
    /**
     * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
     */
    DateMessage.DateOrBuilder getDateOfUpdateOrBuilder();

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
     * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
     */
    boolean hasArtifactoryMd5();
    /**
     * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
     */
    com.google.protobuf.ByteString getArtifactoryMd5();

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
    BuildJobMessage.BuildJob getBuildJob();
    /**
     * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
     */
    BuildJobMessage.BuildJobOrBuilder getBuildJobOrBuilder();

    /**
     * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
     */
    boolean hasReferenceName();
    /**
     * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
     */
    java.lang.String getReferenceName();
    /**
     * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
     */
    com.google.protobuf.ByteString
        getReferenceNameBytes();

    /**
     * Reports which of fields 6, 7 or 8 currently holds the oneof value, or
     * VERSIONCONTROLSYSTEM_NOT_SET when none does.
     */
    public quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.VersionControlSystemCase getVersionControlSystemCase();
  }
  /**
   * Protobuf type {@code Quasalor.Uid2.PackageVersion}
   */
  public  static final class PackageVersion extends
      com.google.protobuf.GeneratedMessageV3 implements
      PackageVersionOrBuilder {
  /**
   * Fixed serial version for Java serialization of the message object.
   */
  private static final long serialVersionUID = 0L;
    // Use PackageVersion.newBuilder() to construct.
    private PackageVersion(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // The base class takes only builder bookkeeping here; buildPartial assigns every field value
      // directly after this constructor returns.
      super(builder);
    }
    private PackageVersion() {
      // referenceName_ starts as an empty String so getReferenceName never returns null when the
      // field is unset; numeric fields keep Java's zero and nested messages stay null.
      referenceName_ = "";
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      // Gives the base class an empty instance; like every other construction path it goes through
      // the no-argument constructor, so referenceName_ is already "".
      return new PackageVersion();
    }

    @java.lang.Override
    public final com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Holds fields read from the wire whose tags this message doesn't know; writeTo appends
      // them, so a parse and reserialize round trip keeps them.
      return this.unknownFields;
    }
    private PackageVersion(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Calls the no-argument constructor first so referenceName_ holds "" even when the input has
      // no field 11.
      this();
      // A null registry fails at once instead of partway through reading a nested message.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      int mutable_bitField0_ = 0;
      com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input; any other value is the field number shifted left by
          // 3 plus the wire type, so 8 is field 1 as a varint, 42 is field 5 length-delimited and
          // 90 is field 11 length-delimited.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              // The presence bit is set along with the value; if the same scalar tag appears
              // twice, the second value overwrites the first.
              bitField0_ |= 0x00000001;
              majorVersion_ = input.readUInt32();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              minorVersion_ = input.readUInt32();
              break;
            }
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
              // When dateOfUpdate has already appeared in this input, the new copy is merged into
              // the earlier one instead of replacing it, as protobuf requires for repeated
              // occurrences of an embedded message.
              DateMessage.Date.Builder subBuilder = null;
              if (((bitField0_ & 0x00000010) != 0)) {
                subBuilder = dateOfUpdate_.toBuilder();
              }
              dateOfUpdate_ = input.readMessage(DateMessage.Date.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(dateOfUpdate_);
                dateOfUpdate_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000010;
              break;
            }
            case 48: {
              // Fields 6, 7 and 8 share one slot: each case overwrites both the case number and
              // the boxed value, so if the input holds svnRevision and then gitHash, only gitHash
              // survives. The value is boxed as Integer, Long or ByteString to match the getter's
              // cast.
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
              versionControlSystem_ = input.readBytes();
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              length_ = input.readUInt32();
              break;
            }
            case 82: {
              // Same merge-on-repeat handling as dateOfUpdate, using bit 0x200 for buildJob.
              BuildJobMessage.BuildJob.Builder subBuilder = null;
              if (((bitField0_ & 0x00000200) != 0)) {
                subBuilder = buildJob_.toBuilder();
              }
              buildJob_ = input.readMessage(BuildJobMessage.BuildJob.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(buildJob_);
                buildJob_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000200;
              break;
            }
            case 90: {
              // The string is kept as raw bytes; decoding to UTF-8 waits until getReferenceName is
              // first called.
              com.google.protobuf.ByteString bs = input.readBytes();
              bitField0_ |= 0x00000400;
              referenceName_ = bs;
              break;
            }
            default: {
              // Unrecognized tags are copied into unknownFields; a false return stops the loop,
              // the same as end of input.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches the partly built message so a caller such as Builder.mergeFrom can still
        // recover the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped in the protobuf exception type, again with the partial
        // message attached.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so even a partial message carries its unknown
        // fields and immutable extensions.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Returns the message descriptor that the outer class's static initializer built; it is
      // available once that initializer has run.
      return quasalor.protobuf.uid2.PackageVersionMessage.internal_static_Quasalor_Uid2_PackageVersion_descriptor;
    }

    @java.lang.Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the reflective accessors to the message and Builder classes the first time they are
      // needed; later calls return the same table.
      return quasalor.protobuf.uid2.PackageVersionMessage.internal_static_Quasalor_Uid2_PackageVersion_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.class, quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.Builder.class);
    }

    /**
     * Maps the oneof case numbers, which equal the field numbers, to names; 0 means no member is
     * set.
     */
    public enum VersionControlSystemCase
        implements com.google.protobuf.Internal.EnumLite,
        com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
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
      @java.lang.Deprecated
      public static VersionControlSystemCase valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Returns null for any number other than 0, 6, 7 or 8.
       */
      public static VersionControlSystemCase forNumber(int value) {
        switch (value) {
          case 6: return SVNREVISION;
          case 7: return GITHASH;
          case 8: return ARTIFACTORYMD5;
          case 0: return VERSIONCONTROLSYSTEM_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public VersionControlSystemCase
    getVersionControlSystemCase() {
      // Shown code sets versionControlSystemCase_ only to 0, 6, 7 or 8, so this lookup yields a
      // constant, not null.
      return VersionControlSystemCase.forNumber(
          versionControlSystemCase_);
    }

    /**
     * Presence bits: 0x1 majorVersion, 0x2 minorVersion, 0x4 hotfixNumber, 0x8 rcNumber, 0x10
     * dateOfUpdate, 0x100 length, 0x200 buildJob, 0x400 referenceName; no shown code uses 0x20 to
     * 0x80, since the oneof fields track presence through the case number.
     */
    private int bitField0_;
    /**
     * Holds 0 or the field number of the oneof member that is set; all the oneof has-methods and
     * getters test this value.
     */
    private int versionControlSystemCase_ = 0;
    /**
     * Holds an Integer for case 6, a Long for case 7 and a ByteString for case 8; it is only read
     * after checking versionControlSystemCase_.
     */
    private java.lang.Object versionControlSystem_;
    public static final int MAJORVERSION_FIELD_NUMBER = 1;
    private int majorVersion_;
    /**
     * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
     */
    public boolean hasMajorVersion() {
      // Call this before getMajorVersion to tell an unset field from an explicit 0, because both
      // read as 0.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
     */
    public int getMajorVersion() {
      // The uint32 wire value sits in a signed int, so anything above 2147483647 reads as
      // negative; 4294967295 comes back as -1.
      return majorVersion_;
    }

    public static final int MINORVERSION_FIELD_NUMBER = 2;
    private int minorVersion_;
    /**
     * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
     */
    public boolean hasMinorVersion() {
      // Presence for the second required field; isInitialized fails without it.
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
     */
    public int getMinorVersion() {
      // Same unsigned-in-signed storage as majorVersion.
      return minorVersion_;
    }

    public static final int HOTFIXNUMBER_FIELD_NUMBER = 3;
    private int hotfixNumber_;
    /**
     * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
     */
    public boolean hasHotfixNumber() {
      // Optional field; when unset the getter returns 0, the same value as the declared default.
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
     */
    public int getHotfixNumber() {
      // Returns 0 when the field is absent, so hasHotfixNumber is the only way to tell absent from
      // zero.
      return hotfixNumber_;
    }

    public static final int RCNUMBER_FIELD_NUMBER = 4;
    private int rcNumber_;
    /**
     * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
     */
    public boolean hasRcNumber() {
      // Optional field, present only after tag 32 was read or a builder set it.
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
     */
    public int getRcNumber() {
      // Returns 0 when unset, matching the declared default.
      return rcNumber_;
    }

    public static final int DATEOFUPDATE_FIELD_NUMBER = 5;
    private DateMessage.Date dateOfUpdate_;
    /**
     * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
     */
    public boolean hasDateOfUpdate() {
      // Presence comes from bit 0x10, not from dateOfUpdate_ being non-null.
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
     */
    public DateMessage.Date getDateOfUpdate() {
      // Never returns null: an unset field yields the shared empty Date instance.
      return dateOfUpdate_ == null ? DateMessage.Date.getDefaultInstance() : dateOfUpdate_;
    }
    /**
     * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
     */
    public DateMessage.DateOrBuilder getDateOfUpdateOrBuilder() {
      // Same fallback as getDateOfUpdate; the message itself serves as the read-only view.
      return dateOfUpdate_ == null ? DateMessage.Date.getDefaultInstance() : dateOfUpdate_;
    }

    public static final int SVNREVISION_FIELD_NUMBER = 6;
    /**
     * <code>optional uint32 svnRevision = 6;</code>
     */
    public boolean hasSvnRevision() {
      // Presence for oneof members comes from the case number; no bitField0_ bit is involved.
      return versionControlSystemCase_ == 6;
    }
    /**
     * <code>optional uint32 svnRevision = 6;</code>
     */
    public int getSvnRevision() {
      if (versionControlSystemCase_ == 6) {
        // Unboxes the Integer stored by the parser or builder; it returns 0 whenever another
        // member, or none, is set.
        return (java.lang.Integer) versionControlSystem_;
      }
      return 0;
    }

    public static final int GITHASH_FIELD_NUMBER = 7;
    /**
     * <code>optional uint64 gitHash = 7;</code>
     */
    public boolean hasGitHash() {
      return versionControlSystemCase_ == 7;
    }
    /**
     * <code>optional uint64 gitHash = 7;</code>
     */
    public long getGitHash() {
      if (versionControlSystemCase_ == 7) {
        // uint64 sits in a signed long, so hashes of 2^63 or more read as negative numbers.
        return (java.lang.Long) versionControlSystem_;
      }
      return 0L;
    }

    public static final int ARTIFACTORYMD5_FIELD_NUMBER = 8;
    /**
     * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
     */
    public boolean hasArtifactoryMd5() {
      // True only while field 8 is the active oneof member.
      return versionControlSystemCase_ == 8;
    }
    /**
     * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
     */
    public com.google.protobuf.ByteString getArtifactoryMd5() {
      if (versionControlSystemCase_ == 8) {
        return (com.google.protobuf.ByteString) versionControlSystem_;
      }
      // Returns the empty ByteString, not null, when field 8 isn't the active member.
      return com.google.protobuf.ByteString.EMPTY;
    }

    public static final int LENGTH_FIELD_NUMBER = 9;
    private int length_;
    /**
     * <code>optional uint32 length = 9 [default = 0];</code>
     */
    public boolean hasLength() {
      // Optional field with presence bit 0x100.
      return ((bitField0_ & 0x00000100) != 0);
    }
    /**
     * <code>optional uint32 length = 9 [default = 0];</code>
     */
    public int getLength() {
      // Returns 0 when unset; check hasLength to tell unset from zero.
      return length_;
    }

    public static final int BUILDJOB_FIELD_NUMBER = 10;
    private BuildJobMessage.BuildJob buildJob_;
    /**
     * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
     */
    public boolean hasBuildJob() {
      // Presence bit 0x200 is set even when the nested message itself is empty.
      return ((bitField0_ & 0x00000200) != 0);
    }
    /**
     * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
     */
    public BuildJobMessage.BuildJob getBuildJob() {
      // Never null; falls back to the shared empty BuildJob.
      return buildJob_ == null ? BuildJobMessage.BuildJob.getDefaultInstance() : buildJob_;
    }
    /**
     * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
     */
    public BuildJobMessage.BuildJobOrBuilder getBuildJobOrBuilder() {
      return buildJob_ == null ? BuildJobMessage.BuildJob.getDefaultInstance() : buildJob_;
    }

    public static final int REFERENCENAME_FIELD_NUMBER = 11;
    /**
     * Holds either a String or a UTF-8 ByteString, and the getters swap one for the other;
     * volatile makes a swapped reference visible to other threads that read this same message.
     */
    private volatile java.lang.Object referenceName_;
    /**
     * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
     */
    public boolean hasReferenceName() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    /**
     * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
     */
    public java.lang.String getReferenceName() {
      java.lang.Object ref = referenceName_;
      // Fast path: the field is already decoded.
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        // Invalid UTF-8 still decodes, with replacement characters, but the String is cached only
        // when the bytes are valid, so invalid input keeps its original bytes for reserialization.
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          referenceName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
     */
    public com.google.protobuf.ByteString
        getReferenceNameBytes() {
      java.lang.Object ref = referenceName_;
      if (ref instanceof java.lang.String) {
        // Encodes the String once and caches the bytes, so repeated serialization skips
        // re-encoding; a later getReferenceName decodes again and swaps back.
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        referenceName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Cache for isInitialized: -1 means not checked yet, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      // The cache works because the message's fields don't change after construction.
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Both required fields must be present; optional nested messages count only when present,
      // and then they must pass their own required-field checks.
      if (!hasMajorVersion()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasMinorVersion()) {
        memoizedIsInitialized = 0;
        return false;
      }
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

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields are written in ascending field-number order, each only if present; a set bit with
      // value 0 is still written.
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
      // getDateOfUpdate is used rather than the raw field so a null reference is never passed to
      // writeMessage.
      if (((bitField0_ & 0x00000010) != 0)) {
        output.writeMessage(5, getDateOfUpdate());
      }
      // Only the active oneof member is written, with the same cast that the matching getter uses.
      if (versionControlSystemCase_ == 6) {
        output.writeUInt32(
            6, (int)((java.lang.Integer) versionControlSystem_));
      }
      if (versionControlSystemCase_ == 7) {
        output.writeUInt64(
            7, (long)((java.lang.Long) versionControlSystem_));
      }
      if (versionControlSystemCase_ == 8) {
        output.writeBytes(
            8, (com.google.protobuf.ByteString) versionControlSystem_);
      }
      if (((bitField0_ & 0x00000100) != 0)) {
        output.writeUInt32(9, length_);
      }
      if (((bitField0_ & 0x00000200) != 0)) {
        output.writeMessage(10, getBuildJob());
      }
      if (((bitField0_ & 0x00000400) != 0)) {
        // writeString accepts either representation that referenceName_ may hold at the moment.
        com.google.protobuf.GeneratedMessageV3.writeString(output, 11, referenceName_);
      }
      // Unknown fields are appended after all known ones, so field order isn't strictly ascending
      // if unknown numbers are lower.
      unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // memoizedSize is -1 until the first computation; after that the stored total is returned at
      // once.
      int size = memoizedSize;
      if (size != -1) return size;

      // Each term adds tag size plus encoded value size for fields written by writeTo, so the
      // total equals the byte count writeTo produces.
      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(1, majorVersion_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(2, minorVersion_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(3, hotfixNumber_);
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(4, rcNumber_);
      }
      if (((bitField0_ & 0x00000010) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, getDateOfUpdate());
      }
      if (versionControlSystemCase_ == 6) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(
              6, (int)((java.lang.Integer) versionControlSystem_));
      }
      if (versionControlSystemCase_ == 7) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(
              7, (long)((java.lang.Long) versionControlSystem_));
      }
      if (versionControlSystemCase_ == 8) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(
              8, (com.google.protobuf.ByteString) versionControlSystem_);
      }
      if (((bitField0_ & 0x00000100) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(9, length_);
      }
      if (((bitField0_ & 0x00000200) != 0)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(10, getBuildJob());
      }
      if (((bitField0_ & 0x00000400) != 0)) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(11, referenceName_);
      }
      // Unknown fields count toward the size because writeTo emits them too.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // Identity short-circuit, so a message always equals itself.
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion)) {
        // Other types go to the base class's reflective comparison.
        return super.equals(obj);
      }
      quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion other = (quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion) obj;

      // Presence must match before values are compared, so unset and explicitly set to 0 compare
      // unequal.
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
        // Compares decoded Strings, so a String and a ByteString holding the same UTF-8 text
        // compare equal.
        if (!getReferenceName()
            .equals(other.getReferenceName())) return false;
      }
      // The oneof case must match first; the switch then compares only the active member.
      if (!getVersionControlSystemCase().equals(other.getVersionControlSystemCase())) return false;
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
      // Unknown fields count too, so two messages with different unrecognized data differ.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // 0 means not yet computed; a hash that truly works out to 0 is recomputed on each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      // Seeding with the descriptor hash keeps messages of different types with equal field values
      // from colliding easily.
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasMajorVersion()) {
        // Each present field mixes in its field number then its value, so the same value in a
        // different field gives a different hash.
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
      // Only the active oneof member feeds the hash, matching what equals compares.
      switch (versionControlSystemCase_) {
        case 6:
          hash = (37 * hash) + SVNREVISION_FIELD_NUMBER;
          hash = (53 * hash) + getSvnRevision();
          break;
        case 7:
          hash = (37 * hash) + GITHASH_FIELD_NUMBER;
          // hashLong folds the 64-bit hash into an int.
          hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
              getGitHash());
          break;
        case 8:
          hash = (37 * hash) + ARTIFACTORYMD5_FIELD_NUMBER;
          hash = (53 * hash) + getArtifactoryMd5().hashCode();
          break;
        case 0:
        default:
      }
      // Unknown fields join last, matching their role in equals.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parseFrom overload delegates to PARSER, whose parseFrom rejects a message that lacks
      // a required field by throwing InvalidProtocolBufferException.
      return PARSER.parseFrom(data);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream variants go through parseWithIOException so plain I/O errors surface as IOException
      // instead of being wrapped.
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first, then exactly that many bytes as one message, so
      // several messages can share one stream.
      return com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Reads directly from an already-open coded stream.
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starts from the default instance, which toBuilder turns into a blank Builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion prototype) {
      // Copies every set field of prototype into a new Builder; nested messages are merged, not
      // shared builders.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance has nothing set, so a bare Builder is enough and the merge is
      // skipped.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Used when this message is nested inside another builder; the parent is told when this
      // builder changes.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Quasalor.Uid2.PackageVersion}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        quasalor.protobuf.uid2.PackageVersionMessage.PackageVersionOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as the message class.
        return quasalor.protobuf.uid2.PackageVersionMessage.internal_static_Quasalor_Uid2_PackageVersion_descriptor;
      }

      @java.lang.Override
      protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same lazily bound accessor table as the message, shared by both classes.
        return quasalor.protobuf.uid2.PackageVersionMessage.internal_static_Quasalor_Uid2_PackageVersion_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.class, quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.Builder.class);
      }

      // Construct using quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.newBuilder()
      private Builder() {
        // Normally does nothing; nested field builders are created eagerly only when the library's
        // alwaysUseFieldBuilders flag is on.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        // Parent-aware constructor; the base class records the parent for change notifications.
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          // Creating these builders moves the current nested values into them and nulls the plain
          // references.
          getDateOfUpdateFieldBuilder();
          getBuildJobFieldBuilder();
        }
      }
      @java.lang.Override
      public Builder clear() {
        // Resets every field and clears every presence bit; nested field builders are cleared in
        // place rather than dropped, so a child builder obtained earlier stays attached.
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
        // Drops any oneof member by resetting both the case and the boxed value.
        versionControlSystemCase_ = 0;
        versionControlSystem_ = null;
        return this;
      }

      @java.lang.Override
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return quasalor.protobuf.uid2.PackageVersionMessage.internal_static_Quasalor_Uid2_PackageVersion_descriptor;
      }

      @java.lang.Override
      public quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion getDefaultInstanceForType() {
        // Lets generic code get an empty message of this type without reflection.
        return quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.getDefaultInstance();
      }

      @java.lang.Override
      public quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion build() {
        // Unlike buildPartial, build refuses a message missing majorVersion or minorVersion, or
        // holding an uninitialized nested message, by throwing an UninitializedMessageException.
        quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion buildPartial() {
        // Copies this builder's state into a new message and rebuilds the presence bits from
        // scratch, so bits 0x20 to 0x80 stay clear in the result.
        quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion result = new quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion(this);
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
          // A nested field builder, if created, holds the value, so it is built here; otherwise
          // the plain reference is shared.
          if (dateOfUpdateBuilder_ == null) {
            result.dateOfUpdate_ = dateOfUpdate_;
          } else {
            result.dateOfUpdate_ = dateOfUpdateBuilder_.build();
          }
          to_bitField0_ |= 0x00000010;
        }
        // The boxed oneof value is copied only for the active case; with case 0 the result keeps a
        // null value.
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
        // Copied even when bit 0x400 is clear; the value is then "" or whatever a clear left
        // behind, and hasReferenceName still reports false.
        result.referenceName_ = referenceName_;
        result.bitField0_ = to_bitField0_;
        // The case is copied after the value so the result's getters find a matching case and
        // value pair.
        result.versionControlSystemCase_ = versionControlSystemCase_;
        // Tells the base class a message was built, so its change tracking toward any parent
        // restarts.
        onBuilt();
        return result;
      }

      @java.lang.Override
      public Builder clone() {
        // Returns a Builder-typed copy through the base class's clone.
        return super.clone();
      }
      @java.lang.Override
      public Builder setField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          java.lang.Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, java.lang.Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          java.lang.Object value) {
        return super.addRepeatedField(field, value);
      }
      @java.lang.Override
      public Builder mergeFrom(com.google.protobuf.Message other) {
        // Other message types merge through the base class's reflective path; only a
        // PackageVersion takes the typed merge below.
        if (other instanceof quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion) {
          return mergeFrom((quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion other) {
        // The default instance has nothing set, so merging it is skipped entirely.
        if (other == quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion.getDefaultInstance()) return this;
        // Only fields set in other overwrite this builder; fields unset there keep their current
        // values here.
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
          // Nested messages are merged field by field into any existing value, not replaced.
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
          // Copies the raw representation, String or ByteString, without decoding it.
          referenceName_ = other.referenceName_;
          onChanged();
        }
        // A set oneof member in other replaces whatever member this builder holds; NOT_SET in
        // other leaves this builder's member alone.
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
        // Unknown fields from other are added to this builder's set.
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        // Not memoized, since a builder can change between calls; the same checks as the message's
        // isInitialized.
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

      @java.lang.Override
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion parsedMessage = null;
        try {
          // parsePartialFrom skips the required-field check, so a partial message can still be
          // merged here.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // On a parse error the partial message is recovered, and the finally block still merges
          // it before the exception leaves, so fields read before the failure stay in this
          // builder.
          parsedMessage = (quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion) e.getUnfinishedMessage();
          // Rethrows the wrapped IOException itself when the failure came from the stream.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same encoding as in the message: 0 for none, otherwise the field number of the member in
       * versionControlSystem_.
       */
      private int versionControlSystemCase_ = 0;
      private java.lang.Object versionControlSystem_;
      public VersionControlSystemCase
          getVersionControlSystemCase() {
        return VersionControlSystemCase.forNumber(
            versionControlSystemCase_);
      }

      /**
       * Clears whichever oneof member is set, unlike the per-field clear methods, which act only
       * on their own member.
       */
      public Builder clearVersionControlSystem() {
        versionControlSystemCase_ = 0;
        versionControlSystem_ = null;
        onChanged();
        return this;
      }

      /**
       * Uses the same bit layout as the message's bitField0_; buildPartial copies the bits one at
       * a time.
       */
      private int bitField0_;

      private int majorVersion_ ;
      /**
       * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
       */
      public boolean hasMajorVersion() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
       */
      public int getMajorVersion() {
        return majorVersion_;
      }
      /**
       * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
       */
      public Builder setMajorVersion(int value) {
        // No range check: -1 is accepted and later written as the uint32 4294967295, a 5-byte
        // varint.
        bitField0_ |= 0x00000001;
        majorVersion_ = value;
        // onChanged notifies a parent builder, if any, that this one changed.
        onChanged();
        return this;
      }
      /**
       * <code>required uint32 majorVersion = 1 [(.nanopb) = { ... }</code>
       */
      public Builder clearMajorVersion() {
        // Clears the presence bit and the value, so build fails again until majorVersion is set.
        bitField0_ = (bitField0_ & ~0x00000001);
        majorVersion_ = 0;
        onChanged();
        return this;
      }

      private int minorVersion_ ;
      /**
       * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
       */
      public boolean hasMinorVersion() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
       */
      public int getMinorVersion() {
        return minorVersion_;
      }
      /**
       * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
       */
      public Builder setMinorVersion(int value) {
        // Same rules as setMajorVersion for the second required field.
        bitField0_ |= 0x00000002;
        minorVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required uint32 minorVersion = 2 [(.nanopb) = { ... }</code>
       */
      public Builder clearMinorVersion() {
        // Leaves the builder failing isInitialized until the field is set again.
        bitField0_ = (bitField0_ & ~0x00000002);
        minorVersion_ = 0;
        onChanged();
        return this;
      }

      private int hotfixNumber_ ;
      /**
       * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
       */
      public boolean hasHotfixNumber() {
        return ((bitField0_ & 0x00000004) != 0);
      }
      /**
       * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
       */
      public int getHotfixNumber() {
        return hotfixNumber_;
      }
      /**
       * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
       */
      public Builder setHotfixNumber(int value) {
        // Setting 0 still sets the bit, so hasHotfixNumber turns true and the 0 is serialized.
        bitField0_ |= 0x00000004;
        hotfixNumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 hotfixNumber = 3 [default = 0, (.nanopb) = { ... }</code>
       */
      public Builder clearHotfixNumber() {
        // After clearing, the getter returns 0 and writeTo skips the field.
        bitField0_ = (bitField0_ & ~0x00000004);
        hotfixNumber_ = 0;
        onChanged();
        return this;
      }

      private int rcNumber_ ;
      /**
       * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
       */
      public boolean hasRcNumber() {
        return ((bitField0_ & 0x00000008) != 0);
      }
      /**
       * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
       */
      public int getRcNumber() {
        return rcNumber_;
      }
      /**
       * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
       */
      public Builder setRcNumber(int value) {
        // Marks rcNumber present even when the value is 0.
        bitField0_ |= 0x00000008;
        rcNumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 rcNumber = 4 [default = 0, (.nanopb) = { ... }</code>
       */
      public Builder clearRcNumber() {
        // Resets the value to 0 and drops presence.
        bitField0_ = (bitField0_ & ~0x00000008);
        rcNumber_ = 0;
        onChanged();
        return this;
      }

      /**
       * Only one of dateOfUpdate_ and dateOfUpdateBuilder_ holds the value at a time; once the
       * field builder exists, dateOfUpdate_ is null and every access goes through the builder.
       */
      private DateMessage.Date dateOfUpdate_;
      private com.google.protobuf.SingleFieldBuilderV3<
          DateMessage.Date, DateMessage.Date.Builder, DateMessage.DateOrBuilder> dateOfUpdateBuilder_;
      /**
       * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
       */
      public boolean hasDateOfUpdate() {
        return ((bitField0_ & 0x00000010) != 0);
      }
      /**
       * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
       */
      public DateMessage.Date getDateOfUpdate() {
        // Checks the field builder first, because once it exists the plain reference no longer
        // holds the value.
        if (dateOfUpdateBuilder_ == null) {
          return dateOfUpdate_ == null ? DateMessage.Date.getDefaultInstance() : dateOfUpdate_;
        } else {
          return dateOfUpdateBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
       */
      public Builder setDateOfUpdate(DateMessage.Date value) {
        if (dateOfUpdateBuilder_ == null) {
          // On the plain path a null value throws at once instead of reaching serialization.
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
          DateMessage.Date.Builder builderForValue) {
        if (dateOfUpdateBuilder_ == null) {
          // The nested builder is built at once, so later changes to builderForValue don't reach
          // this field.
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
      public Builder mergeDateOfUpdate(DateMessage.Date value) {
        if (dateOfUpdateBuilder_ == null) {
          // Merges only into an existing non-default value; otherwise value is stored as is. For
          // example, with the field unset, value is kept directly and no copy is made.
          if (((bitField0_ & 0x00000010) != 0) &&
              dateOfUpdate_ != null &&
              dateOfUpdate_ != DateMessage.Date.getDefaultInstance()) {
            dateOfUpdate_ =
                DateMessage.Date.newBuilder(dateOfUpdate_).mergeFrom(value).buildPartial();
          } else {
            dateOfUpdate_ = value;
          }
          onChanged();
        } else {
          // With a field builder active, the merge happens inside it.
          dateOfUpdateBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000010;
        return this;
      }
      /**
       * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
       */
      public Builder clearDateOfUpdate() {
        // Either drops the reference or clears the field builder in place; in both cases the
        // presence bit is cleared.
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
      public DateMessage.Date.Builder getDateOfUpdateBuilder() {
        // The presence bit is set before the builder is returned, so the field counts as present
        // and is serialized, possibly empty, even if the caller never changes it.
        bitField0_ |= 0x00000010;
        onChanged();
        return getDateOfUpdateFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
       */
      public DateMessage.DateOrBuilder getDateOfUpdateOrBuilder() {
        // Prefers the live builder view when one exists, so callers see edits not yet built.
        if (dateOfUpdateBuilder_ != null) {
          return dateOfUpdateBuilder_.getMessageOrBuilder();
        } else {
          return dateOfUpdate_ == null ?
              DateMessage.Date.getDefaultInstance() : dateOfUpdate_;
        }
      }
      /**
       * <code>optional .Quasalor.Uid2.Date dateOfUpdate = 5;</code>
       */
      private com.google.protobuf.SingleFieldBuilderV3<
          DateMessage.Date, DateMessage.Date.Builder, DateMessage.DateOrBuilder> 
          getDateOfUpdateFieldBuilder() {
        // Created lazily, seeded with the current value, and handed ownership: dateOfUpdate_ is
        // nulled so no path reads a stale copy.
        if (dateOfUpdateBuilder_ == null) {
          dateOfUpdateBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
              DateMessage.Date, DateMessage.Date.Builder, DateMessage.DateOrBuilder>(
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
      public boolean hasSvnRevision() {
        // Presence comes from the oneof case, as in the message.
        return versionControlSystemCase_ == 6;
      }
      /**
       * <code>optional uint32 svnRevision = 6;</code>
       */
      public int getSvnRevision() {
        if (versionControlSystemCase_ == 6) {
          // Returns 0 unless case 6 is active.
          return (java.lang.Integer) versionControlSystem_;
        }
        return 0;
      }
      /**
       * <code>optional uint32 svnRevision = 6;</code>
       */
      public Builder setSvnRevision(int value) {
        // Replaces any other oneof member: calling setSvnRevision(5) after setGitHash(9) leaves
        // hasGitHash false and getGitHash 0.
        versionControlSystemCase_ = 6;
        versionControlSystem_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 svnRevision = 6;</code>
       */
      public Builder clearSvnRevision() {
        // Does nothing when another member is active, so clearing svnRevision can't wipe a
        // gitHash.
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
      public boolean hasGitHash() {
        // True only while field 7 is the active member.
        return versionControlSystemCase_ == 7;
      }
      /**
       * <code>optional uint64 gitHash = 7;</code>
       */
      public long getGitHash() {
        if (versionControlSystemCase_ == 7) {
          // Unboxes the Long stored by setGitHash or a merge.
          return (java.lang.Long) versionControlSystem_;
        }
        return 0L;
      }
      /**
       * <code>optional uint64 gitHash = 7;</code>
       */
      public Builder setGitHash(long value) {
        // Boxes the long and makes field 7 the active member, dropping any other one.
        versionControlSystemCase_ = 7;
        versionControlSystem_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint64 gitHash = 7;</code>
       */
      public Builder clearGitHash() {
        // Clears only when gitHash is the active member.
        if (versionControlSystemCase_ == 7) {
          versionControlSystemCase_ = 0;
          versionControlSystem_ = null;
          onChanged();
        }
        return this;
      }

      /**
       * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
       */
      public boolean hasArtifactoryMd5() {
        // True only while field 8 is the active member.
        return versionControlSystemCase_ == 8;
      }
      /**
       * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
       */
      public com.google.protobuf.ByteString getArtifactoryMd5() {
        if (versionControlSystemCase_ == 8) {
          return (com.google.protobuf.ByteString) versionControlSystem_;
        }
        // Returns an empty ByteString, never null, when field 8 isn't active.
        return com.google.protobuf.ByteString.EMPTY;
      }
      /**
       * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
       */
      public Builder setArtifactoryMd5(com.google.protobuf.ByteString value) {
        // Null is rejected before the case changes, so a failed call leaves the current oneof
        // member in place.
        if (value == null) {
    throw new NullPointerException();
  }
  versionControlSystemCase_ = 8;
        versionControlSystem_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bytes artifactoryMd5 = 8 [(.nanopb) = { ... }</code>
       */
      public Builder clearArtifactoryMd5() {
        // Leaves another active member untouched.
        if (versionControlSystemCase_ == 8) {
          versionControlSystemCase_ = 0;
          versionControlSystem_ = null;
          onChanged();
        }
        return this;
      }

      private int length_ ;
      /**
       * <code>optional uint32 length = 9 [default = 0];</code>
       */
      public boolean hasLength() {
        return ((bitField0_ & 0x00000100) != 0);
      }
      /**
       * <code>optional uint32 length = 9 [default = 0];</code>
       */
      public int getLength() {
        return length_;
      }
      /**
       * <code>optional uint32 length = 9 [default = 0];</code>
       */
      public Builder setLength(int value) {
        // Same unsigned storage as the other uint32 fields; presence is set even for 0.
        bitField0_ |= 0x00000100;
        length_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional uint32 length = 9 [default = 0];</code>
       */
      public Builder clearLength() {
        // Drops presence and resets the value to 0.
        bitField0_ = (bitField0_ & ~0x00000100);
        length_ = 0;
        onChanged();
        return this;
      }

      /**
       * Same plain-reference and field-builder ownership scheme as dateOfUpdate, with presence bit
       * 0x200.
       */
      private BuildJobMessage.BuildJob buildJob_;
      private com.google.protobuf.SingleFieldBuilderV3<
          BuildJobMessage.BuildJob, BuildJobMessage.BuildJob.Builder, BuildJobMessage.BuildJobOrBuilder> buildJobBuilder_;
      /**
       * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
       */
      public boolean hasBuildJob() {
        return ((bitField0_ & 0x00000200) != 0);
      }
      /**
       * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
       */
      public BuildJobMessage.BuildJob getBuildJob() {
        // Returns the field builder's current message when one exists; otherwise the stored or
        // default instance.
        if (buildJobBuilder_ == null) {
          return buildJob_ == null ? BuildJobMessage.BuildJob.getDefaultInstance() : buildJob_;
        } else {
          return buildJobBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
       */
      public Builder setBuildJob(BuildJobMessage.BuildJob value) {
        if (buildJobBuilder_ == null) {
          // Null is rejected on the plain path.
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
          BuildJobMessage.BuildJob.Builder builderForValue) {
        if (buildJobBuilder_ == null) {
          // Snapshot of the nested builder at call time.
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
      public Builder mergeBuildJob(BuildJobMessage.BuildJob value) {
        if (buildJobBuilder_ == null) {
          // Merges into an existing non-default BuildJob; otherwise stores value directly.
          if (((bitField0_ & 0x00000200) != 0) &&
              buildJob_ != null &&
              buildJob_ != BuildJobMessage.BuildJob.getDefaultInstance()) {
            buildJob_ =
                BuildJobMessage.BuildJob.newBuilder(buildJob_).mergeFrom(value).buildPartial();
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
        // Clears the value or the field builder, then drops the presence bit.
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
      public BuildJobMessage.BuildJob.Builder getBuildJobBuilder() {
        // Marks buildJob present before handing out the nested builder, so an untouched builder
        // still yields an empty field 10.
        bitField0_ |= 0x00000200;
        onChanged();
        return getBuildJobFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
       */
      public BuildJobMessage.BuildJobOrBuilder getBuildJobOrBuilder() {
        // Live view through the field builder when one exists.
        if (buildJobBuilder_ != null) {
          return buildJobBuilder_.getMessageOrBuilder();
        } else {
          return buildJob_ == null ?
              BuildJobMessage.BuildJob.getDefaultInstance() : buildJob_;
        }
      }
      /**
       * <code>optional .Quasalor.Uid2.BuildJob buildJob = 10;</code>
       */
      private com.google.protobuf.SingleFieldBuilderV3<
          BuildJobMessage.BuildJob, BuildJobMessage.BuildJob.Builder, BuildJobMessage.BuildJobOrBuilder> 
          getBuildJobFieldBuilder() {
        // Lazily moves the current value into a field builder and nulls buildJob_.
        if (buildJobBuilder_ == null) {
          buildJobBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
              BuildJobMessage.BuildJob, BuildJobMessage.BuildJob.Builder, BuildJobMessage.BuildJobOrBuilder>(
                  getBuildJob(),
                  getParentForChildren(),
                  isClean());
          buildJob_ = null;
        }
        return buildJobBuilder_;
      }

      /**
       * Starts as "" so the getter never returns null; like the message field, it may later hold a
       * ByteString.
       */
      private java.lang.Object referenceName_ = "";
      /**
       * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
       */
      public boolean hasReferenceName() {
        return ((bitField0_ & 0x00000400) != 0);
      }
      /**
       * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
       */
      public java.lang.String getReferenceName() {
        java.lang.Object ref = referenceName_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          // Caches the decoded String only for valid UTF-8 bytes, as the message getter does.
          if (bs.isValidUtf8()) {
            referenceName_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
       */
      public com.google.protobuf.ByteString
          getReferenceNameBytes() {
        java.lang.Object ref = referenceName_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          // Caches the encoded bytes in place of the String until the next getReferenceName call.
          referenceName_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
       */
      public Builder setReferenceName(
          java.lang.String value) {
        // Any String is accepted; it is encoded as UTF-8 when written.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        referenceName_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
       */
      public Builder clearReferenceName() {
        bitField0_ = (bitField0_ & ~0x00000400);
        // Resets to the default instance's value, "", and drops presence.
        referenceName_ = getDefaultInstance().getReferenceName();
        onChanged();
        return this;
      }
      /**
       * <code>optional string referenceName = 11 [(.nanopb) = { ... }</code>
       */
      public Builder setReferenceNameBytes(
          com.google.protobuf.ByteString value) {
        // Stores bytes without checking UTF-8; getReferenceName decodes them later, replacing
        // invalid sequences in what it returns.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        referenceName_ = value;
        onChanged();
        return this;
      }
      @java.lang.Override
      public final Builder setUnknownFields(
          final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Final override that returns the Builder type for call chaining.
        return super.setUnknownFields(unknownFields);
      }

      @java.lang.Override
      public final Builder mergeUnknownFields(
          final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Merges unknown fields through the base class, returning this Builder.
        return super.mergeUnknownFields(unknownFields);
      }
    }

    /**
     * Shared empty message with nothing set; newBuilder and getDefaultInstance both return or
     * start from it.
     */
    private static final quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion DEFAULT_INSTANCE;
    static {
      // Built through the no-argument constructor, so its referenceName_ is "".
      DEFAULT_INSTANCE = new quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion();
    }

    public static quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * PARSER's parsePartialFrom runs the parsing constructor without the required-field check; the
     * library's parseFrom methods add that check. The parser() accessor returns this same object.
     */
    @java.lang.Deprecated public static final com.google.protobuf.Parser<PackageVersion>
        PARSER = new com.google.protobuf.AbstractParser<PackageVersion>() {
      @java.lang.Override
      public PackageVersion parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        // Every parse path ends in this constructor call.
        return new PackageVersion(input, extensionRegistry);
      }
    };

    public static com.google.protobuf.Parser<PackageVersion> parser() {
      // Preferred access to the same PARSER instance.
      return PARSER;
    }

    @java.lang.Override
    public com.google.protobuf.Parser<PackageVersion> getParserForType() {
      return PARSER;
    }

    @java.lang.Override
    public quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Filled once by the static block below and read by getDescriptor and
   * internalGetFieldAccessorTable.
   */
  private static final com.google.protobuf.Descriptors.Descriptor
    internal_static_Quasalor_Uid2_PackageVersion_descriptor;
  private static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_Quasalor_Uid2_PackageVersion_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema for the file, in protobuf descriptor form, split across string literals;
    // it is parsed only by internalBuildGeneratedFileFrom.
    java.lang.String[] descriptorData = {
      "\n\024PackageVersion.proto\022\rQuasalor.Uid2\032\014" +
      "nanopb.proto\032\nDate.proto\032\016BuildJob.proto" +
      "\"\360\002\n\016PackageVersion\022\033\n\014majorVersion\030\001 \002(\r" +
      "B\005\222?\0028\010\022\033\n\014minorVersion\030\002 \002(\rB\005\222?\0028\010\022\036\n" +
      "\014hotfixNumber\030\003 \001(\r:\0010B\005\222?\0028\010\022\032\n\010rcNumbe" +
      "r\030\004 \001(\r:\0010B\005\222?\0028\010\022)\n\014dateOfUpdate\030\005 \001(\0132" +
      "\023.Quasalor.Uid2.Date\022\025\n\013svnRevision\030\006 \001" +
      "(\rH\000\022\021\n\007gitHash\030\007 \001(\004H\000\022\037\n\016artifactoryMd" +
      "5\030\010 \001(\014B\005\222?\002\010\020H\000\022\021\n\006length\030\t \001(\r:\0010\022)\n\010" +
      "buildJob\030\n \001(\0132\027.Quasalor.Uid2.BuildJob\022" +
      "\034\n\rreferenceName\030\013 \001(\tB\005\222?\002\010\030B\026\n\024version" +
      "ControlSystemB0\n\027lightware.protobuf.uid2" +
      "B\025PackageVersionMessage"
    };
    // Builds the file descriptor from the serialized data, resolving names against the Nanopb,
    // Date and BuildJob descriptors; getting those descriptors runs their classes' static setup
    // first.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          fi.kapsi.koti.jpa.nanopb.Nanopb.getDescriptor(),
          DateMessage.getDescriptor(),
          BuildJobMessage.getDescriptor(),
        });
    // Takes the first message type declared in the file, which the classes above use as the
    // PackageVersion descriptor.
    internal_static_Quasalor_Uid2_PackageVersion_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are given in field order, with the oneof name last; the table pairs each name with its
    // has, get, set and clear methods through reflection.
    internal_static_Quasalor_Uid2_PackageVersion_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_Quasalor_Uid2_PackageVersion_descriptor,
        new java.lang.String[] { "MajorVersion", "MinorVersion", "HotfixNumber", "RcNumber", "DateOfUpdate", "SvnRevision", "GitHash", "ArtifactoryMd5", "Length", "BuildJob", "ReferenceName", "VersionControlSystem", });
    // Registers the Nanopb extension so option values attached to fields can be read as typed
    // extensions.
    com.google.protobuf.ExtensionRegistry registry =
        com.google.protobuf.ExtensionRegistry.newInstance();
    registry.add(fi.kapsi.koti.jpa.nanopb.Nanopb.nanopb);
    // Re-reads the descriptor's options with the registry, so the Nanopb option values become
    // extensions instead of unknown fields.
    com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    fi.kapsi.koti.jpa.nanopb.Nanopb.getDescriptor();
    DateMessage.getDescriptor();
    BuildJobMessage.getDescriptor();
  }
}
