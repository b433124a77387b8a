/*
 * JAXB model of a packages root element: each repeated package child is unmarshalled into
 * distroPackageList, and both lookups scan that list in order, comparing each entry's name with
 * equals.
 */
package quasalor.ldu2.lfp.xml.model.buildrootdistro;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "packages")
public class BuildrootDistro {
	
	private static final Logger logger = LoggerFactory.getLogger(BuildrootDistro.class);
	
	@XmlElement(name = "package")
	private List<DistroPackage> distroPackageList = new ArrayList<>();

	public List<DistroPackage> getPackageList() {
		return this.distroPackageList;
	}
	
	/**
	 * Returns true as soon as one entry's name matches; the same scan as getDistroPackageByName,
	 * without handing back the entry.
	 */
	public boolean containsFile(String fileName) {
		for (DistroPackage dp : this.distroPackageList) {			
			if (dp.getName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first matching entry, so a duplicated name hides later ones; null when nothing
	 * matches.
	 */
	public DistroPackage getDistroPackageByName(String name) {
		for (DistroPackage dp : this.distroPackageList) {			
			if (dp.getName().equals(name)) {
				return dp;
			}
		}
		return null;
	}

}
