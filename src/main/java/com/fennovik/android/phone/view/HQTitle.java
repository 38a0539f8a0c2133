/*
 * Custom view that draws a one-row quote header: a background strip, an optional favorite toggle
 * icon, a left block and a labelled two-by-two grid on the right. The left block holds the latest
 * price, an up/down arrow, the open price and a percent value. bindData (stock quote) or
 * bindSummary (index quote) copy quote fields into fresh PriceValue fields, set mode to 1 and
 * invalidate. onDraw then derives the mode flags from displayType and, while mode is still 0,
 * draws only placeholder labels. Text colors come from PriceComparator results of -1/0/1, which
 * index the paint arrays. A tap on the favorite icon reports the current favorite state to the
 * TitleListener.
 */
package com.fennovik.android.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.userstock.StockSelection;
import com.fennovik.common.data.quote.IndexQuote;
import com.fennovik.common.data.quote.StockQuote;
import com.fennovik.common.data.price.PriceComparator;
import com.fennovik.common.data.price.PriceValue;
import com.fennovik.commons.lang.StringUtils;

/**
 * 行情标题 <br>
 * -- byte halted; 1表示停牌
 */
public class HQTitle extends View {
    /**
     * Besides being the stock name, title is the key for the favorite lookup, and the favorite
     * icon is drawn only when it is non-empty.
     */
    private String title;
    private String subtitle;

    private IndexQuote summaryData;

    /**
     * The bind methods and reset replace these PriceValue objects rather than mutating them.
     * Drawing code calls toString on them, so they are kept non-null.
     */
    private PriceValue latestPrice = new PriceValue();
    private int precision = 1, priceLevels[];
    private PriceValue openPrice = new PriceValue();
    private PriceValue volumeText = new PriceValue();
    private PriceValue highPrice = new PriceValue();
    /**
     * This is a plain string, not a PriceValue. A null, empty or "---" value is drawn as "---".
     */
    private String changeRateText; // 换手率

    private PriceValue lowPrice = new PriceValue();
    private PriceValue closePrice = new PriceValue();
    private int count = 0;
    private PriceValue preClose = new PriceValue(); // 昨收盘
    private PriceValue preSettle = new PriceValue();

    private PriceValue totalHold = new PriceValue(); // 持仓量

    /**
     * initRects recomputes these from getWidth and HQConstants on every draw. They are not
     * meaningful before the first onDraw.
     */
    private int viewWidth, rowHeight, rightPadding;
    private Rect leftRect, contentRect;
    /**
     * Stays null until the favorite icon is first drawn, and onTouchEvent ignores taps until then.
     */
    private Rect favoriteRect;

    private boolean loaded = false;
    /**
     * A value of 1 replaces the shown prices with "---", unless isSpecialType(subType) is true.
     */
    private byte halted;
    /**
     * 0 means no quote has been bound yet, and both bind methods set it to 1. reset does not clear
     * it.
     */
    private int mode;

    private short typeCode;
    private short subType;
    /**
     * Values 0 to 4 select day, minute, week, month and turnover layouts in onDraw. Any other
     * value keeps the previous flags.
     */
    private int displayType = 0;

    private Object tag;

    /**
     * These are static copies of the HQConstants colors, read once when the class is initialised.
     */
    private static int colorTitle = HQConstants.colorTitle;
    private static int colorUp = HQConstants.colorUp;
    private static int colorDown = HQConstants.colorDown;
    private static int colorFlat = HQConstants.colorFlat;
    private static int noteColor = HQConstants.noteColor;

    /**
     * onDraw rewrites these flags from displayType on every draw. The monthMode set in bindData
     * therefore survives only when displayType is outside 0 to 4.
     */
    private boolean showTurnover = false;
    private boolean dayMode = false;
    private boolean weekMode = false;
    private boolean monthMode = false;
    private boolean minuteMode = false;
    /**
     * Recomputed from StockSelection on each draw of the favorite icon. This value is what a tap
     * hands to the listener.
     */
    private boolean favorited = false;

    private TitleListener listener;

    public HQTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fields are restored to empty PriceValue objects instead of null, so the draw code can still
     * call toString. Title, subtitle, mode, halted and subType are left as they were.
     */
    public final void reset() {
        summaryData = null;
        latestPrice = null;
        latestPrice = new PriceValue();
        priceLevels = null;
        openPrice = null;
        openPrice = new PriceValue();
        volumeText = null;
        volumeText = new PriceValue();
        highPrice = null;
        highPrice = new PriceValue();
        changeRateText = null;
        lowPrice = null;
        lowPrice = new PriceValue();
        closePrice = null;
        closePrice = new PriceValue();
        count = 0;
        preClose = null;
        preClose = new PriceValue();
        preSettle = null;
        preSettle = new PriceValue();
        totalHold = null;
        totalHold = new PriceValue();
        typeCode = 0;
        invalidate();
    }

    public final void setListener(TitleListener listener) {
        this.listener = listener;
    }

    /**
     * A null quote updates only displayType, without invalidating.
     */
    public final void bindData(StockQuote quote, int displayType) {
        this.displayType = displayType;
        if (quote != null) {
            if (quote.tag == null)
                tag = null;
            title = quote.stockName;
            subtitle = "" + quote.typeCode;
            precision = quote.getPrecision();
            halted = quote.halted;
            mode = 1;
            tag = quote.tag;
            count = quote.count;
            this.typeCode = quote.typeCode;
            this.subType = quote.subType;
            // Month mode is switched on only for typeCode 32 with subType 64.
            if (typeCode == 32) {
                if (subType == 64) {
                    monthMode = true;
                }
            }
            preClose = new PriceValue(quote.preClose);
            latestPrice = new PriceValue(quote.latestPrice);
            openPrice = new PriceValue(quote.openPrice);
            volumeText = new PriceValue(quote.volume);
            priceLevels = quote.priceLevels;
            highPrice = new PriceValue(quote.highPrice);
            // With precision 0 or 1 the quote's preformatted changeRate string is used, defaulting
            // to "0.00" when absent. With precision 2 or more, changeRateValue is formatted
            // through PriceValue.toString.
            if (precision <= 1) {
                if (quote.changeRate == null) {
                    changeRateText = "0.00";
                } else
                    changeRateText = quote.changeRate;
            } else if (precision >= 2) {
                changeRateText = new PriceValue(quote.changeRateValue) + "";
            }
            lowPrice = new PriceValue(quote.lowPrice);
            closePrice = new PriceValue(quote.closePrice);
            invalidate();
        }
    }

    /**
     * Unlike bindData, this also fills preSettle and totalHold, which the turnover layout uses. It
     * leaves title, halted, subType and changeRateText untouched, so values from an earlier
     * bindData still show.
     */
    public final void bindSummary(IndexQuote summary, int displayType) {
        this.displayType = displayType;
        if (summary != null) {
            if (summary.tag == null)
                tag = null;
            mode = 1;
            summaryData = summary;
            tag = summary.tag;
            precision = summary.getPrecision();
            count = summary.count;
            preClose = new PriceValue(summary.preClose);
            preSettle = new PriceValue(summary.preSettle);
            latestPrice = new PriceValue(summary.latestPrice);
            openPrice = new PriceValue(summary.openPrice);
            volumeText = new PriceValue(summary.volume);
            totalHold = new PriceValue(summary.totalHold);
            highPrice = new PriceValue(summary.highPrice);
            lowPrice = new PriceValue(summary.lowPrice);
            closePrice = new PriceValue(summary.closePrice);
            invalidate();
        }
    }

    /**
     * Does not invalidate, so the new name appears on the next draw.
     */
    public final void setTitle(String stockName, int stockCode) {
        this.title = stockName;
        this.subtitle = "" + stockCode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each case clears the other four flags, so exactly one layout flag is set after cases 0
        // to 4.
        switch (displayType) {
            case 0:
                dayMode = true;
                minuteMode = false;
                showTurnover = false;
                weekMode = false;
                monthMode = false;
                break;
            case 1:
                minuteMode = true;
                dayMode = false;
                showTurnover = false;
                weekMode = false;
                monthMode = false;
                break;
            case 2:
                weekMode = true;
                minuteMode = false;
                showTurnover = false;
                dayMode = false;
                monthMode = false;
                break;
            case 3:
                monthMode = true;
                minuteMode = false;
                dayMode = false;
                showTurnover = false;
                weekMode = false;
                break;
            case 4:
                showTurnover = true;
                minuteMode = false;
                dayMode = false;
                weekMode = false;
                monthMode = false;
                break;
            default:
        }

        // initRects must run before the background and favorite icon are placed, because viewWidth
        // is only read there.
        initRects();

        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.ay);
        int widthSrc = viewWidth;
        int heightSrc = rowHeight;
        // Crops the background to min(viewWidth, bitmap width) by rowHeight. Bitmap.createBitmap
        // throws if rowHeight exceeds the bitmap's height.
        src = Bitmap.createBitmap(src, 0, 0, (widthSrc > src.getWidth()) ? src.getWidth() : widthSrc,
                heightSrc);

        Rect rect = new Rect();
        Rect newRect = new Rect();
        rect.set(0, 0, viewWidth, rowHeight);
        newRect.set(0, 0, viewWidth, rowHeight);
        canvas.drawBitmap(src, rect, newRect, new Paint()); // 标题背景
        if (!StringUtils.isEmpty(title)) {
            if (dayMode || minuteMode) {// 只有日线和分时才可能有自选
                StockSelection stockSelection = StockSelection.getInstance();
                // Favorites are looked up by stock name, not by code.
                if (stockSelection.isFavorite(title)) {
                    favorited = true;
                } else {
                    favorited = false;
                }

                Bitmap favoriteImgAdd = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ax);
                Bitmap favoriteImgMinuse = BitmapFactory.decodeResource(getResources(),
                        R.drawable.az);
                int favoritewidthSrc = favoriteImgAdd.getWidth();
                int favoriteheightSrc = favoriteImgAdd.getHeight();
                favoriteImgAdd = Bitmap.createBitmap(favoriteImgAdd, 0, 0, favoritewidthSrc,
                        favoriteheightSrc);
                // Both icons are cropped to the add icon's size, so the remove icon must be at
                // least that large.
                favoriteImgMinuse = Bitmap.createBitmap(favoriteImgMinuse, 0, 0, favoritewidthSrc,
                        favoriteheightSrc);
                Rect favoriteSrcRect = new Rect();
                favoriteRect = new Rect();
                favoriteSrcRect.set(0, 0, favoritewidthSrc, favoriteheightSrc);
                // The icon sits 5 px past the right padding line and 10 px from the top. For
                // example, viewWidth 480 and rightPadding 60 put its left edge at 425, 10 px right
                // of contentRect's right edge at 415.
                favoriteRect.set(viewWidth - rightPadding + 5, 10, favoritewidthSrc
                        + (viewWidth - rightPadding + 5), favoriteheightSrc + 10);
                if (!favorited) {
                    canvas.drawBitmap(favoriteImgAdd, favoriteSrcRect, favoriteRect, new Paint());
                } else {
                    canvas.drawBitmap(favoriteImgMinuse, favoriteSrcRect, favoriteRect, new Paint());
                }
            }
        }

        // With no data bound, only the labels are drawn, with "开" in the slot that the bound
        // layout labels "今". The method then returns before any values are drawn.
        if (mode == 0) {
            Paint paint = new Paint();
            paint.setTextSize(HQConstants.labelTextSize);
            paint.setColor(Color.WHITE);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            int x = contentRect.left + 5;
            int y = contentRect.top + contentRect.height() / 2;
            int rightX = contentRect.left + contentRect.width() / 2 + 5;
            canvas.save();
            canvas.drawText("开:", x, y - 5, paint);
            canvas.drawText("高:", x, contentRect.bottom - 5, paint);
            if (minuteMode || monthMode || weekMode) {
                canvas.drawText("昨:", rightX, y - 5, paint);
            } else {
                if (showTurnover) {
                    canvas.drawText("持:", rightX, y - 5, paint);
                } else {
                    canvas.drawText("换:", rightX, y - 5, paint);
                }
            }
            canvas.drawText("低:", rightX, contentRect.bottom - 5, paint);
            canvas.restore();
            return;
        }

        // Repeating initRects gives the same rectangles, since nothing changes between the two
        // calls.
        initRects();
        drawPrices(canvas, leftRect);
        drawLabels(canvas, contentRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to HQConstants.rowHeight while keeping the parent's measure mode. The
        // width spec is passed through unchanged.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = HQConstants.rowHeight;
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, heightMode));
    }

    private void initRects() {
        viewWidth = getWidth();
        rowHeight = HQConstants.rowHeight;
        rightPadding = HQConstants.rightPadding;
        int leftWidth = HQConstants.leftWidth;
        leftRect = new Rect(0, 0, leftWidth, rowHeight);
        // contentRect stops 5 px short of the right padding area, leaving room for the favorite
        // icon.
        contentRect = new Rect(leftWidth, 0, viewWidth - rightPadding - 5, rowHeight);
    }

    /**
     * Fills the right-hand grid. highPrice goes top-left, lowPrice bottom-left and closePrice
     * bottom-right. The top-right slot shows preClose, totalHold or the change rate, depending on
     * mode.
     */
    private void drawLabels(Canvas canvas, Rect rect) {
        Paint paint = new Paint();
        paint.setTextSize(HQConstants.labelTextSize);
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int firstRowLabelX, firstRowLabelY, secondRowLabelX, secondRowLabelY;
        firstRowLabelX = rect.left + 10;
        // The baselines centre the text vertically in each half of the rect. For example, height
        // 60 and text size 20 give 30 - (30 - 20) / 2 = 25 for the first row and 60 - 5 = 55 for
        // the second. rect.top is ignored, which works because contentRect starts at 0.
        firstRowLabelY = rect.height() / 2
                - (rect.height() / 2 - HQConstants.labelTextSize) / 2;
        secondRowLabelX = rect.left + rect.width() / 2 + 10;
        secondRowLabelY = rect.height()
                - (rect.height() / 2 - HQConstants.labelTextSize) / 2;
        int firstRowValueX, firstRowValueY, secondRowValueX, secondRowValueY;
        // Each value starts labelTextSize + 10 px to the right of its label's x.
        firstRowValueX = HQConstants.labelTextSize + firstRowLabelX + 10;
        firstRowValueY = firstRowLabelY;
        secondRowValueX = HQConstants.labelTextSize + secondRowLabelX + 10;
        secondRowValueY = secondRowLabelY;
        canvas.save();
        canvas.drawText("今:", firstRowLabelX, firstRowLabelY, paint);
        canvas.drawText("高:", firstRowLabelX, secondRowLabelY, paint);
        if (minuteMode || monthMode || weekMode) {
            canvas.drawText("昨:", secondRowLabelX, firstRowLabelY, paint);
        } else {
            if (showTurnover) {
                canvas.drawText("持:", secondRowLabelX, firstRowLabelY, paint);
            } else {
                canvas.drawText("换:", secondRowLabelX, firstRowLabelY, paint);
            }
        }
        canvas.drawText("低:", secondRowLabelX, secondRowLabelY, paint);
        canvas.restore();

        // Pens 0 to 2 map the comparator results -1/0/1 to down, neutral and up colors. Pen 3 uses
        // the title color. Month mode enlarges all four pens.
        Paint[] pens = {
                new Paint(), new Paint(), new Paint(), new Paint()
        };

        pens[0].setColor(colorDown);
        pens[1].setColor(HQConstants.colorNeutral);
        pens[2].setColor(colorUp);
        pens[3].setColor(colorTitle);
        if (monthMode) {//颜色统一设置
            for (int i = 0; i < pens.length; i++) {
                pens[i].setAntiAlias(true);
                pens[i].setFilterBitmap(true);
                pens[i].setFlags(Paint.ANTI_ALIAS_FLAG);
                pens[i].setTextSize(HQConstants.textSizeLarge);
            }
        } else {
            for (int i = 0; i < pens.length; i++) {
                pens[i].setAntiAlias(true);
                pens[i].setFilterBitmap(true);
                pens[i].setFlags(Paint.ANTI_ALIAS_FLAG);
                pens[i].setTextSize(HQConstants.labelTextSize);
            }
        }

        // 比较结果 -1/0/1 对应画笔下标 0/1/2
        int w = 1;
        // The special subtype forces the neutral color. Otherwise highPrice is compared with
        // preSettle in turnover mode and with preClose in the others. For example, a high of 10.5
        // against a preClose of 10.2 gives 1, which selects pens[2]. A result outside -1/0/1 keeps
        // the previous w.
        if (!showTurnover && isSpecialType(subType)) {
            w = 1;
        } else {
            switch (showTurnover ? PriceComparator.compare(highPrice, preSettle)
                    : PriceComparator.compare(highPrice, preClose)) {
                case -1:
                    w = 0;
                    break;
                case 0:
                    w = 1;
                    break;
                case 1:
                    w = 2;
                    break;
                default:
                    break;
            }
        }
        if ((halted == 1) && !isSpecialType(subType)) {
            canvas.drawText("---", firstRowValueX, firstRowValueY, pens[w]);
        } else {
            canvas.drawText(highPrice.toString(), firstRowValueX, firstRowValueY, pens[w]);
        }

        if (isSpecialType(subType)) {
            w = 1;
        } else {
            // lowPrice is always compared with preClose, even in turnover mode.
            switch (PriceComparator.compare(lowPrice, preClose)) {
                case -1:
                    w = 0;
                    break;
                case 0:
                    w = 1;
                    break;
                case 1:
                    w = 2;
                    break;
                default:
                    break;
            }
        }
        if ((halted == 1) && !isSpecialType(subType)) {
            canvas.drawText("---", firstRowValueX, secondRowValueY, pens[w]);
        } else {
            canvas.drawText(lowPrice.toString(), firstRowValueX, secondRowValueY, pens[w]);
        }

        if (isSpecialType(subType)) {
            w = 1;
        } else {
            switch (PriceComparator.compare(closePrice, preClose)) {
                case -1:
                    w = 0;
                    break;
                case 0:
                    w = 1;
                    break;
                case 1:
                    w = 2;
                    break;
                default:
                    break;
            }
        }
        if ((halted == 1) && !isSpecialType(subType)) {
            canvas.drawText("---", secondRowValueX, secondRowValueY, pens[w]);
        } else {
            canvas.drawText(closePrice.toString(), secondRowValueX, secondRowValueY, pens[w]);
        }

        // Minute, week and month show preClose in neutral, turnover shows totalHold in the title
        // color, and day shows the change rate.
        if (minuteMode || monthMode || weekMode) {
            canvas.drawText(preClose.toString(), secondRowValueX, firstRowValueY, pens[1]);
        } else {
            if (showTurnover) {
                canvas.drawText(totalHold.toString(), secondRowValueX, firstRowValueY, pens[3]);
            } else // 其余为换手
            {
                if ((halted == 1) && !isSpecialType(subType)) {
                    canvas.drawText("---", secondRowValueX, firstRowValueY, pens[3]);
                } else {
                    // Redraws the "换" label at the spot drawn above.
                    canvas.drawText("换:", secondRowLabelX, firstRowLabelY, paint);
                    // "---" appears here only in day mode for the special subtype. Otherwise the
                    // change rate is shown with a "%" suffix when usable.
                    if (!dayMode || !isSpecialType(subType)) {
                        if ((changeRateText == null) || changeRateText.equals("---")
                                || changeRateText.equals("")) {
                            canvas.drawText("---", secondRowValueX, firstRowValueY, pens[3]);
                        } else {
                            canvas.drawText(changeRateText.toString() + "%", secondRowValueX,
                                    firstRowValueY, pens[1]);
                        }
                    } else {
                        canvas.drawText("---", secondRowValueX, firstRowValueY, pens[1]);
                    }
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN inside the last-drawn favorite rect triggers the listener, and it receives
     * the favorited value as seen at that draw. invalidate makes the next draw re-read
     * StockSelection. The gesture is still passed to super either way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (favoriteRect != null && favoriteRect.contains((int) x, (int) y)) {
                    if (listener != null) {
                        listener.onFavoriteClick(favorited);
                        invalidate();
                    }
                }
                break;
            default:

        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws the left block. The latest price is centred near the top, with an arrow at (8, 8). The
     * bottom row shows the open price at a quarter of the width and a percent value at three
     * quarters.
     */
    private void drawPrices(Canvas canvas, Rect rect) {
        Paint[] pens = {
                new Paint(), new Paint(), new Paint()
        };
        pens[0].setColor(colorDown);
        pens[1].setColor(Color.WHITE);
        pens[2].setColor(colorUp);
        for (Paint pen : pens) {
            pen.setFlags(Paint.ANTI_ALIAS_FLAG);
            pen.setAntiAlias(true);
            pen.setFilterBitmap(true);
            pen.setTextAlign(Paint.Align.CENTER);
            if (monthMode) {
                pen.setTextSize(HQConstants.textSizeLarge + 3);
            } else {
                pen.setTextSize(HQConstants.textSizeSmall);
            }
        }

        // 比较结果 -1/0/1 对应画笔下标 0/1/2
        int w = 0;
        // In turnover mode, latestPrice is compared with preSettle only when neither shows "---".
        // Otherwise the neutral pen is used.
        if (showTurnover) {
            if (!preSettle.toString().equals("---") && !latestPrice.toString().equals("---")) {
                switch (PriceComparator.compare(latestPrice, preSettle)) {
                    case -1:
                        w = 0;
                        break;
                    case 0:
                        w = 1;
                        break;
                    case 1:
                        w = 2;
                        break;
                    default:
                        break;
                }
            } else
                w = 1;
        } else {
            if (isSpecialType(subType)) {
                w = 1;
            } else {
                switch (PriceComparator.compare(latestPrice, preClose)) {
                    case -1:
                        w = 0;
                        break;
                    case 0:
                        w = 1;
                        break;
                    case 1:
                        w = 2;
                        break;
                    default:
                        break;
                }
            }
        }

        Object tag = this.tag;

        int x = rect.width() / 2;
        int y = HQConstants.textSizeSmall + 3;
        // The arrow appears only for non-special subtypes: w 0 draws the down arrow, w 2 the up
        // arrow, and w 1 draws none.
        if (!isSpecialType(subType)) {
            Paint red = new Paint();
            Rect rectSrc = new Rect();
            Rect rectDst = new Rect();
            Bitmap up = BitmapFactory.decodeResource(getResources(), R.drawable.aB);
            Bitmap down = BitmapFactory.decodeResource(getResources(), R.drawable.aA);
            int arrowWidth = up.getWidth();
            int arrowHeight = up.getHeight();
            up = Bitmap.createBitmap(up, 0, 0, arrowWidth, arrowHeight);
            down = Bitmap.createBitmap(down, 0, 0, arrowWidth, arrowHeight);
            rectSrc.set(0, 0, arrowWidth, arrowHeight); // 整体图片的大小
            rectDst.set(0 + 8, 0 + 8, arrowWidth + 8, arrowHeight + 8); // 要显示的图片的位置
            canvas.save();
            switch (w) {
                case 0:
                    canvas.drawBitmap(down, rectSrc, rectDst, red);
                    break;
                case 2:
                    canvas.drawBitmap(up, rectSrc, rectDst, red);
                    break;
                default:
                    break;
            }
            canvas.restore();
        }

        // Falls back to preClose when latestPrice shows "---". A halted non-special quote shows
        // "---" instead.
        String price = isSpecialType(subType) ? (latestPrice.toString().equals("---") ? preClose.toString()
                : latestPrice.toString()) : (halted == 1 ? "---" : (latestPrice.toString()
                .equals("---") ? preClose.toString() : latestPrice.toString()));
        pens[w].setTextAlign(Paint.Align.CENTER);
        if (monthMode) {
            Typeface typefaceLarge = Typeface.defaultFromStyle(Typeface.NORMAL);
            pens[w].setTypeface(typefaceLarge);
        } else {
            Typeface typefaceSmall = Typeface.defaultFromStyle(Typeface.BOLD);
            pens[w].setTypeface(typefaceSmall);
        }

        canvas.drawText(price, x + 15, y, pens[w]);

        // Setting pens[1] to the neutral color after the price affects the bottom row only when w
        // is 1.
        pens[1].setColor(HQConstants.colorNeutral);
        Typeface typefaceValue = Typeface.defaultFromStyle(Typeface.NORMAL);
        pens[w].setTypeface(typefaceValue);
        if (monthMode) {
            pens[w].setTextSize(HQConstants.textSizeLarge);
        } else {
            pens[w].setTextSize(HQConstants.valueTextSize);
        }

        String delta = null;

        delta = isSpecialType(subType) ? "0.00" : (halted == 1 ? "---" : (openPrice.toString()
                .equals("---") ? "0.00" : openPrice.toString()));
        // Moves the baseline down to centre the bottom row. For example, height 60, y 27 and
        // valueTextSize 16 give 60 - 17 / 2 = 52 with integer division.
        y = rect.height() - (rect.height() - y - HQConstants.valueTextSize) / 2;
        canvas.drawText(delta, rect.width() / 4, y, pens[w]);

        // For example, a width of 160 gives 160 / 4 * 3 = 120.
        int x_delta = rect.width() / 4 * 3;
        if (showTurnover) {
            if (volumeText == null) {
                canvas.drawText("0.00%", x_delta, y, pens[w]);
            } else {
                canvas.drawText(volumeText.format("%"), x_delta, y, pens[w]);
            }
        } else {
            PriceValue changeRateText = new PriceValue();
            if (isSpecialType(subType)) {
                canvas.drawText("0.00%", x_delta, y, pens[w]);
            } else {
                if (halted == 1) {
                    canvas.drawText("---", x_delta, y, pens[w]);
                } else {
                    canvas.drawText(volumeText.format("%"), x_delta, y, pens[w]);
                }
            }
        }
    }

    /**
     * Only the exact value 0x400 counts as special. It suppresses coloring, arrows and the halted
     * "---" substitutions.
     */
    public static boolean isSpecialType(int subType) {
        return (subType == 0x00000400);
    }

}
