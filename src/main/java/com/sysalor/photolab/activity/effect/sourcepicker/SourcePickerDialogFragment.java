/*
 * A dialog that lists photo sources (the camera when the device has one, and always the gallery)
 * and reports the chosen one to a target fragment. onCreate casts the target fragment to
 * SourcePickerDialogListener. onCreateDialog shows the items through IconTextListAdapter. A tap
 * sends back the target request code and the item's id, never its position, with null extras. The
 * target fragment has to be set before the dialog is created.
 */
package com.sysalor.photolab.activity.effect.sourcepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.effect.sourcepicker.icontextlistadapter.IconTextListAdapter;
import com.sysalor.photolab.activity.effect.sourcepicker.icontextlistadapter.IconTextListItem;
import com.sysalor.photolab.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SourcePickerDialogFragment extends DialogFragment {

    /**
     * These ids come back as sourceId; the FB and VK ids are declared but never added to the list
     * built here.
     */
    public static final int ID_CHOOSE_PHOTO_CAMERA = 101;
    public static final int ID_CHOOSE_PHOTO_GALLERY = 102;
    public static final int ID_CHOOSE_PHOTO_FB = 103;
    public static final int ID_CHOOSE_PHOTO_VK = 104;

    public SourcePickerDialogListener callback;

    @NonNull
    private List<IconTextListItem> getSourceItemList() {
        ArrayList<IconTextListItem> sourceList = new ArrayList<>();

        // The camera entry is optional, so the gallery sits at position 0 or 1; this is why
        // callers get item ids rather than positions.
        if(Util.isHaveCamera(getContext()))
            sourceList.add(new IconTextListItem("拍照", R.mipmap.pl_source_photo, ID_CHOOSE_PHOTO_CAMERA));
        sourceList.add(new IconTextListItem("选择现有图片", R.mipmap.pl_source_gallery, ID_CHOOSE_PHOTO_GALLERY));

        return sourceList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Assumed that target Fragment implements callback interface
            this.callback = (SourcePickerDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            // Rethrown with a message that names the interface the caller has to implement.
            throw new ClassCastException("Calling Fragment must implement SourcePickerDialogListener");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final IconTextListAdapter adapter = new IconTextListAdapter(getContext(), getSourceItemList());
        // The cancel button has no listener and only dismisses the dialog; the title is empty.
        builder.setNegativeButton("取消",null).setTitle("").setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the adapter position; it is turned into the item's id, for example 102
                // for the gallery.
                callback.onDialogFinished(getTargetRequestCode(), adapter.getItem(which).getId(), null);
            }
        });
        return builder.create();
    }

    public interface SourcePickerDialogListener {
        public void onDialogFinished(int targetRequestCode, int sourceId, Bundle sourceExtras);
    }
}
