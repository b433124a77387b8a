package quasalor.fxUtilities.java.update.panel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import quasalor.utilities.logger.LwLogger;
import quasalor.utilities.update.VersionCheckOnline;

/**
 * This class represents javafx version of a panel, that shows proxy settings menu
 */
public class ProxySettingsFxPanel extends Pane {

    @FXML
    Button okButton;

    @FXML
    Button cancelButton;

    @FXML
    RadioButton noProxyRadioButton;

    @FXML
    RadioButton systemDefaultRadioButton;

    @FXML
    RadioButton useSpecifiedProxyRadioButton;

    @FXML
    TextField proxyHostTextField;

    @FXML
    TextField proxyPortTextField;

    /**
     * Values are 1, 2 and 3. isRadioSelected matches them by equality, so they act as plain codes,
     * not as combinable bit flags.
     */
    public static final int NO_PROXY = 1;
    public static final int DEFAULT_PROXY = 0x1<<1;
    public static final int SPECIFIED_PROXY = 0x1<<1|0x1;

    public ProxySettingsFxPanel() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/ProxySettingsFxPanel.fxml"));
            loader.setRoot(this);
            loader.setController(this);
            loader.load();

            //loading current proxy settings from VersionCheckOnline
            setProxy(VersionCheckOnline.getInstance().getProxy());

            // These handlers run only on user clicks. setSelected() inside setProxy does not fire
            // onAction, so it does not enable or disable the text fields.
            noProxyRadioButton.setOnAction(event -> handleRadioButtonSelected(noProxyRadioButton));
            systemDefaultRadioButton.setOnAction(event -> handleRadioButtonSelected(systemDefaultRadioButton));
            useSpecifiedProxyRadioButton.setOnAction(event -> handleRadioButtonSelected(useSpecifiedProxyRadioButton));

            // okButton gets no handler here; callers attach one through addOkHandler.
            cancelButton.setOnAction(event -> handleCancelButtonClick());

        }
        catch (IOException e) {
            LwLogger.logException(e);
        }
    }

    /**
     * Enable TextFields if useSpecifiedProxyRadioButton is selected, disable otherwise.
     * @param rb radio button selected
     */
    private void handleRadioButtonSelected(RadioButton rb) {
        // RadioButton does not override equals, so this is an identity check against the injected
        // button.
        if (rb.equals(useSpecifiedProxyRadioButton)) {
            proxyHostTextField.setDisable(false);
            proxyPortTextField.setDisable(false);
        }
        else {
            proxyHostTextField.setDisable(true);
            proxyPortTextField.setDisable(true);
        }
    }

    /**
     * Defines, what type of proxy is set up in VersionCheckOnline and sets corresponding
     * radio button to be selected, also set proxy host and port if needed
     * @param proxy proxy registered in VersionCheckOnline
     */
    public void setProxy(Proxy proxy) {
        // A null proxy leaves every control as the FXML set it.
        if (proxy == null) {
            return;
        }


        // Any proxy other than Proxy.NO_PROXY selects the specified-proxy button. This method
        // never selects the system-default button.
        if (proxy.equals(Proxy.NO_PROXY)) {
            noProxyRadioButton.setSelected(true);
        }
        else {
            useSpecifiedProxyRadioButton.setSelected(true);
            //extracting host and port number
            String value = ((InetSocketAddress)proxy.address()).toString();
            int index = value.lastIndexOf('/');
            String host;
            if (index == 0) {
                host = ((InetSocketAddress)proxy.address()).getAddress().getHostAddress();
            }
            else
                host = value.substring(0, index);
            // The port comes from getPort(), not from the text after the colon.
            String port = Integer.toString(((InetSocketAddress)proxy.address()).getPort());
            proxyHostTextField.setText(host);
            proxyPortTextField.setText(port);
        }


    }

    /**
     * Closes this panel
     */
    public void close() {
        ((Stage)this.getScene().getWindow()).close();
    }
    /**
     * @return isHostEmpty
     */
    public boolean isHostEmpty() {
        // Whitespace-only text counts as non-empty.
        return proxyHostTextField.getText().isEmpty();
    }

    /**
     * @return isPortEmpty
     */
    public boolean isPortEmpty() {
        return proxyPortTextField.getText().isEmpty();
    }

    public String getHost() { return proxyHostTextField.getText(); }

    public String getPort() { return proxyPortTextField.getText(); }

    /**
     * Checks, if selected button is currently selected
     * @param radioBtn type of button, that is checked
     */
    public boolean isRadioSelected(int radioBtn) {
        // Unknown codes fall through, log an error and return false.
        switch (radioBtn) {
            case NO_PROXY :
                return noProxyRadioButton.isSelected();
            case DEFAULT_PROXY :
                return systemDefaultRadioButton.isSelected();
            case SPECIFIED_PROXY :
                return useSpecifiedProxyRadioButton.isSelected();
        }

        LwLogger.logError("No such proxy radio button.");
        return false;
    }

    /**
     * Handles cancelButton. Closes panel.
     */
    private void handleCancelButtonClick() {
        close();
    }

    /**
     * Adds handler for okButton in case, it is needed.
     */
    public void addOkHandler(EventHandler<ActionEvent> eventHandler) {
        // setOnAction replaces any earlier handler, so only the last one added stays active.
        okButton.setOnAction(eventHandler);
    }
}
