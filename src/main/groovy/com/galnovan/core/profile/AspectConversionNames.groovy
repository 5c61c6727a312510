/*
 * String constants naming the aspect conversion modes: cut, bar and stretch.
 */
package com.galnovan.core.profile

class AspectConversionNames {
	public static final String CUT = "cut"
	public static final String BAR = "bar"
	public static final String STRETCH = "stretch"
}
