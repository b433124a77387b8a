/*
 * Modal, undecorated dialog that switches one discovered device between DHCP and a static IPv4
 * address, subnet mask and default gateway. The change is sent as an LMDMP command when the device
 * model reports LMDMP network-config support, and otherwise as a Remote-IP packet addressed by
 * MAC. Loading the FXML wires the controls in initialize before the constructor selects DHCP, so
 * the manual fields open disabled. Listeners on the three text fields keep validity flags that
 * gate Apply and Enter, and a valid IP also fills in a classful mask and a gateway. On Apply,
 * static settings pass a final consistency check before anything is sent; afterwards discovery
 * events are posted and the window closes.
 */
package quasalor.ldu2.gui.controller;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ResourceBundle;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.animation.PauseTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Duration;

import quasalor.ldu2.gui.component.AlertPopup;
import quasalor.ldu2.gui.event.DiscoveryStartedEvent;
import quasalor.ldu2.gui.event.GuiEventBus;
import quasalor.ldu2.gui.event.NewDiscoveryNeededEvent;
import quasalor.ldu2.gui.model.DeviceListItemModel;
import quasalor.ldu2.lmdmp.command.LmdmpCommand;
import quasalor.ldu2.lmdmp.command.argument.EnableDhcp;
import quasalor.ldu2.lmdmp.command.argument.SetStaticNetworkSettings;
import quasalor.ldu2.lmdmp.exception.LmdmpException;
import quasalor.ldu2.remoteip.command.RemoteIpSend;
import quasalor.ldu2.remoteip.command.argument.RemoteIpArgument;
import quasalor.ldu2.remoteip.exception.RemoteIpException;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeIpSettingsWindow extends Stage implements Initializable
{
    private static final Logger logger = LoggerFactory.getLogger(ChangeIpSettingsWindow.class);
    @FXML
    private VBox mainVBox;
    @FXML
    private Label messageLabel;
    @FXML
    private RadioButton dhcpRadioButton;
    @FXML
    private RadioButton fixIpRadioButton;
    @FXML
    private TextField ipAddressTextField;
    @FXML
    private TextField subnetMaskTextField;
    @FXML
    private TextField defaultGatewayTextField;
    @FXML
    private Button cancelButton;
    @FXML
    private Button applyButton;
    @FXML
    private ImageView changeSubnetMaskIco;
    @FXML
    private ImageView changeDefaultGWIco;
    @FXML
    private HBox changeDefaultGWHBox;
    @FXML
    private HBox changeSubnetmaskHBox;
    /**
     * Validity flags written by the text-field listeners and read by disableApplyButton and
     * acceptEnterOnTextField. IP and mask start false because their fields start empty; the
     * gateway starts true because a blank gateway is accepted.
     */
    private boolean validIp = false;
    private boolean validSubnetMask = false;
    private boolean validDefaultGateway = true;
    /**
     * Starts as the device's id string, is then overwritten with the IP field's text by both style
     * helpers, and is parsed by getNetmask.
     */
    private String ipAddress;
    private String productName;
    private String serialNumber;
    private String macAddress;
    /**
     * Held in a field rather than a local so the catch blocks in enableDhcp and setStaticIp can
     * log whatever was built before the failure.
     */
    private RemoteIpArgument remoteIpArgument;
    /**
     * Both are set by getNetmask and read by getDefaultGateway, so getNetmask must run first for
     * the gateway to match the current IP.
     */
    private int ipAddrInHex;
    private int subnetmask;
    private DeviceListItem deviceListItem;
    /**
     * Message from the last failing check in validateNetworkConfig, shown by showWarning.
     */
    private String warning;

    /**
     * macAddress is expected as colon-separated hex octets, because parseMacAddressString splits
     * it on ':' for the Remote-IP path. If the FXML fails to load, the IOException is only logged,
     * the remaining setup is skipped and the stage has no scene.
     */
    public ChangeIpSettingsWindow(Window ownerWindow, String macAddress, DeviceListItem deviceListItem)
    {
        try
        {
            this.ipAddress = deviceListItem.getIdString();
            this.productName = deviceListItem.getProductName();
            this.serialNumber = deviceListItem.getSerialNumber();
            this.macAddress = macAddress;
            this.deviceListItem = deviceListItem;
            setTitle("Change IP settings");
            initStyle(StageStyle.UNDECORATED);
            initOwner(ownerWindow);
            initModality(Modality.WINDOW_MODAL);
            setMinWidth(439);
            setMinHeight(296);

            // The resource paths start with '/', so they resolve from the classpath root whichever
            // class is used to look them up.
            FXMLLoader fxmlLoader =
                        new FXMLLoader(PackageFileChooser.class.getResource("/fxml/ChangeIpSettingsWindow.fxml"));
            // The controller must be set before load, because load injects the @FXML fields into
            // this object and then calls initialize on it.
            fxmlLoader.setController(this);
            Parent root = fxmlLoader.load();

            Scene scene = new Scene(root);
            setScene(scene);
            scene.getStylesheets()
                .add(PackageFileChooser.class.getResource("/css/style.css").toExternalForm());
            scene.getStylesheets()
                .add(PackageFileChooser.class.getResource("/css/changeIpSettingsWindow.css").toExternalForm());

            messageLabel.setWrapText(true);
            messageLabel.setText(buildMessageLabel());

            final ToggleGroup group = new ToggleGroup();
            dhcpRadioButton.setToggleGroup(group);
            fixIpRadioButton.setToggleGroup(group);
            // The selectedProperty listener added in initialize is already in place, so this
            // change from false to true runs it and disables the manual fields and edit icons.
            dhcpRadioButton.setSelected(true);
            // Gives the mask and gateway fields their base white style up front; this helper also
            // copies the still-empty IP field text into ipAddress.
            changeTextFieldStyleBasedOnValidity(true, defaultGatewayTextField);
            changeTextFieldStyleBasedOnValidity(true, subnetMaskTextField);
        }
        catch (IOException e)
        {
            logger.error("Could not load fxml.", e);
        }
    }

    /**
     * FXMLLoader calls this during load, after injection, so every control used here is non-null.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        cancelButton.setOnAction(event -> cancelButtonPressed());
        // Lets Enter or Space on a focused button trigger it; consuming the event keeps it from
        // reaching the mainVBox handler or any other handler.
        cancelButton.setOnKeyPressed(event ->
                                     {
                                         if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE))
                                         {
                                             event.consume();
                                             cancelButtonPressed();
                                         }
                                     });
        applyButton.setOnAction(event -> applyButtonPressed());
        applyButton.setOnKeyPressed(event ->
                                    {
                                        if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.SPACE))
                                        {
                                            event.consume();
                                            applyButtonPressed();
                                        }
                                    });
        // Key events bubble up from the focused child, so Escape pressed anywhere inside the
        // dialog closes it.
        mainVBox.setOnKeyPressed(event ->
                                 {
                                     if (event.getCode().equals(KeyCode.ESCAPE))
                                     {
                                         event.consume();
                                         cancelButtonPressed();
                                     }
                                 });

        // Reacts to every change of the DHCP selection, including the programmatic one in the
        // constructor, whereas the setOnAction handlers below run only on user clicks.
        dhcpRadioButton.selectedProperty()
                       .addListener(new ChangeListener<Boolean>()
                       {
                           @Override
                           public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                                               Boolean newValue)
                           {
                               if (dhcpRadioButton.isSelected())
                               {
                                   setManualIpTextFieldDisable(true, ipAddressTextField, subnetMaskTextField,
                                                               defaultGatewayTextField, changeSubnetMaskIco,
                                                               changeDefaultGWIco);
                                   setEditIconsDisabled(true, changeSubnetMaskIco, changeDefaultGWIco);
                                   applyButton.setDisable(disableApplyButton());
                               }
                               else
                               {
                                   // In static mode only the IP field and the two edit icons are
                                   // enabled; the mask and gateway fields stay disabled until
                                   // their icon is clicked.
                                   setManualIpTextFieldDisable(false, ipAddressTextField, changeSubnetMaskIco,
                                                               changeDefaultGWIco);
                                   setEditIconsDisabled(false, changeSubnetMaskIco, changeDefaultGWIco);
                                   applyButton.setDisable(disableApplyButton());
                               }
                           }
                       });

        // Disabling the icon nodes blocks their clicks, while setEditIconsDisabled only swaps the
        // picture to the greyed one, so both calls are needed.
        dhcpRadioButton.setOnAction(event ->
                                    {
                                        setManualIpTextFieldDisable(true, ipAddressTextField, subnetMaskTextField,
                                                                    defaultGatewayTextField, changeSubnetMaskIco,
                                                                    changeDefaultGWIco);
                                        setEditIconsDisabled(true, changeSubnetMaskIco, changeDefaultGWIco);
                                        applyButton.setDisable(disableApplyButton());
                                    });
        fixIpRadioButton.setOnAction(event ->
                                     {
                                         setManualIpTextFieldDisable(false, ipAddressTextField, changeSubnetMaskIco,
                                                                     changeDefaultGWIco);
                                         setEditIconsDisabled(false, changeSubnetMaskIco, changeDefaultGWIco);
                                         applyButton.setDisable(disableApplyButton());
                                     });
        // Each icon unlocks only its own field; the dhcpRadioButton handlers are the only code
        // that locks the fields again.
        changeSubnetMaskIco.setOnMouseClicked(event -> setManualIpTextFieldDisable(false, subnetMaskTextField));
        changeDefaultGWIco.setOnMouseClicked(event -> setManualIpTextFieldDisable(false, defaultGatewayTextField));

        ipAddressTextField.textProperty().addListener((observable, oldValue, newValue) ->
                                                      {
                                                          validIp = InetAddressValidator.getInstance().isValidInet4Address(newValue) && !isReservedIp(newValue);
                                                          // When the IP is valid this helper also rewrites the
                                                          // mask and gateway fields, and those setText calls
                                                          // re-run their listeners and refresh validSubnetMask
                                                          // and validDefaultGateway.
                                                          changeIPTextFieldStyleBasedOnValidity(validIp, ipAddressTextField);
                                                          applyButton.setDisable(disableApplyButton());
                                                      });
        ipAddressTextField.setOnKeyPressed(this::acceptEnterOnTextField);
        subnetMaskTextField.setOnKeyPressed(this::acceptEnterOnTextField);
        defaultGatewayTextField.setOnKeyPressed(this::acceptEnterOnTextField);
        defaultGatewayTextField.textProperty().addListener((observable, oldValue, newValue) ->
                                                           {
                                                               // An empty gateway counts as valid; setStaticIp then
                                                               // sends 0.0.0.0.
                                                               validDefaultGateway =
                                                                           InetAddressValidator.getInstance().isValidInet4Address(newValue) || newValue.equals("");
                                                               changeTextFieldStyleBasedOnValidity(
                                                                                   validDefaultGateway,
                                                                                   defaultGatewayTextField);
                                                               applyButton.setDisable(disableApplyButton());
                                                           });
        subnetMaskTextField.textProperty().addListener((observable, oldValue, newValue) ->
                                                       {
                                                           String subnetRegex =
                                                                       "^(((255\\.){3}" +
                                                                       "(255|254|252|248|240|224|192|128|0+))|" +
                                                                       "((255\\.){2}(255|254|252|248|240|224|192|128|0+)\\.0)|" +
                                                                       "((255\\.)(255|254|252|248|240|224|192|128|0+)(\\.0+){2})|" +
                                                                       "((255|254|252|248|240|224|192|128|0+)" +
                                                                       "(\\.0+){3}))$";
                                                           Pattern subnetPattern = Pattern.compile(subnetRegex);
                                                           // The ^ and $ anchors make find() require the whole
                                                           // text to match, not just part of it.
                                                           validSubnetMask = subnetPattern.matcher(newValue).find();
                                                           changeTextFieldStyleBasedOnValidity(validSubnetMask, subnetMaskTextField);
                                                           applyButton.setDisable(disableApplyButton());
                                                       });
        // Both icons get the same id, so any stylesheet rule for that id applies to both.
        changeSubnetMaskIco.setId("changeIpSettingsIco");
        changeDefaultGWIco.setId("changeIpSettingsIco");
    }

    /**
     * DHCP needs no input, so Apply is disabled only in static mode, and then only while any of
     * the three flags is false.
     */
    private boolean disableApplyButton()
    {
        return !dhcpRadioButton.isSelected() && (!validIp || !validSubnetMask || !validDefaultGateway);
    }

    /**
     * The serial number is appended only when a product name is present, so a device without a
     * product name shows only the first line.
     */
    private String buildMessageLabel()
    {
        StringBuilder messageLabelSb = new StringBuilder();
        messageLabelSb.append("Change IP settings of device:\n");
        if (productName != null)
        {
            messageLabelSb.append(productName);

            if (serialNumber != null)
            {
                messageLabelSb.append(" (S/N: ").append(serialNumber).append(")");
            }
        }

        return messageLabelSb.toString();
    }

    /**
     * Produces exactly six bytes. Example: "00:1A:2B:3C:4D:FF" gives 0x00, 0x1A, 0x2B, 0x3C, 0x4D
     * and (byte) 255 = -1. Fewer parts leave trailing zero bytes, more than six throw
     * ArrayIndexOutOfBoundsException, and non-hex parts throw NumberFormatException.
     */
    private byte[] parseMacAddressString(String macAddressString)
    {
        String[] parts = macAddressString.split(":");
        byte[] bytes = new byte[6];

        for (int i = 0; i < parts.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * Takes any Node, so the same call can toggle both text fields and icons.
     */
    private void setManualIpTextFieldDisable(boolean disable, Node... nodes)
    {
        for (Node node : nodes)
        {
            node.setDisable(disable);
        }
    }

    /**
     * Used only for the IP field. A valid IP overwrites whatever is in the mask and gateway
     * fields, so manual edits there are lost whenever the IP changes to another valid value; an
     * invalid IP leaves them untouched.
     */
    private void changeIPTextFieldStyleBasedOnValidity(boolean valid, TextField textField)
    {
        if (!valid)
        {
            textField.setStyle("-fx-text-fill: red;");
        }
        else
        {
            textField.setStyle("-fx-text-fill: white;");
            ipAddress = ipAddressTextField.getText();
            // Order matters: getNetmask stores ipAddrInHex and subnetmask, which getDefaultGateway
            // then combines.
            getNetmask();
            getDefaultGateway();
        }
    }

    /**
     * Unlike the IP variant, this sets the full colours inline and triggers no autofill, but it
     * does copy the IP field's text into ipAddress.
     */
    private void changeTextFieldStyleBasedOnValidity(boolean valid, TextField textField)
    {
        if (!valid)
        {
            textField.setStyle("-fx-text-fill: red; -fx-background-color: #313340; -fx-border-color: #8d8e93;");
        }
        else
        {
            textField.setStyle("-fx-text-fill: white; -fx-background-color: #313340; -fx-border-color: #8d8e93;");
            ipAddress = ipAddressTextField.getText();
        }
    }

    /**
     * The button's window is this stage, so closing it dismisses the dialog without sending
     * anything.
     */
    private void cancelButtonPressed()
    {
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Enter submits only when all three flags are true; unlike disableApplyButton, it does not
     * look at the DHCP selection.
     */
    private void acceptEnterOnTextField(KeyEvent event)
    {
        if (event.getCode() == KeyCode.ENTER && validIp && validSubnetMask && validDefaultGateway)
        {
            event.consume();
            applyButtonPressed();
        }
    }

    private boolean isLmdmpSupported()
    {
        // The field is declared as DeviceListItem, so this test is false only when it is null.
        if (deviceListItem instanceof DeviceListItem)
        {
            DeviceListItemModel dliModelBonjour = deviceListItem.getDeviceListItemModel();
            return dliModelBonjour.isLmdmpSupported() && dliModelBonjour.getLmdmpDevice().isNetworkConfigSupported();
        }
        return false;
    }

    /**
     * Send failures are caught and logged inside enableDhcp and setStaticIp, so once past
     * validation the events are posted and the window closes even if nothing reached the device.
     */
    private void applyButtonPressed()
    {
        if (dhcpRadioButton.isSelected())
        {
            enableDhcp(isLmdmpSupported());
        }
        else
        {
            // A failed check shows the warning and returns early, so the dialog stays open for
            // correction.
            if (!validateNetworkConfig())
            {
                showWarning();
                return;
            }
            setStaticIp(isLmdmpSupported());
        }
        // The PauseTransition posts NewDiscoveryNeededEvent two seconds later on the FX thread; it
        // is not tied to this stage and still fires after the close below.
        GuiEventBus.post(new DiscoveryStartedEvent(false));
        PauseTransition delay = new PauseTransition(Duration.seconds(2));
        delay.setOnFinished( event -> GuiEventBus.post(new NewDiscoveryNeededEvent()));
        delay.play();

        Stage stage = (Stage) applyButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Owned by this dialog's owner window and shown modally with OK only; showAndWait blocks until
     * it is dismissed.
     */
    private void showWarning()
    {
        AlertPopup alertPopup = new AlertPopup(Alert.AlertType.WARNING, warning, getOwner(), new ButtonType[]{ButtonType.OK});

        alertPopup.setTitle("Invalid network settings");
        alertPopup.showAndWait();
    }

    /**
     * The LMDMP path passes the MAC as a string, while the Remote-IP path converts it to six bytes
     * first.
     */
    private void enableDhcp(boolean lmdmpSupported)
    {
        if (lmdmpSupported)
        {
            // Starts as null so the catch can log it even when the LmdmpCommand constructor itself
            // throws.
            LmdmpCommand lmdmpCommand = null;

            try
            {
                logger.debug("Sending EnableDHCP LMDMP command");
                lmdmpCommand = new LmdmpCommand(new EnableDhcp(macAddress));
                lmdmpCommand.send();
            }
            catch (UnknownHostException | LmdmpException e)
            {
                logger.error("Could not send RemoteIp LmdmpCommand. lmdmpCommand: {}", lmdmpCommand, e);
            }
        }
        else
        {
            try
            {
                remoteIpArgument =
                            RemoteIpArgument.newBuilder()
                                            .setMacAddress(parseMacAddressString(macAddress))
                                            .setUseDhcp(true).build();
                logger.debug("Sending change IP command (Remote-IP - DHCP)");
                new RemoteIpSend(remoteIpArgument).execute();
            }
            catch (RemoteIpException e)
            {
                logger.error("Could not send RemoteIp. Argument: {}", remoteIpArgument, e);
            }
        }
    }

    private void setStaticIp(boolean lmdmpSupported)
    {
        String defaultGateway;
        if (defaultGatewayTextField.getText().equals(""))
        {
            defaultGateway = "0.0.0.0";
        }
        else
        {
            defaultGateway = defaultGatewayTextField.getText();
        }

        if (lmdmpSupported)
        {
            LmdmpCommand lmdmpCommand = null;

            try
            {
                // The IP and mask are read straight from the fields, which the listeners have
                // already validated.
                lmdmpCommand =
                            new LmdmpCommand(new SetStaticNetworkSettings(macAddress, ipAddressTextField
                                        .getText(), subnetMaskTextField.getText(), defaultGateway));
                lmdmpCommand.send();
            }
            catch (UnknownHostException | LmdmpException e)
            {
                logger.error("Could not send RemoteIp LmdmpCommand: {}", lmdmpCommand, e);
            }
        }
        else
        {
            try
            {
                remoteIpArgument =
                            RemoteIpArgument.newBuilder()
                                            .setMacAddress(parseMacAddressString(macAddress))
                                            .setUseDhcp(false)
                                            .setNewStaticIpAddress(ipAddressTextField.getText())
                                            .setDefaultGatewayAddress(defaultGateway)
                                            .setNewSubnetMask(subnetMaskTextField.getText())
                                            .build();
                logger.debug("Sending change IP command (Remote-IP - static-IP)");
                new RemoteIpSend(remoteIpArgument).execute();
            }
            catch (RemoteIpException e)
            {
                logger.error("Could not sent RemoteIp command: {}", remoteIpArgument, e);
            }
        }
    }

    private void getDefaultGateway()
    {
        this.defaultGatewayTextField.setText(convertHexToIp(Integer.toHexString(ipAddrInHex & subnetmask), true));
    }

    /**
     * All four checks always run; when several fail, the later ones overwrite warning, so the
     * message shown is the last failure in this order: same IP, other subnet, broadcast, network
     * address.
     */
    private boolean validateNetworkConfig()
    {
        int ipAddress = convertIpToHex(this.ipAddressTextField.getText());
        int subnetMask = convertIpToHex(this.subnetMaskTextField.getText());
        // A blank gateway is allowed (setStaticIp sends 0.0.0.0) and takes no part in the checks.
        Integer gatewayAddress = this.defaultGatewayTextField.getText().equals("") ? null : convertIpToHex(this.defaultGatewayTextField.getText());

        // Boxed Integer fields let the gateway be null when the field is blank; the other two are
        // autoboxed from int.
        class NetworkConfig
        {
            private final Integer ipAddress;
            private final Integer subnetMask;
            private final Integer gatewayAddress;

            private NetworkConfig(Integer ipAddress, Integer subnetMask, Integer gatewayAddress)
            {
                this.ipAddress = ipAddress;
                this.subnetMask = subnetMask;
                this.gatewayAddress = gatewayAddress;
            }
        }

        NetworkConfig networkConfig = new NetworkConfig(ipAddress, subnetMask, gatewayAddress);

        Predicate<NetworkConfig> allZeros =
                    networkConfigParam -> ((networkConfigParam.ipAddress | networkConfigParam.subnetMask)
                                ^ networkConfigParam.subnetMask) == 0;
        Predicate<NetworkConfig> allOnes = networkConfigParam -> (networkConfigParam.ipAddress | networkConfigParam.subnetMask) == (
                    0xFFFFFFFF);
        // The null test must come first: || short-circuits before gatewayAddress is unboxed, which
        // would throw a NullPointerException on null.
        Predicate<NetworkConfig> gatewayOnSameSubnet =
                    networkConfigParam -> networkConfigParam.gatewayAddress == null || (networkConfigParam.ipAddress & networkConfigParam.subnetMask) == (networkConfigParam.gatewayAddress & networkConfigParam.subnetMask);
        // Integer.equals against a null gateway returns false, so a blank gateway passes this
        // check.
        Predicate<NetworkConfig> gatewayAddressAndDeviceIpDifferent =
                    networkConfigParam -> !networkConfigParam.ipAddress.equals( networkConfigParam.gatewayAddress);

        if (allZeros.test(networkConfig))
        {
            warning = "The combination of IP address and subnet mask is invalid. "
                            + "All of the bits in the host address portion of the IP address are set to 0.";
        }
        if (allOnes.test(networkConfig))
        {
            warning = "The combination of IP address and subnet mask is invalid. "
                            + "All of the bits in the host address portion of the IP address are set to 1.";
        }
        if (gatewayOnSameSubnet.negate().test(networkConfig))
        {
            warning = "The default gateway is not on the same network segment (subnet) "
                            + "that is defined by the IP address and subnet mask.";
        }
        if (gatewayAddressAndDeviceIpDifferent.negate().test(networkConfig))
        {
            warning = "The same value is given for IP address and default gateway address.";
        }

        // Valid only when the IP is neither a network nor a broadcast address and both gateway
        // checks pass.
        return allZeros.or(allOnes).negate()
                       .and(gatewayOnSameSubnet)
                       .and(gatewayAddressAndDeviceIpDifferent)
                       .test(networkConfig);
    }


    private void getNetmask()
    {
        String classANetmask = "FF000000";
        String classBNetmask = "FFFF0000";
        String classCNetmask = "FFFFFF00";
        String subnetmaskHex = "";
        ipAddrInHex = convertIpToHex(this.ipAddress);

        // The class C test must come before the class B test, because any address whose top two
        // bits are 11 also has the top bit set.
        if ((ipAddrInHex & 0xC0000000) == 0xC0000000)
        {
            subnetmaskHex = classCNetmask;
            subnetmask = 0xFFFFFF00;
        }
        else if ((ipAddrInHex & 0x80000000) == 0x80000000)
        {
            subnetmaskHex = classBNetmask;
            subnetmask = 0xFFFF0000;
        }
        else if ((ipAddrInHex & 0x80000000) == 0x00000000)
        {
            subnetmaskHex = classANetmask;
            subnetmask = 0xFF000000;
        }
        else
        {
            subnetmaskHex = "";
        }
        subnetMaskTextField.setText(convertHexToIp(subnetmaskHex, false));
    }

    //string ip to hex
    private int convertIpToHex(String ip)
    {
        StringBuilder hexa = new StringBuilder();
        String[] ipArray = ip.split("\\.");
        for (String s : ipArray)
        {
            int temp = Integer.parseInt(s);
            // An octet outside 0 to 255 is skipped, which makes the hex string shorter.
            if ((temp >= 0) && (temp <= 255))
            {
                if (temp < 16)
                {
                    hexa.append("0" + Integer.toHexString(temp));
                }
                else
                {
                    hexa.append(Integer.toHexString(temp));
                }
            }
        }
        // BigInteger is used because Integer.parseInt overflows for values of 0x80000000 and
        // above. Example: "c0a80132" is 3232235826, and intValue keeps its 32 bits as a negative
        // int that the bit masks still handle correctly.
        return new BigInteger(hexa.toString(), 16).intValue();
    }

    //hex to string ip; for the default gateway the last octet is incremented by one
    private String convertHexToIp(String hexValue, boolean isDefaultGW)
    {
        // Integer.toHexString drops leading zeros, so the value is padded back to eight digits.
        // Example: 0x0A000000 arrives as "a000000" and becomes "0a000000", which gives 10.0.0.x.
        hexValue = addLeadingZerosToString(8 - hexValue.length(), hexValue);
        StringBuilder ip = new StringBuilder();
        for (int i = 0; i < hexValue.length(); i += 2)
        {
            // Only the final octet gets the +1 gateway offset and no trailing dot; every other
            // octet is followed by '.'.
            if (i == hexValue.length() - 2)
            {
                int k;
                k = isDefaultGW ? 1 : 0;
                ip.append(Integer.valueOf(hexValue.substring(i, i + 2), 16) + k);
            }
            else
            {
                ip.append(Integer.valueOf(hexValue.substring(i, i + 2), 16) + ".");
            }
        }
        return ip.toString();
    }

    /**
     * Loads a fresh Image from the classpath for each icon on every call; this only changes the
     * picture, not whether the icon can be clicked.
     */
    void setEditIconsDisabled(boolean disabled, ImageView... icons)
    {
        if (disabled)
        {
            for (ImageView icon : icons)
            {
                icon.setImage(new Image(ChangeIpSettingsWindow.class
                            .getResource("/ico/edit_disabled.png").toExternalForm()));
            }
        }
        else
        {
            for (ImageView icon : icons)
            {
                icon.setImage(new Image(ChangeIpSettingsWindow.class.getResource("/ico/edit.png").toExternalForm()));
            }
        }
    }

    private String addLeadingZerosToString(int numberOfLeadingZeros, String stringParam)
    {
        StringBuilder sb = new StringBuilder();
        // Math.max guards against a negative count, because String.repeat throws for negative
        // values, which a string longer than eight would produce.
        sb.append("0".repeat(Math.max(0, numberOfLeadingZeros)));
        sb.append(stringParam);

        return sb.toString();
    }

    private long ipToLong(InetAddress ip)
    {
        byte[] octets = ip.getAddress();
        long result = 0L;
        for (byte octet : octets)
        {
            result <<= 8;
            // & 0xff stops sign extension. Without it the byte 0xC0 (-64) would set all the upper
            // bits of result.
            result |= octet & 0xff;
        }
        return result;
    }

    /**
     * Both bounds are inclusive. Callers pass dotted literals, so getByName parses them without a
     * host-name lookup.
     */
    private boolean isInIpRange(String ipStart, String ipEnd, String ipToCheck)
    {
        try
        {
            long ipLo = ipToLong(InetAddress.getByName(ipStart));
            long ipHi = ipToLong(InetAddress.getByName(ipEnd));
            long ipToTest = ipToLong(InetAddress.getByName(ipToCheck));
            return !(ipToTest < ipLo || ipToTest > ipHi);
        }
        catch (UnknownHostException e)
        {
            // A lookup failure prints the stack trace and counts the address as outside the range.
            e.printStackTrace();
            return false;
        }
    }

    private boolean isReservedIp(String ipToCheck)
    {
        String CURRENT_NETWORK_LOW = "0.0.0.0";
        String CURRENT_NETWORK_HIGH = "0.255.255.255";
        String LOOPBACK_LOW = "127.0.0.0";
        String LOOPBACK_HIGH = "127.255.255.255";
        String IP_MULTICAST_LOW = "224.0.0.0";
        String IP_MULTICAST_HIGH = "239.255.255.255";
        String RESERVED_LOW = "240.0.0.0";
        String RESERVED_HIGH = "255.255.255.255";

        if (isInIpRange(CURRENT_NETWORK_LOW, CURRENT_NETWORK_HIGH, ipToCheck))
        {
            return true;
        }
        if (isInIpRange(LOOPBACK_LOW, LOOPBACK_HIGH, ipToCheck))
        {
            return true;
        }
        if (isInIpRange(IP_MULTICAST_LOW, IP_MULTICAST_HIGH, ipToCheck))
        {
            return true;
        }
        return isInIpRange(RESERVED_LOW, RESERVED_HIGH, ipToCheck);
    }
}
