// Stand-in for Amazon GameCircle's PopUpLocation.
package com.amazon.ags.api.overlay;

public enum PopUpLocation {
	TOP_CENTER
}
