/*
 * Computes a video's rotation, zoom and offset on a canvas, clamps them for the current layout
 * mode, and pushes normalized rotation and scale to a VideoNormEffect. Distances use canvas height
 * as 1 and canvas width as canvasAspect. positon is an offset from the canvas centre, and
 * normPostion maps it to 0..1 coordinates. Changing aspects runs refreshMinScale, which derives
 * fit and cover widths via calNormVideoW. Every change then flows through refreshNormSetting,
 * which runs checkScale before checkPosition, because the position limits depend on the clamped
 * scale.
 */
package com.obsavel.libenjoyvideoeditor.view;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.effect.VideoNormEffect;

/**
 * 
 * 1. 视频在不旋转/旋转状态下最少铺满画布； 2. 视频静态/动态缩放比例最小到铺满画布; 3. 视频在画布内平移范围限制；
 * 
 * 
 */
public class CustomVideoLayoutTest {
    public static final float kMaxScale = 10.0f;//最大缩放比例

    public static final int kModeAutoLayout = 0;        //自动布局
    public static final int kModeCutClip = 1;           //视频已经被裁剪
    public static final int kModeCustom = 2;            //自定义布局

    /**
     * Canvas width divided by height. It is also the canvas width in positon units.
     */
    private float canvasAspect = 1.0f;
    private float videoAspect = 1.0f;

    //     stage_w / stage_h
    private float normVideoW = 1.0f;// 视频在画布上最小不能小于的w————不旋转的情况
    private float norm90VideoW = 1.0f;// 视频在画布上最小不能小于的w————旋转90度的情况
    private float normCutVideoW = 1.0f;// 视频在画布上最小不能小于的w————不旋转的情况（裁剪一次）
    private float norm90CutVideoW = 1.0f;// 视频在画布上最小不能小于的w————旋转90度的情况（裁剪一次）

    private float minRotate90Scale = 1.0f;// 旋转90时，scale最小值————不可用直接==
                                          // (norm90_w)/(norm_w)

    //  stage_w / stage_h
    private int normRotate = 0;// 归一化旋转角度
    private Vec2 normScale = new Vec2(1, 1);// 归一化缩放(在stage_w x stage_h
                                            // window上),不包含屏幕比例,也就是aspect
    private Vec2 normPostion = new Vec2(0.5f, 0.5f);// 归一化位置(左下角为原点),,不包含屏幕比例,也就是aspect
    private VideoNormEffect normEffect = null;

    //当前视频位置
    private Vec2 positon = new Vec2(0.0f, 0.0f);// 相对于中心点的偏移(窗口大小1*bgAspect 1),已考虑aspect，注意top y负向
    private float scale = 1.0f;// 当前缩放比例
    private int rotate = 0;// 当前旋转角度
    /**
     * One of kModeAutoLayout, kModeCutClip or kModeCustom. It decides whether checkScale and
     * checkPosition keep user values or override them.
     */
    private int mode = kModeAutoLayout;

    /**
     * @param effect 
     * 
     */
    public CustomVideoLayoutTest(VideoNormEffect effect) {
        normEffect = effect;
    }

    public int getNormRotate() { return normRotate; }

    public Vec2 getNormScale() { return normScale; }

    public Vec2 getNormPostion() { return normPostion; }

    /**
     * Same conversion as normPostion. An x offset of 0 maps to 0.5, the canvas centre.
     */
    public void getPosition(Vec2 edge) {
        edge.x = positon.x/canvasAspect + 0.5f;// 屏幕坐标系，实际转换到normpos坐标系
        edge.y = positon.y + 0.5f;
    }

    public Vec2 getPosition() {
        Vec2 edge = new Vec2(0.0f, 0.0f);
        getPosition(edge);
        return edge;
    }

    public float getScale() { return scale; }

    public int getRotate() { return rotate; }

    public int getMode() { return mode; }

    // 根据视频宽高比，视频要铺满画布,宽高都要大于画布,calc每次调用时calc
    private float calNormVideoW(boolean rotate90, boolean cove) {

        float videoW = 1.0f;
        // videoAspect = video_w/video_h;
        videoW *= videoAspect;// to_stage_w
        //旋转90度
        if (rotate90) {
            if (cove)
                videoW *= Math.max(canvasAspect, 1.0f / videoAspect);//视频覆盖画布
            else
                videoW *= Math.min(canvasAspect, 1.0f / videoAspect);//将视频完全放入画布
        } else {
            if (cove)
                videoW *= Math.max(canvasAspect / videoAspect, 1.0f);
            else
                videoW *= Math.min(canvasAspect / videoAspect, 1.0f);
        }
        return videoW;
    }

    //检查缩放比例
    private void checkScale() {
        // auto layout mode should not set scale;
        if (kModeCustom == mode) {
            if (rotate % 180 != 0) {
                scale = Math.max(minRotate90Scale, scale);
            } else {
                scale = Math.max(1.0f, scale);// 限制视频最小aspect
            }
            scale = Math.min(scale, kMaxScale);
        } else if (kModeCutClip == mode) {
            //视频已被裁剪
            if (rotate % 180 != 0) {
                // Scale that turns the fit width into the cover width. In the 2:1 example, the
                // unrotated cover width of 2 gives 2 / 1.778 = 1.125.
                scale = norm90CutVideoW / normVideoW;
            } else {
                scale = normCutVideoW / normVideoW;
            }
        } else {
            // 自动适应模式，每次都计算
            if (rotate % 180 != 0) {
                // Rotated fit relative to unrotated fit. In the 2:1 example this is 1 / 1.778 =
                // 0.5625, so a rotated video may scale below 1.
                scale = minRotate90Scale;
            } else {
                scale = 1.0f;
            }
        }
    }

    //视频位置是否越过了画布，不能越界
    private void checkPosition() {

        if (kModeCustom != mode) {
            positon.x = 0.0f;
            positon.y = 0.0f;
            return;
        }

        // 宽度限制
        float norm_w = scale * normVideoW;// 视频在画布上显示的宽度
        // Displayed height follows from width and aspect. A rotation by an odd multiple of 90
        // swaps the two dimensions.
        float norm_h = norm_w / videoAspect;// 视频在画布上显示的高度
        if (rotate % 180 != 0) {
            // 旋转90度
            float tmp;
            tmp = norm_w;
            norm_w = norm_h;
            norm_h = tmp;
        }
        if (norm_h <= 1.0f) {
            // 画布上下有空白，y坐标仅限制在范围内
            positon.y = 0;
        } else {
            //视频在画布中上下都不能有空白
            positon.y =
                (float) Math.max(positon.y, 0.5f - norm_h / 2.0);// 视频最大偏移不能越过阀值（上有空白）
            positon.y =
                (float) Math.min(positon.y, norm_h / 2.0 - 0.5f);// 视频最大偏移不能越过阀值（下有空白）
        }

        if (norm_w <= canvasAspect) {
            // 画布左右有空白
            positon.x = 0;
        } else {
            // The same clamp on the x axis against the canvas width: ±(norm_w - canvasAspect) / 2.
            positon.x =
                (float) Math.max(positon.x,
                                 canvasAspect / 2.0f - norm_w / 2.0);// 视频最大偏移不能越过阀值（右边空白）
            positon.x =
                (float) Math.min(positon.x,
                                 norm_w / 2.0 - canvasAspect / 2.0f);// 视频最大偏移不能越过阀值（左边空白）
        }
    }

    /*
     * 更新视频效果渲染："归一化"值，进行渲染
     */
    private void refreshNormSetting() {
        checkScale();// 检查缩放比例阀值
        checkPosition();// 检查移动阀值
        // 归一化旋转角度
        normRotate = rotate;
        // 归一化缩放比例
        normScale.x = normScale.y = scale;
        // 归一化位置
        normPostion.x = positon.x / canvasAspect + 0.5f;
        normPostion.y = positon.y + 0.5f;

        // Only rotation and scale go to the effect. The normalized position is only exposed
        // through getNormPostion.
        if (normEffect != null) {
            normEffect.setRotateDegree(normRotate);
            normEffect.setScale(normScale);
        }
    }

    //对视频进行缩放等一些操作时，更新最小缩放比例值
    private void refreshMinScale() {
        normVideoW = calNormVideoW(false, false);// 视频在画布上最小不能小于的w————不旋转的情况（默认值）->最小scale，保证视频全部在画布里（避免了空白）
        norm90VideoW = calNormVideoW(true, false);// 视频在画布上最小不能小于的w————旋转90度的情况（默认值）
        normCutVideoW = calNormVideoW(false, true);// 覆盖一次模式不等于原视频长宽，有裁剪
        norm90CutVideoW = calNormVideoW(true, true);// 旋转90度，覆盖一次模式不等于原视频长宽，有裁剪
        // Must be computed after both fit widths, because checkScale reads it in the
        // refreshNormSetting call that follows.
        minRotate90Scale = norm90VideoW / normVideoW;// 旋转90时，scale最小值

        refreshNormSetting();
    }


    ///////////////////  若干接口

    // 设置canvasAspect、videoAspect、mode
    public void setCanvasVideoAspect(float canvas, float video) {
        // The custom scale and offset were relative to the old aspects, so it falls back to auto
        // layout. checkPosition then recentres the video.
        if (mode == kModeCustom) {
            mode = kModeAutoLayout;// 旧有模式，由于画布比例改变，切换到自动模式，可自行重新进入编辑
        }

        canvasAspect = canvas;// 画布aspect
        videoAspect = video;

        refreshMinScale();// 新得到canvasAspect、videoAspect值后，更新最小缩放比例
    }

    // ---- 导出、导入配置相关
    /*
     *  设置视频效果
     */
    public void setParameter(float canvas, float video, Vec2 pos, float s, int r, int m) {
        canvasAspect = canvas;
        videoAspect = video;
        // Inverse of the normPostion mapping. Imported values are then clamped by refreshMinScale
        // according to mode m.
        positon.x = (pos.x - 0.5f) * canvasAspect;
        positon.y = pos.y - 0.5f;
        scale = s;
        rotate = r;
        mode = m;

        refreshMinScale();// 视频宽高不可变
    }

    // ---- 兼容旧的像素位置数据
    /*
     *  按实际像素位置预估
     *  首先计算以旧的视频显示大小，与画布的大小，而决定的视频缩放大小。
     *  再将视频中心点移动到正确的位置。
     *  只有画布和视频的宽高比都与传入的比例一致时才进入自定义模式，否则为自动布局。
     */
    public void setOldParameter(float vAspect, float canvas, int videoPosX,
                             int videoPosY, int canvasW, int canvasH, int videoW,
                             int videoH, int videoRotate) {

        // The first argument is stored as the canvas aspect and the second as the video aspect.
        // The pixel check below pairs them the same way.
        canvasAspect = vAspect;
        videoAspect = canvas;
        //视频旋转角度
        rotate = videoRotate;
        mode = kModeAutoLayout;// 默认为自动布局模式

        if (canvasW <= 0 || canvasH <= 0 || videoW <= 0 || videoH <= 0) {
            //  视频宽高不能小于0
            refreshMinScale();
            return;
        }

        // Enters custom mode only when both ratios match the pixel sizes within 0.003. For
        // example, 1920x1080 gives 1.7778, which matches an aspect of 1.778.
        if (Math.abs(vAspect-canvasW/(float)canvasH) < 0.003 &&
            Math.abs(canvas-videoW/(float)videoH) < 0.003) {
            mode = kModeCustom;
            
            // 缩放比例=视频宽 / (视频在画布上显示的最小宽度 * 画布高)
            float old_scale = videoW / (calNormVideoW(false, false) * canvasH);
            scale = old_scale;

            /*
             * 当前画布的中心点在当前画布的位置
             */
            int centerX = videoPosX + canvasW / 2;
            int centerY = videoPosY + canvasH / 2;

            /*
             * 实际上等于视频中心点坐标
             */
            if (rotate % 180 != 0) {
                int tmp;
                tmp = videoW;
                videoW = videoH;
                videoH = tmp;
            }
            int centerVideoX = videoW / 2;
            int centerVideoY = videoH / 2;
            // 计算出旧有centerX/centerY相对默认居中 距离
            float offsetX = centerVideoX - centerX;
            float offsetY = centerVideoY - centerY;

            offsetX /= canvasW;
            offsetY /= canvasH;
            // 转为<0.5f
            positon.x = offsetX;
            positon.x *= canvasAspect;
            positon.y = offsetY;

        }

        refreshMinScale();// 视频宽高不可变

    }

    /**
     * 移动视频画面
     *
     * @param dx
     *            移动x距离
     * @param dy
     *            移动y距离
     */
    public void offsetPosition(float dx, float dy) {
        // dx and dy are fractions of the canvas width and height. Any drag switches to custom
        // mode, so the offset is kept and then clamped.
        mode = kModeCustom;
        positon.x += dx * canvasAspect;
        positon.y += dy;

        refreshNormSetting();//位置变化
    }

    /**
     * 设置缩放倍数，以(dx, dy)为缩放中心
     *
     * @param s   当前缩放
     * @param dx    当前x位置
     * @param dy    当前y位置
     */
    public void setScale(float s, float dx, float dy) {
        mode = kModeCustom;

        // The zoom anchor is converted into positon units. The scale is clamped before the ratio
        // is taken, so the anchor stays fixed under the scale that is actually applied.
        float old_posy = (float) (dy - 0.5);
        float old_posx = (float) (dx - 0.5) * canvasAspect;

        float old_s_scale = scale;
        scale = s;        //当前缩放
        checkScale();

        // Scales the offset from the anchor. With the anchor at the canvas centre, the position is
        // simply multiplied by the scale ratio.
        positon.x =
            (positon.x - old_posx) * (scale / old_s_scale) + old_posx;
        positon.y =
            (positon.y - old_posy) * (scale / old_s_scale) + old_posy;

        refreshNormSetting();//缩放
    }

    /**
     * Re-clamps the scale and position, because rotating by 90 changes the minimum scale and swaps
     * the limits.
     */
    public void setRotate(int r) {
        rotate = r;

        refreshNormSetting();
    }

    /**
     * Switching to auto or cut-clip mode overrides the scale and recentres the video in the
     * refresh.
     */
    public void setMode(int m) {
        mode = m;

        refreshNormSetting();
    }

}
