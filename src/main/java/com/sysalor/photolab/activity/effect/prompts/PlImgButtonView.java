/*
 * Lets the user pick a photo, crop it, and keep the cropped image as this prompt's value. Tapping
 * the camera area asks the delegate to show a source picker. The dialog result makes the delegate
 * start an activity under REQUEST_CODE_GALLERY. onActivityResult then sorts the returned image: a
 * camera file is used directly, an http(s) uri is downloaded into the cache, and any other uri is
 * copied to an intermediate file in the background. Each of these paths ends in startCropWithUri,
 * and the crop result is stored in _croppedImg and shown in the preview. getPromptView must run
 * before setValue or any result handling, because the preview views are only assigned there.
 */
package com.sysalor.photolab.activity.effect.prompts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sysalor.photolab.Iphotolab;
import com.sysalor.photolab.R;
import com.sysalor.photolab.activity.crop.CropActivity;
import com.sysalor.photolab.activity.effect.sourcepicker.SourcePickerDialogFragment;
import com.sysalor.photolab.data.DataLoadingException;
import com.sysalor.photolab.data.imageloader.PFImageLoader;
import com.sysalor.photolab.data.model.CroppedImage;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.utils.BitmapUtil;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlCantCreateFileException;
import com.sysalor.photolab.utils.exceptions.PlException;
import com.sysalor.photolab.utils.exceptions.PlNoExtStoragePermissionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlImgButtonView extends PlPromptControl {
    /**
     * The host that actually shows dialogs and starts activities. This view never launches them
     * itself, so the host must forward the results back through onActivityResult and
     * onDialogResult with the request codes below.
     */
    public interface PFImgButtonViewDelegate {
        void imgButtonRequestedShowDialogForResult(PlImgButtonView container, DialogFragment dialog);
        void imgButtonRequestedStartActivityForResult(PlImgButtonView container, Intent intent, int requestCode);
        /**
         * Supplies the path that saveFileUriContentToImageFile copies picked content into; a
         * PlCantCreateFileException from it is rethrown as PlException.
         */
        String imgButtonNameForIntermediateFile(PlImgButtonView container) throws PlCantCreateFileException;
    }

    // MARK: Data
    public CroppedImage _croppedImg;
    /**
     * The prompt's value. Null means no photo has been chosen, and the preview then shows the
     * camera icon.
     */
    public PFImgButtonViewDelegate delegate;
    public ImageView _photoPreview;
    public AppCompatTextView _chooseImgButton;
    /**
     * Request codes that onActivityResult switches on: camera, gallery and social share one
     * branch, while crop stores the finished image.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;
    public static final int REQUEST_CODE_SOCIAL = 3;
    public static final int REQUEST_CODE_CROP = 4;
    /**
     * Size in dip. loadPicToPreview asks BitmapUtil for a bitmap bounded by the pixel value of
     * twice this, 80 dip.
     */
    public static final int PREVIEW_SIZE = 40;
    /**
     * Collects the subscription started when picked content is copied in onActivityResult.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public PlImgButtonView(PFImgButtonViewDelegate delegate, EffectPrompt prompt, Context context) {
        super(prompt, context);
        this.delegate = delegate;

    }

    /**
     * Downloads a remote image into a new cache file behind a non-cancellable spinner. On success
     * it starts cropping; on failure it shows the generic error alert.
     */
    private void downloadImage(final Uri imgUri) {
        AsyncTask<Void, Void, Uri> asyncTask = new AsyncTask<Void, Void, Uri>() {

            public ProgressDialog dialog;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                dialog = new ProgressDialog(getContext());
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(getContext().getString(R.string.pl_loading));
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public Uri doInBackground(Void... params) {
                // The millisecond timestamp in the name keeps downloads started at different times
                // from overwriting each other.
                File file = new File(Iphotolab.getPFCacheDir(), System.currentTimeMillis() + ".glr");

                try {
                    PFImageLoader.getInstance().loadImageToFile(imgUri.toString(), file);
                    return Uri.fromFile(file);
                } catch (DataLoadingException e) {
                    e.printStackTrace();
                    // Null is the failure signal that onPostExecute checks.
                    return null;
                }
            }

            @Override
            public void onPostExecute(Uri imageUri) {
                // The dialog is dismissed before either branch, so the spinner is closed on
                // success and on failure alike.
                dialog.dismiss();
                if(imageUri != null){
                    startCropWithUri(imageUri);
                }
                else{
                    Util.showErrorAlert(getContext(), getResources().getString(R.string.pl_unknow), null);
                }
            }
        };
        asyncTask.execute();
    }

    @NonNull
    private File getCameraTransportFile() throws PlCantCreateFileException {
        File folder = new File(Iphotolab.getPFCacheDir(), "camera");
        if(!folder.exists()){
            if(!folder.mkdirs()){
                throw new PlCantCreateFileException("Can't create folder " + folder);
            }
        }

        return new File(folder, "temp_camera.tmp");
    }

    /**
     * Maps the EXIF orientation of the file at the uri's path to 0, 90, 180 or 270. For example,
     * ORIENTATION_ROTATE_90 yields 90. Any other orientation, or an IOException while reading the
     * file, yields 0.
     */
    private int getRotateAngleFromUri(Uri imageUri) {
        int angle = 0;
        try {

            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        }catch (IOException e){}

        return angle;
    }

    /**
     * Redraws the preview and button label from _croppedImg. A missing image and a failed decode
     * (null bitmap) both fall back to the camera icon and the select-photo text.
     */
    private void loadPicToPreview() {
        Bitmap bitmap = null;

        if (_croppedImg != null && _croppedImg.getImgUri() != null) {
            bitmap = BitmapUtil.loadBitmap(getContext().getContentResolver(), _croppedImg.getImgUri(), Util.getPxFromDip(PREVIEW_SIZE * 2));
        }

        if (bitmap == null) {
            _photoPreview.setImageResource(R.drawable.pl_camera_icon);
            _chooseImgButton.setText(R.string.pl_select_photo);
        } else {
            _photoPreview.setImageBitmap(bitmap);
            _chooseImgButton.setText(R.string.pl_change_photo);
        }
    }

    /**
     * Re-opens the crop screen on the current image so its crop can be changed. It does nothing
     * until an image with a source uri has been set.
     */
    private void photoPreviewOnClick() {
        if(_croppedImg == null || _croppedImg.getSrcImgUri() == null){
            return;
        }
        Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra("cropped_image", _croppedImg);
        intent.putExtra("initialRatio", getPrompt().getCropRatio());
        delegate.imgButtonRequestedStartActivityForResult(PlImgButtonView.this,
                intent, REQUEST_CODE_CROP);

    }

    /**
     * Hands the delegate the gallery request code with a null intent, so the host decides what to
     * launch; the result returns through onActivityResult.
     */
    private void pickPhoto(int requestCode) {
        delegate.imgButtonRequestedStartActivityForResult(PlImgButtonView.this, null, REQUEST_CODE_GALLERY);
    }

    /**
     * Copies the content behind the image uri to an intermediate file and returns that file.
     */
    @NonNull
    private File saveFileUriContentToImageFile(Uri imgDataUri) throws PlNoExtStoragePermissionException, PlException {
        File tmpFile;
        try {
            tmpFile = new File(delegate.imgButtonNameForIntermediateFile(PlImgButtonView.this));
        }catch (PlCantCreateFileException e){
            throw new PlException(e);
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try{
            inputStream = getContext().getContentResolver().openInputStream(imgDataUri);
            outputStream = new FileOutputStream(tmpFile);

            // Copies in 1024-byte chunks until read returns 0 or -1.
            byte[] mBuffer = new byte[1024];
            int mLength = inputStream.read(mBuffer, 0, mBuffer.length);

            while (mLength > 0) {
                outputStream.write(mBuffer, 0, mLength);
                mLength = inputStream.read(mBuffer, 0, mBuffer.length);
            }
            return tmpFile;
        } catch (SecurityException e) {
            throw new PlNoExtStoragePermissionException(e);
        } catch (IOException e) {
            // An IOException is split by permission: without READ_EXTERNAL_STORAGE it becomes
            // PlNoExtStoragePermissionException, like a SecurityException, so callers can tell a
            // missing permission from other copy failures.
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                // Have read external storage permission.
                throw new PlException("Can't save file from gallery", e);
            }else{
                // Don't have permission for read external storage.
                throw new PlNoExtStoragePermissionException(e);
            }
        } finally {
            // Both streams are closed on success and on failure. Close errors are only printed, so
            // they never replace the returned file or the exception already thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the source picker through the delegate; its choice comes back through onDialogResult.
     */
    private void showActionMenuDialog() {
        DialogFragment dialog = new SourcePickerDialogFragment();
        delegate.imgButtonRequestedShowDialogForResult(PlImgButtonView.this, dialog);
    }

    /**
     * Common end of every image path. The EXIF rotation, wrapped in a new CroppedImage, and the
     * prompt's crop ratio go to CropActivity as extras, and the crop returns under
     * REQUEST_CODE_CROP.
     */
    private void startCropWithUri(Uri imgUri){
        int rotate = getRotateAngleFromUri(imgUri);
        Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra("cropped_image", new CroppedImage(imgUri, rotate));
        intent.putExtra("initialRatio", getPrompt().getCropRatio());

        delegate.imgButtonRequestedStartActivityForResult(PlImgButtonView.this,
                intent, REQUEST_CODE_CROP);
    }

    // MARK: Parent override methods
    @Override
    public View getPromptView() {
        ViewGroup container = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.pl_prompt_imgbutton, null, false);

        // These references are what loadPicToPreview and the result handlers write to, so they
        // must be assigned before any value is shown.
        _chooseImgButton = container.findViewById(R.id.btn_choose_photo);
        _photoPreview = container.findViewById(R.id.btn_preview);

        ConstraintLayout cl_camera = container.findViewById(R.id.cl_camera);
        // Tapping the camera area opens the source picker, and tapping the preview re-opens
        // cropping.
        cl_camera.setOnClickListener(view -> showActionMenuDialog());

        _photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoPreviewOnClick();
            }
        });
        loadPicToPreview();
        return container;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws PlNoExtStoragePermissionException{
        // Only RESULT_OK is dispatched by request code. RESULT_CANCELED is read only for an error
        // message, and any other result code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                case REQUEST_CODE_GALLERY:
                case REQUEST_CODE_SOCIAL: {
                    if (requestCode == REQUEST_CODE_CAMERA) {
                        try {
                            // Return for Camera only
                            File file = getCameraTransportFile();
                            Uri imgUri;

                            // Prefers the camera's transport file and falls back to the uri
                            // carried in the returned intent.
                            if(file.exists()){
                                imgUri = Uri.fromFile(file);
                            }
                            else{
                                imgUri = data.getData();
                            }

                            startCropWithUri(imgUri);
                        } catch (PlCantCreateFileException e) {
                            // If the camera folder cannot be created, the error is only printed
                            // and no crop starts.
                            e.printStackTrace();
                        }

                        break;
                    } else {
                        // A null uri shows an error alert and http(s) uris go to the download
                        // path. Other uris are copied to a local file first.
                        if (data.getData() == null) {
                            Util.showErrorAlert(getContext(), getResources().getString(R.string.pl_unknow), null);
                        } else if (data.getData().toString().startsWith("http")){
                            downloadImage(data.getData());
                        } else {
                            // Copy the content in the background, then start cropping on the main thread
                            compositeDisposable.add(Single.<Uri>create(emitter -> {
                                File file;
                                // Runs on the io scheduler because it does content-resolver and
                                // file I/O. Exceptions thrown here reach the error callback, which
                                // shows the alert.
                                file = saveFileUriContentToImageFile(data.getData());
                                emitter.onSuccess(Uri.fromFile(file));
                            })
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    uri -> startCropWithUri(uri),
                                    // Errors are shown as an error alert
                                    throwable -> {
                                        Util.showErrorAlert(getContext(), getResources().getString(R.string.pl_unknow), null);
                                    }));
                        }
                        break;
                    }
                }
                case REQUEST_CODE_CROP: {
                    // Replaces the value with the CroppedImage returned by CropActivity and
                    // redraws the preview.
                    _croppedImg = data.getParcelableExtra("cropped_image");
                    loadPicToPreview();
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result shows its pl_error extra as an error alert, unless that extra is
            // missing or the empty string.
            if (data != null && data.getExtras() != null && data.getExtras().getString("pl_error") != null && !"".equals(data.getExtras().getString("pl_error"))) {
                Util.showErrorAlert(getContext(), data.getExtras().getString("pl_error"), null);
            }
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle data) {
        // The dialog's result code is passed to pickPhoto, which requests REQUEST_CODE_GALLERY
        // whatever that code is.
        pickPhoto(resultCode);
    }

    @Override
    public void setValue(Object value) {
        // Only null or a CroppedImage is accepted; anything else throws before any state changes.
        // Null clears the image and restores the placeholder.
        if (value != null && !(value instanceof CroppedImage)) {
            throw new IllegalArgumentException();
        }

        _croppedImg = (CroppedImage) value;
        loadPicToPreview();
    }

    @Override
    public CroppedImage getValue() {
        return _croppedImg;
    }
}
