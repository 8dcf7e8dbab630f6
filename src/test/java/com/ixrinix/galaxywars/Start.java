package com.ixrinix.galaxywars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a device would and performs the steps given in -Dsteps (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Host host = new Host().launch();
		host.run(System.getProperty("steps", ""));
	}
}
