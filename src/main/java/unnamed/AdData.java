/*
 * Parses an ad description from tagged text into string fields, one tag per field, and holds the
 * bitmaps loaded for it later. The constructor runs the static single-tag reader for each scalar
 * field and the list reader for the beacon URLs. Values stay as raw strings, so callers compare
 * text such as "true" or "1". A missing tag leaves its field null, and the three bitmap fields are
 * not set here.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

public final class AdData {
    String type;
    String isMandatory;
    String adType;
    String clickText;
    String skipText;
    String clickWait;
    /**
     * Items of the beaconList block in order. This is null when the block is absent, and a single
     * entry is null when its numbered tag is missing.
     */
    String[] beaconUrls;
    String isResize;
    String isMaintainAspectRatio;
    String rotation;
    String scale;
    String showFullScreen;
    String isFlipButtons;
    String action;
    String actionText;
    String clickUrl;
    String imgUrl;
    String text;
    String positiveText;
    String negativeText;
    String bgColor;
    String textColor;
    String positiveButtonImgUrl;
    String negativeButtonImgUrl;
    String title;
    /**
     * The screen code fills this after parsing from imgUrl and replaces it with transformed
     * copies. The two button bitmaps come from the button URLs.
     */
    Bitmap image;
    Bitmap positiveButtonImage;
    Bitmap negativeButtonImage;

    /**
     * Each lookup scans the whole text on its own, so the order of tags in the text does not
     * matter. Only the first occurrence of each tag is read.
     */
    public AdData(String text, int dummy) {
        this.type = extractTag(text, "<type>", "</type>");
        this.isMandatory = extractTag(text, "<isMandatory>", "</isMandatory>");
        this.adType = extractTag(text, "<adType>", "</adType>");
        this.clickText = extractTag(text, "<clickText>", "</clickText>");
        this.skipText = extractTag(text, "<skipText>", "</skipText>");
        this.clickWait = extractTag(text, "<clickWait>", "</clickWait>");
        this.beaconUrls = this.extractTagList(text, "<beaconList>", "</beaconList>");
        this.isResize = extractTag(text, "<isResize>", "</isResize>");
        this.isMaintainAspectRatio = extractTag(text, "<isMaintainAspectRatio>", "</isMaintainAspectRatio>");
        this.rotation = extractTag(text, "<rotation>", "</rotation>");
        this.scale = extractTag(text, "<scale>", "</scale>");
        this.showFullScreen = extractTag(text, "<showFullScreen>", "</showFullScreen>");
        this.isFlipButtons = extractTag(text, "<isFlipButtons>", "</isFlipButtons>");
        this.action = extractTag(text, "<action>", "</action>");
        this.actionText = extractTag(text, "<actionT>", "</actionT>");
        this.clickUrl = extractTag(text, "<clickUrl>", "</clickUrl>");
        this.imgUrl = extractTag(text, "<imgUrl>", "</imgUrl>");
        this.text = extractTag(text, "<text>", "</text>");
        this.positiveText = extractTag(text, "<positiveText>", "</positiveText>");
        this.negativeText = extractTag(text, "<negativeText>", "</negativeText>");
        this.bgColor = extractTag(text, "<bgColor>", "</bgColor>");
        this.textColor = extractTag(text, "<textColor>", "</textColor>");
        this.positiveButtonImgUrl = extractTag(text, "<positiveButtonImgUrl>", "</positiveButtonImgUrl>");
        this.negativeButtonImgUrl = extractTag(text, "<negativeButtonImgUrl>", "</negativeButtonImgUrl>");
        this.title = extractTag(text, "<title>", "</title>");
        // The results of these reads are not kept, but each list read still parses its count. A
        // list block with a non-numeric or missing count therefore makes the constructor throw.
        this.extractTagList(text, "<clickUrlList>", "</clickUrlList>");
        this.extractTagList(text, "<imgUrlList>", "</imgUrlList>");
        this.extractTagList(text, "<textList>", "</textList>");
        extractTag(text, "<callNumber>", "</callNumber>");
        extractTag(text, "<webViewUrl>", "</webViewUrl>");
        extractTag(text, "<freeCoinCount>", "</freeCoinCount>");
    }

    /**
     * Returns the text between the first open tag and the first close tag, so "<a>xy</a>" read
     * with "<a>" and "</a>" gives "xy". If the close tag comes before the open tag, substring
     * throws StringIndexOutOfBoundsException.
     */
    private static String extractTag(String source, String openTag, String closeTag) {
        int start = source.indexOf(openTag);
        int end = source.indexOf(closeTag);
        if((start == -1) | (end == -1)) {
            return null;
        }

        return source.substring(start + openTag.length(), end);
    }

    // Reads a list of the form <count>n</count><1>..</1>...<n>..</n> between the given tags.
    private String[] extractTagList(String source, String openTag, String closeTag) {
        int start = source.indexOf(openTag);
        int end = source.indexOf(closeTag);
        if((start == -1) | (end == -1)) {
            return null;
        }

        source = source.substring(start + openTag.length(), end);
        // The count tag must exist and be numeric: a missing tag gives null, which parseInt
        // rejects with NumberFormatException.
        int count = Integer.parseInt(extractTag(source, "<count>", "</count>"));
        // Limits the array size to the length of the body, since every item needs at least its own
        // tags. A negative count is rejected here before allocation.
        if(count < 0 || count > source.length()) {
            throw new IllegalArgumentException("count:" + count);
        }

        String[] items = new String[count];

        // Items are numbered from 1, so "<count>2</count><1>a</1><2>b</2>" yields {"a","b"}. "<1>"
        // does not match inside "<10>", so numbers above 9 are found correctly.
        for(int index = 1; index <= count; ++index) {
            items[index - 1] = extractTag(source, "<" + index + ">", "</" + index + ">");
        }

        return items;
    }
}
