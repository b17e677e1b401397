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
    public static final Integer typeId701 = new Integer(701);
    public static final Integer typeId703 = new Integer(703);
    public static final Integer typeId704 = new Integer(704);
    public static final Integer typeId705 = new Integer(705);
    public static final Integer typeId706 = new Integer(706);
    public static final Integer typeId707 = new Integer(707);
    public static final Integer typeId708 = new Integer(708);
    public static final Integer typeId709 = new Integer(709);
    public static final Integer typeId710 = new Integer(710);
    public static final Integer typeId711 = new Integer(711);
    public static final Integer typeId713 = new Integer(713);
    public static final Integer typeId714 = new Integer(714);
    public static final Integer STAR = typeId704;
    public static final Integer SKATE = typeId706;
    public static final Integer HIGH_SCORE = typeId710;
    public static final Integer THREE_STARS = typeId711;
    public static final Integer FAIL = typeId713;
}
