package com.ixrinix.common.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Frame loop for an IGameView. setRunning(false) ends the loop after the current frame.
 */
public class GameThread extends Thread {
	private static final long FRAME_SLEEP = 15;
	private static final long FPS_PERIOD = 1000;

	private final SurfaceHolder surfaceHolder;
	private final IGameView gameView;
	private volatile boolean running = false;

	public GameThread(SurfaceHolder holder, IGameView view) {
		this.surfaceHolder = holder;
		this.gameView = view;
	}

	public void setRunning(boolean run) {
		this.running = run;
	}

	@Override
	public void run() {
		long frames = 0;
		long periodStart = System.currentTimeMillis();

		while (running) {
			Canvas c = null;
			try {
				// lockCanvas gives null while the surface is not ready; the view still updates.
				c = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					gameView.onUpdate();
					if (c != null)
						gameView.onDraw(c);
				}
			} finally {
				if (c != null)
					surfaceHolder.unlockCanvasAndPost(c);
			}

			frames++;
			long now = System.currentTimeMillis();
			// Average over the last period, e.g. 40 frames in 1000 ms gives 40 fps.
			if (now - periodStart >= FPS_PERIOD) {
				gameView.setAvgFps(frames * 1000.0 / (now - periodStart));
				frames = 0;
				periodStart = now;
			}

			try {
				Thread.sleep(FRAME_SLEEP);
			} catch (InterruptedException e) {
			}
		}
	}
}
