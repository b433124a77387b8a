package quasalor.ldu2.script.devicequeryscript;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class DeviceScriptPackageFileTest {

    @Test
    void jarPathIsTheFolderHoldingTheProgramWhateverTheWorkingDirectory() {
        // Here the program runs from target/classes, which holds the quasalor package folder.
        String jarPath = DeviceScriptPackageFile.getLdu2JarPath();

        assertTrue(new File(jarPath).isAbsolute(), jarPath);
        assertTrue(new File(jarPath + "quasalor").isDirectory(), jarPath);
    }
}
