/*
 * Holds shared boxed Integer constants for ids 701 to 714, with 702 and 712 absent, for code that
 * needs these values as Objects.
 */
package unnamed;

public final class SoundId {
    /**
     * Each constant is created once, when the class loads, so every use shares the same Integer
     * instance.
     */
    public static final Integer JUMP = new Integer(701);
    public static final Integer DIE = new Integer(703);
    public static final Integer STAR = new Integer(704);
    public static final Integer SPRING = new Integer(705);
    public static final Integer RAILING = new Integer(706);
    public static final Integer TROPHY = new Integer(707);
    public static final Integer LEVEL_END = new Integer(708);
    public static final Integer CHECKPOINT = new Integer(709);
    public static final Integer HIGH_SCORE = new Integer(710);
    public static final Integer THREE_STARS = new Integer(711);
    public static final Integer FAIL = new Integer(713);
    public static final Integer typeId714 = new Integer(714);
}
