/*
 * Works out which script recognises a manually entered device address, then queries that device
 * and publishes it. start() runs discovery() and then query(). discovery() races every bundled
 * part-number script and keeps the first builder returned without error within five seconds, or
 * falls back to a bare builder for a saved favorite. query() either posts that favorite at once as
 * unreachable, or runs a DeviceQuery and posts the built device on GuiEventBus. The script list is
 * read once when the class loads and is shared by all instances.
 */
package quasalor.ldu2.devicediscovery.manualip;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javafx.stage.Window;

import javax.script.ScriptException;

import quasalor.ldu2.devicediscovery.ServiceType;
import quasalor.ldu2.devicediscovery.manualip.exception.PartNumberQueryException;
import quasalor.ldu2.exception.Ldu2Exception;
import quasalor.ldu2.gui.event.DiscoveredDeviceBuiltEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.offlinestorage.OfflineStorageController;
import quasalor.ldu2.script.devicequeryscript.DeviceQuery;
import quasalor.ldu2.script.devicequeryscript.DeviceScriptProvider;
import quasalor.ldu2.script.devicequeryscript.DeviceUpdateReadiness;
import quasalor.ldu2.script.devicequeryscript.DiscoveredDevice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartNumberDiscovery {
    private static final Logger logger = LoggerFactory.getLogger(PartNumberDiscovery.class);
    /**
     * Read in both discovery() and query() for the favorite IP list; each instance creates its own
     * controller.
     */
    private final OfflineStorageController offlineStorageController = new OfflineStorageController();
    /**
     * Must stay declared after logger, because collectScripts() logs and static fields initialise
     * in source order.
     */
    private static final List<String> scripts = collectScripts();
    private final InetAddress ipAddress;
    private final Window ownerWindow;

    public PartNumberDiscovery(InetAddress ipAddress, Window ownerWindow) {
        this.ipAddress = ipAddress;
        this.ownerWindow = ownerWindow;
    }

    /**
     * Returns paths, relative to the script folder and separated by "/", of all .js files under
     * the script folder, nested folders included. Callers look each name up under that folder.
     */
    private static List<String> collectScripts() {
        List<String> partNumberQueryScripts = new ArrayList<>();
        FileSystem fileSystem = null;
        try {
            String path = "/js/partNumberQuery";
            // The scheme is "jar" when the resources are packaged, and otherwise a plain file URI
            // that Paths.get can open.
            URI uri = PartNumberDiscovery.class.getResource(path).toURI();
            Path myPath;
            // Resources inside a jar need their own file system to be walked
            if (uri.getScheme().equals("jar")) {
                // This file system is closed in the finally block, after collect() has already
                // built the list.
                fileSystem = FileSystems.newFileSystem(uri, Collections.<String, Object>emptyMap());
                myPath = fileSystem.getPath(path);
            } else {
                myPath = Paths.get(uri);
            }
            // Each path is made relative to the script folder with "/" separators, so
            // "/js/partNumberQuery/a/b.js" becomes "a/b.js". The folder itself relativizes to ""
            // and, like other non-.js entries, is dropped by the filter.
            partNumberQueryScripts = Files.walk(myPath)
                                                .map(p -> myPath.relativize(p).toString()
                                                        .replace(myPath.getFileSystem().getSeparator(), "/"))
                                                .filter(n -> n.endsWith(".js"))
                                                .collect(Collectors.toList());
        } catch (URISyntaxException | IOException e) {
            // On failure the list stays the empty one created above, so the class still loads.
            logger.error("Cannot get all files", new PartNumberQueryException("Cannot get all files", e));
        } finally {
            if (fileSystem != null) {
                try {
                    fileSystem.close();
                } catch (IOException e) {
                    logger.warn("Cannot close file system", e);
                }
            }
        }
        // Also reached when the folder holds no .js files at all.
        if (partNumberQueryScripts.isEmpty()) {
            logger.error("Can not read files", new PartNumberQueryException("Can not read files"));
        }
        return partNumberQueryScripts;
    }

    /**
     * Builds one PartNumberCallable per script with a fresh builder each, then hands them all to
     * invokeAny. The result is a builder carrying whatever a script set, or for a favorite a bare
     * builder with only the IP and LW3 service type.
     */
    private DiscoveredDevice.DiscoveredDeviceBuilder discovery() throws PartNumberQueryException {
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("manual-discovery-thread-%d").build();
        // At most five scripts run at once; the others wait in the pool's queue.
        ExecutorService executorService = Executors.newFixedThreadPool(5, namedThreadFactory);
        List<Callable<DiscoveredDevice.DiscoveredDeviceBuilder>> partNumberQueryFuture = new ArrayList<>();
        DiscoveredDevice.DiscoveredDeviceBuilder builder = null;
        try {
            for (String fileName : scripts) {
                logger.trace("Collect callable");
                // A separate builder per script keeps a failed or slow script from leaving values
                // in the builder another script returns.
                DiscoveredDevice.DiscoveredDeviceBuilder deviceBuilderForScripts = DiscoveredDevice.newBuilder();
                partNumberQueryFuture.add(new PartNumberCallable(ipAddress, fileName, deviceBuilderForScripts));
            }
            logger.trace("Run scripts and get the first successful result...");
            // invokeAny returns the result of the first task that finishes without throwing and
            // cancels the rest. It throws ExecutionException only if every task failed, and
            // TimeoutException if none succeeded within 5000 ms. For example, if one script fails
            // at 200 ms and another succeeds at 800 ms, the second result is returned.
            builder = executorService.invokeAny(partNumberQueryFuture, 5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new PartNumberQueryException("An unexpected event occurred during the parallel search of PartNumber.", e);
        } catch (ExecutionException | TimeoutException e) {
            // Favorite devices are kept even when unreachable, with only their IP and a running-mode
            // service type set
            if (offlineStorageController.getAllFavoriteDevicesIP().contains(ipAddress.getHostAddress())) {
                builder = DiscoveredDevice.newBuilder();
                builder.setIp(ipAddress);
                builder.setServiceType(ServiceType.LW3);
            } else {
                throw new PartNumberQueryException("Quasalor device is not found.", e);
            }
        } finally {
            logger.trace("Shutdown executor service");
            // shutdownNow interrupts scripts still running after a timeout, so their threads do
            // not outlive this call.
            executorService.shutdownNow();
        }
        // A script whose main returns null still counts as a success for invokeAny, so the result
        // can be null here.
        if (builder == null) {
            throw new PartNumberQueryException("Couldn't get part number after running all the scripts. Device IP: " + ipAddress);
        }
        logger.trace("End discovery");
        return builder;
    }

    /**
     * Needs the builder from discovery(), and posts exactly one DiscoveredDeviceBuiltEvent unless
     * it throws.
     */
    private void query(DiscoveredDevice.DiscoveredDeviceBuilder discoveryResult) throws ScriptException, Ldu2Exception, IOException {
        logger.debug("Starting query of properties for ManualDiscoveredDeviceBuilder. Device IP: {}", discoveryResult.getArguments().getIp());
        // A favorite that took the fallback path in discovery has no part number. It is posted
        // without a property query, with part number 0 (build() needs one) and as unreachable.
        if (offlineStorageController.getAllFavoriteDevicesIP().contains(ipAddress.getHostAddress()) && discoveryResult.getArguments().getPartNumber() == null) {
            logger.trace("Unreachable favorite device");
            DiscoveredDevice device = discoveryResult.setPartNumber(0)
                    .setDeviceUpdateReadiness(new DeviceUpdateReadiness(false, "The device does not answer.")).build();
            GuiEventBus.post(new DiscoveredDeviceBuiltEvent(device));
        } else {
            logger.trace("Reachable device");
            ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("Add-device-manually-device-query-thread-%d").build();
            ExecutorService executor = Executors.newFixedThreadPool(3, namedThreadFactory);
            DeviceScriptProvider deviceScriptProvider = DeviceScriptProvider.getInstance();
            logger.trace("Create callable");
            DeviceQuery manualDeviceQuery = new DeviceQuery(discoveryResult, deviceScriptProvider);
            // The single DeviceQuery task runs on the pool, and get() below blocks without a
            // timeout until it ends.
            Future<DiscoveredDevice.DiscoveredDeviceBuilder> deviceBuilderFuture = executor.submit(manualDeviceQuery);
            try {
                logger.trace("Create device");
                DiscoveredDevice device = deviceBuilderFuture.get().build();
                logger.trace("Post device");
                GuiEventBus.post(new DiscoveredDeviceBuiltEvent(device));
            } catch (InterruptedException | ExecutionException e) {
                // Task failures and interrupts are rewrapped as PartNumberQueryException, which as
                // an Ldu2Exception fits the throws clause.
                throw new PartNumberQueryException("Error during device building", e);
            } finally {
                logger.trace("Shutdown executor service");
                executor.shutdown();
            }
        }
        logger.debug("Query of properties ended. [{}]", discoveryResult.getArguments().getIp());
    }

    /**
     * Discovery must finish before query, since query works on its builder. Any failure is logged
     * with the IP and rethrown unchanged.
     */
    public void start() throws Exception {
        try {
            DiscoveredDevice.DiscoveredDeviceBuilder discoveryResult = discovery();
            query(discoveryResult);
        } catch (Exception e) {
            logger.warn("Part number discovery failed for {}", ipAddress, e);
            throw e;
        }
    }
}
