/*
 * Exercises the about, version-check and proxy panels and the dialog by building each, showing it
 * on its own Stage and firing its controls by CSS id, then checking labels, enabled states and the
 * effects on a recording handler or on the VersionCheckOnline singleton. The JavaFX toolkit is
 * started once and kept alive after windows close, so later tests can open new ones. The
 * version-check and proxy tests run inside an UpdateSiteFixture closed by try-with-resources.
 * CheckHandler links the version-check panel and its handler: the panel is assigned after the
 * handler exists, and updatePanel forwards each page read to it.
 */
package quasalor.fxUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static quasalor.ldu2.gui.FxWindow.fx;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import quasalor.fxUtilities.java.about.AboutFxHandler;
import quasalor.fxUtilities.java.about.panel.AboutFxPanel;
import quasalor.fxUtilities.java.dialog.LwDialog;
import quasalor.fxUtilities.java.update.panel.ProxySettingsFxPanel;
import quasalor.fxUtilities.java.update.panel.VersionCheckFxPanel;
import quasalor.utilities.Version;
import quasalor.utilities.update.UpdateSiteFixture;
import quasalor.utilities.update.VersionCheckInfo;
import quasalor.utilities.update.VersionCheckOnline;
import quasalor.utilities.update.VersionCheckOnlineHandler;

class FxPanelsTest {

    /**
     * The running version as an int; the panels are expected to show it back as "2.0.0b1".
     */
    private static final int APP_VERSION = Version.convertStringToVersion("2.0.0b1", false);

    @BeforeAll
    static void startFx() {
        // Platform.startup throws IllegalStateException when the toolkit already runs, which is
        // harmless here.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        // Without this, closing the last Stage would shut the toolkit down and break the next
        // test's windows.
        Platform.setImplicitExit(false);
    }

    /**
     * Fires the first node matching a CSS selector such as "#okButton", as a click would; a
     * missing id gives a NullPointerException and a non-button a ClassCastException.
     */
    private static void click(Node panel, String id) throws Exception {
        fx(() -> {
            ((ButtonBase) panel.lookup(id)).fire();
            return null;
        });
    }

    /**
     * JavaFX requires a Stage to be created and shown on its application thread.
     */
    private static Stage show(Parent panel) {
        Stage stage = new Stage();
        stage.setScene(new Scene(panel));
        stage.show();
        return stage;
    }

    private static class CheckHandler implements VersionCheckOnlineHandler {
        /**
         * Set after construction because the panel's constructor takes this handler; a page read
         * before the assignment would make updatePanel throw.
         */
        VersionCheckFxPanel panel;

        public int getVersion() {
            return APP_VERSION;
        }

        public String getVersionUrl() {
            return "http://update.vendor.example/ldu2/lwr/version.html";
        }

        public void updatePanel(VersionCheckInfo info) {
            panel.updatePanel(info);
        }

        /**
         * Empty, so an automatic check that finds a newer version has no visible effect in these
         * tests.
         */
        public void showPanel() {
        }
    }

    @Test
    void aboutPanelShowsTheApplicationAndItsButtonsCallTheHandler() throws Exception {
        List<String> calls = new ArrayList<>();
        // A 1x1 image is enough, since only its identity is checked.
        Image logo = new WritableImage(1, 1);
        AboutFxPanel panel = fx(() -> new AboutFxPanel(new AboutFxHandler() {
            public void showUpdate() {
                calls.add("update");
            }

            public void exitPanel() {
                calls.add("exit");
            }

            public Image getApplicationImage() {
                return logo;
            }

            public String getApplicationName() {
                return "The updater";
            }

            public int getVersion() {
                return APP_VERSION;
            }

            public String getCompanyWebPage() {
                return "www.vendor.example";
            }
        }));
        Stage stage = fx(() -> show(panel));
        assertEquals("The updater", panel.productName.getText());
        assertEquals("2.0.0b1", panel.versionIdLabel.getText());
        assertTrue(panel.copyRight.getText().contains("www.vendor.example"));
        assertSame(logo, panel.logoImg.getImage());
        // The two clicks must record update, then exit, in that order; any extra handler call
        // would break the list equality.
        click(panel, "#updateButton");
        click(panel, "#okButton");
        assertEquals(List.of("update", "exit"), calls);
        // Closes the window so it does not stay open for later tests.
        fx(() -> { stage.close(); return null; });
    }

    @Test
    @SuppressWarnings("unchecked")
    void versionCheckPanelFindsTheNewerVersionAndItsButtonsAct() throws Exception {
        CheckHandler handler = new CheckHandler();
        // The fixture announces 2.1.0b0, which the check below reports as newer than the running
        // 2.0.0b1.
        try (UpdateSiteFixture site = new UpdateSiteFixture("2.1.0b0", handler)) {
            // Assigning handler.panel in the same lambda links handler and panel before any check
            // can run.
            VersionCheckFxPanel panel = fx(() -> handler.panel = new VersionCheckFxPanel(handler));
            Stage stage = fx(() -> show(panel));
            Node update = panel.lookup("#updateButton");
            assertEquals("2.0.0b1", ((Label) panel.lookup("#currentVersionLabel")).getText());
            // Before any check there is nothing to install, so Update starts disabled.
            assertTrue(update.isDisabled());

            // Checking reads the page at the handler's address and passes it through updatePanel,
            // which fills in 2.1.0b0 and enables Update and Postpone.
            click(panel, "#checkNowButton");
            assertEquals("2.1.0b0", ((Label) panel.lookup("#updateVersionLabel")).getText());
            assertFalse(update.isDisabled());
            assertFalse(panel.lookup("#postponeButton").isDisabled());

            // Toggling the checkbox must leave automatic checks off on the shared
            // VersionCheckOnline instance.
            click(panel, "#autoUpdateCheckBox");
            assertFalse(VersionCheckOnline.getInstance().isAutoCheck());

            // The reminder must fall one day after some moment between before and just after the
            // click; for example, with before = 1,000,000 ms it must be at least 87,400,000.
            long before = Calendar.getInstance().getTimeInMillis();
            fx(() -> { ((ComboBox<String>) panel.lookup("#postponeComboBox")).getSelectionModel().select("1 day"); return null; });
            click(panel, "#postponeButton");
            long day = 1000L * 60 * 60 * 24;
            long reminder = VersionCheckOnline.getInstance().getReminderDate();
            assertTrue(reminder >= before + day && reminder <= Calendar.getInstance().getTimeInMillis() + day);
            // Postponing also closes the window.
            assertFalse(stage.isShowing());

            // The folder holds no updater, so the download fails instead of ending the JVM.
            click(panel, "#updateButton");
            // Starting the update swaps the button row for a progress bar.
            assertFalse(panel.getChildren().contains(panel.lookup("#buttonsHBox")));
            assertTrue(panel.lookup(".progress-bar") instanceof ProgressBar);
            // Waits up to 10 s for the download thread, found by its name, so it ends before the
            // fixture closes; if no such thread exists the loop does nothing.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("VersionCheckPanel download thread")) {
                    thread.join(10000);
                }
            }
        }
    }

    @Test
    void proxySettingsAreStoredAndReadBack() throws Exception {
        // Here the fixture announces the running version itself.
        try (UpdateSiteFixture site = new UpdateSiteFixture("2.0.0b1", new CheckHandler())) {
            ProxySettingsFxPanel panel = fx(ProxySettingsFxPanel::new);
            Stage stage = fx(() -> show(panel));
            // The panel opens on the default-proxy option with host entry disabled.
            assertTrue(panel.isRadioSelected(ProxySettingsFxPanel.DEFAULT_PROXY));
            assertTrue(panel.lookup("#proxyHostTextField").isDisabled());

            // Choosing a specified proxy enables host entry.
            click(panel, "#useSpecifiedProxyRadioButton");
            assertFalse(panel.lookup("#proxyHostTextField").isDisabled());
            fx(() -> {
                ((TextField) panel.lookup("#proxyHostTextField")).setText("127.0.8.1");
                ((TextField) panel.lookup("#proxyPortTextField")).setText("3128");
                // The OK handler added here builds an HTTP proxy from the typed host and port and
                // sets it on VersionCheckOnline; a non-numeric port would throw
                // NumberFormatException inside it.
                panel.addOkHandler(event -> VersionCheckOnline.getInstance().setProxy(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(panel.getHost(), Integer.parseInt(panel.getPort())))));
                return null;
            });
            click(panel, "#okButton");
            assertEquals(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.8.1", 3128)),
                    VersionCheckOnline.getInstance().getProxy());

            ProxySettingsFxPanel reopened = fx(ProxySettingsFxPanel::new);
            assertTrue(reopened.isRadioSelected(ProxySettingsFxPanel.SPECIFIED_PROXY));
            assertEquals("127.0.8.1:3128", reopened.getHost() + ":" + reopened.getPort());

            // Selecting no proxy disables the port field as well.
            click(panel, "#noProxyRadioButton");
            assertTrue(panel.isRadioSelected(ProxySettingsFxPanel.NO_PROXY));
            assertTrue(panel.lookup("#proxyPortTextField").isDisabled());
            // Cancel must leave the stage hidden.
            click(panel, "#cancelButton");
            assertFalse(stage.isShowing());
        }
    }

    @Test
    void dialogShowsItsContentAndOkClosesIt() throws Exception {
        LwDialog dialog = fx(() -> {
            LwDialog d = new LwDialog(LwDialog.WARNING_TYPE, new Stage());
            d.setHeaderText("Header");
            d.setContentText("Content");
            d.show();
            return d;
        });
        assertTrue(dialog.getStage().isShowing());
        // The dialog node is itself the scene root of the stage it reports.
        assertSame(dialog, dialog.getStage().getScene().getRoot());
        // The content text must appear in one of its labels.
        assertTrue(dialog.lookupAll(".label").stream().anyMatch(n -> "Content".equals(((Label) n).getText())));
        // lookup returns the first .button in the dialog, and firing it must close the stage.
        fx(() -> {
            ((Button) dialog.lookup(".button")).fire();
            return null;
        });
        assertFalse(dialog.getStage().isShowing());
    }
}
