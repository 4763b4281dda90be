/*
 * Maps progress 0..1 onto an ease-in-out cubic curve: slow start, fast middle, slow end.
 */
package com.jaldalia.cw.widget;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class EaseInOutCubicInterpolator implements TimeInterpolator {

	@Override
	public float getInterpolation(float input) {
		
		input *= 2;
		if (input < 1)
			return 0.5f * input * input * input;
		// For example, input 0.75 becomes 1.5, then -0.5, giving 0.5*(-0.125)+1 = 0.9375.
		input -= 2;
		
		return 0.5f * input * input * input + 1;
	}

}
