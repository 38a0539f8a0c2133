/*
 * LinearLayout that works as a switchable panel, holding one of three views at a time. Each show
 * method removes the current children, makes the footer visible, inflates a layout and wires its
 * adapters. showEmoji builds a one-page ViewFlow with a circle indicator above an emoji grid.
 * showMore builds a grid of four icons. showShortCuts builds a label list from ShortCutProvider
 * with send and clear buttons. In the last two views, item clicks pass their position to
 * ChatFooterListener.onClick, and the buttons pass FOOTER_SEND or FOOTER_CLEAR.
 */
package com.fennovik.android.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.iact.data.ShortCutProvider;
import com.fennovik.android.phone.viewadapter.IACTEmojiAdapter;
import com.fennovik.android.phone.viewadapter.IACTEmojiGridViewAdapter;
import com.fennovik.android.phone.viewadapter.IACTFooterMoreAdapter;
import com.fennovik.android.phone.viewadapter.IACTFooterShortCutAdapter;

import custom.android.widget.viewgallery.CircleFlowIndicator;
import custom.android.widget.viewgallery.ViewFlow;

public class IACTChatFooter extends LinearLayout implements ViewParent {

    /**
     * Kept so that showShortCuts can build a ShortCutProvider.
     */
    Context        context;
    ChatFooterListener      listener;
    private LayoutInflater  inflater;

    IACTFooterShortCutAdapter shortCutAdapter;
    IACTFooterMoreAdapter moreAdapter;
    private IACTEmojiGridViewAdapter emojiGridAdapter;
    private GridView       emojiGrid;

    /**
     * Holds the labels last loaded by showShortCuts, in the order given to the adapter.
     */
    String[] shortCuts;
    AdapterView.OnItemClickListener itemClickListener;

    public IACTChatFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public final void setListener(ChatFooterListener listener) {
        this.listener = listener;
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * Has no effect until showEmoji has created the grid, or when l is null.
     */
    public final void setEmojiItemClickListener(AdapterView.OnItemClickListener l) {
        if (emojiGrid != null && l != null) {
            emojiGrid.setOnItemClickListener(l);
        }
    }

    public final void showEmoji() {
        removeAllViews();
        setVisibility(VISIBLE);
        // Inflating against this footer with attachToRoot false resolves the root's layout params
        // before addView attaches it.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.aV, this, false);
        addView(root);
        ViewFlow topPanel = (ViewFlow) root.findViewById(R.id.sW);
        IACTEmojiAdapter topPanelAdapter = new IACTEmojiAdapter(inflater);
        CircleFlowIndicator indic = (CircleFlowIndicator) root.findViewById(R.id.iL);
        // Set to one page before the adapter, and then the indicator, are attached.
        topPanel.setPageCount(1);
        topPanel.setAdapter(topPanelAdapter);
        topPanel.setFlowIndicator(indic);

        emojiGrid = (GridView) root.findViewById(R.id.is);
        emojiGridAdapter = new IACTEmojiGridViewAdapter(inflater);
        emojiGrid.setAdapter(emojiGridAdapter);
    }

    public final void showMore() {
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against this footer.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.aY, null);
        GridView grid = (GridView) root.findViewById(R.id.it);
        removeAllViews();
        setVisibility(VISIBLE);
        addView(root);
        // The grid positions 0 to 3 follow this icon order and are what the listener receives.
        int[] icons = {
                R.drawable.aN,
                R.drawable.aM,
                R.drawable.aP,
                R.drawable.aO
        };
        moreAdapter = new IACTFooterMoreAdapter(inflater, icons);
        grid.setAdapter(moreAdapter);
        grid.setOnItemClickListener(new FooterItemListener());
    }

    public final void showShortCuts() {
        removeAllViews();
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.aZ, this, false);
        ListView listView = (ListView) root.findViewById(R.id.mG);
        Button send = (Button) root.findViewById(R.id.ae);
        Button clear = (Button) root.findViewById(R.id.af);
        FooterButtonListener l = new FooterButtonListener();
        send.setOnClickListener(l);
        clear.setOnClickListener(l);
        setVisibility(VISIBLE);
        addView(root);
        shortCutAdapter = new IACTFooterShortCutAdapter(inflater);
        // The labels are reloaded from ShortCutProvider on every call.
        shortCuts = new ShortCutProvider(context).getLabels();

        shortCutAdapter.setLabels(shortCuts);
        listView.setAdapter(shortCutAdapter);
        listView.setOnItemClickListener(new FooterItemListener());

    }

    /**
     * Maps the send and clear button ids to footer codes. Other ids are ignored, and nothing
     * happens when no listener is set.
     */
    private class FooterButtonListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener == null)
                return;
            switch (v.getId()) {
                case R.id.ae:
                    listener.onClick(ChatFooterListener.FOOTER_SEND);
                    break;
                case R.id.af:
                    listener.onClick(ChatFooterListener.FOOTER_CLEAR);
                    break;
            }
        }
    }

    private class FooterItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The raw adapter position is forwarded through the same onClick used for the button
            // codes.
            if (IACTChatFooter.this.listener != null)
                IACTChatFooter.this.listener.onClick(position);
        }

    }

}
