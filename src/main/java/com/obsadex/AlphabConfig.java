package com.obsadex;

public final class AlphabConfig {
    // The ad network's setting server, which BaseRequest posts to.
    public static final String SETTING_URL = "http://setting.alphab.example:8100/setting";
}
