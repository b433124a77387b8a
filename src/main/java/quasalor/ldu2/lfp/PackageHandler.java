package quasalor.ldu2.lfp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import quasalor.ldu2.lfp.exception.PackageContentException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class for dealing with packages.
 *
 */
public class PackageHandler implements IInputStreamProvider {
    private static final Logger logger = LoggerFactory.getLogger(PackageHandler.class);

    // Private so it can only be set by builder.
    private final Arguments arguments;

    /**
     * Keeps the builder's Arguments instance itself rather than a copy, so setters called on the
     * builder after build() also change this handler.
     */
    protected PackageHandler(Arguments arguments) {
        this.arguments = arguments;
        logger.trace("In PackageHandler constructor. arguments: {}", arguments);
    }

    /**
     * Returns the package size in bytes.
     *
     * @return Size of the package file in bytes.
     */
    @Override
    public Long getSize() {
        // Returns the size given to the builder; the file is not measured again.
        return arguments.packageSize;
    }

    /**
     * Returns the path of the Package.
     *
     * @return path of the package file.
     */
    public String getPackageFilePath() {
        return arguments.packageFilePath;
    }

    /**
     * Returns the package as inputstream.
     *
     * Note: File is not temporarily opened, it stays open and shall be closed.
     *
     * @return package inputstream
     * @throws IOException if file is not found.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // Each call opens a separate stream on the path, and nothing here tracks or closes it.
        return new FileInputStream(arguments.packageFilePath);
    }

    /**
     * Returns the package as byte array.
     *
     * @return byte array of a package.
     * @throws IOException if file is not found.
     */
    public byte[] getBytes() throws IOException {
        // Reads the whole file into memory, regardless of the stored size.
        return FileUtils.readFileToByteArray(new File(arguments.packageFilePath));
    }

    /**
     * Returns a {@link PackageHandler.PackageInputStreamProviderBuilder} object which can be used to build a PackageHandler object.
     *
     * @return {@link PackageHandler.PackageInputStreamProviderBuilder}.
     */
    public static PackageHandler.PackageInputStreamProviderBuilder newBuilder() {
        return new PackageHandler.PackageInputStreamProviderBuilder();
    }

    /**
     * Equality depends only on arguments, that is, size and path. canEqual lets a subclass that
     * overrides it refuse equality with a plain PackageHandler.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PackageHandler)) return false;
        final PackageHandler other = (PackageHandler) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$arguments = this.arguments;
        final Object other$arguments = other.arguments;
        if (this$arguments == null ? other$arguments != null : !this$arguments.equals(other$arguments))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PackageHandler;
    }

    @Override
    public int hashCode() {
        // With null arguments the hash is 1 * 59 + 43 = 102.
        final int PRIME = 59;
        int result = 1;
        final Object $arguments = this.arguments;
        result = result * PRIME + ($arguments == null ? 43 : $arguments.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PackageHandler(arguments=" + this.arguments + ")";
    }

    protected static class Arguments {
        private Long packageSize;
        private String packageFilePath;

        public Arguments() {

        }

        public Long getPackageSize() {
            return packageSize;
        }

        public String getPackageFilePath() {
            return packageFilePath;
        }

        public void setPackageSize(Long packageSize) {
            this.packageSize = packageSize;
        }

        public void setPackageFilePath(String packageFilePath) {
            this.packageFilePath = packageFilePath;
        }

        /**
         * Two Arguments are equal when both size and path are equal, with two nulls counting as
         * equal.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Arguments)) return false;
            final Arguments other = (Arguments) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$packageSize = this.getPackageSize();
            final Object other$packageSize = other.getPackageSize();
            if (this$packageSize == null ? other$packageSize != null : !this$packageSize.equals(other$packageSize))
                return false;
            final Object this$packageFilePath = this.getPackageFilePath();
            final Object other$packageFilePath = other.getPackageFilePath();
            if (this$packageFilePath == null ? other$packageFilePath != null : !this$packageFilePath.equals(other$packageFilePath))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof Arguments;
        }

        @Override
        public int hashCode() {
            // With both fields null the hash is (1 * 59 + 43) * 59 + 43 = 6061.
            final int PRIME = 59;
            int result = 1;
            final Object $packageSize = this.getPackageSize();
            result = result * PRIME + ($packageSize == null ? 43 : $packageSize.hashCode());
            final Object $packageFilePath = this.getPackageFilePath();
            result = result * PRIME + ($packageFilePath == null ? 43 : $packageFilePath.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "PackageHandler.Arguments(packageSize=" + this.getPackageSize() + ", packageFilePath=" + this.getPackageFilePath() + ")";
        }
    }

    /**
     * Collects the size and path; both must be set before build().
     */
    public static class PackageInputStreamProviderBuilder {
        private final Arguments arguments;

        public PackageInputStreamProviderBuilder() {
            this.arguments = new Arguments();
        }

        /**
         * Sets the size of the package.
         *
         * @param packageSize size of the package as {@link Long}.
         * @return this builder.
         */
        public PackageHandler.PackageInputStreamProviderBuilder setPackageSize(Long packageSize) {
            this.arguments.setPackageSize(packageSize);
            return this;
        }

        /**
         * Sets the file path of the package.
         *
         * @param packageFilePath path of the package file.
         * @return this builder.
         */
        public PackageHandler.PackageInputStreamProviderBuilder setPackageFilePath(String packageFilePath) {
            this.arguments.setPackageFilePath(packageFilePath);
            return this;
        }

        /**
         *
         * @return built PackageHandler.
         */
        public PackageHandler build() throws PackageContentException {
            logger.trace("Building PackageHandler object.");
            // Only presence is checked: the path is not tested for existence, and the size is not
            // compared with the file.
            if (arguments.packageSize == null || arguments.packageFilePath == null) {
                final PackageContentException ex = new PackageContentException("Not all required arguments are given to build PackageHandler object.");
                // The arguments are attached as context, so the exception shows which value was
                // missing.
                ex.addContextValue("arguments", arguments);
                throw ex;
            }

            return new PackageHandler(arguments);
        }
    }
}
