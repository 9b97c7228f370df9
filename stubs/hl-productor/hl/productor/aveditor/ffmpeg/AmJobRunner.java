/*
 * Stand-in for the native video engine's (hl.productor) runner of an ffmpeg job, told to a
 * listener. The engine isn't here: a job that is started ends at once in an error event (there is
 * no ffmpeg to run it), and stopping it does nothing.
 */
package hl.productor.aveditor.ffmpeg;

public class AmJobRunner {
    public interface AmJobListener {
        void onJobEnd(AmJobRunner runner);
        void onJobEvent(AmJobRunner runner, boolean error, String info);
        void onJobProgress(AmJobRunner runner, long position, long duration);
    }

    protected final AmJobDesc desc;
    private AmJobListener listener;

    public AmJobRunner(AmJobDesc desc) {
        this.desc = desc;
    }

    public void setJobListener(AmJobListener listener) {
        this.listener = listener;
    }

    public void startJob() {
        if (listener != null) {
            listener.onJobEvent(this, true, "no ffmpeg");
        }
    }

    public void stopJob() {
    }
}
