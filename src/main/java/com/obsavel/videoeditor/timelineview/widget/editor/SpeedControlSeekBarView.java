/*
 * A custom speed slider that draws 41 ticks in four segments of 10 steps: 0.25X–0.5X, 0.5X–1X,
 * 1X–2X and 2X–4X. Within a segment, speed rises linearly to twice the segment's start. Touch
 * events move thumbX inside the scale. Each onDraw turns thumbX back into a speed rounded to two
 * decimals, shows it in a label while the user touches the bar, and reports it with the last touch
 * action. setSpeed places the thumb only at the first draw. One second after release, a handler
 * hides the label, and from then on draws stop notifying the listener until the next touch.
 */
package com.obsavel.videoeditor.timelineview.widget.editor;

import app.timeline.util.DebugLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.timelineview.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 文件功能:
 * 1.创建自定义画笔、文字
 * 2.初始化画笔、文字
 * 3.绘制刻度、速度文字和滚轴
 * 4.监听滚轴移动的变化
 * 5.显示/隐藏当前速度标签，并通知速度变化
 */
public class SpeedControlSeekBarView extends View {
    //画笔
    public Paint scalePaint,textPaint,thumbPaint;
    //测量宽、测量高、左内边距、刻度步宽
    public int measuredWidth,measuredHeight,leftPadding=0,stepWidth;
    //当前滚轴X轴的位置、上一次触摸X位置、速度
    public float thumbX=0,lastTouchX,speed=1;
    //滚轴位置是否已按速度初始化、是否显示速度标签、是否已隐藏速度标签
    public boolean speedInitialized = false,showingSpeedLabel,speedLabelHidden;
    /**
     * Decoded once in initPaints and read by every draw to size and place the thumb.
     */
    public Bitmap thumbBitmap=null;
    /**
     * The no-argument Handler uses the looper of the thread that builds the view, so the delayed
     * label hide runs on that thread.
     */
    public Handler handler=new Handler();
    public SpeedChangeListener speedChangeListener;
    /**
     * Its density turns dp sizes into pixels throughout; for example, at density 3 the 20 dp
     * padding is 60 px.
     */
    public DisplayMetrics displayMetrics;

    //滚轴触摸事件
    public int touchAction=0;

    public SpeedControlSeekBarView(Context context) {
        super(context);
        initPaints(context);
    }

    public SpeedControlSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SpeedControlSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /** 初始化
    * 1.设置画笔、文字、滚轴
    * 2.初始化滚轴位置
    * 3.加载滚轴图片
    */
    public final void initPaints(Context context) {
        scalePaint =new Paint();
        displayMetrics=context.getResources().getDisplayMetrics();
        //设置刻度颜色
        scalePaint.setColor(context.getResources().getColor(R.color.color_time_line_speed_seekbar_scale));
        //设置刻度样式
        scalePaint.setStyle(Paint.Style.FILL);
        //设置刻度线宽
        scalePaint.setStrokeWidth(displayMetrics.density*1.25f);
        //设置启用抗锯齿功能
        scalePaint.setAntiAlias(true);

        textPaint =new Paint();
        //设置文字样式
        textPaint.setStyle(Paint.Style.FILL);
        //设置文字线宽
        textPaint.setStrokeWidth(displayMetrics.density*1.0f);
        //文字大小
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,9.33f,context.getResources().getDisplayMetrics()));
        //设置文字颜色
        textPaint.setColor(0xffffffff);
        //设置启用抗锯齿功能
        textPaint.setAntiAlias(true);

        thumbPaint =new Paint();
        //设置滚轴显示颜色
        thumbPaint.setColor(context.getResources().getColor(R.color.color_time_line_speed_seekbar_thumb));
        //设置滚轴样式
        thumbPaint.setStyle(Paint.Style.FILL);
        //设置滚轴文字大小
        thumbPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,10.67f,context.getResources().getDisplayMetrics()));
        //设置滚轴线宽
        thumbPaint.setStrokeWidth(displayMetrics.density*2.0f);
        //设置启用抗锯齿功能
        thumbPaint.setAntiAlias(true);

        // The padding is truncated to whole pixels, and the thumb starts at the left end of the
        // scale until the first draw moves it by speed.
        thumbX = leftPadding=(int) (20*displayMetrics.density);
        thumbBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_timeline_slider);
    }

    /**绘制刻度、速度文字、滚轴和速度标签
     * 1.刻度步宽=（测量宽度-左内边距*2）/40
     * 2.首次绘制时按当前速度计算滚轴X轴位置
     * 3.按滚轴位置计算速度并通知监听器
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //刻度步宽（40等分）
        stepWidth = (measuredWidth-leftPadding*2) / 40;
        //刻度的Y轴、文字的Y轴
        float centerY,textY;
        float x,textX;
        DebugLog.logInfo("zdg106","onDraw");
        // Ticks 0 to 40 inclusive: every tenth tick is 40 px tall and labeled, the rest are 20 px,
        // all centered at 5/8 of the height.
        for (int i = 0;i<=40;i++){
            if (i%10 == 0){
                //左内边距 + 步宽*i
                x = leftPadding+stepWidth*i;
                //测量高 * 5 / 8
                centerY = measuredHeight*5/8;
                //画长刻度线
                canvas.drawLine(x,centerY-20,x,centerY+20,scalePaint);
                //开始
                if (i==0){
                    textX = leftPadding+stepWidth*i;
                    //描绘文字
                    canvas.drawText("0.25X",textX - textPaint.measureText("0.25X")/2,measuredHeight * 7/8,textPaint);
                    //中
                }else if (i==10){
                    textX = leftPadding+stepWidth*i;
                    //描绘文字
                    canvas.drawText("0.5X",textX - textPaint.measureText("0.5X")/2,measuredHeight * 7/8,textPaint);
                    //中
                }else if (i==20){
                    //刻度位置 - 文字宽度 / 2
                    textX = leftPadding+stepWidth*i - textPaint.measureText("1X")/2;
                    //测量高 * 7 / 8
                    textY = measuredHeight * 7/8;
                    //描绘文字
                    canvas.drawText("1X",textX,textY,textPaint);
                    //中
                }else if (i==30){
                    textX = leftPadding+stepWidth*i - textPaint.measureText("2X")/2;
                    textY = measuredHeight * 7/8;
                    canvas.drawText("2X",textX,textY,textPaint);
                    //结束
                }else if (i==40){
                    textX = leftPadding+stepWidth*i - textPaint.measureText("4X")/2;
                    textY = measuredHeight * 7/8;
                    canvas.drawText("4X",textX,textY,textPaint);
                }
            }else {
                //左内边距 + 步宽*i
                x = leftPadding+stepWidth*i;
                //测量高 * 5 / 8
                centerY = measuredHeight*5/8;
                //画短刻度线
                canvas.drawLine(x,centerY-10,x,centerY+10,scalePaint);
            }
        }
        // Runs once only, so a later setSpeed does not move the thumb unless speedInitialized is
        // cleared.
        if (!speedInitialized){
            //当前速度
            float cSpeed = speed;
            // Inverse of the speed mapping below. Example with speed 1.5, step 24 and padding 60:
            // (1.5−1)·10·24/1 = 120, plus 60 + 480, gives thumbX 660. Speeds below 0.25 or above 4
            // fall to the 1X tick.
            if (cSpeed >= 0.25 && cSpeed <= 0.5){
                //0.25 - 0.5 区间（double运算）
                thumbX = (int) ((cSpeed-0.25) * 10 * stepWidth /0.25) + leftPadding;
            }else if (cSpeed > 0.5 && cSpeed <= 1){
                thumbX = (int) ((cSpeed - 0.5) * 10 * stepWidth /0.5) + leftPadding+stepWidth * 10;
            }else if(cSpeed > 1 && cSpeed <= 2){
                thumbX = (int) ((cSpeed - 1) * 10 * stepWidth /1.0f) + leftPadding+stepWidth * 20;
            }else if(cSpeed > 2 && cSpeed <= 4){
                thumbX = (int) ((cSpeed - 2) * 10 * stepWidth/2.0f) + leftPadding+stepWidth * 30;
            }else {
                //超出范围时放在1X位置
                thumbX = leftPadding+stepWidth * 20;
            }
            speedInitialized = true;
        }
        //滚轴图片的源区域
        Rect src = new Rect(0,0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        //屏幕上的显示区域
        RectF dst = new RectF();
        //以滚轴当前X位置（thumbX）为中心
        dst.left = thumbX - thumbBitmap.getWidth() / 2;
        dst.right = thumbX + thumbBitmap.getWidth() / 2;
        //以测量高 * 5 / 8 为中心
        dst.top = measuredHeight*5/8 - thumbBitmap.getHeight() / 2;
        dst.bottom = measuredHeight*5/8 + thumbBitmap.getHeight() / 2;
        canvas.drawBitmap(thumbBitmap,src,dst,null);

        // The label box is 40 dp wide, centered on the thumb, runs from 25 dp to 5 dp above
        // mid-height, and has 10 dp corners.
        float scaleWidth = thumbX;
        //左
        float left = (scaleWidth -20*displayMetrics.density);
        //上
        float top = measuredHeight / 2 - 25 *displayMetrics.density;
        //下
        float bottom = (measuredHeight / 2 - 5 *displayMetrics.density);
        //右
        float right = (scaleWidth + 20*displayMetrics.density);
        float radius = 10 * displayMetrics.density;
        // This local speed hides the field: the shown speed comes only from the thumb position,
        // and it stays 1 if thumbX lies in no segment.
        float startX = -1; float speed = 1;
        // Each segment adds start·offset/(10·step). Example with padding 60 and step 24: thumbX
        // 660 is in the 1X segment, offset 120, speed 1 + 120/240 = 1.5. The last segment includes
        // its right end, so the final tick gives 2 + 2·240/240 = 4.
        if (scaleWidth >= leftPadding && scaleWidth < leftPadding + stepWidth * 10){
            startX = scaleWidth - leftPadding;
            speed = 0.25f;
            speed += (speed * startX) / 10 / stepWidth;
        }else if (scaleWidth >= leftPadding + stepWidth * 10 && scaleWidth < leftPadding + stepWidth * 20){
            startX = scaleWidth - leftPadding - stepWidth*10;
            speed = 0.5f;
            speed += (speed * startX) / 10 / stepWidth;
        }else if (scaleWidth >= leftPadding + stepWidth * 20 && scaleWidth < leftPadding + stepWidth * 30){
            startX = scaleWidth - leftPadding - stepWidth * 20;
            speed = 1.0f;
            speed += (speed * startX) / 10 / stepWidth;
        }else if (scaleWidth >= leftPadding + stepWidth * 30 && scaleWidth <= leftPadding + stepWidth * 40){
            startX = scaleWidth - leftPadding - stepWidth * 30;
            speed = 2.0f;
            speed += (speed * startX) / 10 / stepWidth;
        }
        DebugLog.logInfo("zdg106","speed:"+speed);
        //设置小数点
        NumberFormat num = NumberFormat.getNumberInstance(Locale.US);
        //最多保留两位小数
        num.setMaximumFractionDigits(2);
        float speed1 = Float.parseFloat(num.format(speed));
        // True from touch down until one second after release.
        if ( showingSpeedLabel ) {
            //描绘图形
            canvas.drawRoundRect(new RectF(left, top, right, bottom), radius,radius,thumbPaint);
            //描绘文字
            canvas.drawText(speed1+"X",thumbX - textPaint.measureText(speed1+"X")/2,measuredHeight / 2 - displayMetrics.density * 13,textPaint);
        }

        //通知速度变化
        if ( speedChangeListener != null && !speedLabelHidden) {
            speedChangeListener.onSpeedChanged(speed1,touchAction);
        }
    }
    @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        //获取widthMeasureSpec模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With AT_MOST or EXACTLY the view takes the full size offered, so wrap_content fills the
        // parent's space; UNSPECIFIED gives 0.
        if(widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY){
            measuredWidth = widthSize;
        }else{
            measuredWidth = 0;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if(heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY){
            measuredHeight = heightSize;
        }else{
            measuredHeight = 0;
        }
        DebugLog.logInfo("zdg106","onMeasure");
        DebugLog.logInfo("zdg106","width:"+measuredWidth);
        setMeasuredDimension(measuredWidth,measuredHeight);
    }

    /**监听滚轴位置和状态
     * 按下（ACTION_DOWN）：滚轴移动到触摸位置（限制在刻度范围内），显示速度标签
     * 移动（ACTION_MOVE）：位移不小于1时滚轴跟随触摸位置（限制在刻度范围内），显示速度标签
     * 弹起/取消（ACTION_UP/ACTION_CANCEL）：1秒后隐藏速度标签并重绘
     * 其他事件直接返回
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN://按下
                float eventX = event.getX();//当前触摸位置
                lastTouchX = eventX;
                // Only the thumb position is clamped; lastTouchX keeps the raw x for the move
                // deltas.
                if(eventX<leftPadding)eventX = leftPadding;//不小于左内边距
                //不大于 左内边距 + 步宽*40
                if ( eventX > leftPadding + stepWidth * 40 ) {
                    thumbX = leftPadding + stepWidth * 40;
                } else {
                    thumbX = eventX;
                }
                //展示速度标签
                showingSpeedLabel = true;
                speedLabelHidden = false;
                // Cancels a pending hide from an earlier release, so the label stays while this
                // touch lasts.
                handler.removeCallbacksAndMessages(null);
                touchAction = MotionEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_MOVE://移动
                float currentLocationX = event.getX();
                float detaX = currentLocationX - lastTouchX;//与上一次触摸位置的差值
                // A move whose x is within 1 px of the view's left edge is dropped, and lastTouchX
                // is not updated.
                if (Math.abs(currentLocationX - 0) < 1) {//触摸位置在0附近时忽略
                    return true;
                }
                // lastTouchX still advances, so the next delta is measured from this event, not
                // from the last position that moved the thumb.
                if (Math.abs(detaX) < 1) {//位移小于1时只更新上一次触摸位置
                    lastTouchX = currentLocationX;
                    return true;
                }
                //限制在 左内边距 到 左内边距 + 步宽*40 之间
                float clampedX = currentLocationX;
                if (clampedX < leftPadding) {
                    clampedX = leftPadding;
                }
                if ( clampedX > leftPadding + stepWidth * 40 ) {
                    thumbX = leftPadding + stepWidth * 40;
                } else {
                    thumbX = clampedX;
                }
                //展示速度标签
                showingSpeedLabel = true;
                speedLabelHidden = false;
                touchAction = MotionEvent.ACTION_MOVE;
                lastTouchX = currentLocationX;
                break;
            case MotionEvent.ACTION_UP://弹起
            case MotionEvent.ACTION_CANCEL://取消
                // After 1000 ms the label is hidden and the redraw no longer notifies the
                // listener; a new touch down removes this pending task.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showingSpeedLabel = false;
                        speedLabelHidden = true;
                        //触发重绘
                        invalidate();
                    }
                }, 1 * 1000);
                // Set before the redraw at the end of this method, so that draw reports UP while
                // the label is still showing.
                touchAction = MotionEvent.ACTION_UP;
                break;
            // Other actions are consumed without a redraw.
            default:
                return true;
        }
            invalidate();//触发重绘
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
    }

    /**设置速度
     * 1.默认当前速度
     */
    public void setSpeed(float speed) {
            DebugLog.logInfo("zdg106","setSpeed");
        // Only stores the value, without a redraw; it sets the thumb position only if no draw has
        // happened yet.
        this.speed = speed;//默认当前速度
    }

    public void setSpeedControlListener(SpeedChangeListener listener) {
            speedChangeListener = listener;
        }

    public interface SpeedChangeListener {
        /**
         * newSpeed is rounded to two decimals and lies from 0.25 to 4 when the thumb is on the
         * scale.
         */
        public void onSpeedChanged(float newSpeed,int touchAction);
    }
}
