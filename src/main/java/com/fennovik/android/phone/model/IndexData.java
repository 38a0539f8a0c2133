package com.fennovik.android.phone.model;

/** One market index as the old screens' header shows it. */
public class IndexData {
    public String name;
    public String value;
    public int valueColor;
    public String change;
    public int changeColor;
    public String volume;
}
