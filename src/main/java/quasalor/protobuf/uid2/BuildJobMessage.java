package quasalor.protobuf.uid2;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import fi.kapsi.koti.jpa.nanopb.Nanopb;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BuildJobMessage {
    private BuildJobMessage() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public interface BuildJobOrBuilder extends MessageOrBuilder {
        boolean hasJobNumber();

        int getJobNumber();

        boolean hasJobName();

        String getJobName();

        ByteString getJobNameBytes();
    }

    public static final class BuildJob extends GeneratedMessageV3 implements BuildJobOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int JOBNUMBER_FIELD_NUMBER = 1;
        private int jobNumber_;
        public static final int JOBNAME_FIELD_NUMBER = 2;
        private volatile Object jobName_;

        private BuildJob(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private BuildJob() {
            jobName_ = "";
        }

        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(
                GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new BuildJob();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        private BuildJob(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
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
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            bitField0_ |= 1;
                            this.jobNumber_ = input.readUInt32();
                            break;
                        }
                        case 18: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 2;
                            this.jobName_ = bs;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return BuildJobMessage.internal_static_Quasalor_Uid2_BuildJob_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return BuildJobMessage.internal_static_Quasalor_Uid2_BuildJob_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            BuildJobMessage.BuildJob.class, BuildJobMessage.BuildJob.Builder.class);
        }

        @Override
        public boolean hasJobNumber() {
            return (this.bitField0_ & 0x00000001) != 0;
        }

        @Override
        public int getJobNumber() {
            return this.jobNumber_;
        }

        @Override
        public boolean hasJobName() {
            return (this.bitField0_ & 0x00000002) != 0;
        }

        @Override
        public String getJobName() {
            Object ref = this.jobName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.jobName_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getJobNameBytes() {
            Object ref = this.jobName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.jobName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasJobNumber()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasJobName()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            if ((this.bitField0_ & 0x00000001) != 0) {
                output.writeUInt32(1, this.jobNumber_);
            }
            if ((this.bitField0_ & 0x00000002) != 0) {
                GeneratedMessageV3.writeString(output, 2, this.jobName_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0_ & 0x00000001) != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(1, this.jobNumber_);
            }
            if ((this.bitField0_ & 0x00000002) != 0) {
                size += GeneratedMessageV3.computeStringSize(2, this.jobName_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BuildJob)) {
                return super.equals(obj);
            }
            BuildJob other = (BuildJob) obj;

            if (hasJobNumber() != other.hasJobNumber()) return false;
            if (hasJobNumber()) {
                if (getJobNumber()
                        != other.getJobNumber()) return false;
            }
            if (hasJobName() != other.hasJobName()) return false;
            if (hasJobName()) {
                if (!getJobName()
                        .equals(other.getJobName())) return false;
            }
            if (!this.unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasJobNumber()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + getJobNumber();
            }
            if (hasJobName()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getJobName().hashCode();
            }
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static BuildJob parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BuildJob parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BuildJob parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BuildJob parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BuildJob parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BuildJob parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BuildJob parseFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static BuildJob parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BuildJob parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static BuildJob parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BuildJob parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static BuildJob parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public BuildJob.Builder newBuilderForType() {
            return newBuilder();
        }

        public static BuildJob.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static BuildJob.Builder newBuilder(BuildJob prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public BuildJob.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE)
                    ? new BuildJob.Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected BuildJob.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            BuildJob.Builder builder = new BuildJob.Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<BuildJob.Builder> implements BuildJobMessage.BuildJobOrBuilder {
            private int bitField0_;

            public static final Descriptors.Descriptor getDescriptor() {
                return BuildJobMessage.internal_static_Quasalor_Uid2_BuildJob_descriptor;
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return BuildJobMessage.internal_static_Quasalor_Uid2_BuildJob_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                BuildJobMessage.BuildJob.class, BuildJob.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (BuildJob.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public BuildJob.Builder clear() {
                super.clear();
                this.jobNumber_ = 0;
                this.bitField0_ = (this.bitField0_ & ~0x00000001);
                this.jobName_ = "";
                this.bitField0_ = (this.bitField0_ & ~0x00000002);
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return BuildJobMessage.internal_static_Quasalor_Uid2_BuildJob_descriptor;
            }

            @Override
            public BuildJob getDefaultInstanceForType() {
                return BuildJob.getDefaultInstance();
            }

            @Override
            public BuildJob build() {
                BuildJob result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public BuildJob buildPartial() {
                BuildJob result = new BuildJob(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x00000001) != 0) {
                    result.jobNumber_ = this.jobNumber_;
                    to_bitField0_ |= 0x00000001;
                }
                if ((from_bitField0_ & 0x00000002) != 0) {
                    to_bitField0_ |= 0x00000002;
                }
                result.jobName_ = this.jobName_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public BuildJob.Builder clone() {
                return super.clone();
            }

            @Override
            public BuildJob.Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public BuildJob.Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public BuildJob.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public BuildJob.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public BuildJob.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public BuildJob.Builder mergeFrom(Message other) {
                if (other instanceof BuildJob) {
                    return mergeFrom((BuildJob) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public BuildJob.Builder mergeFrom(BuildJob other) {
                if (other == BuildJob.getDefaultInstance()) {
                    return this;
                }
                if (other.hasJobNumber()) {
                    setJobNumber(other.getJobNumber());
                }
                if (other.hasJobName()) {
                    this.bitField0_ |= 0x00000002;
                    this.jobName_ = other.jobName_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                if (!hasJobNumber()) {
                    return false;
                }
                if (!hasJobName()) {
                    return false;
                }
                return true;
            }

            @Override
            public BuildJob.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                BuildJob parsedMessage = null;
                try {
                    parsedMessage = BuildJobMessage.BuildJob.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (BuildJobMessage.BuildJob) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int jobNumber_;

            @Override
            public boolean hasJobNumber() {
                return (this.bitField0_ & 0x00000001) != 0;
            }

            @Override
            public int getJobNumber() {
                return this.jobNumber_;
            }

            public BuildJob.Builder setJobNumber(int value) {
                this.bitField0_ |= 0x00000001;
                this.jobNumber_ = value;
                onChanged();
                return this;
            }

            public BuildJob.Builder clearJobNumber() {
                this.bitField0_ = (this.bitField0_ & ~0x00000001);
                this.jobNumber_ = 0;
                onChanged();
                return this;
            }

            private Object jobName_ = "";

            @Override
            public boolean hasJobName() {
                return (this.bitField0_ & 0x00000002) != 0;
            }

            @Override
            public String getJobName() {
                Object ref = this.jobName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.jobName_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString getJobNameBytes() {
                Object ref = this.jobName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    this.jobName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public BuildJob.Builder setJobName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000002;
                this.jobName_ = value;
                onChanged();
                return this;
            }

            public BuildJob.Builder clearJobName() {
                this.bitField0_ = (this.bitField0_ & ~0x00000002);
                this.jobName_ = BuildJob.getDefaultInstance().getJobName();
                onChanged();
                return this;
            }

            public BuildJob.Builder setJobNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x00000002;
                this.jobName_ = value;
                onChanged();
                return this;
            }

            @Override
            public final BuildJob.Builder setUnknownFields(
                    UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final BuildJob.Builder mergeUnknownFields(
                    UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        private static final BuildJob DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new BuildJob();
        }

        public static BuildJob getDefaultInstance() {
            return BuildJob.DEFAULT_INSTANCE;
        }

        @Deprecated
        public static final Parser<BuildJob> PARSER = new AbstractParser<BuildJob>() {
            @Override
            public BuildJob parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new BuildJob(input, extensionRegistry);
            }
        };

        public static Parser<BuildJob> parser() {
            return PARSER;
        }

        @Override
        public Parser<BuildJob> getParserForType() {
            return PARSER;
        }

        @Override
        public BuildJob getDefaultInstanceForType() {
            return BuildJob.DEFAULT_INSTANCE;
        }
    }

    private static final Descriptors.Descriptor internal_static_Quasalor_Uid2_BuildJob_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Quasalor_Uid2_BuildJob_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return BuildJobMessage.descriptor;
    }

    static {
        String[] descriptorData = {"\n" + "\u000EBuildJob.proto\u0012\rQuasalor.Uid2\u001A\u000Cnanopb.proto\"5\n" + "\bBuildJob\u0012\u0011\n" + "\tjobNumber\u0018\u0001 \u0002(\r\u0012\u0016\n" + "\u0007jobName\u0018\u0002 \u0002(\tB\u0005\u0092?\u0002\b$B*\n" + "\u0017lightware.protobuf.uid2B\u000FBuildJobMessage"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData, new Descriptors.FileDescriptor[]{
                        Nanopb.getDescriptor()});
        internal_static_Quasalor_Uid2_BuildJob_descriptor =
                BuildJobMessage.getDescriptor().getMessageTypes().get(0);
        internal_static_Quasalor_Uid2_BuildJob_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                BuildJobMessage.internal_static_Quasalor_Uid2_BuildJob_descriptor,
                new String[]{"JobNumber", "JobName",});
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(Nanopb.nanopb);
        Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        Nanopb.getDescriptor();
    }
}
