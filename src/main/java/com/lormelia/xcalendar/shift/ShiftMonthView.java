/*
 * Draws one month grid of a shift calendar as a MonthView subclass of the CalendarView library.
 * The library calls the constructor once and onPreviewHook before the month is drawn, then for
 * each cell the selected background, the scheme layer and the text. The constructor builds the
 * extra paints and dp-based sizes, and onPreviewHook lines the inherited paints up with the custom
 * font and weight. Each cell gets a background fill for today or the selection, scheme marks
 * chosen by scheme type (holiday text, shift band or dot), the day number, an optional lunar line
 * and a thin border. Two user preferences, read while drawing, switch the holiday marks and the
 * lunar text on or off.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dravovo.mdroid.tools.PrefsUtil;

import java.util.List;

public class ShiftMonthView extends MonthView {

    /**
     * Text colour for weekday numbers of the current month; onDrawText sets it to black on every
     * call, so a value set anywhere else does not last.
     */
    private int month_text_color;
    /**
     * 格子边框
     */
    private Paint mBackPaint = new Paint();
    /**
     * 日期文本
     */
    private Paint mTextPaint = new Paint();
    /**
     * 节气文本
     */
    private Paint mSolarTermTextPaint = new Paint();

    /**
     * 当前日期背景
     */
    private Paint mCurrentDayPaint = new Paint();
    /**
     * 调休
     */
    private Paint mDutyPaint = new Paint();
    /**
     * 节假日文本
     */
    private Paint mSchemeHolidayWorkTextPaint = new Paint();
    /**
     * 字体
     */
    private Typeface mFont;
    /**
     * 非本月份透明
     */
    private int alpha = 80;
    /**
     * 圆角
     */
    private int round = 0;
    /**
     * Raw pixel offset, not scaled by dp; onDrawText lifts the day number by twice this value and
     * the lunar line by once this value.
     */
    int tPadding = 8;


    /**
     * 周末颜色
     */
    int weekend_text_color = Color.parseColor("#cd3933");

    /**
     * 班次填充
     */
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * Fill paint for the small dot drawn for type 2 schemes, with radius mPointRadius.
     */
    private Paint mPointPaint = new Paint();
    private int pointColor = 0xffdb5860;
    /**
     * Only used to work out mSchemeBaseLine; nothing is drawn with this radius.
     */
    private float mCircleRadius;
    private float mRadio;
    private int mPadding;
    /**
     * Offset below y + mPadding for the baseline of type 0 holiday text; it is set once in the
     * constructor.
     */
    private float mSchemeBaseLine;
    private float mPointRadius;



    /**
     * Copies the inherited lunar text size onto mSolarTermTextPaint, because the constructor never
     * sets its size. It also turns off fake bold on the inherited paints and applies mFont, which
     * the constructor has already loaded, to the day-number paints. Numbers from other months get
     * alpha 80 here.
     */
    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mSchemeBasicPaint.setFakeBoldText(false);

        mCurDayTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);

        mCurMonthTextPaint.setTypeface(mFont);
        mOtherMonthTextPaint.setTypeface(mFont);
        mCurDayTextPaint.setTypeface(mFont);
        mSelectTextPaint.setTypeface(mFont);

        mOtherMonthTextPaint.setAlpha(alpha);
    }
    public ShiftMonthView(Context context) {
        super(context);

        // The font is loaded once for each view from the app assets; Typeface.createFromAsset
        // throws if the asset cannot be found.
        mFont = Typeface.createFromAsset(context.getAssets(), "font/calendar.ttf");

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(false);

        mSolarTermTextPaint.setColor(0xff369c5a);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeHolidayWorkTextPaint.setAntiAlias(true);
        mSchemeHolidayWorkTextPaint.setStyle(Paint.Style.FILL);
        mSchemeHolidayWorkTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeHolidayWorkTextPaint.setFakeBoldText(false);
        mSchemeHolidayWorkTextPaint.setColor(0xff03ce90);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(false);
        mSchemeBasicPaint.setColor(0xffffffff);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0x55bcbcbc);
        mCurrentDayPaint.setFakeBoldText(false);

        mDutyPaint.setAntiAlias(true);
        mDutyPaint.setStyle(Paint.Style.FILL);
        mDutyPaint.setColor(0x55b8f0e9);
        mDutyPaint.setFakeBoldText(false);


        // These convert dp to pixels, so at density 2 the values 7, 6 and 3 dp become 14, 12 and 6
        // px.
        mCircleRadius = dipToPx(getContext(), 7);
        mRadio = dipToPx(getContext(), 6);
        mPadding = dipToPx(getContext(), 3);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // The baseline is measured with the text size mSchemeBasicPaint has at this point, before
        // onDrawScheme changes it to the lunar size, so it does not follow later size changes.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(1);
        mBackPaint.setColor(0x80cfcfcf);


        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(pointColor);
        mPointRadius = dipToPx(context, 2);
    }

    /**
     * Fills the whole cell with a translucent grey rectangle whose corners are square, since round
     * is 0. Returning true tells the library to go on and draw the schemes on the selected cell as
     * well.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setColor(0x55bcbcbc);

        RectF rectF = new RectF(x, y, x + mItemWidth, y + mItemHeight);
        canvas.drawRoundRect(rectF, round, round, mSelectedPaint);
        return true;
    }


    /**
     * @param canvas
     * @param calendar calendar 当前的日期实体
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // This is read for each scheme cell; when it is false only the type 0 holiday marks are
        // skipped, and shift bands and dots still draw.
        boolean switch_holiday = PrefsUtil.getBoolean("sp_key_switch_holiday", true);
        // Both scheme paints take the lunar text size on every call, and the label colour is reset
        // to white once per cell, before the loop rather than for each scheme.
        mSchemeBasicPaint.setTextSize(mSchemeLunarTextPaint.getTextSize());
        mSchemeTextPaint.setTextSize( mSchemeLunarTextPaint.getTextSize());
        mSchemeTextPaint.setColor(0xffffffff);
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if(schemes==null){
            return;
        }
        for(Calendar.Scheme scheme:schemes){
            // setColor also sets the alpha from the scheme colour, so the alpha of 50 applied
            // below lasts only for the current scheme.
            mSchemeBasicPaint.setColor(scheme.getShcemeColor());
            // Type 0 draws short text centred 2 * mPadding in from the cell's right edge, near the
            // top.
            if(scheme.getType()==0&&switch_holiday){
                canvas.drawText(scheme.getScheme(), x+mItemWidth - mPadding*2, y + mPadding+mSchemeBaseLine,mSchemeBasicPaint);
            }else if(scheme.getType()==1){//画选中范围
                // A positive int in obj makes the band translucent and draws its label in the
                // scheme colour instead of white.
                if(scheme.getObj()!=null&&(int)scheme.getObj()>0){
                    mSchemeBasicPaint.setAlpha(50);
                    mSchemeTextPaint.setColor(scheme.getShcemeColor());
                }

                //周末
                if(scheme.getOther().equals("1")){
                    // When other equals "1", the whole cell is filled with mDutyPaint first,
                    // underneath the band.
                    RectF basicRect = new RectF(x,y,x+mItemWidth,y+mItemHeight);
                    canvas.drawRoundRect(basicRect,round,round,mDutyPaint);
                }
                
                // The band is inset 16 px on each side and runs from mTextBaseLine +
                // mItemHeight/10 - 12 down to 12 px above the bottom. mItemHeight/10 is integer
                // division, so a height of 95 gives 9.
                RectF basicRect = new RectF(x+16,y+mTextBaseLine+mItemHeight/10-12,x+mItemWidth-16,y+mItemHeight-12);
                canvas.drawRoundRect(basicRect,5,5,mSchemeBasicPaint);
                // Centres the text vertically with half the line height minus bottom plus centerY;
                // for example top -20 and bottom 5 put the baseline at centerY + 7.5.
                float baseLine = (mSchemeTextPaint.getFontMetrics().bottom - mSchemeTextPaint.getFontMetrics().top) / 2 - mSchemeTextPaint.getFontMetrics().bottom+basicRect.centerY();
                canvas.drawText(scheme.getScheme(), basicRect.centerX(), baseLine, mSchemeTextPaint);
            }else if(scheme.getType()==2){
                // Type 2 draws a dot near the top-left of the cell; any other type draws nothing.
                canvas.drawCircle(x+24, y + mPadding+mRadio,mPointRadius,mPointPaint);
            }
        }
    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  hasScheme 是否有标记
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // x and y are the cell's top-left corner, and top sits a fifth of the cell height above y
        // to set the day-number baseline.
        final int cx = x + mItemWidth / 2;
        final int top = y - mItemHeight / 5;
        final int cy = y + mItemHeight  / 2;
        //绘制当前日期背景
        if (calendar.isCurrentDay() && !isSelected) {
            RectF basicRect = new RectF(x, y, x+mItemWidth, y+mItemHeight);
            canvas.drawRoundRect(basicRect,round,round,mCurrentDayPaint);
        }
        month_text_color = Color.BLACK;

        // Today's number and lunar text always use the weekend colour; other current-month days
        // use it only when they fall on a weekend.
        mCurDayTextPaint.setColor(weekend_text_color);
        mCurDayLunarTextPaint.setColor(weekend_text_color);
        if (calendar.isWeekend()) {
            mCurMonthTextPaint.setColor(weekend_text_color);
        }else{
            mCurMonthTextPaint.setColor(month_text_color);

        }
        boolean switch_lunar = PrefsUtil.getBoolean("sp_key_switch_lunar", true);

        // A solar term or either kind of festival name switches the lunar line to the green
        // solar-term paint.
        boolean isFestival = !TextUtils.isEmpty(calendar.getSolarTerm()) ||
                !TextUtils.isEmpty(calendar.getGregorianFestival()) ||
                !TextUtils.isEmpty(calendar.getTraditionFestival());
        if (hasScheme) {
            // The day baseline is mTextBaseLine + y - mItemHeight/5 - 16. With mItemHeight 100
            // that is 36 px above mTextBaseLine + y, while the lunar line sits only 8 px above it.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top-tPadding*2,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // With a scheme, the lunar paint depends only on the festival check, not on whether
            // the day is today or in another month.
            if(switch_lunar){
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y-tPadding,
                        isFestival ? mSolarTermTextPaint : mCurMonthLunarTextPaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top-tPadding*2,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if(switch_lunar){
                // Without a scheme, today, current-month and other-month days each get their own
                // lunar paint, and the festival colour applies only to current-month days.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y-tPadding,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? (isFestival ? mSolarTermTextPaint : mCurMonthLunarTextPaint) : mOtherMonthLunarTextPaint);
            }
        }

        // Zero coordinates are moved to 1 so the 1 px border stroke, which is centred on the edge,
        // is not half cut off at the canvas edge.
        if(x==0){
            x = 1;
        }
        if(y==0){
            y = 1;
        }
        canvas.drawRect(x,y,x+mItemWidth,y+mItemHeight,mBackPaint);
    }


    /**
     * Rounds half up to whole pixels: 7 dp at density 2.75 is 19.25 + 0.5 = 19.75, which truncates
     * to 19.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
