// Stand-in for Amazon GameCircle's AmazonGamesStatus.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	CANNOT_INITIALIZE
}
