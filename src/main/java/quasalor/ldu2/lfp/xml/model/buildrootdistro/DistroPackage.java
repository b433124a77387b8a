package quasalor.ldu2.lfp.xml.model.buildrootdistro;

import javax.xml.bind.annotation.XmlElement;

/**
 * One <package> of distro.xml: its name and its version ("vX.Y.ZbN").
 */
public class DistroPackage {

	@XmlElement
	private String name;

	@XmlElement
	private String version;

	public String getName() {
		return this.name;
	}

	public String getVersion() {
		return this.version;
	}
}
