package quasalor.ldu2.bluerivercontrolserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import quasalor.ldu2.bluerivercontrolserver.exception.BlueRiverException;
import quasalor.ldu2.bluerivercontrolserver.exception.DfuException;
import quasalor.ldu2.http.command.exception.HttpException;
import quasalor.ldu2.progress.ProgressReporter;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates the STM32 DFU/RS232 communication over GPIO, which is required to upload new FW version to the STM32
 * microcontroller. This solution is specifically for the Blue River LDU2
 */
public class DfuController implements ProgressReporter<DfuController.DfuProgress> {

	/**
	 * Class-wide logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(DfuController.class);

	/**
	 * Blue River device connected via the HTTP server (it has an RS232 connector, which enables it to interface the
	 * STM32 MCU)
	 */
	private BlueRiverDevice blueRiverDevice;

	/**
	 * Byte code as a decimal, which represents the acknowledgement of a STM32 device
	 */
	private static final byte ACK_BYTE = 121;
	
	/**
	 * Trial count for DFU data transfers.
	 * Max trials: 500
	 */
	private int trialCount = 1;

	private final int MAX_TRIALS = 500;

	/**
	 * Start of the STM32 flash memory, where the page numbers of the erase command start
	 */
	private static final long FLASH_START_ADDRESS = 0x08000000L;

	/**
	 * Progress of the current firmware upload.
	 */
	protected DfuProgress progress;

	protected Consumer<Long> consumer;

	private List<Consumer<DfuProgress>> progressConsumers;

	private void updateProgressConsumers() {
		for (Consumer<DfuProgress> consumer : progressConsumers) {
			consumer.accept(progress);
		}
	}

	@Override
	public void subscribeToProgress(Consumer consumer) {
		progressConsumers.add(consumer);
	}

	public class DfuProgress {
		public long totalBytes;
		public long processedBytes;

		@Override
		public String toString() {
			// With totalBytes 0 the division gives NaN, which Math.round turns into 0 %. Example:
			// 1024/4096 prints 25 %.
			return "DfuProgress[ "
					+ processedBytes + "/" + totalBytes
					+ " ] " + Math.round((processedBytes / (float) totalBytes) * 100.0) + " %";
		}
	}

	public DfuController(BlueRiverDevice blueRiverDevice) {
		this.blueRiverDevice = blueRiverDevice;
		this.progress = new DfuProgress();
		progressConsumers = new ArrayList<>();

		// Every progress update goes through here: the field is overwritten, then each subscriber
		// is called in subscription order on the calling thread.
		consumer = processedBytes -> {
			progress.processedBytes = processedBytes;
			updateProgressConsumers();
		};
	}

	/**
	 * Burns the 57600-matching EVEN parity to the board, and then resets the STM32 MCU to have it apply the new
	 * character frame values.
	 * 
	 * @throws BlueRiverException
	 * @throws IOException
	 * @throws HttpException
	 * @throws DfuException 
	 */
	public void enterBootloaderMode() throws BlueRiverException, IOException, HttpException, DfuException {

		final int ENTER_BOOTLOADER_MAX_TRIALS = 10;
		int enterBootloaderTrialCount = 1;
		String warnMsg = "";

		// Each attempt reconfigures the port and replays the GPIO sequence. After ten failed
		// attempts the last warning is thrown as a DfuException; warnMsg is set by then because
		// every failure path assigns it.
		while (enterBootloaderTrialCount <= ENTER_BOOTLOADER_MAX_TRIALS) {

			try {
				blueRiverDevice.setRs232Config(blueRiverDevice.getRs232PortNo(), 57600, 8, 1, "EVEN");

				/* Waiting for the new RS232 parameters to take effect */
				Thread.sleep(5000);

				/*
				 * Toggling GPIO 7 and GPIO 11 to bring the processor to boot ROM mode
				 */
				blueRiverDevice.setGpio(7, BlueRiverDevice.GpioMode.OUTPUT, 0);

				// Pin order matters here: 7 goes low, then 11 goes high, then 7 goes high, and
				// both are released to inputs. exitBootloaderMode repeats this order with 11
				// driven low instead.
				Thread.sleep(200);
				blueRiverDevice.setGpio(11, BlueRiverDevice.GpioMode.OUTPUT, 1);
				Thread.sleep(200);
				blueRiverDevice.setGpio(7, BlueRiverDevice.GpioMode.OUTPUT, 1);

				Thread.sleep(500);
				blueRiverDevice.setGpio(7, BlueRiverDevice.GpioMode.INPUT);
				Thread.sleep(500);
				blueRiverDevice.setGpio(11, BlueRiverDevice.GpioMode.INPUT);

				Thread.sleep(100);

			} catch (InterruptedException e) {
				// An interrupted pause aborts the attempt and keeps the interrupt flag set.
				logger.warn("InterruptedException: {}", e.getMessage(), e);
				Thread.currentThread().interrupt();
				throw new DfuException("Interrupted while entering bootloader mode", e);
			}

			try {
				byte[] responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(blueRiverDevice.getRs232PortNo(), "\\x7f", 300, 1);
				// Only one reply byte is awaited. Anything other than ACK_BYTE counts as a failed
				// attempt, and the device is revived and rebooted before the next one. If revive
				// or reboot throws, that exception leaves the method.
				if (responseBytes[0] == ACK_BYTE) {
					return;
				} else {
					logger.warn("DFU NACK received to initial 0x7f data package. Received: {}",
							Arrays.toString(responseBytes));
					warnMsg = "DFU NACK received to initial 0x7f data package.";
					logger.warn(warnMsg);
					enterBootloaderTrialCount++;
					
					// revive and reset the device before new attempt
					blueRiverDevice.revive();
					blueRiverDevice.reboot();
				}
			} catch (Exception e) {
				warnMsg = "No DFU ACK received to initial 0x7f data package.";
				// revive and reset the device before new attempt
				blueRiverDevice.revive();
				blueRiverDevice.reboot();
				logger.warn(warnMsg, e);
				enterBootloaderTrialCount++;
			}
		}
		throw new DfuException(warnMsg);
	}

	/**
	 * Exits bootloader mode by resetting the chip with the corresponding untwiddled nBOOT_0 pin configuration.
	 * 
	 * @throws BlueRiverException
	 * @throws HttpException
	 */
	public void exitBootloaderMode() throws BlueRiverException, HttpException, IOException {

		try {

			/*
			 * 57600-matching parity bit is not required at this point since the chip is just coming out of the
			 * bootloader mode.
			 */
			blueRiverDevice.setRs232Config(blueRiverDevice.getRs232PortNo(), 57600, 8, 1, "NONE");

			/**
			 * Giving time for the RS232 values to settle before the next reset
			 */
			Thread.sleep(2000);

			/**
			 * Bringing the chip to user mode and resetting the STM32 MCU from the bootloder to have it coming out of
			 * the bootloader mode for the firmware update to take effect.
			 */
			blueRiverDevice.setGpio(7, BlueRiverDevice.GpioMode.OUTPUT, 0);
			Thread.sleep(200);
			blueRiverDevice.setGpio(11, BlueRiverDevice.GpioMode.OUTPUT, 0);
			Thread.sleep(100);
			blueRiverDevice.setGpio(7, BlueRiverDevice.GpioMode.OUTPUT, 1);
			Thread.sleep(100);
			blueRiverDevice.setGpio(7, BlueRiverDevice.GpioMode.INPUT);
			Thread.sleep(200);
			blueRiverDevice.setGpio(11, BlueRiverDevice.GpioMode.INPUT);

			Thread.sleep(100);

		} catch (InterruptedException e) {
			// An interruption ends the pin sequence early; the interrupt flag is kept and the
			// method throws, with the pins left as last set.
			logger.warn("InterruptedException: {}", e.getMessage(), e);
			Thread.currentThread().interrupt();
			InterruptedIOException ioe = new InterruptedIOException("Interrupted while exiting bootloader mode");
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * Reads STM32 MCU's product ID. Returns MCU type if sent to the TO type MCU.
	 * 
	 * @return Product ID (MCU type) 1 byte
	 * @throws BlueRiverException
	 * @throws HttpException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws DfuException 
	 */
	public byte getStm32Pid(int rs232ResponseTimeout, int maxTrials)
			throws BlueRiverException, HttpException, IOException, InterruptedException, DfuException {

		// maxTrials must be at least 1. With 0 the loop never runs, and reading responseBytes
		// below throws a NullPointerException.
		byte[] responseBytes = null;
		for (int i = 0; i < maxTrials; i++) {
			try {
				responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
						blueRiverDevice.getRs232PortNo(),
						"\\x02\\xFD", rs232ResponseTimeout, 5);
				// A valid reply is five bytes: ACK, 0x01, an unchecked byte, the returned byte,
				// then ACK. A shorter reply throws an index exception, which is caught below and
				// retried like an invalid reply.
				if (responseBytes[0] != ACK_BYTE || responseBytes[4] != ACK_BYTE || responseBytes[1] != 0x01) {
					DfuException dfuException = new DfuException("Invalid response received to GET PRODUCT ID COMMAND");
					dfuException.addContextValue("responseBytes", Arrays.toString(responseBytes));
					throw dfuException;
				}
			} catch (Exception e) {
				logger.warn("Getting STM32's product ID over DFU has failed: {}", e.getMessage());
				// The last failed attempt rethrows its own exception. Earlier failures pause,
				// re-enter bootloader mode and try again. An exception from enterBootloaderMode
				// itself is not retried.
				if (i == maxTrials - 1)
					throw e;

				Thread.sleep(1000);

				// a try to put the MCU to a better state
				enterBootloaderMode();

				Thread.sleep(500);
				continue;
			}
			/*
			 * Success: the loop can be quit with the i variable below maxTrials.
			 */
			break;
		}

		/**
		 * The product ID is the fourth byte of the response.
		 */
		byte productId = responseBytes[3];

		return productId;
	}

	/**
	 * Reads STM32 MCU's product ID. Returns MCU type if sent to the TO type MCU.
	 * 
	 * @return Product ID (MCU type) 1 byte
	 * @throws BlueRiverException
	 * @throws HttpException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws DfuException
	 */
	public byte getStm32Pid(int maxTrials) throws BlueRiverException, HttpException, IOException, InterruptedException,
			DfuException {
		return getStm32Pid(300, maxTrials);
	}

	/**
	 * Reads from the memory of connected device
	 * 
	 * @param address
	 *        8 byte long integer
	 * @param bytesToRead
	 *        how many bytes to read above starting from address stated above
	 * @return byte array of requested memory contents
	 * @throws BlueRiverException
	 * @throws HttpException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws DfuException
	 */
	byte[] readMemory(long address, int bytesToRead, int rs232ResponseTimeout) throws HttpException,
			BlueRiverException, InterruptedException, IOException, DfuException {

		byte[] responseBytes;

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				"\\x11\\xEE", rs232ResponseTimeout, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to READ MEMORY COMMAND - COMMAND");

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				longToHexStringWithChecksum(address, 4), rs232ResponseTimeout, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to READ MEMORY COMMAND - START ADDRESS");


		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				longToHexStringWithChecksum(bytesToRead - 1, 1), rs232ResponseTimeout, bytesToRead + 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to READ MEMORY COMMAND - NUMBER OF BYTES TO READ");

		/**
		 * Strips out the read bytes from the whole received byte array by ignoring the first ACK byte.
		 */
		byte[] memoryBytes = Arrays.copyOfRange(responseBytes, 1, responseBytes.length);

		return memoryBytes;
	}

	/**
	 * Writes a memory block starting from the specified address.
	 *
	 * @throws HttpException
	 * @throws BlueRiverException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws DfuException
	 */
	void writeMemoryBlock(long address, byte[] content, int rs232ResponseTimeout) throws HttpException,
			BlueRiverException, InterruptedException, IOException, DfuException {

		byte[] responseBytes;

		// Each command is sent as a byte followed by its bitwise complement (0x31 XOR 0xCE =
		// 0xFF). Each of the three stages must be answered by ACK_BYTE before the next stage is
		// sent.
		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				"\\x31\\xCE", rs232ResponseTimeout, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to WRITE MEMORY COMMAND - COMMAND");

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				longToHexStringWithChecksum(address, 4), rs232ResponseTimeout, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to WRITE MEMORY COMMAND- START ADDRESS");


		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				convertByteArrayToWriteMemoryCompatibleString(content), rs232ResponseTimeout, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to WRITE MEMORY COMMAND- WRITE BYTES");
	}

	/**
	 * Mass erases the flash memory
	 * 
	 * @throws HttpException
	 * @throws BlueRiverException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws DfuException
	 */
	private void eraseMemory() throws HttpException,
			BlueRiverException, InterruptedException, IOException, DfuException {

		logger.debug("Erasing memory");

		byte[] responseBytes;

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				"\\x44\\xBB", 300, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE)) {
			logger.warn("responsebytes.length: {}", responseBytes.length);
			throw new DfuException("Missing ACK to ERASE MEMORY COMMAND - COMMAND");
		}

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				"\\xFF\\xFF\\x00", 300, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to ERASE MEMORY COMMAND - MASS ERASE CMD");

		logger.debug("Memory erased");
	}

	/**
	 * Erases a page in flash memory
	 * 
	 * @throws HttpException
	 * @throws BlueRiverException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws DfuException
	 */
	void eraseMemorySinglePage(int pageNumber) throws HttpException,
			BlueRiverException, InterruptedException, IOException, DfuException {

		logger.debug("Erasing page: #{}", pageNumber);

		byte[] responseBytes;

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				"\\x44\\xBB", 300, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to ERASE MEMORY PAGE COMMAND - COMMAND");

		responseBytes = blueRiverDevice.sendAndReceiveRs232KnownResponseLength(
				blueRiverDevice.getRs232PortNo(),
				convertByteArrayToEraseCompatibleString(new byte[] { 0, 0, (byte) (pageNumber >> 8), (byte) pageNumber }), 300, 1);

		if (!(responseBytes.length != 0 && responseBytes[0] == ACK_BYTE))
			throw new DfuException("Missing ACK to ERASE MEMORY PAGE COMMAND - ERASE PAGE CMD");

		logger.debug("Memory page #{} erased", pageNumber);
	}

	/**
	 * Burn firmware into microcontroller
	 * 
	 * @throws DfuException
	 */
	public void writeMemory(InputStream is, long baseAddress)
			throws IOException, HttpException, DfuException, BlueRiverException, InterruptedException {

		final int BLOCK_SIZE = 256; // in Bytes
		final int PAGE_SIZE = 2048; // in Bytes
		final int RS232_RESPONSE_TIMEOUT = 300; // in ms

		/**
		 * Loading the whole FW file into a byte array.
		 */
		byte[] fileBytes = IOUtils.toByteArray(is);
		// The whole stream is read into memory first, and totalBytes stays fixed across all
		// retries. An empty stream still enters bootloader mode and mass erases, then writes
		// nothing.
		progress.totalBytes = fileBytes.length;

		/**
		 * Splitting the whole file into memory pages
		 */
		List<byte[]> pageList = splitByteArrayToPages(fileBytes, PAGE_SIZE);

		try {
			enterBootloaderMode();
			progress.processedBytes = 0;
			consumer.accept(progress.processedBytes);
			writeAndVerifyMemoryBlocks(pageList, BLOCK_SIZE, PAGE_SIZE, baseAddress, RS232_RESPONSE_TIMEOUT);

		} catch (DfuException e) {
			// Only DfuException is wrapped with this prefix; other exceptions propagate unchanged.
			throw new DfuException("Failed to upload STM32 FW over DFU protocol: " + e.getMessage(), e);
		}

		logger.info("STM32 FW uploaded successfully");
	}

	/**
	 * Cuts the byte array into chunks, each having the size of chunkSize bytes.
	 * 
	 * @param byteArray
	 *        Array to be split into smaller chunks
	 * @param chunkSize
	 *        A single chunk size
	 * @return The newly split byte array in a list of chunks
	 */
	List<byte[]> splitByteArrayToBlocks(byte[] byteArray, int chunkSize) {
		List<byte[]> blockList = new ArrayList<>();
		int start = 0;
		while (start < byteArray.length) {
			// The last chunk holds the remainder: 5000 bytes in 2048-byte chunks give 2048, 2048
			// and 904. An empty array gives an empty list. chunkSize must be positive, or start
			// never advances.
			int end = Math.min(byteArray.length, start + chunkSize);
			blockList.add(Arrays.copyOfRange(byteArray, start, end));
			start += chunkSize;
		}
		return blockList;
	}

	/**
	 * Cuts the byte array into page chunks, each having the size of pageSize bytes.
	 * 
	 * @param byteArray
	 *        Array to be split into smaller chunks
	 * @param pageSize
	 *        A single page size
	 * @return The newly split byte array in a list of pages
	 */
	private List<byte[]> splitByteArrayToPages(byte[] byteArray, int pageSize) {
		List<byte[]> pageList = new ArrayList<>();
		int start = 0;
		while (start < byteArray.length) {
			int end = Math.min(byteArray.length, start + pageSize);
			pageList.add(Arrays.copyOfRange(byteArray, start, end));
			start += pageSize;
		}
		return pageList;
	}

	/**
	 * Cuts the page into block chunks, each having the size of blockSize bytes.
	 * 
	 * @param byteArray
	 *        Array to be split into smaller chunks
	 * @param blockSize
	 *        A single block size
	 * @return The newly split page in a list of blocks
	 */
	private List<byte[]> splitPageToBlock(byte[] byteArray, int blockSize) {
		List<byte[]> blockList = new ArrayList<>();
		int start = 0;
		while (start < byteArray.length) {
			int end = Math.min(byteArray.length, start + blockSize);
			blockList.add(Arrays.copyOfRange(byteArray, start, end));
			start += blockSize;
		}
		return blockList;
	}

	/**
	 * Write memory blocks and do rolling read verification with the feature of automatic rolling back as well as with
	 * the feature of post-error upload retrial
	 * 
	 * @throws HttpException
	 * @throws BlueRiverException
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws DfuException
	 */
	private void writeAndVerifyMemoryBlocks(List<byte[]> pages, final int BLOCK_SIZE,
			final int PAGE_SIZE, final long BASE_ADDRESS, final int RS232_RESPONSE_TIMEOUT) throws HttpException,
			BlueRiverException, InterruptedException, IOException, DfuException {

		/**
		 * Full DFU trials
		 */
		int dfuFullTrials = 1;
		final int DFU_FULL_TRIALS_MAX = 10;
		// Flash page number of the first page, for erasing a failed page where it lies.
		final int firstPage = (int) ((BASE_ADDRESS - FLASH_START_ADDRESS) / PAGE_SIZE);

		while (true) {

			try {
				/////////////////////        DFU TRY        //////////////////////////////////
				this.trialCount = 1;
				eraseMemory();
				progress.processedBytes = 0;
				consumer.accept(progress.processedBytes);
				/**
				 * Iterating over the memory pages
				 */
				for (int pageIter = 0; pageIter < pages.size(); pageIter++) {

					/**
					 * Current page and its address stored in a temporary byte arrays.
					 */
					byte[] page = pages.get(pageIter);
					// Example: with BASE_ADDRESS 0x08000000 and PAGE_SIZE 2048, page 2 starts at
					// 0x08001000.
					long address = BASE_ADDRESS + pageIter * PAGE_SIZE;

					// The whole page is counted before its blocks are written. handleDfuError
					// subtracts page.length again on failure, so a retried page is not counted
					// twice.
					progress.processedBytes += page.length;
					consumer.accept(progress.processedBytes);

					/**
					 * Writing the temporary page into the memory starting from the corresponding the memory address
					 * with a rolling block verify while writing.
					 */
					List<byte[]> blocks = splitByteArrayToBlocks(page, BLOCK_SIZE);
					for (byte[] bytes : blocks) {

						byte[] readMemoryBytes;

						try {
							writeMemoryBlock(address, bytes, RS232_RESPONSE_TIMEOUT);
							readMemoryBytes = readMemory(address, bytes.length, RS232_RESPONSE_TIMEOUT);

						} catch (Exception e) {
							String warnMsg = "DFU - data transfer failure at page #" + pageIter
									+ ", address: " + String.format("0x%08X", address);
							handleDfuError(warnMsg, firstPage + pageIter, page);
							// Stepping pageIter back before the break makes the for loop's
							// increment land on the same page again, so the whole page is
							// rewritten from its first block after handleDfuError has erased it.
							pageIter--;
							break;
						}

						if (!Arrays.equals(bytes, readMemoryBytes)) {
							String warnMsg = "DFU - Block verification failed. Page: " + pageIter
									+ ", address: " + String.format("0x%08X", address);
							handleDfuError(warnMsg, firstPage + pageIter, page);
							pageIter--;
							break;
						}

						// Only the last block of a page can be shorter than BLOCK_SIZE, so this
						// fixed step always gives the start of the next block. A full 2048-byte
						// page yields eight 256-byte blocks.
						address += BLOCK_SIZE;
					}
				}

				// trialCount - 1 is the number of block errors recovered during the successful
				// full trial.
				logger.debug("SUM DFU ERRORS: {}", trialCount - 1);
				break;

			} catch (Exception e) {
				// Any failure inside a full trial, including the DfuException from handleDfuError,
				// leads to a new full trial with a fresh mass erase, and the tenth failure is
				// rethrown. An exception from enterBootloaderMode below leaves the loop at once.
				if (dfuFullTrials == DFU_FULL_TRIALS_MAX) {
					throw e;
				}
				logger.warn("DFU ERROR. Retrying.", e);
				dfuFullTrials++;

				/**
				 * Re-entering bootloader mode before the next full trial.
				 */
				enterBootloaderMode();
			}
		}
	}

	/**
	 * Handles a failed block transfer: gives up after MAX_TRIALS errors, otherwise re-enters bootloader mode, erases
	 * the page and rolls back the progress of the page.
	 * 
	 * @throws BlueRiverException
	 * @throws HttpException
	 * @throws DfuException
	 * @throws InterruptedException
	 * @throws IOException
	 */
	private void handleDfuError(String warnMessage, int pageNumber, byte[] page)
			throws BlueRiverException, HttpException, DfuException, InterruptedException, IOException {
		logger.debug(warnMessage);

		// trialCount starts at 1 and is reset only at the start of each full trial, so errors add
		// up across all pages. The 500th error in one full trial throws instead of retrying, and
		// the outer loop in writeAndVerifyMemoryBlocks then starts a new full trial.
		if (this.trialCount == MAX_TRIALS) {
			throw new DfuException(warnMessage);
		} else {
			enterBootloaderMode();
			logger.debug("Erasing page #{}", pageNumber);
			eraseMemorySinglePage(pageNumber);
			progress.processedBytes -= page.length;
			consumer.accept(progress.processedBytes);
			this.trialCount++;
		}
	}

	/**
	 * Converts a long value into a hex string, which is compatible with the host
	 * communication command features. You can feed it to the sendAndReceive...() method without having to handle a byte
	 * array. Can be used for addressing in the STM32 Flash Memory (memory start address etc.).
	 * 
	 * @param in
	 *        value to be converted to form an appropriate hex format StringBuilder
	 * @param byteCount
	 *        number of bytes included in total
	 * @return formatted hex string
	 */
	private String longToHexStringWithChecksum(long in, int byteCount) {

		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(in);

		byte[] bytes = buffer.array();

		// Calculating the checksum based on the contents of the byte array above.
		byte checkSum;
		// The checksum is the XOR of all eight bytes of the long, and leading zero bytes do not
		// change it. For a single byte, the start value 0xFF makes the checksum the bitwise
		// complement of the value.
		if (byteCount == 1) {
			checkSum = (byte) 0xFF; // a single byte is sent with its complement
		} else {
			checkSum = 0x00;
		}
		for (byte aByte : bytes) {
			checkSum ^= aByte;
		}

		// in must fit into byteCount bytes, otherwise more than byteCount hex pairs are emitted.
		// Example: 0x08000000 with byteCount 4 gives "\\x08\\x00\\x00\\x00\\x08", and 255 with
		// byteCount 1 gives "\\xFF\\x00".
		String string = String.format("%0" + byteCount * 2 + "X", in);

		StringBuilder out = new StringBuilder();
		for (int i = 0; i < string.length(); i += 2) {
			out.append("\\x").append(string.charAt(i)).append(string.charAt(i + 1));
		}

		out.append("\\x").append(String.format("%02X", checkSum));
		return out.toString();
	}

	/**
	 * Converts the supplied byte array into the supported format of the Write Memory STM32 Bootloader Command.
	 * <p>
	 * Note: the first transferred byte is the length of the byte array to be transferred
	 * 
	 * @param bytes
	 *        byte array
	 * @return string representing the input byte array
	 */
	private String convertByteArrayToWriteMemoryCompatibleString(byte[] bytes) {

		// The length byte is one less than the data length, so a 256-byte block is sent as 0xFF
		// and a one-byte block as 0x00. The checksum XORs this length byte with every data byte.
		// content must hold 1 to 256 bytes for the length to fit in one byte.
		byte lengthByte = (byte) (bytes.length - 1);
		byte checkSum = lengthByte;
		for (byte aByte : bytes) {
			checkSum ^= aByte;
		}

		StringBuilder result = new StringBuilder();
		result.append("\\x").append(String.format("%02X", lengthByte));
		for (byte aByte : bytes) {
			result.append("\\x").append(String.format("%02X", aByte));
		}
		result.append("\\x").append(String.format("%02X", checkSum));

		return result.toString();
	}

	/**
	 * Converts the supplied byte array (4 bytes long) into the supported format of the Erase Memory STM32 Bootloader
	 * Command.
	 * 
	 * @param bytes
	 *        byte array (4 bytes long)
	 * @return string representing the input byte array in the format needed for the Erase Memory bootloader command
	 */
	private String convertByteArrayToEraseCompatibleString(byte[] bytes) {

		byte checkSum = 0;
		for (byte aByte : bytes) {
			checkSum ^= aByte;
		}

		StringBuilder result = new StringBuilder();
		for (byte aByte : bytes) {
			result.append("\\x").append(String.format("%02X", aByte));
		}
		result.append("\\x").append(String.format("%02X", checkSum));

		return result.toString();
	}
}
