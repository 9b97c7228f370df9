/*
 * Shows one input control per prompt of an effect, collects their values, and routes camera,
 * gallery, dialog and permission results to the control that started them. The host calls
 * setEffectInfo after the view exists: it builds the controls and only then applies restored
 * values and replays results that arrived earlier. activePromptIndex records which control is
 * waiting. The postponed fields hold work that cannot run yet, either because the controls are not
 * built or because a permission is pending. These fields, the active index and all prompt values
 * go into the instance state bundle and come back after recreation.
 */
package com.sysalor.photolab.activity.effect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sysalor.common.constans.ClickPos;
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap;
import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.effect.models.ActivityRequest;
import com.sysalor.photolab.activity.effect.models.ActivityResult;
import com.sysalor.photolab.activity.effect.models.DialogResult;
import com.sysalor.photolab.activity.effect.models.HashMapParcelableWrapper;
import com.sysalor.photolab.activity.effect.prompts.PlCheckBox;
import com.sysalor.photolab.activity.effect.prompts.PlCombobox;
import com.sysalor.photolab.activity.effect.prompts.PlImageList;
import com.sysalor.photolab.activity.effect.prompts.PlImgButtonView;
import com.sysalor.photolab.activity.effect.prompts.PlPromptControl;
import com.sysalor.photolab.activity.effect.prompts.PlRadioGroup;
import com.sysalor.photolab.activity.effect.prompts.PlTextBox;
import com.sysalor.photolab.activity.effect.sourcepicker.SourcePickerDialogFragment;
import com.sysalor.photolab.data.IntermediateImageStorage;
import com.sysalor.photolab.data.model.EffectInfo;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlCantCreateFileException;
import com.sysalor.photolab.utils.exceptions.PlNoExtStoragePermissionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EffectPromptsFragment extends Fragment implements
        PlImgButtonView.PFImgButtonViewDelegate,
        SourcePickerDialogFragment.SourcePickerDialogListener
{
    /**
     * Bundle keys written by onSaveInstanceState and read back in onViewCreated.
     */
    public static final String PROMPT_VALUES = "PROMPT_VALUES";
    public static final String POSTPONED_ACTIVITY_REQUEST = "POSTPONED_ACTIVITY_REQUEST";
    public static final String POSTPONED_ACTIVITY_RESULT = "POSTPONED_ACTIVITY_RESULT";
    public static final String POSTPONED_DIALOG_RESULT = "POSTPONED_DIALOG_RESULT";
    public static final String ACTIVE_PROMPT = "ACTIVE_PROMPT";

    public EffectInfo effectInfo;

    public IntermediateImageStorage intermediateImageStorage;
    public LinearLayout promptsLayout;
    public HashMap<String, Object> initialPromptValues;
    /**
     * Position in promptControls of the control awaiting a result, or null when none; it stays set
     * after the result is delivered.
     */
    public Integer activePromptIndex;

    public ArrayList<PlPromptControl> promptControls = new ArrayList<>();

    /**
     * Still held after its activity starts, so a granted camera permission can start the same
     * request again.
     */
    public ActivityRequest postponedActivityRequest;
    /**
     * A result waiting either for the controls to be built or for storage permission;
     * setEffectInfo and onRequestPermissionsResult replay it.
     */
    public ActivityResult postponedActivityResult;
    public DialogResult postponedDialogResult;

    public EffectPromptsFragment()
    {
        intermediateImageStorage = new IntermediateImageStorage();
    }

    /**
     * Delivers the result to the active control. If that control throws
     * PlNoExtStoragePermissionException while storage read permission is not granted, the
     * permission is requested and the result is kept for onRequestPermissionsResult; if the
     * permission is already granted, the result is not kept. The controls must already be built,
     * since the index is used directly.
     */
    private void executeActivityResult(ActivityResult result)
    {
        if (activePromptIndex != null) {
            try {
                promptControls.get(activePromptIndex).onActivityResult(result.requestCode, result.resultCode, result.data);
            } catch (PlNoExtStoragePermissionException e) {
                int permissionStatus = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    String[] permissions = new String[]{permission};
                    requestPermissions(permissions, 0);
                    this.postponedActivityResult = result;
                }
            }
        }
    }

    private void executeDialogResult(DialogResult result)
    {
        if (activePromptIndex != null) {
            promptControls.get(activePromptIndex).onDialogResult(result.requestCode, result.resultCode, result.data);
        }
    }

    /**
     * For each control the order is: the restored value under its prompt key, then the prompt's
     * default, else setValue is not called. A key stored with a null value also falls through to
     * the default, and a null map uses defaults only.
     */
    private void fillPromptValues(HashMap<String, Object> values)
    {
        for (PlPromptControl promptControl : promptControls) {
            EffectPrompt prompt = promptControl.getPrompt();

            Object value = null;
            if (values != null) {
                value = values.get(prompt.getKey());
            }

            if (value == null) {
                value = prompt.getDefaultValue();
            }

            if (value != null) {
                promptControl.setValue(value);
            }
        }
    }

    /**
     * Prompts whose type yields no control are skipped, so an index in promptControls can differ
     * from that prompt's index in the effect's prompt list.
     */
    private void fillUIWithEffectInfo(EffectInfo effectInfo)
    {
        for (EffectPrompt prompt : effectInfo.getPrompts()) {
            PlPromptControl promptControl = getPromptControl(prompt);
            if (promptControl != null) {
                promptControls.add(promptControl);
                promptsLayout.addView(promptControl);
            }
        }
    }

    private PlPromptControl getPromptControl(EffectPrompt prompt)
    {
        PlPromptControl promptControl = buildControlForPrompt(prompt);
        if (promptControl == null) return null;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 20 dip of spacing above each control, which is full width with its height taken from its
        // content.
        lp.topMargin = Util.getPxFromDip(20);

        promptControl.setLayoutParams(lp);

        return promptControl;
    }

    /**
     * The first matching type check wins, and a prompt matching none returns null. buildSubviews
     * runs before the control is returned, so callers always receive a built control.
     */
    public PlPromptControl buildControlForPrompt(EffectPrompt prompt)
    {
        PlPromptControl promptControl = null;

        if (prompt.isImage()) {
            promptControl = new PlImgButtonView(this, prompt, getActivity());
        } else if (prompt.isImageList()) {
            promptControl = new PlImageList(prompt, getActivity());
        } else if (prompt.isRadio()) {
            promptControl = new PlRadioGroup(prompt, getActivity());
        } else if (prompt.isText()) {
            promptControl = new PlTextBox(prompt, getActivity());
        } else if (prompt.isCheckbox()) {
            promptControl = new PlCheckBox(prompt, getActivity());
        } else if (prompt.isCombobox()) {
            promptControl = new PlCombobox(prompt, getActivity());
        }

        if (promptControl != null) {
            promptControl.buildSubviews();
        }

        return promptControl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pl_effect_prompts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        promptsLayout = (LinearLayout) view.findViewById(R.id.prompts_layout);

        // onSaveInstanceState always writes PROMPT_VALUES, so that wrapper is read whenever a
        // bundle exists. The other keys are written only when set, hence the containsKey checks.
        if (savedInstanceState != null) {

            HashMapParcelableWrapper wrapper = savedInstanceState.getParcelable(PROMPT_VALUES);
            // Held until setEffectInfo, because the controls that receive these values do not
            // exist yet.
            initialPromptValues = wrapper.getMap();

            if (savedInstanceState.containsKey(ACTIVE_PROMPT)) {
                activePromptIndex = savedInstanceState.getInt(ACTIVE_PROMPT);
            }

            if (savedInstanceState.containsKey(POSTPONED_ACTIVITY_RESULT)) {
                postponedActivityResult = savedInstanceState.getParcelable(POSTPONED_ACTIVITY_RESULT);
            }

            if (savedInstanceState.containsKey(POSTPONED_DIALOG_RESULT)) {
                postponedDialogResult = savedInstanceState.getParcelable(POSTPONED_DIALOG_RESULT);
            }

            if (savedInstanceState.containsKey(POSTPONED_ACTIVITY_REQUEST)) {
                postponedActivityRequest = savedInstanceState.getParcelable(POSTPONED_ACTIVITY_REQUEST);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Values are read from the live controls, so if setEffectInfo has not run yet the saved
        // map is empty.
        HashMap<String,Object> map = detachPromptsValues();
        Parcelable wrapper = new HashMapParcelableWrapper(map);

        outState.putParcelable(PROMPT_VALUES, wrapper);

        if (postponedActivityRequest != null) {
            outState.putParcelable(POSTPONED_ACTIVITY_REQUEST, postponedActivityRequest);
        }
        if (postponedActivityResult != null) {
            outState.putParcelable(POSTPONED_ACTIVITY_RESULT, postponedActivityResult);
        }
        if (postponedDialogResult != null) {
            outState.putParcelable(POSTPONED_DIALOG_RESULT, postponedDialogResult);
        }
        if (activePromptIndex != null) {
            outState.putInt(ACTIVE_PROMPT, activePromptIndex);
        }
    }

    /**
     * Returns without storing the effect when no activity is attached. Controls are built before
     * values are filled and before postponed results are replayed, because both steps look up
     * controls in promptControls.
     */
    public void setEffectInfo(EffectInfo effect)
    {
        if (getActivity() == null) return;

        this.effectInfo = effect;

        intermediateImageStorage.clearAllFilesExceptOfEffect(effect.getKey());

        this.fillUIWithEffectInfo(effect);
        this.fillPromptValues(initialPromptValues);

        if (postponedActivityResult != null) {
            // The field is cleared before the replay because executeActivityResult may store the
            // result again while it asks for storage permission; clearing it afterwards would lose
            // that result.
            ActivityResult result = postponedActivityResult;
            postponedActivityResult = null;
            executeActivityResult(result);
        }

        if (postponedDialogResult != null) {
            DialogResult result = postponedDialogResult;
            postponedDialogResult = null;
            executeDialogResult(result);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data)
    {
        super.onActivityResult(request, result, data);

        // An empty list means setEffectInfo has not built the controls yet, so the result waits
        // for it.
        if (promptControls.isEmpty()) {
            postponedActivityResult = new ActivityResult(request, result, data);
        } else {
            executeActivityResult(new ActivityResult(request, result, data));
        }
    }

    /**
     * The path combines the prompt key, the current effect key and a jpg extension; effectInfo
     * must already be set by setEffectInfo.
     */
    @Override
    public String imgButtonNameForIntermediateFile(PlImgButtonView imgButtonView)
            throws PlCantCreateFileException
    {
        String prefix = imgButtonView.getPrompt().getKey();
        String ext = "jpg";
        return intermediateImageStorage.pathForIntermediatePromptFile(prefix, effectInfo.getKey(), ext);
    }

    @Override
    public void imgButtonRequestedStartActivityForResult(
            PlImgButtonView imgButtonView, Intent intent, int requestCode)
    {
        // With an intent, the request is kept and started here. Without one, the gallery opens
        // through GalleryServiceImplWrap with the same request code, and nothing is kept for a
        // restart.
        if (intent != null) {
            activePromptIndex = promptControls.indexOf(imgButtonView);
            postponedActivityRequest = new ActivityRequest(requestCode, intent);
            startActivityForResult(postponedActivityRequest.data, postponedActivityRequest.requestCode);
        } else {
            activePromptIndex = promptControls.indexOf(imgButtonView);
            GalleryServiceImplWrap.INSTANCE.startGallery(requireActivity(), ClickPos.CLICK_POS_AI_ART,
                    false, null, requestCode);
        }
    }

    @Override
    public void imgButtonRequestedShowDialogForResult(PlImgButtonView imgButtonView, DialogFragment dialogFragment)
    {
        // No dialog is shown; a fixed result is built and delivered at once, or postponed if the
        // controls are not built.
        activePromptIndex = promptControls.indexOf(imgButtonView);

        if (promptControls.isEmpty()) {
            postponedDialogResult = new DialogResult(0, 102, null);
        } else {
            executeDialogResult(new DialogResult(0, 102, null));
        }
    }

    @Override
    public void onDialogFinished(int resultCode, int requestCode, Bundle data)
    {
        if (promptControls.isEmpty()) {
            postponedDialogResult = new DialogResult(resultCode, requestCode, data);
        } else {
            executeDialogResult(new DialogResult(resultCode, requestCode, data));
        }
    }

    /**
     * Values are keyed by prompt key, so when two controls share a key only the later value
     * remains. Null values are stored as they are, and controls without a prompt are skipped.
     */
    public HashMap<String,Object> detachPromptsValues()
    {
        HashMap<String,Object> promptValues = new HashMap<>();

        for (PlPromptControl promptControl : promptControls) {
            Object value = promptControl.getValue();
            EffectPrompt prompt = promptControl.getPrompt();
            if (prompt != null) {
                promptValues.put(prompt.getKey(), value);
            }
        }
        return promptValues;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without an active prompt there is no control to receive a replayed result.
        if (activePromptIndex == null) return;
        // Acts only while a request or result is waiting for the camera or storage permission.
        if (postponedActivityRequest == null && postponedActivityResult == null) return;

        // grantResults is parallel to permissions, so the camera's index, else the storage
        // index, picks its result.
        int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
        boolean storage = index < 0;
        if (storage) index = Arrays.asList(permissions).indexOf(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (index < 0) return;

        // grantResults is parallel to permissions, so this index reads the matching grant.
        int grantResult = grantResults[index];
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            // The same alert key is shown whether the camera or the storage request was denied.
            // Both postponed fields are then dropped, so nothing is replayed later.
            String str = getString(R.string.pl_error);
            String key = "camera_permission_denied";
            Util.showAlert(getContext(), key, str);

            postponedActivityRequest = null;
            postponedActivityResult = null;
        } else {
            // For the camera, when both are pending, the request is restarted and the stored result
            // is left as is. For storage, the stored result is replayed.
            if (postponedActivityRequest != null && !storage) {
                startActivityForResult(postponedActivityRequest.data, postponedActivityRequest.requestCode);
            } else if (postponedActivityResult != null) {
                ActivityResult result = postponedActivityResult;
                postponedActivityResult = null;
                executeActivityResult(result);
            }
        }
    }
}
