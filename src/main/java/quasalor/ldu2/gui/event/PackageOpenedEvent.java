package quasalor.ldu2.gui.event;

import java.util.ArrayList;
import java.util.HashMap;

import quasalor.ldu2.lfp.PackageFile;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A package was opened, with the part numbers its pre.js supports.
 */
@Getter
@AllArgsConstructor
public class PackageOpenedEvent {
    private final PackageFile packageFile;
    private final ArrayList<Integer> supportedPartNumbers;
    private final HashMap<String, ArrayList<Integer>> cpuFileNameToPartNumbersMap;
}
