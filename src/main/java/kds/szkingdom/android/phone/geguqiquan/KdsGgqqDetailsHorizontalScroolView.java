/*
 * Builds three grids of colored text cells from parallel text and color matrices and installs them
 * as the left, center and right views of the two-way scrolling base view. Each set...Data method
 * returns on null or empty input. Otherwise it builds one vertical layout with a horizontal row
 * per matrix row and a thin line under each row, then hands it to the matching super setter. Left
 * and right rows report taps through LeftRightChildClick to the registered
 * OnLeftChildClickListener with the row index, while center rows take no taps. Side cells are
 * about a fifth of the screen wide, and center cells size to their text.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kds.fennovik.android.phone.widget.KdsGritLayout;
import kds.szkingdom.commons.android.theme.SkinManager;

public class KdsGgqqDetailsHorizontalScroolView extends
        TwowayHorizontalScroolView {
    private Context mContext;
    /**
     * Vertical padding in pixels above and below every cell's text: 20 on each side.
     */
    private final int panddingTop = 10 * 2;
    /**
     * Thickness in pixels of the vertical dividers between side cells and of the horizontal line
     * under each row.
     */
    private int lineWidth = 3;

    public KdsGgqqDetailsHorizontalScroolView(Context context) {
        this(context, null);
    }

    public KdsGgqqDetailsHorizontalScroolView(Context context,
                                              AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public KdsGgqqDetailsHorizontalScroolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * The column count comes from the first row, so every row of hqData and colors must have at
     * least that many entries or indexing throws; longer rows are cut to the first row's width.
     */
    public void setLeftData(String[][] hqData, int colors[][]) {

        if (hqData == null || hqData.length <= 0) {
            return;
        }
        LinearLayout grit = new LinearLayout(mContext);
        LinearLayout linearLayout = grit;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(0xff1c1c1c);// 背景色
        int heng = hqData.length;
        int shu = hqData[0].length;
        for (int j = 0; j < heng; j++) {
            LinearLayout horizontalLL = new LinearLayout(mContext);
            horizontalLL.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLL.setGravity(Gravity.CENTER);
            layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            horizontalLL.setLayoutParams(layoutParams);
            horizontalLL.setGravity(Gravity.CENTER);
            // The listener carries the matrix row j and the "left" tag, so a tap reports j rather
            // than the row's child position, which is 2j because a line follows each row.
            horizontalLL.setOnClickListener(new LeftRightChildClick(j, "left"));

            for (int i = 0; i < shu; i++) {

                TextView cellText = new TextView(mContext);
                // Cell width is getHalfShowWidth() / 2, about a fifth of the screen: on a 1080 px
                // wide display 1080 * 2 / 5 = 432, halved to 216 per cell.
                layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                        getHalfShowWidth() / 2, LayoutParams.WRAP_CONTENT);
                cellText.setLayoutParams(layoutParams);
                cellText.setPadding(0, panddingTop, 0, panddingTop);
                cellText.setGravity(Gravity.CENTER);
                int color = colors[j][i];
                cellText.setText(hqData[j][i]);
                cellText.setTextColor(color);

                View view = new View(mContext);
                view.setBackgroundColor(SkinManager.getColor("linePaintColor"));
                LinearLayout.LayoutParams dividerParams = new KdsGritLayout.MoreStockLayoutParams(
                        lineWidth, LayoutParams.MATCH_PARENT);
                view.setLayoutParams(dividerParams);

                // Here the divider follows its cell, so each left row ends with a divider;
                // setRightData adds them in the opposite order.
                horizontalLL.addView(cellText);
                horizontalLL.addView(view);
            }
            View v_herokline = new View(mContext);
            v_herokline.setBackgroundColor(SkinManager.getColor("linePaintColor"));
            v_herokline.setLayoutParams(new KdsGritLayout.MoreStockLayoutParams(LayoutParams.MATCH_PARENT, lineWidth));
            linearLayout.addView(horizontalLL);
            linearLayout.addView(v_herokline);
        }

        super.setLeftView(linearLayout);
    }

    /**
     * Routes a row tap to onLeftClick or onRightClick by the side tag given at construction; with
     * no listener set, or with any other tag, the tap is dropped.
     */
    class LeftRightChildClick implements OnClickListener {

        int index = 0;
        String leftRight = null;

        public LeftRightChildClick(int index, String leftRight) {
            this.index = index;
            this.leftRight = leftRight;
        }

        @Override
        public void onClick(View v) {
            if (mOnLeftChildClickListener != null) {
                if (leftRight.equals("left")) {
                    mOnLeftChildClickListener.onLeftClick(v, index);
                } else if (leftRight.equals("right")) {
                    mOnLeftChildClickListener.onRightClick(v, index);
                }
            }

        }
    }

    /**
     * Null until setOnLeftRightChildClickListener is called. LeftRightChildClick reads it at tap
     * time, so a listener set after the data is loaded still receives taps.
     */
    public OnLeftChildClickListener mOnLeftChildClickListener;

    public void setOnLeftRightChildClickListener(
            OnLeftChildClickListener mOnLeftChildClickListener) {
        this.mOnLeftChildClickListener = mOnLeftChildClickListener;
    }

    public void onLeftChildClick(View v, int index) {

    }

    /**
     * 中间
     */
    public void setCenterData(String[][] hqData, int colors[][]) {
        // Like the side grids, this returns on null or empty input. Unlike them, its cells wrap
        // their text with no fixed width or gravity, it has no vertical dividers, and its rows
        // have no click listener.
        if (hqData == null || hqData.length <= 0) {
            return;
        }
        LinearLayout grit = new LinearLayout(mContext);
        LinearLayout linearLayout = grit;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        // Backgrounds here and on the sides are fixed color literals, while every divider line
        // takes the skin's "linePaintColor".
        linearLayout.setBackgroundColor(0xff2c2c2c);
        int heng = hqData.length;
        int shu = hqData[0].length;
        for (int j = 0; j < heng; j++) {
            LinearLayout horizontalLL = new LinearLayout(mContext);
            horizontalLL.setOrientation(LinearLayout.HORIZONTAL);

            layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            horizontalLL.setLayoutParams(layoutParams);
            horizontalLL.setGravity(Gravity.CENTER);
            for (int i = 0; i < shu; i++) {
                TextView cellText = new TextView(mContext);
                layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                cellText.setLayoutParams(layoutParams);
                cellText.setPadding(0, panddingTop, 0, panddingTop);
                int color = colors[j][i];
                cellText.setText(hqData[j][i]);
                cellText.setTextColor(color);
                horizontalLL.addView(cellText);
            }
            View v_herokline = new View(mContext);
            v_herokline.setBackgroundColor(SkinManager.getColor("linePaintColor"));
            v_herokline.setLayoutParams(new KdsGritLayout.MoreStockLayoutParams(LayoutParams.MATCH_PARENT, lineWidth));
            linearLayout.addView(horizontalLL);
            linearLayout.addView(v_herokline);
        }
        super.setCenterView(linearLayout);
    }

    public void setRightData(String[][] hqData, int colors[][]) {
        if (hqData == null || hqData.length <= 0) {
            return;
        }
        LinearLayout grit = new LinearLayout(mContext);
        LinearLayout linearLayout = grit;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(0xff1c1c1c);

        int heng = hqData.length;
        int shu = hqData[0].length;
        for (int j = 0; j < heng; j++) {
            LinearLayout horizontalLL = new LinearLayout(mContext);
            horizontalLL.setOrientation(LinearLayout.HORIZONTAL);
            horizontalLL.setGravity(Gravity.CENTER);
            layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            horizontalLL.setLayoutParams(layoutParams);
            horizontalLL.setGravity(Gravity.CENTER);
            horizontalLL.setBackgroundColor(0xff1c1c1c);
            horizontalLL.setOnClickListener(new LeftRightChildClick(j, "right"));
            for (int i = 0; i < shu; i++) {
                TextView cellText = new TextView(mContext);
                layoutParams = new KdsGritLayout.MoreStockLayoutParams(
                        getHalfShowWidth() / 2, LayoutParams.WRAP_CONTENT);
                cellText.setLayoutParams(layoutParams);
                cellText.setPadding(0, panddingTop, 0, panddingTop);
                cellText.setGravity(Gravity.CENTER);

                int color = colors[j][i];
                cellText.setText(hqData[j][i]);
                cellText.setTextColor(color);


                View view = new View(mContext);
                view.setBackgroundColor(SkinManager.getColor("linePaintColor"));
                LinearLayout.LayoutParams dividerParams = new KdsGritLayout.MoreStockLayoutParams(
                        lineWidth, LayoutParams.MATCH_PARENT);
                view.setLayoutParams(dividerParams);

                // The divider goes before the cell, so each right row starts with a divider.
                horizontalLL.addView(view);
                horizontalLL.addView(cellText);
            }
            View v_herokline = new View(mContext);
            v_herokline.setBackgroundColor(SkinManager.getColor("linePaintColor"));
            v_herokline.setLayoutParams(new KdsGritLayout.MoreStockLayoutParams(LayoutParams.MATCH_PARENT, lineWidth));
            linearLayout.addView(horizontalLL);
            linearLayout.addView(v_herokline);
        }

        super.setRightView(linearLayout);
    }

    /**
     * Returns two fifths of the default display width in pixels and reads it from WindowManager on
     * every call; the side builders call this once per cell. Integer arithmetic truncates, so a
     * 1000 px width gives 400.
     */
    public int getHalfShowWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        return width * 2 / 5;
    }

    /**
     * Callback for row taps on the side grids; index is the row in the matrix passed to
     * setLeftData or setRightData.
     */
    public interface OnLeftChildClickListener {
        void onLeftClick(View v, int index);

        void onRightClick(View v, int index);
    }
}
