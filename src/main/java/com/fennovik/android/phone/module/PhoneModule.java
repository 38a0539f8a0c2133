package com.fennovik.android.phone.module;

/** The phone module the application registers. */
public class PhoneModule {
}
