/*
 * Stand-in for the native video engine's (hl.productor) material merger, which builds a theme's
 * .videofx files from their sources. Here the source is copied to the destination as it is.
 */
package hl.productor.aveditor.FXE;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Merger {

    public void mergeDataFile(String fileListPath, String sourcePath, String destinationPath) throws IOException {
        Files.copy(new File(sourcePath).toPath(), new File(destinationPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void release() {
    }
}
