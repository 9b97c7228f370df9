/*
 * Stand-in for the native video engine's (hl.productor) description of an ffmpeg job: its work
 * folder, its output and its inputs (a file and the part of it taken, microseconds).
 */
package hl.productor.aveditor.ffmpeg;

import java.util.ArrayList;

public class AmJobDesc {
    public final String tmpDir;
    public final String outPath;
    public final ArrayList<AmJobInput> inputs = new ArrayList<>();

    public AmJobDesc(String tmpDir, String outPath) {
        this.tmpDir = tmpDir;
        this.outPath = outPath;
    }

    public static class AmJobInput {
        public final String path;
        public final long startUs;
        public final long endUs;

        public AmJobInput(String path, long startUs, long endUs) {
            this.path = path;
            this.startUs = startUs;
            this.endUs = endUs;
        }
    }
}
