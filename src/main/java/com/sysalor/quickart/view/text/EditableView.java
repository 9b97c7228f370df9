package com.sysalor.quickart.view.text;

/** The view that holds the text layers; told when a layer's shape changes. */
public interface EditableView {
    void onLayerChanged(boolean hasPliability);
}
