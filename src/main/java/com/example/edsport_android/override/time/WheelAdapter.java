/*
 * Gives a wheel its items as strings by index, together with the item count and a maximum length.
 */
package com.example.edsport_android.override.time;

public interface WheelAdapter {
	int getMaximumLength();
	
	int getItemsCount();
	
	/**
	 * @param index the item index
	 * @return the item or null
	 */
	String getItem(int index);

}
