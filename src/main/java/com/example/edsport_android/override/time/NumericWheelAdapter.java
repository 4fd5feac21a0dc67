/*
 * Supplies a wheel with the integers from minValue to maxValue, one per index, where index 0 is
 * minValue and each value is written through the optional format. getMaximumLength gives WheelView
 * a character count it uses to work out its width.
 */
package com.example.edsport_android.override.time;

/**
 * Numeric Wheel adapter: the numbers minValue..maxValue, each written with a format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string, or null for the plain number
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Example with 1..12 and "%02d": index 0 gives "01" and index 11 gives "12". Index 12, or
		// any negative index, gives null.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 0..59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Example: -5..12 gives a largest absolute value of 12, which is 2 characters, plus 1 for
		// the minus sign, giving 3. With a format, the formatted largest value wins if it is
		// longer. For example, "%02d" on 0..9 gives 2 instead of 1.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		if (format != null) {
			maxLen = Math.max(maxLen, String.format(format, max).length());
		}
		return maxLen;
	}
}
