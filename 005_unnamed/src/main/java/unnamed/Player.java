/*
 * Moves the player over a scrolling tile map and drives its 20-entry animator. The moveLeft,
 * moveRight, moveUp, moveDown and finishAttack methods choose an animation, and the move methods
 * also set the shared Controls direction flags. update reads those flags and checks the tile
 * ahead. It then either scrolls Controls.level.tileMap or moves position, records the scroll in
 * the static lastMove, and resizes the hitbox to suit the current animation. onAnimationEvent
 * switches idle poses to their alternates and back again, and after an attack returns to the idle
 * pose for that direction, placing the player from a saved hitbox edge.
 */
package unnamed;

import com.taltavik.platform.Animation;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class Player extends Entity
{

	private int speed=4;//Pixels moved per update
	/**
	 * Holds the last map scroll amount in pixels, shared by all instances; it is zero whenever the
	 * player itself moved or was blocked.
	 */
	public static Point lastMove=new Point(0, 0);
	/**
	 * When set, paint draws the arrow next to the sprite for attack animations 16–19; each attack
	 * end in onAnimationEvent clears it again.
	 */
	public boolean showArrow;
	
	Player(Point position)
	{
		//Player is drawn from its centre; hence position is of centre point
		this.position=new Point(position.x+Assets.sprite.getWidth()/2,position.y+Assets.sprite.getHeight()/2);
		type=21;
		animator=new Animation(this);
		hitboxWidth=20;
		hitboxHeight=20;
		
		//0-3 walking, 4-7 standing, 8-11 standing variations, 16-19 attacking
		animator.addAnimation(Assets.playerWalkUp,600);
		// In the order added, 4–7 are idle right, left, up and down; 8–11 are idle up and the
		// down, right and left alternates; 16–19 are attacks right, left, up and down.
		animator.addAnimation(Assets.playerWalkDown,600);
		animator.addAnimation(Assets.playerWalkLeft,600);
		animator.addAnimation(Assets.playerWalkRight,600);
		animator.addAnimation(Assets.playerIdleRight, 1000);
		animator.addAnimation(Assets.playerIdleLeft, 1000);
		animator.addAnimation(Assets.playerIdleUp,1000);
		animator.addAnimation(Assets.playerIdleDown, 1000);
		animator.addAnimation(Assets.playerIdleUp,1000);
		animator.addAnimation(Assets.playerIdleDownAlt,1000);
		animator.addAnimation(Assets.playerIdleRightAlt,1000);
		animator.addAnimation(Assets.playerIdleLeftAlt,1000);
		animator.addAnimation(Assets.playerAnimation12, 600);
		animator.addAnimation(Assets.playerAnimation13, 600);
		animator.addAnimation(Assets.playerAnimation14, 600);
		animator.addAnimation(Assets.playerAnimation15, 600);
		animator.addAnimation(Assets.playerAttackRight, 600);
		animator.addAnimation(Assets.playerAttackLeft, 600);
		animator.addAnimation(Assets.playerAttackUp, 600);
		animator.addAnimation(Assets.playerAttackDown, 600);
		// Starts in a random idle pose, 4 to 7.
		animator.setAnimation(GameMIDlet.instance.random.nextInt(4)+4,false, 1);
		//Hold the last frames of the attack animations longer
		animator.frameTimes[19][animator.frames[19].length-1]*=3;
		// Every index here comes from animation 19's frame count, so all four attack animations
		// are treated as having the same length.
		animator.frameTimes[18][animator.frames[19].length-1]*=3;
		animator.frameTimes[17][animator.frames[19].length-1]*=3;
		animator.frameTimes[16][animator.frames[19].length-1]*=3;
		// The second-to-last attack frame is held 1.8 times as long.
		animator.frameTimes[19][animator.frames[19].length-2]*=1.8f;
		animator.frameTimes[18][animator.frames[19].length-2]*=1.8f;
		animator.frameTimes[17][animator.frames[19].length-2]*=1.8f;
		animator.frameTimes[16][animator.frames[19].length-2]*=1.8f;
		hitbox=new Hitbox(this,hitboxWidth,hitboxHeight);
		// After the hitbox exists, position is moved back by half the hitbox size.
		this.position.x=this.position.x-hitbox.width()/2;
		this.position.y=this.position.y-hitbox.height()/2;
	}
	public  final void update()
	{
		Tile tileToCheck=null;
		int dx=0,dy=0;
		// Only one direction is handled per update, with left first, then right, down and up.
		if(Controls.left)
		{
			// The tile checked sits at the hitbox edge on the side the player is moving toward.
			tileToCheck=Controls.level.tileMap.tileAt(position.x-hitbox.width()/2, position.y);
			dx=-speed;
		}
		
		else if(Controls.right)
		{
			tileToCheck=Controls.level.tileMap.tileAt(position.x+hitbox.width()/2, position.y);
			dx=speed;
		}
		
		else if(Controls.down)
		{
			tileToCheck=Controls.level.tileMap.tileAt(position.x, position.y+hitbox.height()/2);
			dy=speed;
		}
		
		else if(Controls.up)
		{
			tileToCheck=Controls.level.tileMap.tileAt(position.x, position.y-hitbox.height()/2);
			dy=-speed;
		}
		
		animator.update();
		
		//Tile ahead blocks movement
		if(tileToCheck!=null && (tileToCheck.tileId==2 || (tileToCheck.tileId==18 && !Config.allowSpecial) || tileToCheck.tileId==5))
		{
			// Tiles 2 and 5 always block, and tile 18 blocks unless Config.allowSpecial is set; a
			// blocked step leaves both the map and the player still.
			lastMove.x=lastMove.y=0;
		}
		else
		{
			//Scroll the map while it can move in that direction; otherwise move the player
			if((dx>=0 || position.x<=Game.screenWidth*50/100 && Controls.level.tileMap.offsetX+dx>0)
					&& (dx<=0 || position.x>=Game.screenWidth*50/100 && Controls.level.tileMap.offsetX+dx+Game.screenWidth<Controls.level.tileMap.width)
					&& (dy>=0 || position.y<=Game.screenHeight*50/100 && Controls.level.tileMap.offsetY+dy>0)
					&& (dy<=0 || position.y>=Game.screenHeight*50/100 && Controls.level.tileMap.offsetY+dy+Game.screenHeight<Controls.level.tileMap.height))
			{
				// For example, with dx=-4, a 240-wide screen, position.x=100 (not past the centre
				// at 120) and offsetX=50, 50-4 > 0 holds, so the map scrolls by -4 and the player
				// stays put. With no input, dx=dy=0 passes every test, so this branch scrolls by
				// zero.
				Controls.level.tileMap.scrollX(dx);
				Controls.level.tileMap.scrollY(dy);			
				lastMove.x=dx;
				lastMove.y=dy;
			}
			else
			{
				// When the map is at its edge, or the player is on the far side of the screen
				// centre, the player itself moves.
				position.x+=dx;
				position.y+=dy;
				lastMove.x=lastMove.y=0;
			}
		}
		
		if(hitbox!=null)
		{
			// Attack animations get the odd-looking sizes (-50 by 30 for left and right, 30 by -50
			// for up and down), walking gets 40 by 40, and any other animation keeps the last size
			// set.
			if(animator.currentAnimation==16)
			{
				hitboxWidth=-50;
				hitboxHeight=30;
			}
			else if(animator.currentAnimation==17)
			{
				hitboxWidth=-50;
				hitboxHeight=30;
			}
			else if(animator.currentAnimation==18)
			{
				hitboxWidth=30;
				hitboxHeight=-50;
			}
			else if(animator.currentAnimation==19)
			{
				hitboxWidth=30;
				hitboxHeight=-50;
			}
			else if(animator.currentAnimation==1 || animator.currentAnimation==0 || animator.currentAnimation==2 || animator.currentAnimation==3)
			{
				hitboxWidth=40;
				hitboxHeight=40;
			}
			hitbox.update(this,hitboxWidth, hitboxHeight);
		}
	}
	public  final void paint(Graphics g)
	{
		// Draws the current frame centred on position.
		Bitmap.drawBitmap(g, animator.frames[animator.currentAnimation][animator.currentFrame], position.x-animator.getWidth()/2, position.y-animator.getHeight()/2);
		
		if(showArrow)
		{
			//Right
			if(animator.currentAnimation==16)
			{
				// Puts the arrow against the sprite edge on the side the attack faces, centred on
				// the other axis.
				Bitmap.drawBitmap(g, Assets.arrowImage, position.x+animator.getWidth()/2, position.y-Assets.arrowImage.getHeight()/2);
			}
			else if(animator.currentAnimation==17)
			{
				Bitmap.drawBitmap(g, Assets.arrowImage, position.x-animator.getWidth()/2-Assets.arrowImage.getWidth(), position.y-Assets.arrowImage.getHeight()/2);
			}
			else if(animator.currentAnimation==18)
			{
				Bitmap.drawBitmap(g, Assets.arrowImage, position.x-Assets.arrowImage.getWidth()/2, position.y-animator.getHeight()/2-Assets.arrowImage.getHeight());
			}
			else if(animator.currentAnimation==19)
			{
				Bitmap.drawBitmap(g, Assets.arrowImage, position.x-Assets.arrowImage.getWidth()/2, position.y+animator.getHeight()/2);
			}
		}
	}
	
	public final boolean collidesWith(Entity obj){return false;}

	
	
	/**
	 * Idle events 4–7 switch to the alternate poses 8–11; events 8–11 switch back to the base idle
	 * pose with a count of 3. Attack events 16–19 return to idle facing the same way.
	 */
	public final void onAnimationEvent(int i)
	{
	
		if(i==7)
		{
			animator.setAnimation(9, false, 1);
		}
		
		else if(i==5)
		{
			animator.setAnimation(11, false, 1);
		}
		
		else if(i==6)
		{
			animator.setAnimation(8, false, 1);
		}
			
		else if(i==4)
		{
			animator.setAnimation(10, false, 1);
		}
	
		if(i==9)
		{
			animator.setAnimation(7,false,3);
		}
	
		else if(i==11)
		{
			animator.setAnimation(5,false,3);
		}
	
		else if(i==8)
		{
			animator.setAnimation(6,false,3);
		}
		else if(i==10)
		{
			animator.setAnimation(4,false,3);
		}
		
		else if(i==17)
		{
			
			// The right edge is read before the hitbox is rebuilt for the idle pose, so the player
			// can be placed against where the left attack ended.
			int x=hitbox.right;
			
			animator.setAnimation(5, false, 1);
			hitbox.update(this, hitboxWidth, hitboxHeight);
			position.x=x-hitbox.height();//Adjusting the player(Because of last frame)
			showArrow=false;
		}
		
		else if(i==18)
		{
			int y=hitbox.bottom;
			
			animator.setAnimation(6, false, 1);
			hitbox.update(this, hitboxWidth, hitboxHeight);
			position.y=y-hitbox.height();//Adjusting the player(Because of last frame)
			showArrow=false;
		}
		
		else if(i==19)
		{
			int y=hitbox.top;
			
			animator.setAnimation(7, false, 1);
			hitbox.update(this, hitboxWidth, hitboxHeight);
			position.y=y+hitbox.height();//Adjusting the player(Because of last frame)
			showArrow=false;
		}
		else if(i==16)
		{
			int x=hitbox.left;
		
			
			animator.setAnimation(4, false, 1);
			hitbox.update(this, hitboxWidth, hitboxHeight);
			// A right attack anchors on the saved left edge and moves right by four thirds of the
			// new hitbox height.
			position.x=x+hitbox.height()*4/3;//Adjusting the player(Because of last frame)
			showArrow=false;
		}
		
	}

	/**
	 * Each move method sets exactly one Controls flag, so the if-chain in update picks that
	 * direction.
	 */
	public final void moveLeft()
	{
		animator.setAnimation(2,false,-1);
		Controls.left=true;
		Controls.right=false;
		Controls.up=false;
		Controls.down=false;
	}
	
	public final void moveRight()
	{
		animator.setAnimation(3,false,-1);
		Controls.right=true;
		Controls.left=false;
		Controls.up=false;
		Controls.down=false;
	}
	
	public final void moveUp()
	{
		animator.setAnimation(0,false,-1);
		Controls.up=true;
		Controls.left=false;
		Controls.right=false;
		Controls.down=false;
	}
	
	public final void moveDown()
	{
		animator.setAnimation(1,false,-1);
		Controls.down=true;
		Controls.left=false;
		Controls.right=false;
		Controls.up=false;
	}
	
	/**
	 * Only the base idle poses 4–7 start an attack (down→19, up→18, left→17, right→16); from
	 * walking or from an alternate idle pose nothing happens.
	 */
	public final void finishAttack()
	{
		if(animator.currentAnimation==7)
		{
			animator.setAnimation(19, false, 1);
		}
			
		else if(animator.currentAnimation==6)
		{
			animator.setAnimation(18, false, 1);
		}
		
		else if(animator.currentAnimation==5)
		{
			animator.setAnimation(17, false, 1);
		}
			
		else if(animator.currentAnimation==4)
		{
			animator.setAnimation(16, false, 1);	
		}
	}
	
	final void dispose()
	{
		animator=null;
	}
}
