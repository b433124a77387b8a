/*
 * Builds the TFTP transfer settings for one device file from a GenericTftpFileArguments bundle.
 * The constructor hands the device address, firmware file name, source address and binding
 * strategy to GenericFile, then checks the bundle and fills in the rest. File content comes from a
 * named PackageFile entry or a caller's stream, and is copied into memory so its length is known
 * and it can be reread. Every successful construction builds a download argument aimed at a
 * private in-memory buffer, plus an upload argument when content exists; configTftpFile sends
 * subclass-supplied bytes over a UpbConnection.
 */
package quasalor.ldu2.legacy.upb.file;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.UpbConnection;
import quasalor.ldu2.legacy.upb.UpbConnectionParameter;
import quasalor.ldu2.legacy.upb.UpbException;
import quasalor.ldu2.legacy.upb.file.config.I2cEepromConfig;
import quasalor.ldu2.lfp.PackageFile;
import quasalor.ldu2.lfp.exception.PackageContentException;
import quasalor.ldu2.tftp.command.argument.TftpInputStreamArgument;
import quasalor.ldu2.tftp.command.argument.TftpOutputStreamArgument;
import quasalor.ldu2.tftp.command.exception.TftpProtocolException;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A file which can be accessed by TFTP only.
 */

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class GenericTftpFile extends GenericFile
{
  private static final Logger logger = LoggerFactory.getLogger(GenericTftpFile.class);

  /**
   * Shared by all methods here: the helpers write into it and the getters read straight from it,
   * so replacing it through the setter changes what every getter returns.
   */
  @Setter
  protected GenericTftpFileArguments arguments;
  @Getter
  @Setter
  private TftpInputStreamArgument tftpInputStreamArgument;
  @Getter
  @Setter
  private TftpOutputStreamArgument tftpOutputStreamArgument;
  /**
   * Buffer that the download argument is built on; a fresh one is made for each object during
   * validation.
   */
  @Setter
  private ByteArrayOutputStream byteArrayOutputStream;

  /**
   * Java runs super first, so a null arguments object fails with NullPointerException at the super
   * call before any validation message can be produced.
   */
  public GenericTftpFile(GenericTftpFileArguments arguments) throws LegacyException,  TftpProtocolException, PackageContentException
  {
    super(arguments.deviceIp, arguments.fileNameUsedByUPBFW, arguments.sourceAddress, arguments.bindingStrategy);
    validateArguments(arguments);
  }

  /**
   * this.arguments and the parameter are the same object, so writes made by setInputStream and
   * setFileLength below are visible through both names.
   */
  private void validateArguments (GenericTftpFileArguments arguments) throws LegacyException,  PackageContentException, TftpProtocolException {
    this.arguments = arguments;

    if (arguments.deviceIp == null) { // ipAddress needs to exist
      throw new LegacyException("Setting ipAddress is required. (must not be null)");
    } else if (arguments.fileNameInPackage != null && arguments.inputStream != null && getClass() != InternalFlashFile.class) { // Check arguments
      throw new LegacyException("If packageFile and fileNameInPackage parameters are given, one must not give inputStream" +
              " parameter and vice versa");
    } else if ((arguments.fileNameInPackage == null && arguments.inputStream == null) || arguments.fileLength == null ||
            getClass() == InternalFlashFile.class) {
      // Without content and without a length, the two flash file classes cannot size a download,
      // so they are rejected here.
      if (arguments.fileNameInPackage == null && arguments.inputStream == null && arguments.fileLength == null &&
              (getClass() == ExternalSpiFlashFile.class || getClass() == InternalFlashFile.class)) {
        throw new LegacyException("When neither fileNameInPackage" +
                " nor inputStream parameter is given one must give the fileLength parameter in order to TFTP" + " download a file");

      } else if ((arguments.fileNameInPackage == null && arguments.inputStream == null &&
              (getClass() == ExternalSpiFlashFile.class || getClass() == InternalFlashFile.class)) &&
              arguments.fileLength == null) {
        throw new LegacyException("When neither fileNameInPackage" +
                " nor inputStream parameter is given one must give the fileLength parameter in order to TFTP" + " download a file");

      } else if (getClass() == I2cEepromFile.class && arguments.fileLength != null) {
        throw new LegacyException("For I2cEepromFiles" + " regionSize parameter needs to be given instead of fileLength");

      } else {
        if (arguments.packageFile != null) {
          this.arguments.packageFile = arguments.packageFile;
        }

        if (arguments.fileNameInPackage != null) {
          this.arguments.fileNameInPackage = arguments.fileNameInPackage;
        }

        if (arguments.fvsBlockNumber != null) {
          this.arguments.fvsBlockNumber = arguments.fvsBlockNumber;
        }

        if (arguments.fvsEepromConfig != null) {
          this.arguments.fvsEepromConfig = arguments.fvsEepromConfig;
        }

        if (arguments.description != null) {
          this.arguments.description = arguments.description;
        }

        byteArrayOutputStream = new ByteArrayOutputStream();

        // A package entry is read only when no stream was given, so for an InternalFlashFile given
        // both, the stream wins.
        if (arguments.packageFile != null && arguments.fileNameInPackage != null && arguments.inputStream == null) {
          setInputStream(this.arguments.packageFile, this.arguments.fileNameInPackage);
        }

        if (arguments.inputStream != null) {
          this.arguments.inputStream = arguments.inputStream;
        }

        if (arguments.fileLength != null) {
          this.arguments.fileLength = arguments.fileLength;
        }

        // Any fileLength given alongside content is overwritten by the real byte count: an
        // InternalFlashFile given fileLength 100 and a 256-byte stream ends up with 256.
        if (this.arguments.inputStream != null) { // set fileLength
          setFileLength(this.arguments.inputStream);
        }

        // Without content, tftpInputStreamArgument stays null and only the download argument is
        // built.
        if (this.arguments.inputStream != null) { // set tftpInputStreamArgument
          setTftInputStreamArgument(getFileName(),  getDestination(), 1, this.arguments.inputStream);
        }
        setTftpOutputStreamArgument(getFileName(), getDestination(), 1, byteArrayOutputStream);
      }
    } else {
      throw new LegacyException("If fileNameInPackage or inputStream parameter is given, one must not give" + " fileLength parameter" + " (and vice versa).");

    }
  }

  public String getDescription()
  {
    return arguments.description;
  }

  /**
   * Reads the whole package entry into memory; try-with-resources closes the package stream, and
   * any IOException becomes a PackageContentException.
   */
  public void setInputStream(PackageFile packageFile, String fileNameInPackage) throws PackageContentException
  {
    try {
      try (InputStream packageStream = packageFile.getFileHandler(fileNameInPackage).getInputStream()) {
        arguments.inputStream = new ByteArrayInputStream(ByteStreams.toByteArray(packageStream));
      }

    } catch (IOException e) {
      throw new PackageContentException("Failed to read file from package.", e);
    }
  }

  /**
   * Builds the upload argument, sending the destination address as a text host address.
   */
  public void setTftInputStreamArgument(String fileName, UpbConnectionParameter destination, int TftpMode, InputStream inputStream) throws TftpProtocolException {
    this.tftpInputStreamArgument = TftpInputStreamArgument.newBuilder()
            .setFileName(fileName)
            .setHostIp(destination.getInetAddress().getHostAddress())
            .setTftpMode(1)
            .setInputStream(inputStream)
            .build();
  }


  // Reads the whole stream to get its length and replaces it with a re-readable in-memory copy
  public void setFileLength(InputStream inputStream) throws LegacyException
  {
    // The stream is read to its end; if reading fails, arguments keeps its earlier fileLength and
    // stream.
    try {
      byte[] fileByteArray = ByteStreams.toByteArray(inputStream);
      arguments.fileLength = fileByteArray.length;
      arguments.inputStream = new ByteArrayInputStream(fileByteArray);

    } catch (IOException e) {
      throw new LegacyException("Failed to create " + getClass().getSimpleName() + "object: failed to convert " + "input stream to byte array", e);
    }
  }

  /**
   * Builds the download argument so received bytes land in the given buffer.
   */
  public void setTftpOutputStreamArgument(String fileName, UpbConnectionParameter destination, int tftpMode, ByteArrayOutputStream byteArrayOutputStream) throws TftpProtocolException {
    this.tftpOutputStreamArgument = TftpOutputStreamArgument.newBuilder()
            .setFileName(fileName)
            .setHostIp(destination.getInetAddress().getHostAddress())
            .setTftpMode(1)
            .setOutputStream(byteArrayOutputStream)
            .build();
  }

  /**
   * Opens a new connection per call, sends control code 2 with no payload, then code 3 carrying
   * this object's toByteArray output; a UpbException from either step becomes a LegacyException.
   */
  public void configTftpFile() throws LegacyException
  {
    try {
      final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
      connection.ctrlSendAndReceive(2);
      connection.ctrlSendAndReceive(3, this.toByteArray());
    } catch (UpbException e) {
      throw new LegacyException("UpbException occurred while configuring file by CC_SET_CONFIG", e);
    }
  }

  /**
   * Subclasses supply the configuration payload sent by configTftpFile.
   */
  public abstract byte[] toByteArray();

  public InputStream getInputStream()
  {
    return arguments.inputStream;
  }

  public PackageFile getPackageFile()
  {
    return arguments.packageFile;
  }

  public String getFileNameInPackage()
  {
    return arguments.fileNameInPackage;
  }

  /**
   * The field is an Integer, so calling this when fvsBlockNumber was never set throws
   * NullPointerException on unboxing.
   */
  public int getFvsBlockNumber()
  {
    return arguments.fvsBlockNumber;
  }

  public I2cEepromConfig getFvsEepromConfig()
  {
    return arguments.fvsEepromConfig;
  }

  @Data
  public static class GenericTftpFileArguments
  {
    protected InetAddress deviceIp; // must not be null
    protected String fileNameUsedByUPBFW;

    protected PackageFile packageFile; // used together with fileNameInPackage when inputStream is not given

    protected String fileNameInPackage;

    protected InputStream inputStream; // used for accessing the file which is configured by this object

    /**
     * Reread after validation: when content is given, it holds the measured byte count.
     */
    protected Integer fileLength; // fileLength is needed for TFTP download, it must not be given when
    // fileNameInPackage or inputStream parameter is given.

    protected Integer fvsBlockNumber; // optional parameter

    protected I2cEepromConfig fvsEepromConfig; // optional parameter

    protected String description; // optional parameter

    /**
     * Passed to GenericFile, and used again by configTftpFile when opening its connection.
     */
    protected InetAddress sourceAddress;
    protected BindingStrategy bindingStrategy;
  }
}
