/*
 * Renders text into transparent ARGB_8888 PNG files under root + EnFileManager.U3D_TEXT_PIC_PATH,
 * for theme clips, theme picture-in-picture text and subtitles, and adds small helpers to decode,
 * copy, encode and save bitmaps. Each renderer names its file with an MD5 hash of the inputs that
 * shape the image and writes the resulting path back onto the entity it was given. Subtitle and
 * pip rendering fit the text by shrinking the text size until a StaticLayout is no taller than the
 * bitmap. Subtitles can draw an outline pass before the fill pass, with LinearGradient shaders
 * from setTextBorderGradients and setTextGradients whose endpoints come from getBorder. The
 * renderers return true on success or when there is no text, and false when an exception is
 * caught; their finally blocks close the stream and recycle the bitmaps.
 */
package com.obsavel.libenjoyvideoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectTextEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.TextManagerKt;
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyBitmapFactory;
import com.obsavel.libgeneral.EnToolDevice;
import com.obsavel.libgeneral.EnToolScreen;
import com.obsavel.libgeneral.encrypt.EnToolMd5;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;


/**
 * Only static helpers; no field keeps state between calls, so any state lives on the entities
 * passed in.
 */
public class BitMapUtils
{
    /**
     * 根据U3D 特效生成文字图片
     *
     * @param u3dEffectEntity
     */
    public static boolean getThemeClipBitMap(String root, FxThemeU3DEffectEntity u3dEffectEntity)
    {

        // Stays "" when the title is empty, and that empty value is still written to the entity
        // before returning true.
        String textPath = "";
        Bitmap destBitmap = null;
        FileOutputStream outStream = null;
        try
        {
            // 是否有文字
            if (!TextUtils.isEmpty(u3dEffectEntity.textTitle))
            {

                String U3D_TEXT_PIC_PATH = root + EnFileManager.U3D_TEXT_PIC_PATH;

                // The directory is created before the existence check so that the later
                // FileOutputStream can open a file inside it.
                FileUtil.mkdirs(U3D_TEXT_PIC_PATH);

                // The same effect path, app version name and title always give the same name, so a
                // matching PNG from an earlier call is reused. A new version name gives new names.
                String pathTemp =
                        U3D_TEXT_PIC_PATH + EnToolMd5.INSTANCE.hashEncode16(u3dEffectEntity.u3dEffectPath + EnToolDevice.INSTANCE.getVersionName(ContextUtilKt.appContext) + u3dEffectEntity.textTitle + "B");
                textPath = pathTemp + ".png";

                // When the file already exists nothing is drawn, but the entity still receives the
                // path below.
                if(FileUtil.isFile(textPath)==false)
                {
                    // Only size[1] is used, as the bitmap height. The width is that height divided
                    // by textWhRatio, so a height of 60 with a ratio of 2 gives a width of 30.
                    int[] size = GLFont.getTextWidthHeightNew(u3dEffectEntity.textTitle, 50, null);
                    int width = Math.round(size[1] / u3dEffectEntity.textWhRatio);
                    int height = size[1];
                    // Bitmap.createBitmap throws for a width or height of 0. The catch below turns
                    // that into a false result and leaves textPath unset on the entity.
                    destBitmap = Bitmap.createBitmap(width,
                            height,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(destBitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(u3dEffectEntity.textColor);

                    // Uses the same size 50 that was passed to the measurement, so the measured
                    // height matches the drawn glyphs.
                    paint.setTextSize(50);
                    paint.setTextAlign(Paint.Align.CENTER);

                    paint.setAntiAlias(true);
                    // The typeface is loaded from the asset on every render. A missing asset
                    // throws and ends in a false result.
                    Typeface typeFace = Typeface.createFromAsset(ContextUtilKt.appContext.getAssets(),
                            "font/Roboto-Black.ttf");
                    paint.setTypeface(typeFace);

                    // With Align.CENTER, x is the horizontal centre of the text. y is the
                    // baseline, set 15 px below the middle; for a height of 60 it sits at 45.
                    canvas.drawText(u3dEffectEntity.textTitle, width / 2, height / 2 + 15, paint);
                    outStream = new FileOutputStream(textPath);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    destBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }
            }
            // Set on both the newly drawn and the cached path, and skipped when any exception
            // jumps to the catch.
            u3dEffectEntity.textPath = textPath;
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                // Runs on every exit. The stream is closed after compress has finished, and the
                // bitmap is recycled because only the file is kept.
                if (outStream != null)
                {
                    outStream.close();
                }
                if (destBitmap != null && !destBitmap.isRecycled())
                {
                    destBitmap.recycle();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 根据字幕属性生成字幕图片
     * @param text
     * @return
     */
    public static boolean getSubtitleStyleTextBitMap(TextEntity text,int width,String root)
    {

        String textPath = "";
        Bitmap destBitmap = null;
        Bitmap bitmap = null;
        FileOutputStream outStream = null;
        try
        {
            // 有字幕时才生成图片
            if (!TextUtils.isEmpty(text.title))
            {

                String U3D_TEXT_PIC_PATH = root + EnFileManager.U3D_TEXT_PIC_PATH;

                FileUtil.mkdirs(U3D_TEXT_PIC_PATH);

                try
                {
                    // The width parameter is replaced by the screen width, so the caller's value
                    // is used only when this lookup throws.
                    width = EnToolScreen.INSTANCE.getScreenWidth(ContextUtilKt.appContext);
                } catch (Exception ee)
                {
                    ee.printStackTrace();
                }
                // The hash includes currentTimeMillis, so every call gets a new file name and no
                // cached file is checked. It also includes whether the device language starts with
                // "ar-".
                String pathTemp =
                        U3D_TEXT_PIC_PATH + EnToolMd5.INSTANCE.hashEncode16(text.subtitleU3dPath
                                + System.currentTimeMillis() + text.font_type + text.title +
                                text.color + width + (EnToolDevice.INSTANCE.getLanguage().startsWith("ar-")
                        ));

                textPath = pathTemp + ".png";
                // Split only to count lines when choosing the base text size.
                String[] textSingles = text.title.split("\n");
                float textHalfScale;
                // Base text size by width tier. For example, 1280 gives 120. At 720,
                // "Hello\nWorld" (2 lines, 11 chars) gives 60, while a 3-line title gives 30.
                if (width >= 2048)
                {
                    textHalfScale = 300;
                } else if (width >= 1440)
                {
                    textHalfScale = 200;
                } else if (width >= 1080)
                {
                    textHalfScale = 120;
                } else
                {
                    if (textSingles.length <= 2 && text.title.length() <= 20)
                    {
                        textHalfScale = 60;
                    } else
                    {
                        textHalfScale = 30;
                    }
                }

                // Maps the subtitle's text width to the screen width. For example, an init scale
                // of 0.5 with width 1080 and a text width of 540 gives 1.0.
                float scale = text.subtitleInitScale * width / text.subtitleTextWidth;

                // Latched on the first render only, so later renders measure the current
                // subtitleScale against the first one seen.
                if (text.subtitleScale_init_new == 0)
                {
                    text.subtitleScale_init_new = text.subtitleScale;
                }


                // Growth since the first render. For example, an initial 1.2 and a current 1.8
                // give 1.5; the size factor, bitmap size, text size and stroke width are all
                // multiplied by it.
                text.subtitleScale_size_new = text.subtitleScale / text.subtitleScale_init_new;

                // For example, a text width of 540 × scale 1.0 × 1.5 gives destW 810. A zero
                // result makes createBitmap throw, and the method returns false.
                int destW = Math.round(text.subtitleTextWidth * scale * text.subtitleScale_size_new);
                int destH = Math.round(text.subtitleTextHeight * scale * text.subtitleScale_size_new);

                destBitmap = Bitmap.createBitmap(destW,
                        destH, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(destBitmap);

                canvas.drawColor(Color.TRANSPARENT);

                TextPaint paint = new TextPaint();

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(text.color);

                paint.setAntiAlias(true);

                if (text.font_type != null)
                {
                    // Only applied when font_type is set; otherwise the paint keeps its default
                    // typeface.
                    paint.setTypeface(EnVideoEditor.fontTypeFaceMap.get(text.font_type));
                }

                // newDestW is the wrap width given to StaticLayout. Skew, alignment and outline
                // only shrink it, while the bitmap stays destW wide.
                paint.setFakeBoldText(text.isBold);
                int newDestW = destW;

                // A negative skew leans the glyphs to the right. Removing the width of an "h" from
                // the wrap width leaves room for the overhang at the line end.
                if (text.isSkew)
                {
                    paint.setTextSkewX(-0.25f);
                    Rect fontWidth = new Rect();
                    paint.getTextBounds("h", 0, 1, fontWidth);
                    newDestW = destW - fontWidth.width();
                }
                if (text.isShadow)
                {

                    // The shadow blur grows with the tier: 120 / 50 × 3 = 7.2 px. It has no offset
                    // and uses a half-transparent black.
                    paint.setShadowLayer(textHalfScale / 50 * 3, 0, 0, Color.parseColor("#7f000000"));
                }

                // setColor also sets alpha, so alpha has to be applied after every setColor. The
                // loops below repeat this pair for that reason.
                paint.setAlpha(text.textAlpha);
                int currTextAlign = text.subtitleTextAlign;
                Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;
                // 1 means the start side, 2 the centre and 3 the far side. With a language
                // starting "ar-", 1 and 3 swap. Any other value keeps ALIGN_CENTER.
                switch (currTextAlign)
                {
                    case 1:
                        if (!EnToolDevice.INSTANCE.getLanguage().startsWith("ar-"))
                            mAlignment = Layout.Alignment.ALIGN_NORMAL;
                        else
                        {
                            mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                            // Half an "h" is taken off the wrap width only when the skew has not
                            // already narrowed it, so the two trims never add up.
                            if (destW == newDestW)
                            {
                                Rect fontWidth = new Rect();
                                paint.getTextBounds("h", 0, 1, fontWidth);
                                newDestW = newDestW - fontWidth.width() / 2;

                            }
                        }
                        break;
                    case 2:
                        mAlignment = Layout.Alignment.ALIGN_CENTER;

                        break;
                    case 3:
                        if (EnToolDevice.INSTANCE.getLanguage().startsWith("ar-"))
                            mAlignment = Layout.Alignment.ALIGN_NORMAL;
                        else
                        {
                            mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                            if (destW == newDestW)
                            {
                                Rect fontWidth = new Rect();
                                paint.getTextBounds("h", 0, 1, fontWidth);
                                newDestW = newDestW - fontWidth.width() / 2;
                            }
                        }
                        break;

                    default:
                        break;
                }
                StaticLayout mStaticLayout;

                float textPitch;
                {
                    // Starting text size, scaled by the same growth ratio as the bitmap. For
                    // example, 120 × 1.5 gives 180.
                    textPitch = textHalfScale * text.subtitleScale_size_new;
                    // The outline pass runs only with a positive width and at least one non-zero
                    // outline colour. The same test decides the vertical shift of the fill pass
                    // further down.
                    if (text.outline_width > 0 && (text.outline_color != 0 || text.outline_startcolor != 0 || text.outline_endcolor != 0))
                    {
                        // 描边
                        Rect fontWidth = new Rect();
                        paint.getTextBounds("h", 0, 1, fontWidth);
                        // Converts the width to a percentage of 24. For example, 12 gives 50 and
                        // selects the 2× offset, while 20 rounds to 83 and selects 4×.
                        int outline_width = Math.round(text.outline_width / 24f * 100);
                        int offset = 0;
                        if (outline_width > 75)
                        {
                            offset = (int) (fontWidth.width() * 4 * text.subtitleScale_size_new);
                        } else if (outline_width > 50)
                        {
                            offset = (int) (fontWidth.width() * 3 * text.subtitleScale_size_new);
                        } else
                        {
                            offset = (int) (fontWidth.width() * 2 * text.subtitleScale_size_new);
                        }
                        // Margins on both sides. For example, an "h" 10 px wide with ratio 1.5 and
                        // the 2× offset gives 30, so 810 becomes 750. The reduced width carries
                        // into the fill pass, so both passes wrap the lines the same way.
                        newDestW -= offset * 2;
                        float outline_max_size = text.subtitleScale_size_new * text.outline_width;
                        float f_realHeight;
                        // Shrinks the size in steps of 1 px until it drops below 6, then in steps
                        // of 0.1. It stops once the layout fits destH, or at the 0.1 floor even if
                        // the layout is still too tall.
                        while (true)
                        {
                            paint.setTextSize(textPitch);
                            paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            // 描边宽度
                            paint.setStrokeWidth(outline_max_size);
                            paint.setColor(text.outline_color);
                            paint.setAlpha(text.textAlpha);
                            // Installs a shader over the outline colour. Its endpoints depend on
                            // the text bounds at the current size, so they are recomputed on every
                            // pass.
                            setTextBorderGradients(paint, text, destW, destH);
                            mStaticLayout = new StaticLayout(text.title, paint, newDestW,
                                    mAlignment, 1.0f, 0.0f, false);
                            // 随字幕高度动态调整
                            f_realHeight = mStaticLayout.getHeight();
                            if (f_realHeight <= destH || textPitch <= 0.1f)
                            {
                                break;
                            }
                            if (textPitch < 6.0f)
                            {
                                textPitch -= 0.1f;
                            } else
                            {
                                textPitch -= 1f;
                            }
                        }
                        // Centres the layout vertically. For example, destH 300 with a layout of
                        // 240 shifts it by 30. abs keeps the shift positive when the loop ended at
                        // the floor with a taller layout.
                        canvas.translate(0, Math.abs(f_realHeight - destH) / 2);
                        PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
                                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                        canvas.setDrawFilter(mDrawFilter);
                        // Moves the layout right by one margin, which together with the reduced
                        // width leaves equal room on both sides for the stroke.
                        canvas.translate(offset, 0);
                        mStaticLayout.draw(canvas);
                    }
                }

                float heightTmp = 0;
                // Starts from the size the outline pass ended at, so the fill is never larger than
                // the outline when both are drawn.
                while (true)
                {
                    paint.setTextSize(textPitch);
                    paint.setStyle(Paint.Style.FILL);
                    // 描边宽度
                    paint.setStrokeWidth(0);
                    paint.setColor(text.color);
                    paint.setAlpha(text.textAlpha);
                    // Always installs a shader, even for a plain colour, so the fill is drawn
                    // through the LinearGradient.
                    setTextGradients(paint, text, destW, destH);
                    mStaticLayout = new StaticLayout(text.title, paint, newDestW,
                            mAlignment, 1.0f, 0.0f, false);
                    // 随字幕高度动态调整
                    float f_realHeight = mStaticLayout.getHeight();
                    heightTmp = f_realHeight;
                    if (f_realHeight <= destH || textPitch <= 0.1f)
                    {
                        break;
                    }
                    if (textPitch < 6.0f)
                    {
                        textPitch -= 0.1f;
                    } else
                    {
                        textPitch -= 1f;
                    }
                }
                // Canvas translations add up. When the outline pass ran, it already centred the
                // layout vertically and shifted it right by offset, so the fill layer lands on top
                // of the stroke. For that reason no further vertical shift is added here when
                // the outline pass ran.
                canvas.translate(0, (text.outline_width > 0 && (text.outline_color != 0 || text.outline_startcolor != 0 || text.outline_endcolor != 0)) ? 0 : Math.abs(heightTmp - destH) / 2);
                PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(mDrawFilter);
                mStaticLayout.draw(canvas);
                // The file is created at this point, before the mirror branch that may still
                // return false.
                outStream = new FileOutputStream(textPath);
                // Mirroring is applied by copying the drawn bitmap through a scale matrix. An
                // unknown value leaves the matrix unchanged and yields an identical copy.
                if(text.mirrorType>0){
                	Matrix m = new Matrix();
                	switch (text.mirrorType) {
					case 1: //镜像水平翻转
						 m.postScale(-1, 1); 
						break;
					case 2://旋转180度
						 // Flipping both axes gives the same pixels as a 180° rotation.
						 m.postScale(-1, -1);
						break;
					case 3://镜像垂直翻转
						 m.postScale(1, -1); 
						break;
					default:
						break;
					}
                	if(destBitmap.isRecycled()==false){
                		// Copies the full destW × destH area through the matrix. The copy is
                		// tracked in bitmap so that finally recycles it too.
                		bitmap = Bitmap.createBitmap(destBitmap,0,0, destW, destH, m, false);// 从newbitmap中截屏一个新的bitmap          
                		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                	}else{
                		return false;
                	}
                }else{
                	destBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }

                text.subtitleTextPath = textPath;
                // The path is added to the shared list only after the PNG has been written.
                TextManagerKt.getTextPicAddList().add(text.subtitleTextPath);
            }
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (outStream != null)
                {
                    outStream.close();
                }
                if (destBitmap != null && !destBitmap.isRecycled())
                {
                    destBitmap.recycle();
                }
                // Both the drawn bitmap and the mirrored copy are recycled, since only the file is
                // kept.
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 根据图片的路径获取Bitmap
     *
     * @param resId
     * @param reqWidth
     * @return
     */
    public static Bitmap decodeBitmapDrawMaterial(String resId, int reqWidth)
    {
        int inSampleSize = 1;
        int outWidth = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first decode reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;

        EnjoyBitmapFactory.decodeFile(resId, options);

        outWidth = options.outWidth;
        // Sample factor from the width ratio. For example, 4000 / 1080 = 3.7 rounds up to 4.
        // BitmapFactory may round a value that is not a power of two down to one.
        inSampleSize = (int) Math.ceil((1.0f) * outWidth / reqWidth);

        // Only factors above 1 are applied, so an image narrower than reqWidth, or one whose
        // bounds could not be read, decodes at full size.
        if (inSampleSize > 1)
        {
            options.inSampleSize = inSampleSize;
        }
        // Must be reset, or the second decode would again return only bounds.
        options.inJustDecodeBounds = false;

        return EnjoyBitmapFactory.decodeFile(resId, options);
    }

    /**
     * 将Bitmap 转换成 byte[]
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitampToByteArray(Bitmap bitmap)
    {
        byte[] result = null;
        // A null bitmap gives a null result and no stream is created.
        if (bitmap != null)
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                result = baos.toByteArray();
                // Closing a ByteArrayOutputStream releases nothing; the bytes are already copied
                // into result.
                baos.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 复制一个Bitmap
     *
     * @param oldBitmap
     * @return
     */
    public static Bitmap duplicateBitmap(Bitmap oldBitmap)
    {

        // A null or recycled source returns null instead of throwing.
        if (oldBitmap == null || oldBitmap.isRecycled())
        {
            return null;
        }

        Bitmap result = null;
        int imageWidth = oldBitmap.getWidth();
        int imageHeight = oldBitmap.getHeight();
        // The copy is always ARGB_8888, whatever config the source has.
        result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        if (result != null)
        {
            Canvas canvas = new Canvas(result);

            Rect rect = new Rect(0, 0, imageWidth, imageHeight);

            // Source and destination rects are the same, so pixels are copied 1:1 with no scaling.
            canvas.drawBitmap(oldBitmap, rect, rect, null);
        }
        return result;
    }

    /**
     * 复制一个Bitmap
     *
     * @param oldBitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap duplicateBitmap(Bitmap oldBitmap, int width, int height)
    {
        if (oldBitmap == null || oldBitmap.isRecycled())
        {
            return null;
        }

        Bitmap result = null;
        int imageWidth = oldBitmap.getWidth();
        int imageHeight = oldBitmap.getHeight();
        // The result always has the requested size; any area not covered by the source stays
        // transparent.
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (result != null)
        {
            Canvas canvas = new Canvas(result);

            Rect newRect = new Rect();

            Rect srcRect = new Rect(0, 0, imageWidth, imageHeight);

            // The four branches set the destination to min(imageWidth, width) × min(imageHeight,
            // height). The whole source is scaled into it, so an oversized source is squeezed
            // rather than cropped. For example, 800 × 1080 into 1280 × 720 draws at 800 × 720.
            if (imageWidth <= width && imageHeight <= height)
            {
                newRect.set(srcRect);

            } else if (imageHeight > height
                    && imageWidth <= width)
            {
                newRect.set(0, 0, imageWidth, height);
            } else if (imageHeight <= height
                    && imageWidth > width)
            {
                newRect.set(0, 0, width, imageHeight);
            } else if (imageHeight > height
                    && imageWidth > width)
            {
                newRect.set(0, 0, width,
                        height);
            }
            canvas.drawBitmap(oldBitmap, srcRect, newRect, null);
        }
        return result;
    }

    /**
     * 保存bitmap 到SD卡上
     *
     * @param path
     * @param bitmap
     */
    public static void saveDrawToSdCard(String path, Bitmap bitmap)
    {
        // A null bitmap, or a null or empty path, makes the call a no-op, and the bitmap is not
        // recycled in that case.
        if (bitmap != null && path != null
                && !path.equalsIgnoreCase(""))
        {
            try
            {
                File file = new File(path);
                BufferedOutputStream output = new BufferedOutputStream(
                        new FileOutputStream(file));

                // The inner finally closes the stream even when compress or flush throws.
                try
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                } finally
                {
                    output.close();
                }
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // The bitmap is recycled after any save attempt, including a failed one, so callers
            // must not use it after this call.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }

        }
    }

    /**
     * 根据关键帧的特效包文字属性，文字大小以及颜色生成图片
     *
     * @param root           根目录
     * @param keyList        key
     * @param themeU3DEffect
     * @return
     */
    public static boolean getThemePipBitMap(String root, String keyList,
                                            FxThemeU3DEffectTextEntity themeU3DEffect)
    {
        String textPath = null;

        // Width comes from the editor, not from the screen as in the subtitle renderer.
        int width = EnVideoEditor.INSTANCE.getWidth();

        Bitmap destBitmap = null;
        FileOutputStream outStream = null;
        try
        {
            // 是否有文字如果没有则标记为完成
            if (!TextUtils.isEmpty(themeU3DEffect.textTitle))
            {

                String U3D_TEXT_PIC_PATH = root + EnFileManager.U3D_TEXT_PIC_PATH;

                FileUtil.mkdirs(U3D_TEXT_PIC_PATH);

                // Every input that changes the drawn image is part of the hash, so an existing PNG
                // with the same name can be reused as is.
                String fileName =
                        EnToolMd5.INSTANCE.hashEncode16(keyList + width
                                + themeU3DEffect.textColor + themeU3DEffect.textAlign
                                + themeU3DEffect.textHeight + themeU3DEffect.textScale
                                + themeU3DEffect.textWidth
                                + EnToolDevice.INSTANCE.getVersionName(ContextUtilKt.appContext) + themeU3DEffect.textTitle) + ".png";

                textPath = U3D_TEXT_PIC_PATH + fileName;
                if(FileUtil.isFile(textPath)==false)
                {
                    String[] textSingles = themeU3DEffect.textTitle.split("\n");
                    float textHalfScale;

                    if (width >= 2048)
                    {
                        textHalfScale = 300;
                    } else if (width >= 1440)
                    {
                        textHalfScale = 200;
                    } else if (width >= 1080)
                    {
                        textHalfScale = 120;
                    } else
                    {
                        if (textSingles.length <= 2 && themeU3DEffect.textTitle.length() <= 20)
                        {
                            textHalfScale = 60;
                        } else
                        {
                            textHalfScale = 30;
                        }
                    }
                    // 根据字体计算百分比(总宽度 * 百分比)

                    int destW = Math.round(width * themeU3DEffect.textScale);

                    // The height follows destW scaled by textHeight / textWidth.
                    int destH = Math.round(destW * (themeU3DEffect.textHeight / themeU3DEffect.textWidth));

                    destBitmap = Bitmap.createBitmap(destW,
                            destH, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(destBitmap);

                    canvas.drawColor(Color.TRANSPARENT);

                    TextPaint paint = new TextPaint();

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(themeU3DEffect.textColor);

                    paint.setAntiAlias(true);

                    int currTextAlign = themeU3DEffect.textAlign;

                    Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;

                    int newDestW = destW;

                    // Same mapping as for subtitles, with the language test from isLangAr. Nothing
                    // narrows the width before this point, so the half-"h" trim always applies
                    // when the side flips.
                    switch (currTextAlign)
                    {
                        case 1:
                            if (!ContextUtilKt.isLangAr())
                            {
                                mAlignment = Layout.Alignment.ALIGN_NORMAL;
                            } else
                            {
                                mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                                Rect fontWidth = new Rect();
                                paint.getTextBounds("h", 0, 1, fontWidth);
                                newDestW = newDestW - fontWidth.width() / 2;
                            }
                            break;
                        case 2:
                            mAlignment = Layout.Alignment.ALIGN_CENTER;
                            break;
                        case 3:
                            if (ContextUtilKt.isLangAr())
                            {
                                mAlignment = Layout.Alignment.ALIGN_NORMAL;
                            } else
                            {
                                mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                                Rect fontWidth = new Rect();
                                paint.getTextBounds("h", 0, 1, fontWidth);
                                newDestW = newDestW - fontWidth.width() / 2;
                            }
                            break;
                        default:
                            break;
                    }

                    StaticLayout mStaticLayout;

                    // The starting size is the tier value with no growth factor, and this paint
                    // has no shader or stroke.
                    float textPitch = textHalfScale;

                    float f_realHeight;
                    // Same shrink rule as the subtitle loops: 1 px steps, then 0.1 below 6,
                    // stopping at the 0.1 floor.
                    while (true)
                    {
                        paint.setTextSize(textPitch);
                        mStaticLayout = new StaticLayout(themeU3DEffect.textTitle, paint, newDestW,
                                mAlignment, 1.0f, 0.0f, false);
                        // 随字幕高度动态调整
                        f_realHeight = mStaticLayout.getHeight();

                        if (f_realHeight <= destH || textPitch <= 0.1f)
                        {
                            break;
                        }
                        if (textPitch < 6.0f)
                        {
                            textPitch -= 0.1f;
                        } else
                        {
                            textPitch -= 1f;
                        }
                    }
                    // Centres the fitted layout vertically in the bitmap.
                    canvas.translate(0, Math.abs(f_realHeight - destH) / 2);
                    PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                    canvas.setDrawFilter(mDrawFilter);
                    mStaticLayout.draw(canvas);
                    outStream = new FileOutputStream(textPath);
                    destBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }

                // Stores only the file name, not the full path as the other two renderers do, and
                // does so for new and cached files alike.
                themeU3DEffect.textPath = fileName;


            }
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (outStream != null)
                {
                    outStream.close();
                }
                if (destBitmap != null && !destBitmap.isRecycled())
                {
                    destBitmap.recycle();
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 给文字加渐变色
     *
     * @param mTextPaint
     */
    private static void setTextGradients(TextPaint mTextPaint, TextEntity text, float width, float height)
    {
        int[] colorList;

        // An out-of-range direction index throws. That reaches the caller's catch, and the
        // subtitle render returns false.
        float[] border = getBorder(
                TextEntity.GRADIENTS_DIRECTION.values()[text.direction], mTextPaint, text, width, height);

        // A real two-colour gradient is used only when both ends are set and the solid colour is
        // 0. Every other combination paints text.color at both stops. For example, color 0 with
        // only startColor set paints colour value 0.
        if (text.startColor != 0 && text.endColor != 0
                && text.color == 0)
        {
            colorList = new int[]{text.startColor, text.endColor};
            LinearGradient mLinearGradient = new LinearGradient(border[0], border[1],
                    border[2], border[3], colorList, null, LinearGradient.TileMode.CLAMP);
            // 设置渐变色

            mTextPaint.setShader(mLinearGradient);
        } else if (text.startColor == 0 && text.endColor == 0
                && text.color != 0)
        {
            // 这里需要重新设置成字体实际的颜色
            colorList = new int[]{text.color, text.color};
            LinearGradient mLinearGradient = new LinearGradient(border[0], border[1],
                    border[2], border[3], colorList, null, LinearGradient.TileMode.CLAMP);
            // 设置渐变色

            mTextPaint.setShader(mLinearGradient);
        } else
        {

            colorList = new int[]{text.color, text.color};
            LinearGradient mLinearGradient = new LinearGradient(border[0], border[1],
                    border[2], border[3], colorList, null, LinearGradient.TileMode.CLAMP);
            // 设置渐变色

            mTextPaint.setShader(mLinearGradient);
        }

    }

    /**
     * 给字幕描边加渐变色
     *
     * @param mTextPaint
     */
    private static void setTextBorderGradients(TextPaint mTextPaint, TextEntity text, float width, float height)
    {
        int[] colorList;

        // Mirrors setTextGradients for the outline, using outline_direction and the outline colour
        // fields.
        float[] border = getBorder(
                TextEntity.GRADIENTS_DIRECTION.values()[text.outline_direction], mTextPaint, text, width, height);

        // Same rule as the fill: two outline colours without a solid one give a gradient, and
        // otherwise outline_color fills both stops.
        if (text.outline_startcolor != 0 && text.outline_endcolor != 0
                && text.outline_color == 0)
        {
            colorList = new int[]{text.outline_startcolor, text.outline_endcolor};
            LinearGradient mLinearGradient = new LinearGradient(border[0], border[1],
                    border[2], border[3], colorList, null, LinearGradient.TileMode.CLAMP);
            // 设置渐变色

            mTextPaint.setShader(mLinearGradient);
        } else if (text.outline_startcolor == 0 && text.outline_endcolor == 0
                && text.outline_color != 0)
        {
            // 这里需要重新设置成字体实际的颜色
            colorList = new int[]{text.outline_color, text.outline_color};
            LinearGradient mLinearGradient = new LinearGradient(border[0], border[1],
                    border[2], border[3], colorList, null, LinearGradient.TileMode.CLAMP);
            // 设置渐变色

            mTextPaint.setShader(mLinearGradient);
        } else
        {
            colorList = new int[]{text.outline_color, text.outline_color};
            LinearGradient mLinearGradient = new LinearGradient(border[0], border[1],
                    border[2], border[3], colorList, null, LinearGradient.TileMode.CLAMP);
            // 设置渐变色
            mTextPaint.setShader(mLinearGradient);
        }

    }

    /**
     * Gradient endpoints in bitmap coordinates, derived from the text's position in the edit view
     * and the bounds of the whole title at the paint's current size.
     */
    private static float[] getBorder(TextEntity.GRADIENTS_DIRECTION direction, TextPaint textPaint, TextEntity text, float width, float height)
    {
        float X1 = 0;
        float Y1 = 0;
        float X2 = 0;
        float Y2 = 0;

        Rect fontWidth = new Rect();

        // Measures the entire title as one run, newlines included, rather than per wrapped line.
        textPaint.getTextBounds(text.title, 0, text.title.length(), fontWidth);

        // Position as a fraction of the edit view, mapped onto the bitmap below. For example,
        // offset_x 200 in a 400-wide view with a width of 810 gives 405.
        float center_x = text.offset_x / text.textModifyViewWidth;
        float center_y = text.offset_y / text.textModifyViewHeight;

        center_x = width * center_x;
        center_y = height * center_y;

        // textWidth / 2 is integer division, so an odd width of 301 gives 150.
        int textWidth = fontWidth.width();
        int textHeight = fontWidth.height();

        switch (direction)
        {
            // Horizontal directions keep both Y values at 0 and vertical ones keep both X values
            // at 0. The diagonals span the corners of the text bounds.
            case LEFT_TO_RIGHT:
                X1 = center_x - textWidth / 2;
                Y1 = 0;
                X2 = center_x + textWidth / 2;
                Y2 = 0;
                break;
            case RIGHT_TO_LEFT:
                X1 = center_x + textWidth / 2;
                Y1 = 0;
                X2 = center_x - textWidth / 2;
                Y2 = 0;
                break;
            case LEFTTOP_TO_RIGHTBOTTOM:
                X1 = center_x - textWidth / 2;
                Y1 = center_y - textHeight / 2;
                X2 = center_x + textWidth / 2;
                Y2 = center_y + textHeight / 2;
                break;
            case LEFTBOTTOM_TO_RIGHTTOP:
                X1 = center_x - textWidth / 2;
                Y1 = center_y + textHeight / 2;
                X2 = center_x + textWidth / 2;
                Y2 = center_y - textHeight / 2;
                break;
            case RIGHTTOP_TO_LEFTBOTTOM:
                X1 = center_x + textWidth / 2;
                Y1 = center_y - textHeight / 2;
                X2 = center_x - textWidth / 2;
                Y2 = center_y + textHeight / 2;
                break;
            case RIGHTBOTTOM_TO_LEFTTOP:
                X1 = center_x + textWidth / 2;
                Y1 = center_y + textHeight / 2;
                X2 = center_x - textWidth / 2;
                Y2 = center_y - textHeight / 2;
                break;
            case TOP_TO_BOTTOM:
                X1 = 0;
                Y1 = center_y - textHeight / 2;
                X2 = 0;
                Y2 = center_y + textHeight / 2;
                break;
            case BOTTOM_TO_TOP:
                X1 = 0;
                Y1 = center_y + textHeight / 2;
                X2 = 0;
                Y2 = center_y - textHeight / 2;
                break;
            // Any direction not listed falls back to left-to-right.
            default:
                X1 = center_x - textWidth / 2;
                Y1 = 0;
                X2 = center_x + textWidth / 2;
                Y2 = 0;
                break;
        }
        // Returned in the order x1, y1, x2, y2 that LinearGradient takes.
        return new float[]{X1, Y1, X2, Y2};
    }

}
