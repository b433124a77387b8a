/*
 * Stand-in for the STM32 microcontroller on a BlueRiver device's UART. Out of reset with BOOT0
 * high it runs its ROM bootloader (even parity): 0x7F is answered with ACK, then Get ID, Read
 * Memory, Write Memory and Extended Erase (mass or pages) over 64 KB of flash at 0x08000000 in
 * 2 KB pages, which programs as flash does (bits only clear; an erase sets 0xFF). Otherwise its
 * application (no parity) answers LW2 commands: "{NAME}" with "(NAME:value)\r\n", "{NAME=value}"
 * sets the value; the versions set as PRECONFPKGVER and PRECONFFWVER are read as PKG and F. The
 * serial number (S) and the label (LABEL) start from the device id.
 * A "dfu-bad-write" fault programs the first byte of a block as 0x00, which only an erase undoes.
 */
package blueriver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mcu extends Endpoint.Peer {

    static final byte ACK = 0x79;
    static final byte NACK = 0x1F;
    public static final long FLASH = 0x08000000L;
    static final int PAGE = 2048;
    private static final Map<String, String> READ_AS = Map.of("PRECONFPKGVER", "PKG", "PRECONFFWVER", "F");

    public final byte[] flash = new byte[32 * PAGE];
    /** The values that LW2 commands read and set. */
    public final Map<String, String> values = new HashMap<>();
    private boolean running;
    private boolean bootloader;
    private boolean synced;
    private int command;
    private int stage;
    private int address;
    private byte[] input = new byte[0];

    Mcu(Endpoint device, int uart) {
        super(device, uart);
        Arrays.fill(flash, (byte) 0xFF);
        values.put("PKG", device.server.option("package-version"));
        values.put("F", device.server.option("firmware-version"));
        values.put("S", device.id.substring(4).toUpperCase());
        values.put("LABEL", "BlueRiver-" + device.id.substring(8));
    }

    /** Leaves reset, into the bootloader or the application. */
    void boot(boolean toBootloader) {
        hold();
        running = true;
        bootloader = toBootloader;
    }

    void hold() {
        running = false;
        synced = false;
        command = 0;
        stage = 0;
        input = new byte[0];
    }

    @Override
    String parity() {
        return bootloader ? "EVEN" : "NONE";
    }

    @Override
    void receive(byte[] data) {
        if (!running) {
            return;
        }
        input = Arrays.copyOf(input, input.length + data.length);
        System.arraycopy(data, 0, input, input.length - data.length, data.length);
        if (bootloader) {
            for (int need = need(); input.length >= need; need = need()) {
                final byte[] frame = Arrays.copyOf(input, need);
                input = Arrays.copyOfRange(input, need, input.length);
                bootloader(frame);
            }
        } else {
            final String text = new String(input, StandardCharsets.ISO_8859_1);
            final Matcher command = Pattern.compile("\\{([^{}]*)}").matcher(text);
            int end = 0;
            while (command.find()) {
                lw2(command.group(1));
                end = command.end();
            }
            input = text.substring(end).getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    private void lw2(String command) {
        final String[] nameAndValue = command.split("=", 2);
        final String name = READ_AS.getOrDefault(nameAndValue[0], nameAndValue[0]);
        if (nameAndValue.length == 2) {
            values.put(name, nameAndValue[1]);
        }
        final String answer = values.containsKey(name) ? "(" + nameAndValue[0] + ":" + values.get(name) + ")" : "(ERR:" + command + ")";
        reply((answer + "\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** The length of the frame that the bootloader waits for. */
    private int need() {
        if (!synced) {
            return 1;
        }
        if (stage == 0) {
            return 2;
        }
        if (command == 0x44) {
            return input.length < 2 ? 2 : (input[0] & input[1]) == -1 ? 3 : 2 + 2 * (((input[0] & 0xFF) << 8 | input[1] & 0xFF) + 1) + 1;
        }
        if (stage == 1) {
            return 5;
        }
        return command == 0x11 ? 2 : input.length == 0 ? 1 : (input[0] & 0xFF) + 3;
    }

    private void bootloader(byte[] frame) {
        if (!synced) {
            synced = frame[0] == 0x7F;
            if (synced) {
                reply(ACK);
            }
            return;
        }
        int check = 0;
        for (byte b : frame) {
            check ^= b & 0xFF;
        }
        if (stage == 0) {
            command = frame[0] & 0xFF;
            if (check != 0xFF || !List.of(0x02, 0x11, 0x31, 0x44).contains(command)) {
                reply(NACK);
            } else if (command == 0x02) {
                final int pid = Integer.parseInt(device.server.option("stm32-pid"), 16);
                reply(ACK, (byte) 1, (byte) (pid >> 8), (byte) pid, ACK);
            } else {
                stage = 1;
                reply(ACK);
            }
            return;
        }
        final int offset = address - (int) FLASH;
        final int length = (frame[0] & 0xFF) + 1;
        if (check != (command == 0x11 && stage == 2 ? 0xFF : 0)) {
            stage = 0;
            reply(NACK);
        } else if (command == 0x44) {
            stage = 0;
            if (frame.length == 3) {
                Arrays.fill(flash, (byte) 0xFF);
            }
            for (int i = 2; i + 1 < frame.length; i += 2) {
                final int page = (frame[i] & 0xFF) << 8 | frame[i + 1] & 0xFF;
                Arrays.fill(flash, page * PAGE, (page + 1) * PAGE, (byte) 0xFF);
            }
            reply(ACK);
        } else if (stage == 1) {
            address = (frame[0] & 0xFF) << 24 | (frame[1] & 0xFF) << 16 | (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
            stage = address - FLASH >= 0 && address - FLASH < flash.length ? 2 : 0;
            reply(stage == 2 ? ACK : NACK);
        } else if (offset + length > flash.length) {
            stage = 0;
            reply(NACK);
        } else if (command == 0x11) {
            stage = 0;
            final byte[] answer = new byte[length + 1];
            answer[0] = ACK;
            System.arraycopy(flash, offset, answer, 1, length);
            reply(answer);
        } else {
            stage = 0;
            final boolean bad = device.server.fault("dfu-bad-write");
            for (int i = 0; i < length; i++) {
                flash[offset + i] &= bad && i == 0 ? 0 : frame[1 + i];
            }
            reply(ACK);
        }
    }
}
