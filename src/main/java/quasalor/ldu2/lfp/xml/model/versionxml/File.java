/*
 * JAXB model of one file entry: its name, its firmware version, and an archive element whose file
 * children are themselves File objects, so entries form a tree that Package searches recursively.
 * Mapping annotations sit on the setters because XmlAccessType.NONE binds only annotated members,
 * and the explicit accessors take the place of the ones Lombok's @Data would otherwise generate.
 */
package quasalor.ldu2.lfp.xml.model.versionxml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
        "name",
        "firmwareVersion",
        "archivedFilesList"
})
@Data
public class File {
    private String name;
    private FirmwareVersion firmwareVersion;

    public File(){
    }

    // Keeps the given list reference itself; passing null leaves archivedFilesList null instead of
    // its empty default.
    public File(String fileName, FirmwareVersion firmwareVersion, List<File> archiveFiles){
        this.setName(fileName);
        this.setFirmwareVersion(firmwareVersion);
        this.setArchivedFilesList(archiveFiles);
    }

    // archivedFilesList keeps its empty default here, so recursive searches treat this entry as a
    // leaf.
    public File(String fileName, FirmwareVersion firmwareVersion) {
        this.setName(fileName);
        this.setFirmwareVersion(firmwareVersion);
    }

    // Starts empty so entries without an archive element still give a list to iterate; field
    // initialisers run before any constructor body despite this position.
    private List<File> archivedFilesList = new ArrayList<>();

    public List<File> getArchivedFilesList() {
        return this.archivedFilesList;
    }

    // Reads archive/file children, each unmarshalled as another File, so nesting goes as deep as
    // the XML does.
    @XmlElementWrapper(name = "archive")
    @XmlElement(name = "file")
    public void setArchivedFilesList(List<File> archivedFilesList) {
        this.archivedFilesList = archivedFilesList;
    }

    public FirmwareVersion getFirmwareVersion() {
        return firmwareVersion;
    }

    @XmlElement
    public void setFirmwareVersion(FirmwareVersion firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getName() {
        return name;
    }

    @XmlElement
    public void setName(String name) {
        this.name = name;
    }
}
