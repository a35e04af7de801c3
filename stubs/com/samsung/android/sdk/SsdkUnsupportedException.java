package com.samsung.android.sdk;

/** Stand-in for the Samsung SDK's exception for a device that lacks a feature. */
public class SsdkUnsupportedException extends Exception {
}
