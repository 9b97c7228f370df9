/*
 * Lets the user choose a crop region on an image given by URI and rotation angle, then returns
 * that region as a JPEG file. The image is loaded through BitmapUtil, rotated, and handed to
 * CropView along with a ratio, which is either from the intent or the image's own. Any crop rect
 * already held in the CroppedImage is restored afterwards. On commit, the bitmap kept in
 * originalImage is cut to CropView's crop rect and written to a unique file in the cache dir. A
 * CroppedImage carrying the source URI, angle, rect and file URI is then returned with RESULT_OK.
 * Recreation reuses the CroppedImage saved with the current crop rect.
 */
package com.sysalor.photolab.activity.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sysalor.photolab.Iphotolab;
import com.sysalor.photolab.R;
import com.sysalor.photolab.common.BaseActivity;
import com.sysalor.photolab.data.model.CroppedImage;
import com.sysalor.photolab.utils.BitmapUtil;
import com.sysalor.photolab.utils.Util;
import com.sysalor.photolab.utils.exceptions.PlException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends BaseActivity {
  public final static String EXTRAS_CROPPED_IMAGE = "cropped_image";
  public final static String EXTRAS_RATIO = "initialRatio";

  public static String SAVED_CROPPED_IMG = "cropped_img";

  public static int MAX_SIZE = 1200;

  public CropView cropView;

  public CroppedImage _croppedImage;
  public Bitmap originalImage;
  public float initialRatio;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pl_crop_activity);
    requestPortraitForPhone();

    AppCompatImageView mImageBack = findViewById(R.id.iv_back);
    AppCompatImageView mImageCommit = findViewById(R.id.iv_done);
    AppCompatImageView mImageRotate = findViewById(R.id.iv_rotate);

    cropView = findViewById(R.id.cropView);

    // getFloat yields 0 when the extra is absent, and 0 later means "use the image's own ratio".
    initialRatio = getIntent().getExtras().getFloat(EXTRAS_RATIO);

    // Saved state wins over the intent, so a rotation or crop made before recreation is kept.
    if (savedInstanceState != null) {
      _croppedImage = savedInstanceState.getParcelable(SAVED_CROPPED_IMG);
    } else {
      _croppedImage = (CroppedImage) getIntent().getExtras().get(EXTRAS_CROPPED_IMAGE);
    }

    mImageBack.setOnClickListener((v) -> {
      onBackPressed();
    });

    mImageCommit.setOnClickListener((v) -> {
      try {
        cropAndSavePicture();
      } catch (PlException e) {
        Util.showAlert(this, getString(R.string.pl_unknow), getString(R.string.pl_error));
      }
    });

    mImageRotate.setOnClickListener((v) -> {
      onActionCW(null);
    });

    setImageToView();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(SAVED_CROPPED_IMG,
        new CroppedImage(
            _croppedImage.getSrcImgUri(),
            _croppedImage.getRotateAngle(),
            cropView.getCropRect()
        )
    );
  }

  private void cropAndSavePicture() throws PlException {
    // get final bitmap
    RectF cropRect = cropView.getCropRect();
    if (cropRect != null) {
      // The rect is in originalImage pixels, and the int casts truncate, so a left of 10.7 becomes
      // column 10.
      Bitmap finalImage = Bitmap.createBitmap(originalImage, (int) cropRect.left, (int) cropRect.top,
          (int) cropRect.width(), (int) cropRect.height());

      //Create a temporary Cropped File
      File croppedFile = Util.generateUniqueFile(Iphotolab.getPFCacheDir());

      try {
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
          finalImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        // createBitmap can hand back the source bitmap itself when the region is the whole image,
        // and recycling it then would break originalImage.
        if (finalImage != originalImage) {
          finalImage.recycle();
        }

        //Return the CroppedFile
        Intent intent = new Intent();
        intent.putExtra(EXTRAS_CROPPED_IMAGE, new CroppedImage(
            _croppedImage.getSrcImgUri(), _croppedImage.getRotateAngle(),
            cropView.getCropRect(), Uri.fromFile(croppedFile)));

        setResult(RESULT_OK, intent);
        finish();
      } catch (IOException e) {
        // Wrapped so the commit click handler can show its generic error alert.
        throw new PlException(e);
      }
    }
  }

  /**
   * The new CroppedImage carries no crop rect, so a rotation discards the previous crop and the
   * view recentres.
   */
  public void onActionCW(View v) {
    //increase the angle by 90 and reset original image.
    _croppedImage = new CroppedImage(_croppedImage.getSrcImgUri(), _croppedImage.getRotateAngle() + 90);
    setImageToView();
  }

  private void setImageToView() {
    try {
      Bitmap image = loadBitmap(_croppedImage.getSrcImgUri(), _croppedImage.getRotateAngle());
      // Zero width or height is rejected here so the ratio division below cannot divide by zero.
      if (image != null && !image.isRecycled() && image.getWidth() != 0 && image.getHeight() != 0) {

        //If no ratio is supplied. use the image's ratio
        float ratio = initialRatio == 0 ? ((float) image.getWidth() / image.getHeight()) : initialRatio;

        cropView.setRatio(ratio);
        cropView.setImage(image);

        // This must follow setImage, because setImage clears CropView's crop rect.
        if (_croppedImage.getCropRect() != null) {
          cropView.setCropRect(_croppedImage.getCropRect()); //set the cropRect
        }

        cropView.setVisibility(View.VISIBLE);
        // Kept because cropAndSavePicture cuts from this same rotated bitmap, so the crop rect's
        // coordinates match it.
        originalImage = image;
      }
    } catch (PlException e) {
      Util.showErrorAlert(this, getString(R.string.pl_unknow), new Util.FinishOnCloseListener(this));
      finish();
    }
  }

  @Nullable
  private Bitmap loadBitmap(@NonNull Uri uri, int angle) throws PlException {
    // MAX_SIZE is passed through as BitmapUtil's size argument; a null load returns null without
    // rotating.
    Bitmap bitmap = BitmapUtil.loadBitmap(this.getContentResolver(), uri, MAX_SIZE);
    return bitmap == null ? null : Util.rotateBitmap(bitmap, angle);
  }
}
