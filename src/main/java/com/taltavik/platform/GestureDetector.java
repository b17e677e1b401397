/*
 * Recognises single swipes from pointer samples. GameCanvas feeds points on press, drag and
 * release, and calls detectSwipe every frame and on release. Points are kept in a fixed 1100-entry
 * buffer between startIndex and lastIndex, and samples older than 400 ms are dropped from the
 * front. A swipe is reported once, then the detector locks and resets until the next press clears
 * locked.
 */
package com.taltavik.platform;

import unnamed.Screen;

public final class GestureDetector {
	/**
	 * Taken from the canvas width when the detector is created, so GameMIDlet.instance.gameCanvas
	 * must already exist: a 240-pixel-wide screen needs more than 40 pixels of travel.
	 */
	private int swipeThreshold = GameMIDlet.instance.gameCanvas.getWidth()/6;
    int[][] points;
    long[] timestamps;
    int startIndex;
    int lastIndex;
    long lastTime;
    boolean locked = false;

    public GestureDetector() {
        this.points = new int[1100][2];
        this.timestamps = new long[1100];
        this.startIndex = 0;
        this.lastIndex = -1;
        this.lastTime = 0L;
    }

    /**
     * Samples arriving in the same millisecond as the previous one are skipped; lastTime = 0 after
     * a reset lets the next sample through.
     */
    public final void addPoint(int x, int y) {
    	if((System.currentTimeMillis() - lastTime) < 1)
    		return;
    	
    	lastIndex++;
        this.points[lastIndex][0] = x;
        this.points[lastIndex][1] = y;
        this.lastTime = System.currentTimeMillis();
        this.timestamps[lastIndex] = lastTime;
    }
    
    public final void detectSwipe() {
    	if(locked)
    		return;
    	
    	if(lastIndex == -1)
    		return;
    	
    	/* REMOVE OLD POINTS */
    	if(timestamps[startIndex] != 0) {
    		// At most one stale sample is dropped per call, so the window shrinks gradually. If
    		// every sample has expired, the buffer is reset and no swipe is checked.
    		if((System.currentTimeMillis() - timestamps[startIndex]) > 400) {
    			startIndex++;
    			if(startIndex > lastIndex) {
    				startIndex = 0;
    				lastIndex = -1;
    				return;
    			}
    		}
    	}
    	
    	// The difference is start minus end, so a positive xd means the finger moved left and a
    	// positive yd means it moved up the screen.
    	int xd = points[startIndex][0] - points[lastIndex][0];
        int yd = points[startIndex][1] - points[lastIndex][1];
        
        // a swipe is passed to the engine as a key press (codes 118-121)
        if (Math.abs(xd) > Math.abs(yd)) {
            if (Math.abs(xd) > swipeThreshold) {
                // Leftward travel sends 118 and rightward sends 119; below, upward sends 120 and
                // downward sends 121.
                if (xd > 0) {
                	Screen.handleSwipe(118);
                    locked = true;
                    startIndex = 0;
                    lastIndex = -1;
                    lastTime = 0;
                }
                else {
                	Screen.handleSwipe(119);
                	locked = true;
                    startIndex = 0;
                    lastIndex = -1;
                    lastTime = 0;
                }
            }
        }
        else {
            if (Math.abs(yd) > swipeThreshold) {
                if (yd > 0) {
                	Screen.handleSwipe(120);
                	locked = true;
                    startIndex = 0;
                    lastIndex = -1;
                    lastTime = 0;
                }
                else {
                	Screen.handleSwipe(121);
                	locked = true;
                    startIndex = 0;
                    lastIndex = -1;
                    lastTime = 0;
                }
            }
            
        }
    }
}
