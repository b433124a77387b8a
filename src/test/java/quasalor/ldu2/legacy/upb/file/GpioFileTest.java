/*
 * Drives a GPIO file on a UPB-only Device at 127.0.7.3. A push-pull output must read back the
 * level last set, and setting a pin configured as input must fail with UPB_ANS_WRNACK, read
 * through BootCtrlTest.upbCode.
 */
package quasalor.ldu2.legacy.upb.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import device.Device;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import quasalor.ldu2.legacy.exception.LegacyException;
import quasalor.ldu2.legacy.upb.UpbException;
import quasalor.ldu2.legacy.upb.file.config.GpioConfig;

class GpioFileTest {

    private Device device;

    @BeforeEach
    void startDevice() throws Exception {
        device = new Device("--ip", "127.0.7.3", "--protocols", "upb").start();
    }

    @AfterEach
    void stopDevice() {
        device.close();
    }

    /**
     * Both tests use pin 5 of port B and add the mode settings themselves; the input test sets
     * only the mode.
     */
    private GpioConfig.GpioConfigBuilder pin() {
        return GpioConfig.newBuilder().setPort(GpioConfig.GPIOB).setPin(GpioConfig.GPIO_PIN_5);
    }

    @Test
    void anOutputIsSetAndReadBack() throws Exception {
        final GpioFile gpio = new GpioFile(device.address(), 3, pin().setGpioMode(GpioConfig.GpioConfig_MODE_OUTPUT)
                .setOutputMode(GpioConfig.GpioConfig_OUTPUTMODE_PUSHPULL).setPullMode(GpioConfig.GpioConfig_PULLMODE_NOPULL)
                .setSpeed(GpioConfig.GpioConfig_SPEED_2MHZ).build());
        gpio.setHigh();
        assertTrue(gpio.isHigh());
        // Both getters are checked so that each agrees with the level just set.
        assertFalse(gpio.isLow());
        gpio.setLow();
        assertTrue(gpio.isLow());
    }

    @Test
    void drivingAnInputIsNotAcknowledged() throws Exception {
        final GpioFile gpio = new GpioFile(device.address(), 4, pin().setGpioMode(GpioConfig.GpioConfig_MODE_INPUT).build());
        final LegacyException e = assertThrows(LegacyException.class, gpio::setHigh);
        // The device refuses the write, and upbCode pulls the UPB code out of the wrapping
        // LegacyException.
        assertEquals(UpbException.UPB_ANS_WRNACK, BootCtrlTest.upbCode(e));
    }
}
