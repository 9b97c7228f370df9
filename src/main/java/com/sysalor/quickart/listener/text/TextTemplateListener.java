package com.sysalor.quickart.listener.text;

/**
 * Told by the text editor's tabs when the user changes the text's style.
 */
public interface TextTemplateListener {
    void onTextSizeChanged(int progress);

    void onLineSpaceChanged(int progress);

    void onColumnSpaceChanged(int progress);
}
