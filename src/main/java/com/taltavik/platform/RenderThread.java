/*
 * Thread that keeps the canvas repainting about every 50 ms for as long as
 * Screen.repaintInBackground stays true, independent of the main frame loop.
 */
package com.taltavik.platform;

import unnamed.Screen;

final class RenderThread
extends Thread {
    private final GameCanvas canvas;

    RenderThread(GameCanvas gameCanvas) {
        this.canvas = gameCanvas;
    }

    public final void run() {
        while (Screen.repaintInBackground) {
            long startTime = System.currentTimeMillis();
            this.canvas.repaint();
            this.canvas.serviceRepaints();
            // Targets a 50 ms cycle: a 20 ms repaint sleeps 30 ms, while a 47 ms repaint leaves 3
            // ms, which is raised to 10.
            long sleepTime = 50L - (System.currentTimeMillis() - startTime);
            if (sleepTime <= 5L) {
                sleepTime = 10L;
            }
            try {
                Thread.sleep(sleepTime);
            }
            catch (Exception exception) {}
        }
    }
}
