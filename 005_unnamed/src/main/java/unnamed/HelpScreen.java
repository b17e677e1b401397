/*
 * Shows a two-slot help pager, with page numbers kept the same as the image file names. Touch
 * devices step through images 1 and 2 under images/helpscreen, and other devices through 21 and
 * 22. A tap or the back key changes currentPage, loads that image into its slot, copies the
 * current positions into the targets with syncTargets, and raises a scroll flag. update then calls
 * slidePages on every tick until the last slot reaches its destination, which clears the flags so
 * input is taken again. paint draws the loaded slots at their sliding offsets and a page counter,
 * and dispose turns off the gestures the constructor turned on.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {
	
	public HelpScreen()
	{
		try
		{
			if(!GameMIDlet.instance.isTouchSupported())
			{
				// Non-touch devices number their pages from 21, so the first loadPage reads 21.png
				// into slot 0 instead of 1.png.
				currentPage=21;
			}
			
			// Both modes map their pages into these two slots: page 1 or 21 goes to slot 0, and
			// page 2 or 22 goes to slot 1.
			pageImages=new Bitmap[2];
			
			loadPage(currentPage);
			backImage=new Bitmap("/images/menu/back.png");
			
			pagePositions = new Point[pageImages.length];
			targetPositions = new Point[pageImages.length];
			
			//Setting initial position for each page
			for (int i = 0; i<pagePositions.length; i++) {
				// Slot i starts one screen width right of slot i-1; on a 240-pixel screen slot 0
				// is at x=0 and slot 1 at x=240.
				pagePositions[i] = new Point(i*Game.screenWidth, 0);
				targetPositions[i] = new Point(i*Game.screenWidth, 0);
				
			}
			new Point(0, Game.screenHeight-backImage.getHeight());
			new Point(Game.screenWidth-backImage.getWidth(), Game.screenHeight-backImage.getHeight());
			
			GameMIDlet.instance.enableGestures();
			
			displayedPage=currentPage;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private static float heightPercent(int percent)
	{
		return Game.screenHeight*5/100;
	}
	
	private static float widthPercent(int percent)
	{
		return Game.screenWidth*80/100;
	}
	public final void onKeyPressed(int i)
	{
		// Key code 101 leaves for screen 202, the same screen reached by paging past the end or
		// backing out of the first page.
		if(i==101)
		{
			
		
			ScreenManager.switchScreen(202);
		}
		
	}
	
	public final void onKeyReleased(int i){}

	
	public final void onPointerPressed(int i, int j, int id)
	{
		// Taps are ignored until update has run 46 times, and while a slide is still running.
		if(frameCount>45 && !isScrollingForward && !isScrollingBack)
		{
			if(GameMIDlet.instance.isTouchSupported())
			{
				// Touch: a tap on page 1 moves to page 2 and starts a slide to the left; a tap on
				// page 2, which equals the slot count, exits.
				if(currentPage<pageImages.length)
				{
					currentPage++;
					loadPage(currentPage);
					syncTargets();
					isScrollingForward = true;
				}
				else
				{
					ScreenManager.switchScreen(202);
				}
			}
			else
			{
				// Non-touch uses the same rule shifted by 20: a tap on 21 advances to 22, and a
				// tap on 22 exits.
				if(currentPage<pageImages.length+20)
				{
					currentPage++;
					loadPage(currentPage);
					syncTargets();
					isScrollingForward = true;
				}
				else
				{
					ScreenManager.switchScreen(202);
				}
			}
		}
		
	}
	
	public final void onPointerReleased(int i, int j, int id){}
	
	public final void onPointerDragged(int i, int j, int id){}
	
	//Goes back one page, or leaves the help screen from the first page
	public final void onBackKey()
	{
		if(isScrollingForward||isScrollingBack)return;
		
		currentPage--;
		// loadPage runs before the bounds check, but it loads nothing for page 0 (touch) or page
		// 20 (non-touch).
		loadPage(currentPage);
		
		if(GameMIDlet.instance.isTouchSupported())
		{
			if(currentPage<=0)
			{
				ScreenManager.switchScreen(202);
			}
			else
			{
				syncTargets();
				isScrollingBack = true;
			}
		}
		else
		{
			if(currentPage<21)
			{
				ScreenManager.switchScreen(202);
			}
			else
			{
				syncTargets();
				isScrollingBack = true;
			}
		}
		
	}
	
	public final void onSwipe(int direction)
	{
		
	}
	
	public final void onPause()
	{
		
	}
	
	public final void onResume()
	{	
		
	}
	
	/**
	 * Maps a page number to a slot and a file: touch page p fills slot p-1 from p.png, and
	 * non-touch page 21 or 22 fills slot 0 or 1 from 21.png or 22.png.
	 */
	private void loadPage(int page) 
	{
		if(GameMIDlet.instance.isTouchSupported())
		{
			page = page-1;
			if(page<0)return;
			pageImages[page]=new Bitmap("images/helpscreen/"+(page+1)+".png"); 
		}
		else
		{
			page = page-1;
			if(page<20)return;
			int currentIndex = 0;
			if(page==20)
				currentIndex = 0;
			else if(page == 21)
				currentIndex = 1;
			else
				currentIndex = 2;
			pageImages[currentIndex]=new Bitmap("images/helpscreen/"+(page+1)+".png");		
		}
		
	
	}
	
	private void slidePages(int direction) {
		int speed = 32;
		
		for(int i = 0; i<pagePositions.length; i++) {
			// Each slot's destination is its frozen target plus one screen width in the given
			// direction; with a 240-pixel screen, a forward slide (-1) from x=0 and x=240 aims for
			// -240 and 0, with speed 32 passed to moveTowards.
			pagePositions[i].x = MathUtils.moveTowards(pagePositions[i].x, targetPositions[i].x+direction*Game.screenWidth, speed);
			
			// The slide ends only when the last slot sits exactly on its destination.
			if(pagePositions[pagePositions.length-1].x == targetPositions[pagePositions.length-1].x+direction*Game.screenWidth) {
				
				isScrollingForward = false;
				isScrollingBack = false;
				if(GameMIDlet.instance.isTouchSupported())
				{
					// On touch devices every slot except the current page's is released, so paint
					// draws only the page now on screen.
					int c = currentPage-1;
					for (int k = 0; k < pageImages.length; k++) {
						if(k!=c)
							pageImages[k] = null;
					}
				}
				else
				{
					int c = currentPage-1;
					for (int k = 20; k < pageImages.length; k++) {
						if(k!=c)
							pageImages[k] = null;
					}
				}
				
				// Copies the resting positions into the targets, so the next slide measures its
				// screen-width step from here.
				syncTargets();
			}
		}
	}
	
	private void syncTargets() {
		for (int i = 0; i < targetPositions.length; i++) {
			targetPositions[i].x = pagePositions[i].x;
		}
	}
	
	public final void update()
	{
		// Turns non-touch page numbers 21–23 into 1–3 for the counter.
		if(currentPage == 21)
			displayedPage = 1;
		else if(currentPage == 22)
			displayedPage = 2;
		else if(currentPage == 23)
			displayedPage = 3;
		else
			displayedPage = currentPage;
		
		// This counter drives the start-up delay in onPointerPressed.
		frameCount++;
		
		if(isScrollingForward) {
			slidePages(-1);
			return;
		}
		else if(isScrollingBack) {
			slidePages(1);
			return;
		}
	}
	public final void paint(Graphics g)
	{
		//Drawing each page
		for (int i = 0; i < pageImages.length; i++) 
		{
			// Slots are null before they are loaded and after a finished slide releases them.
			if(pageImages[i]!= null)
				Bitmap.drawBitmap(g, pageImages[i], pagePositions[i].x, pagePositions[i].y);
		}
		
		// Draws a box behind the counter, 10 pixels above and left of the text: on a 240x320
		// screen the text is at (192,16), so the box starts at (182,6) and is 40 wide and one font
		// height plus 10 tall.
		Bitmap.fillRect(g, (int)(widthPercent(80)-10), (int)(heightPercent(5)-10), 40, ScreenManager.font.getHeight()+10, 0, 0, 0);
	
		// The counter shows the page as numbered from 1 over the slot count, e.g. "1/2".
		ScreenManager.font.drawString(""+displayedPage+"/"+pageImages.length, g, (int)widthPercent(80), (int)heightPercent(5));
	}
	
	public final void dispose()
	{
		// Turns off the gestures the constructor turned on, then drops the references to images
		// and positions.
		GameMIDlet.instance.disableGestures();
		pageImages=null;
		pagePositions=null;
		targetPositions=null;
		backImage=null;
	}
	
	
	private Bitmap[] pageImages;
	private Point[] pagePositions;
	private Point[] targetPositions;
	private Bitmap backImage;
	
	private boolean isScrollingBack;
	private boolean isScrollingForward;
	private int currentPage=1;
	private int frameCount;
	private int displayedPage;
}
