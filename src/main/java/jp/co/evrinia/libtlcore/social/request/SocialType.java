/*
 * Maps the integer codes 0 to 7 to share targets. getByTypeCode scans values() in order and
 * returns null for any other code. SIZE, at 7, equals the number of constants before it.
 */
package jp.co.evrinia.libtlcore.social.request;

public enum SocialType {

    UNDEFINED(0),
    USER_SELECT(1),
    FACEBOOK(2),
    TWITTER(3),
    LINE(4),
    SINA_WEIBO(5),
    GOOGLE_PLUS(6),
    SIZE(7);

    private int code;

    private SocialType(int code) {
        this.code = code;
    }

    public static SocialType getByTypeCode(int code) {
        for (SocialType v : SocialType.values()) {
            if (v.code == code) {
                return v;
            }
        }
        return null;
    }
}
