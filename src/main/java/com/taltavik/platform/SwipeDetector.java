/*
 * addPoint fills a ring buffer of timed touch points. detectSwipe compares the buffer's start
 * point with the newest point, moving the start forward one slot per call once it is older than
 * 400 ms. It reports one gesture code when movement along the larger axis exceeds a sixth of the
 * canvas width.
 */
package com.taltavik.platform;

import unnamed.GameEngine;

public final class SwipeDetector {	private int swipeThreshold;int[][] points;long[] timestamps;int startIndex;int head;long lastTouchTime;boolean gestureSent = false;SwipeDetector() {swipeThreshold = (GameMIDlet.instance.gameCanvas.getWidth()/6);	points    = new int[35*31 + 15][2];	timestamps  = new long[35*31 + 15];	startIndex   = 0;	head = -1;	lastTouchTime = 0;}
/**
 * Touches within 1 ms of the last one are dropped; head wraps around, so the oldest points are
 * overwritten.
 */
public final void addPoint(int x, int y) {if( (System.currentTimeMillis()-lastTouchTime)<1 ) return;head = (head+1)%points.length;points[head][0] = x;points[head][1] = y; timestamps[head] = lastTouchTime = System.currentTimeMillis();}
/**
 * Example: a start x of 300 and a newest x of 100 give diffX 200, which sends 118 if 200 exceeds
 * the threshold.
 */
public final void detectSwipe() {if(gestureSent)return;if(head==-1) return;if(timestamps[startIndex]!=0 && ( (System.currentTimeMillis()-timestamps[startIndex])>400 )) {startIndex = (startIndex+1)%points.length;if(startIndex==(head+1)%points.length) {startIndex = 0;head = -1;return;}}int diffX = points[startIndex][0] - points[head][0];int diffY = points[startIndex][1] - points[head][1];if (Math.abs(diffX) > Math.abs(diffY)) {if (Math.abs(diffX) > swipeThreshold) {if (diffX > 0) {GameEngine.onGesture(118);gestureSent = true;} else {GameEngine.onGesture(119);gestureSent = true;}		
startIndex   = 0;head = -1;lastTouchTime = 0;
}} else {if (Math.abs(diffY) > swipeThreshold) {if (diffY > 0) {GameEngine.onGesture(120);gestureSent = true;} else {GameEngine.onGesture(121);gestureSent = true;}		
startIndex   = 0;head = -1;lastTouchTime = 0;
}}}}
