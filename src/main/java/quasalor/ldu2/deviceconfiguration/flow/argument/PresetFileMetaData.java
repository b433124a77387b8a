/*
 * Holds the name, file path, URL, binary-content flag and optional convert-script provider that
 * describe one preset file, assembled through a fluent builder. Each builder setter writes into a
 * single mutable Arguments holder and accepts any value, including null. build() is the only place
 * where values are checked, and it then wraps that same holder. The getters of the built object
 * read straight from the holder.
 */
package quasalor.ldu2.deviceconfiguration.flow.argument;

import quasalor.ldu2.deviceconfiguration.exception.PresetBackupException;
import quasalor.ldu2.lfp.IInputStreamProvider;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class PresetFileMetaData {

  /**
   * This is the same instance the builder filled. The equals and hashCode of this class come from
   * the Lombok-generated, field-by-field equality of Arguments.
   */
  private final Arguments arguments;

  private PresetFileMetaData(final Arguments arguments) {
    this.arguments = arguments;
  }

  public static PresetFileMetaDataBuilder newBuilder() {
    return new PresetFileMetaDataBuilder();
  }

  public String getName() {
    return arguments.name;
  }

  public String getFilePath() {
    return arguments.filePath;
  }

  public String getUrl() {
    return arguments.url;
  }

  public boolean isBinaryContent() {
    return arguments.binaryContent;
  }

  public IInputStreamProvider getConvertScriptInputStreamProvider() {
    return arguments.convertScriptInputStreamProvider;
  }

  public static class PresetFileMetaDataBuilder {

    /**
     * The builder creates this holder once and passes it to the built object without copying it,
     * so setter calls made after build() also change what that object's getters return.
     */
    private final Arguments arguments = new Arguments();

    public PresetFileMetaDataBuilder setFilePath(final String filePath) {
      arguments.filePath = filePath;
      return this;
    }

    public String getFilePath() {
      return arguments.filePath;
    }

    public PresetFileMetaDataBuilder setUrl(final String url) {
      arguments.url = url;
      return this;
    }

    public PresetFileMetaDataBuilder setName(final String name) {
      arguments.name = name;
      return this;
    }

    public PresetFileMetaDataBuilder setConvertScriptInputStreamProvider(
        final IInputStreamProvider convertScriptInputStreamProvider) {
      arguments.convertScriptInputStreamProvider = convertScriptInputStreamProvider;
      return this;
    }

    public PresetFileMetaDataBuilder setBinaryContent(boolean binaryContent) {
      arguments.binaryContent = binaryContent;
      return this;
    }

    public PresetFileMetaData build() throws PresetBackupException {

      // Only url and name are required. filePath may stay null, and an empty string passes this
      // check because only null is tested.
      if ((arguments.url == null) || (arguments.name == null)) {
        throw new PresetBackupException("Missing arguments. Not able to build PresetFileMetaData");
      }

      // binary content cannot be converted by a script
      if (arguments.binaryContent && arguments.convertScriptInputStreamProvider != null) {
        throw new PresetBackupException("Invalid arguments. Not able to build PresetFileMetaData");
      }

      return new PresetFileMetaData(arguments);
    }
  }

  @Data
  static class Arguments {

    String filePath;
    String url;
    String name;
    IInputStreamProvider convertScriptInputStreamProvider;
    /**
     * This defaults to false, so a builder that never calls setBinaryContent accepts any
     * convert-script provider.
     */
    boolean binaryContent = false;
  }
}
