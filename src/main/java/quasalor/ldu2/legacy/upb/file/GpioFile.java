package quasalor.ldu2.legacy.upb.file;

import java.net.InetAddress;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.BindingStrategy;
import quasalor.ldu2.legacy.upb.UpbConnection;
import quasalor.ldu2.legacy.upb.UpbException;
import quasalor.ldu2.legacy.upb.file.config.GpioConfig;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * general purpose input/output
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GpioFile extends GenericFile
{
  private static Logger logger = LoggerFactory.getLogger(GpioFile.class);
  private int number; // used in the file name (GPIO<number>)
  private GpioConfig gpioConfig;

  /**
   * Configures the device regarding GPIO.
   */
  public GpioFile(InetAddress ipAddress, int number, GpioConfig gpioConfig) throws LegacyException
  {
    // The device-side file name is built from the pin number, for example number 3 gives "GPIO3".
    super(ipAddress, "GPIO"+number);
    init(number, gpioConfig);
  }

  public GpioFile(InetAddress ipAddress, int number, GpioConfig gpioConfig, InetAddress sourceAddress, BindingStrategy bindingStrategy) throws LegacyException
  {
    super(ipAddress, "GPIO"+number, sourceAddress, bindingStrategy);
    init(number, gpioConfig);
  }

  private void init(int number, GpioConfig gpioConfig) throws LegacyException
  {
    try {
      // The file name is fixed by the super call. Changing number or gpioConfig later through the
      // @Data setters neither renames the file nor resends the configuration.
      this.number = number;
      this.gpioConfig = gpioConfig;
      // Constructing the object talks to the device: the file is closed first, then the
      // configuration is sent. A failure makes the constructor throw LegacyException.
      final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
      closeFile();
      connection.ctrlSendAndReceive(3, gpioConfig.toByteArray());

    } catch (UpbException e) {
      throw new LegacyException("Failed to create GPIO object: UpbException occurred", e);
    }
    logger.trace("GpioFile object created:" + this);
  }

  /**
   * Return true if the current value read from this GPIO is 1
   * @throws LegacyException occurred when checking current value of the GPIO pin
   * @return true if the current value of this GPIO pin is 1
   */
  public boolean isHigh() throws LegacyException
  {
    try {
      UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
      byte[] answer = connection.read();
      // Only the first byte counts. Any value other than 1, for example 2, gives false here and
      // also in isLow, so isHigh and isLow are not complements. An empty answer throws
      // ArrayIndexOutOfBoundsException.
      return (answer[0] == 1);

    } catch (UpbException e) {
      throw new LegacyException("UpbException occurred when reading GPIO status", e);
    }
  }

  /**
   * Return true if the current value read from this GPIO is 0
   * @throws LegacyException occurred when checking current value of the GPIO pin
   * @return true if the current value of this GPIO pin is 0
   */
  public boolean isLow() throws LegacyException
  {
    try {
      final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
      byte[] answer = connection.read();
      return (answer[0] == 0);

    } catch (UpbException e) {
      throw new LegacyException("UpbException occurred when reading GPIO status", e);
    }
  }

  /**
   * Set the value of this GPIO pin to Low
   * @throws LegacyException occurred when writing new value to this GPIO file
   */
  public void setLow() throws LegacyException
  {
    logger.debug("Pulling down GPIO. [{}] Port: [{}] Pin: [{}]", getDestination().getInetAddress(),
            GpioConfig.portToString(gpioConfig.getPort()), GpioConfig.pinToString(gpioConfig.getPin()));
    try {
      // A single byte is written, 0 for low and 1 for high, matching what isHigh/isLow compare
      // against.
      byte[] data = { (byte) 0 };
      // Each read or write opens a new UpbConnection using the stored sourceAddress and
      // bindingStrategy.
      final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
      connection.write(data);

    } catch (UpbException e) {
      throw new LegacyException("UpbException occurred when setting GPIO status", e);
    }
  }

  /**
   * Set the value of this GPIO pin to High
   * @throws LegacyException occurred when writing new value to this GPIO file
   */
  public void setHigh() throws LegacyException
  {
    logger.debug("Pulling up GPIO. [{}] Port: [{}] Pin: [{}]", getDestination().getInetAddress(),
            GpioConfig.portToString(gpioConfig.getPort()), GpioConfig.pinToString(gpioConfig.getPin()));
    try {
      byte[] data = { (byte) 1 };
      final UpbConnection connection = new UpbConnection(this, sourceAddress, bindingStrategy);
      connection.write(data);

    } catch (UpbException e) {
      throw new LegacyException("UpbException occurred when setting GPIO status", e);
    }
  }
}
