/*
 * Shows a list of stock holdings from a TradeHoldingsData, one row for each index below
 * data.count. Each row gives name, code, holding, market value, amount, profit, latest price and
 * cost price. getView inflates a row once, keeps its TextViews in a TradeCCHolder stored as the
 * tag, and on each call fills them from data's parallel arrays at position. The eight texts of a
 * row share one color, chosen by comparing the latest price with the cost price.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

public class JYTradeCCAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call, so it holds only the holder of the row currently being
     * bound.
     */
    private TradeCCHolder holder;
    private com.fennovik.common.protocol.trade.TradeHoldingsData data;
    private Context context;

    public JYTradeCCAdapter(Context context) {
        this.context = context;
    }

    public final void setData(com.fennovik.common.protocol.trade.TradeHoldingsData data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data shows an empty list; each array in data needs at least data.count entries.
        return data != null ? data.count : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (convertView == null) {
            // The eight views are looked up once per inflated row; reused rows get them back from
            // the tag.
            holder = new TradeCCHolder(this, (byte) 0);
            rowView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.by, null);
            holder.nameText = (TextView) rowView.findViewById(R.id.ql);
            holder.codeText = (TextView) rowView.findViewById(R.id.qm);
            holder.holdText = (TextView) rowView.findViewById(R.id.qo);
            holder.valueText = (TextView) rowView.findViewById(R.id.qp);
            holder.amountText = (TextView) rowView.findViewById(R.id.qj);
            holder.profitText = (TextView) rowView.findViewById(R.id.qk);
            holder.latestPriceText = (TextView) rowView.findViewById(R.id.qi);
            holder.costPriceText = (TextView) rowView.findViewById(R.id.qn);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (TradeCCHolder) rowView.getTag();
        }
        
        int color = Color.BLACK;
        // Both prices are parsed with Float.valueOf, so they must be numeric strings. Example:
        // latest "10.50" against cost "10.00" gives 10500 > 10000 and colors[0]; the reverse gives
        // colors[2], and equal prices stay black.
        if (Float.valueOf(data.latestPrices[position])*1000 >Float.valueOf(data.costPrices[position])*1000) {
            color = com.fennovik.android.phone.view.StockColors.colors[0];
        } else if (Float.valueOf(data.latestPrices[position])*1000 < Float.valueOf(data.costPrices[position])*1000) {
            color = com.fennovik.android.phone.view.StockColors.colors[2];
        } else {
            color = Color.BLACK;
        }
        
        holder.nameText.setText(data.names[position]);
        holder.codeText.setText(data.codes[position]);
        holder.holdText.setText(data.holdings[position]);
        holder.valueText.setText(data.marketValues[position]);
        holder.amountText.setText(data.amounts[position]);
        holder.profitText.setText(data.profits[position]);
        holder.latestPriceText.setText(data.latestPrices[position]);
        holder.costPriceText.setText(data.costPrices[position]);
        
        holder.nameText.setTextColor(color);
        holder.codeText.setTextColor(color);
        holder.holdText.setTextColor(color);
        holder.valueText.setTextColor(color);
        holder.amountText.setTextColor(color);
        holder.profitText.setTextColor(color);
        holder.latestPriceText.setTextColor(color);
        holder.costPriceText.setTextColor(color);
        
        return rowView;
    }

    static final class TradeCCHolder {
        TextView nameText;
        TextView codeText;
        TextView holdText;
        TextView valueText;
        TextView amountText;
        TextView profitText;
        TextView latestPriceText;
        TextView costPriceText;

        TradeCCHolder(JYTradeCCAdapter adapter, byte unused) {
        }
    }
}
