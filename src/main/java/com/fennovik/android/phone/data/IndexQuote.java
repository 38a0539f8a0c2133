package com.fennovik.android.phone.data;

/** One market index as the main tab host's cards show it. */
public class IndexQuote {
    public String name;
    public String code;
    public String price;
    public int priceColor;
    public String change;
    public int changeColor;
    public String rate;
    public int rateColor;
    public String volume;
}
