package quasalor.ldu2.offlinestorage;

import java.util.LinkedHashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The content of storage.xml: favorite device addresses and package folders, each under a key of
 * its kind ("ip…", "path…"), in the order they were added.
 */
@XmlRootElement(name = "storage")
@XmlAccessorType(XmlAccessType.FIELD)
public class OfflineStorage {

    private LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMap<String, String> getMap() {
        return map;
    }
}
