package com.peldaro.android.util;

/**
 * How Utils.makeThumb fits a picture into the requested box.
 */
public enum ImageScaleType {
	// Scales the picture down to fit inside the box, keeping its proportions.
	SCALE_FIT_PROPER,
}
