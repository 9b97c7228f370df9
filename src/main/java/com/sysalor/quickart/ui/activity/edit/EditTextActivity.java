/*
 * Hosts a text-over-image editor. The background bitmap is handed in through BitmapHolder and
 * shown in TextEditor, and fourteen tabbed function fragments change the selected TextLayer
 * through the shared funListener. When the selection changes, TextEditor calls back into a
 * listener that syncs the EditText, applies the incoming font once and rebinds every fragment.
 * refreshVipState scans all layers for VIP font, bend or perspective use and publishes the result
 * in vipLiveData, which shows or hides the subscription tips. The done button checks the same
 * conditions and either opens the VIP page or renders all layers onto a copy of the source bitmap
 * off the main thread, returning it through BitmapHolder. A keyboard/panel switcher keeps the tool
 * panel and the soft keyboard from showing at once.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.ViewUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.KeyboardUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.common.util.ToastUtil;
import com.sysalor.quickart.App;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.bean.text.TextEditorTypefaceData;
import com.sysalor.quickart.bean.text.TextTemplateBean;
import com.sysalor.quickart.ui.base.BaseActivity;
import com.sysalor.quickart.ui.dialog.HelpVideoDialog;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunBackgroundFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunBendFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunBoldItalicFrament;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunColorFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunDeletelineFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunEmoticonsFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunFontFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunFrameFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunFrament;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunPerspectiveFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunShadowFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunSizeFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunStrokeFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunTemplateFragment;
import com.sysalor.quickart.ui.fragment.text.TextEditorFunUnderlineFragment;
import com.sysalor.quickart.view.AutomatiColorImageView;
import com.sysalor.quickart.view.text.TextEditor;
import com.sysalor.quickarte.R;
import com.google.android.material.tabs.TabLayout;

import com.sysalor.quickart.listener.text.TextTemplateListener;
import com.sysalor.quickart.repository.text.FontMaterialRepository;
import com.sysalor.quickart.repository.text.TextEditorRepository;
import com.sysalor.quickart.repository.text.TextMaterialGroupLoadUtil;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.MaterialPathUtil;
import com.sysalor.quickart.util.MaterialUtil;
import com.sysalor.quickart.view.text.OnTextLayerSelectListener;
import com.sysalor.quickart.view.text.TextLayer;
import com.sysalor.quickart.view.text.function.TextBackgroundFun;
import com.sysalor.quickart.view.text.function.TextColorFun;
import com.sysalor.quickart.view.text.function.TextDeletelineFun;
import com.sysalor.quickart.view.text.function.TextFrameFun;
import com.sysalor.quickart.view.text.function.TextShadowFun;
import com.sysalor.quickart.view.text.function.TextStrokeFun;
import com.sysalor.quickart.view.text.function.TextUnderlineFun;
import com.sysalor.quickart.view.text.gesture.GestureHandler;
import com.sysalor.quickart.viewmodel.TextEditorViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.view.MotionEvent;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides pageName, setupContentView and init from BaseActivity, and uses its getDisposables and
 * getClickPosition.
 */
public class EditTextActivity extends BaseActivity {
    @BindView(R.id.cl_fun)
    public ConstraintLayout clFun;
    @BindView(R.id.iv_done)
    public AutomatiColorImageView ivDone;
    @BindView(R.id.tv_done)
    public AppCompatTextView tvDone;
    @BindView(R.id.text_editor)
    public TextEditor textEditor;
    @BindView(R.id.tl_fun)
    public TabLayout tlFun;
    @BindView(R.id.vp_fun)
    public ViewPager vpFun;
    @BindView(R.id.edit_text)
    public AppCompatEditText editText;
    @BindView(R.id.iv_back)
    public AutomatiColorImageView ivBack;

    /**
     * Holds the fragments in the same order as the tab titles, so index i is tab i.
     * onActivityResult relies on index 2 being the font fragment.
     */
    public List<TextEditorFunFrament> funFragments = new ArrayList<>();
    public TextEditorViewModel viewModel;
    /**
     * Last layer reported by TextEditor's selection listener. It is compared by reference so that
     * repeat reports of the same layer are ignored.
     */
    public TextLayer currentLayer;

    /**
     * Font material id taken from the launching Intent. It is applied on the first selection
     * callback and then cleared to "" so it is not applied again.
     */
    public String totalId;
    @BindView(R.id.cl_loading)
    public ConstraintLayout clLoading;

    /**
     * True while any layer uses a VIP font, a bend or a perspective. refreshVipState writes it
     * with postValue, the observer in init reads it, and so does the done button.
     */
    public MutableLiveData<Boolean> vipLiveData = new MutableLiveData<>();
    @BindView(com.sysalor.common.R.id.tv_tips)
    public AppCompatTextView tvVipTips;
    @BindView(com.sysalor.loginUi.R.id.tv_content)
    public AppCompatTextView tvVipContent;
    @BindView(R.id.cl_subscription_tips)
    public ConstraintLayout mClSubscriptionTips;
    /**
     * Single callback shared by all function fragments. Each style setter acts only on the
     * currently selected layer and does nothing when none is selected. Most setters store the
     * value on the layer, update the matching Paint and invalidate the layer's view to redraw it.
     */
    public TextTemplateListener funListener = new TextTemplateListener() {
        @Override
        public void onTypefaceChanged(TextEditorTypefaceData typeface) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                Typeface family = typeface.getTypeface();

                // Rebuilds the style from the new family plus the layer's existing bold and italic
                // flags, so a font switch keeps them. For example, bold=true and italic=false
                // gives Typeface.create(family, BOLD).
                Typeface textTypeface;
                if (textLayer.bold && textLayer.italic) {
                    textTypeface = Typeface.create(family, Typeface.BOLD_ITALIC);
                } else if (textLayer.bold) {
                    textTypeface = Typeface.create(family, Typeface.BOLD);
                } else if (textLayer.italic) {
                    textTypeface = Typeface.create(family, Typeface.ITALIC);
                } else {
                    textTypeface = Typeface.create(family, Typeface.NORMAL);
                }

                // Both paints get the same typeface so the outline drawn by strokePaint lines up
                // with the fill.
                textLayer.textPaint.setTypeface(textTypeface);
                textLayer.strokePaint.setTypeface(textTypeface);

                textLayer.textPaint.setTypeface(textTypeface);
                textLayer.strokePaint.setTypeface(textTypeface);

                textLayer.view.invalidate();
                // Stored after the paints are set. onBoldChanged and onItalicChanged rebuild from
                // this data, and refreshVipState reads its VIP flag, which is why the VIP state is
                // refreshed right after.
                textLayer.typefaceData = typeface;
                refreshVipState();
            }
        }

        @Override
        public void onUnderlineAlphaChanged(int alpha) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.underlineAlpha = alpha;
                textLayer.underlinePaint.setAlpha(alpha);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onItalicChanged(boolean italic) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The flag is stored first so the chain below, which reads textLayer.italic, sees
                // the new value. The family comes from typefaceData, so the layer is expected to
                // have had a font applied through onTypefaceChanged.
                textLayer.italic = italic;
                Typeface typeface;
                if (textLayer.bold && italic) {
                    typeface = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.BOLD_ITALIC);
                } else if (textLayer.bold) {
                    typeface = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.BOLD);
                } else if (textLayer.italic) {
                    typeface = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.ITALIC);
                } else {
                    typeface = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.NORMAL);
                }
                textLayer.textPaint.setTypeface(typeface);
                textLayer.strokePaint.setTypeface(typeface);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onBoldChanged(boolean bold) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // Same scheme as onItalicChanged with the roles swapped: the new bold flag plus
                // the stored italic flag pick one of the four Typeface styles.
                textLayer.bold = bold;
                Typeface typeface1;
                if (bold && textLayer.italic) {
                    typeface1 = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.BOLD_ITALIC);
                } else if (textLayer.bold) {
                    typeface1 = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.BOLD);
                } else if (textLayer.italic) {
                    typeface1 = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.ITALIC);
                } else {
                    typeface1 = Typeface.create(textLayer.typefaceData.getTypeface(), Typeface.NORMAL);
                }
                textLayer.textPaint.setTypeface(typeface1);
                textLayer.strokePaint.setTypeface(typeface1);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onAlignmentChanged(int location) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // Maps radio ids to alignment codes: left 0, center 1, right 2. Any other id falls
                // back to left (0).
                switch (location) {
                    case R.id.radio_center:
                        textLayer.alignment = 1;
                        break;
                    case R.id.radio_left:
                        textLayer.alignment = 0;
                        break;
                    case R.id.radio_right:
                        textLayer.alignment = 2;
                        break;
                    default:
                        textLayer.alignment = 0;
                        break;
                }
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onTextColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The colour setters hand the value to TextLayer and issue no invalidate here,
                // unlike the numeric setters in this listener.
                textLayer.setTextColor(color);
            }
        }

        @Override
        public void onBackgroundAlphaChanged(int alpha) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.backgroundAlpha = alpha;
                textLayer.backgroundPaint.setAlpha(alpha);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onTextSizeChanged(float textSize) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // Sizes below 20 are clamped to 20, so a slider value of 0 or 12 both give 20.
                if (textSize < 20) {
                    textSize = 20;
                }
                textLayer.textSize = textSize;
                // The stroke paint gets the same size so the outline matches the glyphs.
                textLayer.strokePaint.setTextSize(textSize);
                textLayer.textPaint.setTextSize(textLayer.textSize);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onSpacingExtraChanged(float justifyWidth) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.spacingExtra = justifyWidth;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onFramePaddingChanged(int width) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // Adds a fixed 15, so the padding never drops below 15: slider 0 gives 15 and 10
                // gives 25.
                textLayer.framePadding = width + 15;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onBackgroundMarginChanged(int margin) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.backgroundMargin = margin;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onShadowRadiusChanged(float shadowWidth) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The radius is the absolute slider value divided by 1.5, so 30 or -30 both give
                // 20. Both paints take this radius only while shadowEnabled is set; otherwise they
                // take 0, and a radius of 0 removes a Paint's shadow layer.
                textLayer.shadowRadius = Math.abs(shadowWidth) / 1.5f;
                textLayer.textPaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.strokePaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onShadowDxChanged(int offsetX) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The slider is centred at 40: offsetX 40 gives dx 0, 0 gives -40 and 80 gives
                // +40. The whole shadow layer is reapplied because setShadowLayer sets radius,
                // offsets and colour together.
                textLayer.shadowDx = offsetX - 40.0f;
                textLayer.textPaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.strokePaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onShadowDyChanged(int offsetY) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // Uses the same 40-centred mapping as dx for the vertical offset; for example,
                // offsetY 55 gives dy 15.
                textLayer.shadowDy = offsetY - 40.0f;
                textLayer.textPaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.strokePaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onBackgroundColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.setBackgroundColor(color);
            }
        }

        @Override
        public void onStrokeAlphaChanged(int alpha) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.strokeAlpha = alpha;
                textLayer.strokePaint.setAlpha(alpha);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onStrokeWidthChanged(float strokeWidth) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.strokeWidth = strokeWidth;
                textLayer.strokePaint.setStrokeWidth(strokeWidth);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onShadowColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.setShadowColor(color);
            }
        }

        @Override
        public void onShadowEnabledChanged(boolean show) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.shadowEnabled = show;
                // Switches the layer's view to software rendering before the shadow is applied to
                // its paints.
                textLayer.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // Disabling passes radius 0, which clears the drawn shadow but keeps the stored
                // radius, offsets and colour so re-enabling restores them.
                textLayer.textPaint.setShadowLayer(show ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.strokePaint.setShadowLayer(textLayer.shadowEnabled ? textLayer.shadowRadius : 0, textLayer.shadowDx, textLayer.shadowDy, textLayer.shadowColor);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onUnderlineColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.setUnderlineColor(color);
            }
        }

        @Override
        public void onBackgroundRadiusChanged(int radius) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.backgroundRadius = radius;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onBackgroundFunSelected() {
            // Each *FunSelected method follows the same order: switch TextEditor's mode, redraw,
            // put a fresh GestureHandler for that mode into funHandlers (replacing any earlier
            // one), then clear the current layer's selected flag.
            textEditor.setFun(TextEditor.Fun.TEXT_BACKGROUND);
            textEditor.invalidate();

            TextBackgroundFun textBackgroundFun = new TextBackgroundFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textBackgroundFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_BACKGROUND, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            // Only the flag is cleared; selectedTextLayer stays set, so the style setters above
            // still reach this layer.
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onUnderlineOffsetChanged(float offset) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The slider is centred at 20: 20 gives offset 0, 0 gives -20 and 30 gives +10.
                textLayer.underlineOffset = offset - 20.0f;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onLetterSpacingChanged(float looseness) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.letterSpacing = looseness;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onColorFunSelected() {
            textEditor.setFun(TextEditor.Fun.TEXT_COLOR);
            textEditor.invalidate();

            TextColorFun textColorFun = new TextColorFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textColorFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_COLOR, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onShadowFunSelected() {
            textEditor.setFun(TextEditor.Fun.TEXT_SHADOW);
            textEditor.invalidate();

            TextShadowFun textShadowFun = new TextShadowFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textShadowFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_SHADOW, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onStrokeFunSelected() {
            textEditor.setFun(TextEditor.Fun.TEXT_STROKE);
            textEditor.invalidate();

            TextStrokeFun textStrokeFun = new TextStrokeFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textStrokeFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_STROKE, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onUnderlineFunSelected() {
            textEditor.setFun(TextEditor.Fun.TEXT_UNDERLINE);
            textEditor.invalidate();

            TextUnderlineFun textUnderlineFun = new TextUnderlineFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textUnderlineFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_UNDERLINE, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onDeletelineFunSelected() {
            textEditor.setFun(TextEditor.Fun.TEXT_DELETELINE);
            textEditor.invalidate();

            TextDeletelineFun textDeletelineFun = new TextDeletelineFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textDeletelineFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_DELETELINE, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onFrameFunSelected() {
            textEditor.setFun(TextEditor.Fun.TEXT_FRAME);
            textEditor.invalidate();

            TextFrameFun textFrameFun = new TextFrameFun(textEditor);
            GestureHandler gestureHandler = new GestureHandler(EditTextActivity.this, textFrameFun);
            textEditor.funHandlers.put(TextEditor.Fun.TEXT_FRAME, gestureHandler);

            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.selected = false;
            }
        }

        @Override
        public void onFrameAlphaChanged(int alpha) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The toast shows only on the change from a visible frame to alpha 0, so repeated
                // 0 values while dragging do not repeat it.
                if (alpha == 0 && textLayer.frameAlpha != 0) {
                    ToastUtil.shortCenter(R.string.text_frame_closed);
                }
                textLayer.frameAlpha = alpha;
                textLayer.framePaint.setAlpha(alpha);
                // The inner frame paint is kept fully opaque (255) when the frame alpha is 0;
                // otherwise it follows the frame alpha.
                textLayer.frameInnerPaint.setAlpha(alpha == 0 ? 255 : alpha);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onFrameWidthChanged(float strokeWidth) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.frameWidth = strokeWidth;
                textLayer.framePaint.setStrokeWidth(strokeWidth);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onDeletelineColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.setDeletelineColor(color);
            }
        }

        @Override
        public void onDeletelineWidthChanged(float width) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // The stored width is the slider value plus 1, so 2 is stored as 3, while the
                // paint is given the raw value.
                textLayer.deletelineWidth = 1.0f + width;
                textLayer.deletelinePaint.setStrokeWidth(width);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onDeletelineAlphaChanged(int alpha) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.deletelineAlpha = alpha;
                textLayer.deletelinePaint.setAlpha(alpha);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onTextAlphaChanged(int alpha) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.textAlpha = alpha;
                textLayer.textPaint.setAlpha(alpha);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onLineSpacingChanged(float spacing) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.lineSpacing = spacing;
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onStrokeColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.setStrokeColor(color);
            }
        }

        @Override
        public void onUnderlineWidthChanged(float width) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.underlineWidth = width;
                textLayer.underlinePaint.setStrokeWidth(width);
                textLayer.view.invalidate();
            }
        }

        @Override
        public void onFrameColorChanged(int color) {
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                textLayer.setFrameColor(color);
            }
        }

        @Override
        public void onBendChanged(float bendValue) {
            Timber.tag(EditTextActivity.this.getClass().getSimpleName()).d("bendValue:%s", bendValue);
            TextLayer textLayer = textEditor.getSelectedTextLayer();
            if (textLayer != null) {
                // A bend of 1.0 means unbent throughout this class, since refreshVipState and the
                // done check both test != 1.0f. A slider value of 0 is therefore mapped to 1 to
                // mean no bend.
                if (bendValue == 0.0f) {
                    bendValue = 1.0f;
                }
                textLayer.bendValue = bendValue;
                // Any real bend switches orientation 1 back to 0 and strips newlines, so bent text
                // lies on one line; for example, "AB\nCD" becomes "ABCD". Returning the bend to 1
                // does not restore the removed newlines.
                if (bendValue != 1.0f) {
                    if (textLayer.orientation == 1) {
                        textLayer.orientation = 0;
                    }
                    textLayer.text = textLayer.text.replaceAll("\n", "");
                }
                textLayer.view.invalidate();
                // Bend counts as VIP use, so the tips state is recomputed on every change.
                refreshVipState();
            }
        }

        @Override
        public void onTemplateSelected(TextTemplateBean textTemplateBean) {
            // The new layer is appended last. The export in onViewClicked draws textLayers in list
            // order, so it lands above earlier layers in the result.
            TextLayer textLayer = new TextLayer(textEditor, textTemplateBean);
            textLayer.editor = textEditor;
            textEditor.textLayers.add(textLayer);
            // The selection is switched by hand: the old layer's flag is cleared, the field is
            // set, and the select listener is called directly. In this activity that listener is
            // the lambda from init, which syncs the EditText and rebinds the fragments.
            TextLayer previousLayer = textEditor.selectedTextLayer;
            if (previousLayer != null) {
                previousLayer.selected = false;
            }
            textEditor.selectedTextLayer = textLayer;
            OnTextLayerSelectListener selectListener = textEditor.onTextLayerSelectListener;
            if (selectListener != null) {
                selectListener.onTextLayerSelected(textLayer);
            }
            textEditor.invalidate();
        }
    };

    /**
     * True until the first selection callback, which applies the initial font to that first layer
     * only.
     */
    public boolean firstLoad = true;
    @BindView(R.id.panel_root)
    public KPSwitchFSPanelLinearLayout mPanelRoot;
    /**
     * True while the panel is shown. It starts true alongside the showPanel call in init, and
     * iv_pull hides the panel when it is true and shows it when it is false.
     */
    public boolean panelCollapsed = true;
    @BindView(R.id.iv_pull)
    public AppCompatImageView ivPull;
    /**
     * Set when iv_pull collapses the panel, so the keyboard-hidden callback that follows does not
     * reopen it. It is cleared after one use or when the keyboard shows.
     */
    public boolean skipPanelRestore = false;

    @Override
    public int pageName() {
        return R.string.edit_text_activity;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_text_editor);
    }

    @Override
    public void init() {
        // Binding must come first, because every @BindView field is null until this call.
        ButterKnife.bind(this);
        viewModel = new ViewModelProvider(this).get(TextEditorViewModel.class);
        tvVipTips.setText(R.string.used_a_vip_material_2);
        tvVipContent.setText(R.string.vip_content_3);
        List<String> tabs = new ArrayList<>();

        TextEditorRepository repository = TextEditorRepository.Holder.INSTANCE;
        // LinkedHashMap keeps insertion order, so titles, fragments and tab indexes line up:
        // template is 0, font 2, bend 12 and perspective 13.
        Map<Integer, TextEditorFunFrament> funBars = new LinkedHashMap<>();
        funBars.put(R.string.template, new TextEditorFunTemplateFragment());
        funBars.put(R.string.emoticons, new TextEditorFunEmoticonsFragment());
        funBars.put(R.string.font, new TextEditorFunFontFragment());
        funBars.put(R.string.bold_italic, new TextEditorFunBoldItalicFrament());
        funBars.put(R.string.colour, new TextEditorFunColorFragment());
        funBars.put(R.string.size_spacing, new TextEditorFunSizeFragment());
        funBars.put(R.string.stroke, new TextEditorFunStrokeFragment());
        funBars.put(R.string.shadow, new TextEditorFunShadowFragment());
        funBars.put(R.string.background_color, new TextEditorFunBackgroundFragment());
        funBars.put(R.string.frame, new TextEditorFunFrameFragment());
        funBars.put(R.string.strikethrough, new TextEditorFunDeletelineFragment());
        funBars.put(R.string.underline, new TextEditorFunUnderlineFragment());
        funBars.put(R.string.bend, new TextEditorFunBendFragment());
        funBars.put(R.string.perspective, new TextEditorFunPerspectiveFragment());
        for (Map.Entry<Integer, TextEditorFunFrament> entry : funBars.entrySet()) {
            TextEditorFunFrament fragment = entry.getValue();
            // Every fragment reports through the same funListener, so all style changes end up in
            // the setters above.
            fragment.styleCallback = funListener;
            funFragments.add(fragment);
            int entryKey = entry.getKey();
            tabs.add(getString(entryKey));
        }

        // With 14 pages, a limit of 13 keeps every page alive once created, so switching tabs
        // never tears down a fragment that bindTextLayer updates.
        vpFun.setOffscreenPageLimit(13);
        vpFun.setAdapter(new TextFunPagerAdapter(this, getSupportFragmentManager(), 1, tabs));
        tlFun.setTabMode(TabLayout.MODE_SCROLLABLE);
        tlFun.setupWithViewPager(vpFun);

        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tabAt = tlFun.getTabAt(i);
            if (tabAt != null) {
                String tab = tabs.get(i);
                // Inflates a custom tab view for each title. The VIP badge shows only on indexes
                // 12 and 13, the bend and perspective tabs.
                View view = LayoutInflater.from(this).inflate(R.layout.item_text_tab, null);
                AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
                tvTitle.setText(tab);
                View ivVip = view.findViewById(R.id.iv_vip);
                ivVip.setVisibility(i == 12 || i == 13 ? View.VISIBLE : View.GONE);
                tabAt.setCustomView(view);
            }
        }
        tlFun.addOnTabSelectedListener(new TabSelectListener(this));
        editText.addTextChangedListener(new EditTextWatcher(this));

        // Optional font material id, which may be null or empty; both cases give the default font
        // later.
        totalId = getIntent().getStringExtra("intent_total_id");
        Bitmap background = BitmapHolder.bitmap;
        // BitmapHolder.bitmap must be filled by the caller before launch. If BitmapUtil rejects
        // it, result code 5 is set and the screen closes, and none of the listeners below are
        // installed.
        if (!BitmapUtil.isUseful(background)) {
            setResult(5);
            onBackPressed();
        } else {
            textEditor.setBackground(background);
            textEditor.setOnTextLayerSelectListener((TextLayer textLayer) -> {
                // Ignores repeat reports of the same layer so the EditText text and cursor are not
                // reset while the user types.
                if (currentLayer == textLayer) {
                    return;
                }

                currentLayer = textLayer;
                // This setText fires the EditTextWatcher registered above. A null layer clears the
                // field with the cursor at 0; otherwise the cursor goes to the end, so "Hello"
                // puts it at 5.
                editText.setText(textLayer == null ? "" : textLayer.text);
                Editable text = editText.getText();
                if (text != null) {
                    editText.setSelection(textLayer == null ? 0 : text.length());
                } else {
                    editText.setSelection(0);
                }

                if (firstLoad) {
                    firstLoad = false;
                    // The font path is the material directory of the first app entry plus the file
                    // name of its first picture. Any exception, such as an empty list or an
                    // unreadable file, falls back to Typeface.DEFAULT but still records totalId
                    // and the material's VIP flag.
                    if (!TextUtils.isEmpty(totalId)) {
                        MaterialBean materialBean = viewModel.getMaterialBean(totalId, "font");
                        if (materialBean == null) {
                            // When no material is found for the id, the default font is applied
                            // with id "fontdefault0001" and VIP false.
                            funListener.onTypefaceChanged(new TextEditorTypefaceData(Typeface.DEFAULT, "fontdefault0001", false));
                        } else {
                            FontMaterialRepository.getInstance();
                            Typeface typeface;
                            try {
                                MaterialBean.ApplistBean firstApp = materialBean.getApplist().get(0);
                                String fontDir = MaterialUtil.getMaterialDir(firstApp.getId(), "font");
                                MaterialBean.ApplistBean app = materialBean.getApplist().get(0);
                                typeface = Typeface.createFromFile(fontDir
                                        + MaterialPathUtil.getFileName(app.getPiclist().get(0).getPic()));
                            } catch (Exception e) {
                                typeface = Typeface.DEFAULT;
                            }
                            boolean vipMaterial = materialBean.isVipMaterial();
                            funListener.onTypefaceChanged(new TextEditorTypefaceData(typeface, totalId, vipMaterial));
                        }
                        // Cleared so the incoming font is applied only once.
                        totalId = "";
                    } else {
                        funListener.onTypefaceChanged(new TextEditorTypefaceData(Typeface.DEFAULT, "fontdefault0001", false));
                    }
                }

                // Every fragment is rebound to the new selection, including with null when nothing
                // is selected, so its controls reflect that layer.
                if (!ListUtil.isEmpty(funFragments)) {
                    for (TextEditorFunFrament funFragment : funFragments) {
                        if (funFragment != null) {
                            funFragment.bindTextLayer(textLayer);
                        }
                    }
                }
            });
            // Perspective use and layer deletion both change what counts as VIP use, so both
            // trigger refreshVipState.
            textEditor.setPerspectiveChangeListener(perspective -> {
                Timber.tag(EditTextActivity.class.getSimpleName()).d("视角使用：%s", perspective);
                refreshVipState();
            });
            textEditor.setOnDeleteLayerListener(() -> refreshVipState());

            // When the value is true and the user is not VIP, the subscription tips are shown;
            // false or null hides them. VIP users never see the tips, even when the value is true.
            vipLiveData.observe(this, val -> {
                if (val != null) {
                    if (val) {
                        if (!App.getApp().isVip()) {
                            mClSubscriptionTips.clearAnimation();
                            mClSubscriptionTips.setVisibility(View.VISIBLE);
                        }
                        Timber.tag("TextEditor").d("已使用vip功能");
                    } else {
                        hideVipTips();
                        Timber.tag("TextEditor").d("未使用vip功能");
                    }
                } else {
                    hideVipTips();
                    Timber.tag("TextEditor").d("未使用vip功能");
                }
            });
        }

        // Track the soft keyboard height through layout changes of the content view
        KPSwitchFSPanelLinearLayout panelRoot = this.mPanelRoot;
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        boolean fullScreen = ViewUtil.isFullScreen(this);
        boolean translucentStatus = ViewUtil.isTranslucentStatus(this);
        // Reads fitsSystemWindows from the first child of the content view; together with the
        // full-screen and translucent-status flags and the display height, it configures the
        // keyboard status listener.
        boolean fitsSystemWindows = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)
                .getFitsSystemWindows();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenHeight = point.y;
        cn.dreamtobe.kpswitch.util.KeyboardUtil.KeyboardStatusListener keyboardStatusListener = new cn.dreamtobe.kpswitch.util.KeyboardUtil.KeyboardStatusListener(fullScreen, translucentStatus, fitsSystemWindows,
                contentView, panelRoot, null, screenHeight);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardStatusListener);

        // Touching the edit text hides the panel when it is handled by a placeholder
        View panelView = this.mPanelRoot;
        View focusView = this.editText;
        new PanelSwitchListener(this);
        if (KPSwitchConflictUtil.isHandleByPlaceholder((Activity) panelView.getContext())) {
            // Returns false so the EditText still handles the touch for its cursor and keyboard.
            // The panel is only made INVISIBLE on finger-up, so it keeps its space in the layout.
            focusView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    panelView.setVisibility(View.INVISIBLE);
                }
                return false;
            });
        }

        // The panel starts shown, matching panelCollapsed = true.
        KPSwitchConflictUtil.showPanel(this.mPanelRoot);
        KeyboardUtil keyboardUtil = new KeyboardUtil();
        // When the keyboard appears, the pull icon switches to pull-down. When it hides, the panel
        // is shown again unless skipPanelRestore marks the hide as coming from iv_pull collapsing
        // the panel.
        keyboardUtil.addOnSoftKeyBoardVisibleListener(this, (isPop, keyboardHeight) -> {
            if (isPop) {
                skipPanelRestore = false;
                ivPull.setImageResource(R.drawable.ic_pull_down);
            } else {
                if (skipPanelRestore) {
                    skipPanelRestore = false;
                    return;
                }
                KPSwitchConflictUtil.showPanel(this.mPanelRoot);
            }
        });
    }

    /**
     * Cancels any running animation on the tips view, then removes the view from layout.
     */
    public final void hideVipTips() {
        mClSubscriptionTips.clearAnimation();
        mClSubscriptionTips.setVisibility(View.GONE);
    }

    /**
     * Recomputes from all layers instead of tracking single changes, so deletions are reflected
     * too. An empty layer list gives false for all three flags.
     */
    public final void refreshVipState() {
        boolean fontVip = false;
        boolean bendVip = false;
        boolean perspectiveVip = false;
        List<TextLayer> textLayers = textEditor.getTextLayers();
        for (TextLayer layer :
                textLayers) {
            // A layer without typefaceData counts as not using a VIP font. Layers created
            // from templates get it only when a font is applied.
            if (layer.typefaceData != null && layer.typefaceData.getVipMaterial()) {
                fontVip = true;
            }

            if (layer.perspectiveUsed) {
                perspectiveVip = true;
            }

            if (layer.bendValue != 1.0f) {
                bendVip = true;
            }
        }
        Timber.tag(EditTextActivity.class.getSimpleName())
                .d("fontVip:%s , bendVip:%s , perVip:%s", Boolean.valueOf(fontVip), Boolean.valueOf(bendVip), Boolean.valueOf(perspectiveVip));
        // postValue delivers on the main thread later, so the observer in init runs after this
        // method returns.
        if (bendVip || fontVip || perspectiveVip) {
            vipLiveData.postValue(true);
        } else {
            vipLiveData.postValue(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Forwards successful results to the fragment at index 2, the font tab in the order
            // built in init.
            TextEditorFunFrament funFrament = funFragments.get(2);
            if (funFrament != null) {
                funFrament.onActivityResult(requestCode, resultCode, data);
            }

            // 1002 is the request code used by pay(); coming back from that page as a VIP hides
            // the tips.
            if (requestCode == 1002 && App.getApp().isVip()) {
                hideVipTips();
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_done, R.id.iv_done, R.id.iv_help, R.id.btn_sub, R.id.iv_pull})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sub:
                pay();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_done:
            case R.id.tv_done:
                // Non-VIP users are blocked here for bend and perspective by scanning the layers
                // directly. The check after this adds VIP fonts through vipLiveData.
                List<TextLayer> textLayers = textEditor.getTextLayers();
                boolean function1 = false;
                boolean function2 = false;

                for (TextLayer layer :
                        textLayers) {
                    if (layer.perspectiveUsed) {
                        function1 = true;
                    }

                    if (layer.bendValue != 1.0f) {
                        function2 = true;
                    }
                }

                if (!App.getApp().isVip()) {
                    if (function1 || function2) {
                        pay();
                        return;
                    }
                }

                // Reads the last value set on vipLiveData; null counts as false.
                boolean vipUsed = vipLiveData != null && vipLiveData.getValue() != null && vipLiveData.getValue();

                if (vipUsed && !App.getApp().isVip()) {
                    pay();
                    break;
                }

                for (TextLayer layer :
                        textEditor.getTextLayers()) {
                    layer.typefaceData.getVipMaterial();
                }

                // The loading overlay stays up until one of the two callbacks below hides it.
                clLoading.setVisibility(View.VISIBLE);
                Observable<Object> observable = Observable.create(emitter -> {
                    TextEditor editor = this.textEditor;
                    Bitmap source = editor.sourceBitmap;
                    // Works on a mutable copy of editor.sourceBitmap, so the editor's own bitmap
                    // is never drawn on.
                    Bitmap bitmap = source.copy(source.getConfig(), true);
                    Canvas canvas = new Canvas(bitmap);
                    // exporting is true only while the layers draw onto the export canvas, and
                    // both callbacks reset it again.
                    editor.exporting = true;
                    if (!ListUtil.isEmpty(editor.textLayers)) {
                        for (TextLayer layer : editor.textLayers) {
                            layer.draw(canvas);
                        }
                    }
                    editor.exporting = false;
                    // The result goes back through BitmapHolder, the same holder the background
                    // came from. The success callback then sets RESULT_OK and finishes on the main
                    // thread.
                    BitmapHolder.bitmap = BitmapUtil.copy(bitmap);
                    // A single placeholder item signals that drawing is done; the subscriber
                    // ignores its value.
                    emitter.onNext(" ");
                });
                // Drawing runs on the io scheduler and the UI updates run on the main thread. The
                // subscription is kept in getDisposables().
                getDisposables().add(observable
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            textEditor.exporting = false;
                            clLoading.setVisibility(View.GONE);
                            ivDone.setEnabled(true);
                            setResult(RESULT_OK);
                            finish();
                        }, throwable -> {
                            Timber.e(throwable);
                            textEditor.exporting = false;
                            clLoading.setVisibility(View.GONE);
                            ivDone.setEnabled(true);
                        }));
                break;
            case R.id.iv_help:
                new HelpVideoDialog().show(getSupportFragmentManager());
                break;
            case R.id.iv_pull:
                // Collapse branch: sets skipPanelRestore before hiding the keyboard, so the
                // keyboard-hidden callback does not reopen the panel. It then clears focus and
                // removes the panel from layout with GONE.
                if (panelCollapsed) {
                    skipPanelRestore = true;
                    panelCollapsed = false;
                    ivPull.setImageResource(R.drawable.ic_pull_up);
                    View panelView = this.mPanelRoot;
                    Activity activity = (Activity) panelView.getContext();
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus != null) {
                        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
                        currentFocus.clearFocus();
                    }
                    panelView.setVisibility(View.GONE);
                } else {
                    // Expand branch: restores the pull-down icon and the flag, then shows the
                    // panel again.
                    ivPull.setImageResource(R.drawable.ic_pull_down);
                    panelCollapsed = true;
                    KPSwitchConflictUtil.showPanel(this.mPanelRoot);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared TextMaterialGroupLoadUtil instance when this screen is destroyed.
        TextMaterialGroupLoadUtil.Holder.INSTANCE.release();
    }

    /**
     * Opens the VIP promotion page for a result with request code 1002, which onActivityResult
     * checks. It passes the click position from getClickPosition and a fixed source label.
     */
    public void pay() {
        int clickPosition = getClickPosition();
        ARouter.getInstance().build("/vip/vipPromotion").withInt("intent_click_position", clickPosition)
                .withString("from_action", "\u6587\u5b57\u7f16\u8f91").navigation(this, 1002);
    }
}
