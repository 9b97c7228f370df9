package hl.productor.aveditor.oldtimeline;

import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import hl.productor.aveditor.utils.ContentOpenerUtils;
import hl.productor.aveditor.utils.MediaUtils;

import java.util.HashMap;
import java.util.Locale;

public class ContentSourceHelper {

    private HashMap<String, AssetFileDescriptor> fdMap = new HashMap<String, AssetFileDescriptor>();
    private String dataSource = null;
    private long lastOpenTime = 0;

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        releaseUnUsedFd();

        if (!MediaUtils.isContentPath(dataSource)) {
            return dataSource;
        } else {

            AssetFileDescriptor afd = getAFd();

            int fd = -1;
            if (afd != null) {
                fd = afd.getParcelFileDescriptor().getFd();
            }
            String fdPath = String.format(Locale.US, "fdwrapper://%d", fd);
            String pathExt = MediaUtils.getExtensionWithdot(dataSource);
            if (!TextUtils.isEmpty(pathExt)) {
                fdPath += pathExt;
            }
            return fdPath;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    /**
     * A cached null entry counts as a miss, so the path is opened again and the result replaces
     * it.
     */
    private AssetFileDescriptor getAFd() {
        AssetFileDescriptor afd = null;
        if (fdMap.containsKey(dataSource)) {
            afd = fdMap.get(dataSource);
            if (afd != null) {
                return afd;
            }
        }
        afd = ContentOpenerUtils.openContentUri(dataSource, "r");
        lastOpenTime = System.currentTimeMillis();
        fdMap.put(dataSource, afd);
        return afd;
    }

    /**
     * Returns early when nothing is cached or only the current path is cached; otherwise it closes
     * every other descriptor, and it closes all of them when dataSource is empty.
     */
    public void releaseUnUsedFd() {
        if (fdMap.isEmpty()
                || (!TextUtils.isEmpty(dataSource)
                && fdMap.size() == 1
                && fdMap.containsKey(dataSource))) {
            return;
        }
        HashMap<String, AssetFileDescriptor> keepFd = new HashMap<String, AssetFileDescriptor>();
        for (String key : fdMap.keySet()) {
            AssetFileDescriptor afd = fdMap.get(key);
            if (TextUtils.isEmpty(dataSource) || !key.equals(dataSource)) {
                ContentOpenerUtils.closeFileDescriptor(key, "r", afd);
            } else {
                keepFd.put(key, afd);
            }
        }
        fdMap.clear();
        fdMap = keepFd;
    }

    /**
     * Closes every cached descriptor, including the current path's; a later getDataSource reopens
     * it.
     */
    public void release() {
        for (String key : fdMap.keySet()) {
            AssetFileDescriptor afd = fdMap.get(key);
            ContentOpenerUtils.closeFileDescriptor(key, "r", afd);
        }
        fdMap.clear();
    }
}
