/*
 * Keeps popup messages and draws each one horizontally centered at its position. Positions are
 * stored scaled by 1000 and divided back when drawn. The font is chosen from the message text both
 * when a message is added and while messages are rendered, and the choice stays for later
 * messages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.PopupMessage;

public final class MessageQueue {
  public ObjectList messages = new ObjectList();
  /**
   * Screen percentages are scaled by 1000 to match the fixed-point positions that draw divides
   * by 1000.
   */
  Point2D scoreTarget = new Point2D( GameManager.percentOfWidth( 8.0f ) * 1000, GameManager.percentOfHeight( 5.0f ) * 1000 );
  public Font messageFont;

  public final void addMessage ( String text, int time, Point2D position, Point2D velocity, boolean scorePopup ) {
    PopupMessage message = new PopupMessage( text, time, position, velocity, scorePopup );
    messages.add( message );

    if ( text.equals( "GO!!" ) || text.equals( "HIGHSCORE" ) ) {
      // Only "GO!!" and "HIGHSCORE" set this queue's font. Other texts set the font on the queue
      // held by World.popupList, chosen by game mode.
      messageFont = GameManager.checkpointFont;
    } else if ( GameScreen.gameMode == GameScreen.MODE_LEVELS ) {
      World.popupList.messageFont = GameManager.checkpointFont;
    } else {
      World.popupList.messageFont = GameManager.gameplayFont;
    }
  }

  public final void draw ( Graphics g ) {
    for ( int i = 0; i < messages.size(); i++ ) {
      PopupMessage message = (PopupMessage)messages.get( i );
      // If no font was ever set, draw returns at the first message and draws nothing.
      if ( messageFont == null ) {
        System.out.println( "Warning!!! MessageFont is not set in MessageQueue.cs" );
        return;
      }
      System.currentTimeMillis();

      // Position
      Point2D position = new Point2D();
      position.x = message.position.x / 1000f;
      position.y = message.position.y / 1000f;
      // Texts other than these four keep whatever font was chosen last, possibly from an earlier
      // message or frame.
      if ( message.text.equals( "HIGHSCORE" ) || message.text.equals( "GO!!" ) ) {
        messageFont = GameManager.checkpointFont;
      } else if ( message.text.equals( "+10" ) || message.text.equals( "+100" ) ) {
        messageFont = GameManager.gameplayFont;
      }
      // Center the text horizontally
      position.x -= 1f * messageFont.measureWidth( message.text ) / 2f;
      messageFont.drawTextAt( message.text, g, position.x, position.y );
    }
  }
}
