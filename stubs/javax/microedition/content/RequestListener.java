/*
 * Stand-in for javax.microedition.content.RequestListener (JSR-211, content handler API). The game
 * only probes that this class exists (IapFactory); it calls none of its members.
 */
package javax.microedition.content;

public interface RequestListener {
}
