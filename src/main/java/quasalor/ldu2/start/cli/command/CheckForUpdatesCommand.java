/*
 * Prints the running version. When the update check reports a newer release, it also prints the
 * newer version and the installer download URL, both read from the VersionCheckOnline singleton;
 * otherwise it reports being up to date.
 */
package quasalor.ldu2.start.cli.command;

import java.util.List;

import quasalor.ldu2.ldu2update.Update;
import quasalor.ldu2.start.Main;
import quasalor.ldu2.start.cli.exception.CliException;
import quasalor.utilities.update.VersionCheckOnline;

public class CheckForUpdatesCommand extends CliCommand {

    public CheckForUpdatesCommand(List<String> options) throws CliException {
        super(options);
        // No known options are registered, so any option given makes validateOptions throw.
        acceptUnknownOptions = false;
        validateOptions();
    }

    @Override
    public int execute() {

        // The version comes from the manifest of Main's package and prints as null when that
        // attribute is absent.
        System.out.println("Current LDU2 version: " + Main.class.getPackage().getImplementationVersion());

        if (new Update().checkForUpdate()) {
            String newVersion = VersionCheckOnline.getInstance().getVersionCheckInfo().getVersion();
            String downloadUrl = VersionCheckOnline.getInstance().getVersionCheckInfo().getDownloadInstallerUrl();
            System.out.println("New version is available online: " + newVersion);
            System.out.println("Download URL: " + downloadUrl);
        } else {
            System.out.println("LDU2 is up-to-date");
        }


        return 0;
    }
}
