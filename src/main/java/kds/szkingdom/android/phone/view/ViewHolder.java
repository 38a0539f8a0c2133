/*
 * Holds one price-scale row's three text views, kept as the row's tag.
 */
package kds.szkingdom.android.phone.view;

import android.widget.TextView;

class ViewHolder {
	TextView priceTxt;
	TextView amountTxt;
	TextView percentTxt;

}
