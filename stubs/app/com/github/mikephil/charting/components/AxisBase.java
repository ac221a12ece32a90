// Stand-in for MPAndroidChart, written for this app; only the members the app calls.
package com.github.mikephil.charting.components;

public class AxisBase {
}
