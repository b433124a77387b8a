package quasalor.ldu2.offlinestorage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import quasalor.ldu2.gui.controller.DeviceListToolbar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Controller class which responsible to handle the xml file in the local
 * directory.
 */
public class OfflineStorageController {
  private static Logger logger = LoggerFactory.getLogger(DeviceListToolbar.class);

  // The path to the XML file.
  private final File storageFile = new File(Paths.get(System.getProperty("user.home"), ".ldu2", "storage", "storage.xml").toString());

  // The path to the directory which contains the XML file.
  private final File storageDirectory = new File(Paths.get(System.getProperty("user.home"), ".ldu2", "storage").toString());
  /**
   * Set only by checkDirectoryAndFile, also when the directory or file could not be created.
   */
  private File xmlFile;
  private OfflineStorage storedProperties = new OfflineStorage();

  /**
   * Constructor.
   */
  public OfflineStorageController() {
    checkDirectoryAndFile();
    // A freshly created file is empty and cannot be unmarshalled, so the empty default storage is
    // kept.
    if (xmlFile.length() != 0) {
      storedProperties = getSavedProperties();
      if (storedProperties == null) {
        storedProperties = new OfflineStorage();
      }
    }
  }

  public LinkedHashMap<String, String> getStoredProperties() {
    return storedProperties.getMap();
  }

  /**
   * Creates a JAXBContext, which is part of the JAXB API, and reads
   * (unmarshals) the xml file back into an OfflineStorage object.
   *
   * @return The stored data, or null if it could not be read.
   */
  public OfflineStorage getSavedProperties() {
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(OfflineStorage.class);
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
      return (OfflineStorage) jaxbUnmarshaller.unmarshal(xmlFile);
    } catch (JAXBException e) {
      // An empty file also makes unmarshalling fail; that case is expected and not logged.
      if (!xmlIsEmpty()) {
        logger.error("Something went wrong while unmarshalling.", e);
      }
      return null;
    }
  }

  /**
   * Add a new favorite element to the xml file. We distinguish the type of the
   * element (can be a favorite or ...) by the Key of the hashmap. For example
   * ip in case of a favorite.
   *
   * @param deviceIP An ip address is helping to identify the device
   */
  public void addFavorites(String deviceIP) {
    // Keys are a type prefix plus a random UUID, so many favorites share one map. The check is by
    // value across all entries, so the same string is stored only once.
    if (!isInTheHashMap(deviceIP)) {
      getStoredProperties().put("ip" + UUID.randomUUID().toString(), deviceIP);
      saveData();
    } else {
      logger.debug("Ip address [{}] is already stored as favorite.", deviceIP);
    }
  }

  /**
   * Will add a new String link to the storage under the "path" key.
   * Selects the oldest path and purge it, if the total number of path elements reached 10.
   * @param path
   *          A path to a firmware file.
   */
  public void addPackageDirectory(String path) {
    // isInTheHashMap reloads storedProperties from the file, so the removals and the put below act
    // on freshly read data.
    if (!isInTheHashMap(path)) {
      String erasableKey = "";
      int count = 0;

      try {
        // Entries come in insertion order, so the first "path" key found is the oldest one.
        for (Map.Entry<String, String> entry : getSavedProperties().getMap().entrySet()) {
          if (entry.getKey().contains("path")) {
            if (erasableKey == "") {
              erasableKey = entry.getKey();
            }
            count++;
          }
        }
        // With 10 or more stored paths the oldest is dropped before the new one is added, keeping
        // the count at 10.
        if (count >= 10) {
          storedProperties.getMap().remove(erasableKey);
        }
      } catch (NullPointerException e) {
        logger.trace("Could not find any elements in the database.");
      }

    } else {
      // A known path is removed and re-added below so it moves to the end of the order, which
      // lastAddedPath relies on.
      storedProperties.getMap().remove(searchByValue(path));
    }

    getStoredProperties().put("path" + UUID.randomUUID().toString(), path);
    saveData();
  }

  /**
   * Will remove the ip string from storage, in case it is in there.
   * @param deviceIP
   *          An ipAddress for a favorite device.
   */
  public void deleteFavorite(String deviceIP) {
    if (isInTheHashMap(deviceIP)) {
      String key = searchByValue(deviceIP);
      if (key != null) {
        // searchByValue gives only the first matching key, so one entry is removed per call.
        storedProperties.getMap().remove(key);
        saveData();
      }
    } else {
      logger.warn("The following device's ip address (" + deviceIP + ") is not stored yet.");
    }
  }

  /**
   * Will remove the string path, in case it is in there.
   * @param path
   *          A link to a directory.
   */
  public void deletePackageDirectory(String path) {
    if (isInTheHashMap(path)) {
      String key = searchByValue(path);
      if (key != null) {
        storedProperties.getMap().remove(key);
        saveData();
      }
    } else {
      logger.warn("The following firmware selector's path (" + path + ") is not stored yet.");
    }
  }

  /**
   * Searching for a key which value equals with the value parameter.
   *
   * @param value
   *          A value we are looking for in the storage string map.
   * @return A key of the found value.
   */
  private String searchByValue(String value) {
    String key = null;

    try {
      // Reads the file, not the in-memory map; if nothing can be read, the null is caught and null
      // is returned.
      for (Map.Entry<String, String> entry : getSavedProperties().getMap().entrySet()) {
        if (value.equals(entry.getValue())) {
          key = entry.getKey();
          break;
        }
      }
    } catch (NullPointerException e) {
      logger.trace("Could not find any elements in the database.");
    }

    return key;
  }

  /**
   * Return every ip string from the directory.
   *
   * @return List of the ip strings.
   */
  public List<String> getAllFavoriteDevicesIP() {
    List<String> favoriteDevices = new ArrayList<>();

    try {
      for (Map.Entry<String, String> entry : getSavedProperties().getMap().entrySet()) {
        // Keys are a prefix plus a hex UUID, and "path" holds no "ip", so this substring test
        // separates the two entry types.
        if (entry.getKey().contains("ip")) {
          favoriteDevices.add(entry.getValue());
        }
      }
    } catch (NullPointerException e) {
      logger.trace("Could not find any elements in the database.");
    }

    return favoriteDevices;
  }

  /**
   * Returns every path which is stored in the storage and return them in an
   * ObservableList format to be able to be used for the pathes combo.
   *
   * @return Saved path list.
   */
  public ObservableList<String> getPathes() {
    ObservableList<String> pathes = FXCollections.observableArrayList();

    try {
      for (Map.Entry<String, String> entry : getSavedProperties().getMap().entrySet()) {
        if (entry.getKey().contains("path")) {
          pathes.add(entry.getValue());
        }
      }
    } catch (NullPointerException e) {
      logger.trace("Could not find any elements in the database.");
    }

    return pathes;
  }

  /**
   * Seek for a match within the stored elements.
   *
   * @param value
   *          A value we want to check in the directory.
   * @return If we found a match in the directory.
   */
  public boolean isInTheHashMap(String value) {
    // Reloads from disk on every call and overwrites the in-memory state; an unreadable or empty
    // file resets it to empty storage.
    storedProperties = getSavedProperties();
    if (storedProperties == null) {
      storedProperties = new OfflineStorage();
      return false;
    } else {
      return storedProperties.getMap().containsValue(value);
    }
  }

  /**
   * Returns the last added path. Straightforward selects in a loop and returns
   * the last found path.
   *
   * @return Last found path of the directory.
   */
  public String lastAddedPath() {
    String lastPath = "";
    // Uses the in-memory map rather than the file. Returns "" when no path is stored; otherwise
    // the last in insertion order, which is the most recently added.
    Iterator<Map.Entry<String, String>> iterator = storedProperties.getMap().entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      if (entry.getKey().contains("path")) {
        lastPath = entry.getValue();
      }
    }

    return lastPath;
  }

  /**
   * The method creates a new JAXBContext, an API that binds the Java and XML
   * classes, and marshals (converts) the stored OfflineStorage object into
   * the xml file.
   */
  public void saveData() {
    try {
      JAXBContext contextObj = JAXBContext.newInstance(OfflineStorage.class);
      Marshaller marshallerObj = contextObj.createMarshaller();
      marshallerObj.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      // Writes the whole map and replaces the previous file contents.
      marshallerObj.marshal(storedProperties, xmlFile);
    } catch (JAXBException e) {
      logger.error("Could not save data to database.");
    }

  }

  /**
   * The method checks if the global directory and file exists, if not creates
   * them.
   */
  private void checkDirectoryAndFile() {
    try {
      if (!storageDirectory.exists()) {
        // mkdirs also creates the missing ".ldu2" parent.
        storageDirectory.mkdirs();
      }

      if (Files.notExists(Paths.get(storageFile.toString()))) {
        Files.createFile(Paths.get(storageFile.toString()));
      }

      xmlFile = new File(storageFile.toString());
    } catch (IOException e) {
      logger.warn("Can not create the offline storage file.");
      xmlFile = storageFile;
    }
  }

  /**
   * Check if the xml file is empty.
   *
   * @return Is empty or not.
   */
  public boolean xmlIsEmpty() {
    if (xmlFile.length() != 0) {
      return false;
    } else {
      return true;
    }
  }

}
