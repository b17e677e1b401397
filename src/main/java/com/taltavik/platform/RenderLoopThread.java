/*
 * Repaints the GameView and waits for painting to finish, then sleeps out the rest of the frame
 * while GameEngine.running stays true.
 */
package com.taltavik.platform;

import unnamed.GameEngine;

final class RenderLoopThread extends Thread
{
private final GameView gameView;
RenderLoopThread(GameView gameCanvas) 
{
super();
this.gameView = gameCanvas;
}
public final void run() 
{
long temp;
int loopTimeTarget = 1000 / (gameView.frameRate);
while (GameEngine.running) 
{
long startTime = System.currentTimeMillis();
gameView.repaint();
gameView.serviceRepaints();
long timeOccupied = System.currentTimeMillis() - startTime;
// A leftover of 5 ms or less becomes a 10 ms sleep; with a 40 ms target, a 37 ms frame sleeps 10.
if ((temp = loopTimeTarget - timeOccupied) <= 5) 
{
temp = 10;
}
try { Thread.sleep(temp); } catch (Exception e) 
{
}
}
}
}
