package com.sysalor.quickart.view.remove;

/**
 * The remove view's owner; the view hands its button states and its result to the owner's
 * {@code BaseRemoveBrushFragment.RemoveViewListener}.
 */
public interface IRemoveListener {
}
