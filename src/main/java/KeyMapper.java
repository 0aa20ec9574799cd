/**
 * Turns the phone's raw key codes into the codes the canvases switch on: keys 0..9 give 200..209,
 * the arrows 221..224, select 225, the left and right soft keys -201 and -202.
 */
public final class KeyMapper {
    private static KeyMapper instance = new KeyMapper();

    public static KeyMapper getInstance() {
        return instance;
    }

    public final int map(int keyCode) {
        // The digit keys report the codes 48..57; '7', code 55, gives 207.
        if (keyCode >= '0' && keyCode <= '9') {
            return 200 + keyCode - '0';
        }
        switch (keyCode) {
            case -1:
                return 221;
            case -2:
                return 222;
            case -3:
                return 223;
            case -4:
                return 224;
            case -5:
                return 225;
            case -6:
                return -201;
            case -7:
                return -202;
        }
        // Codes with no mapping pass through unchanged.
        return keyCode;
    }
}
