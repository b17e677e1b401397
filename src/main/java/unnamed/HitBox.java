/*
 * An axis-aligned rectangle built around an object's center from its current frame size, then
 * shrunk evenly on each side by percentages. The -1 defaults are always replaced by the
 * constructor.
 */
package unnamed;

public final class HitBox {
  public float top = -1, left = -1;
  public float right = -1;
  public float bottom = -1;

  /**
   * This is the height after shrinking, not the frame height.
   */
  public final float height () {
    return bottom - top;
  }

  /**
   * 
   * @param obj
   * @param spacingWidth
   *          0-100% to shrink width
   * @param spacingHeight
   *          0-100% to shrink height
   */
  public HitBox ( GameObject obj, int spacingWidth, int spacingHeight ) {
    this.setFromEntity( obj, spacingWidth, spacingHeight );
  }

  /**
   * 
   * @param obj
   * @param spacingWidth
   *          0-100% to shrink width
   * @param spacingHeight
   *          0-100% to shrink height
   */
  public final void setFromEntity ( GameObject obj, int spacingWidth, int spacingHeight ) {
    float width = obj.sprite.getFrameWidth();
    float height = obj.sprite.getFrameHeight();

    left = obj.position.x - width / 2;
    right = obj.position.x + width / 2;
    top = obj.position.y - height / 2;
    bottom = obj.position.y + height / 2;

    // Shrink by the spacing percentages
    float deflateX = ( right - left ) * ( (float) spacingWidth / 2f ) / 100f;
    float deflateY = ( bottom - top ) * ( (float) spacingHeight / 2f ) / 100f;

    left += deflateX;
    right -= deflateX;
    top += deflateY;
    bottom -= deflateY;
  }

  public final String toString () {
    return "Rect: " + left + "," + right + "," + top + "," + bottom;
  }
}
