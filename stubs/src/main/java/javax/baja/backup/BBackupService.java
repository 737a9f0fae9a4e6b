// Stand-in for the host framework's backup service: zips the station home folder and keeps backup records as children.
package javax.baja.backup;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.job.BJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBackupService extends BComponent implements BIService {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BBackupService.class);

    /**
     * Writes a zip of every file under the station home to out, entries named by their path
     * below the home. The backups folder itself is left out so a backup never holds older ones.
     * The stream is closed when closeOut is true. Progress is reported on the job when given.
     */
    public void zip(BJob job, OutputStream out, boolean closeOut) throws IOException {
        File home = Sys.getStationHome();
        ZipOutputStream zip = new ZipOutputStream(out);
        try {
            addDir(zip, home, "", job);
            zip.finish();
            zip.flush();
        } finally {
            if (closeOut) {
                zip.close();
            }
        }
        if (job != null) {
            job.setProgress(100);
        }
    }

    private void addDir(ZipOutputStream zip, File dir, String prefix, BJob job) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                if (!"backups".equals(name)) {
                    zip.putNextEntry(new ZipEntry(name + "/"));
                    zip.closeEntry();
                    addDir(zip, f, name + "/", job);
                }
            } else {
                zip.putNextEntry(new ZipEntry(name));
                Files.copy(f.toPath(), zip);
                zip.closeEntry();
            }
        }
    }
}
