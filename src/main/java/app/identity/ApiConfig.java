/*
 * Holds the identity server endpoints, each made by appending a fixed path to one base address,
 * together with the mode strings and a check on them. A mode is a decimal string whose binary bits
 * select the steps, and ModeValidator reads those bits through ModeBits.
 */
package app.identity;

import app.identity.route.ModeBits;

/**
 * 身份认证服务器地址与业务模式
 */
public class ApiConfig {

    public static class ApiUrls {
        // 认证服务器地址由系统属性pos.identity.url指定，未指定时为占位地址
        public static final String BASE_URL = System.getProperty("pos.identity.url", "https://identity.example/identity");

        /**
         * Each endpoint is fixed once, when the class loads, so changing the system property
         * afterwards does not affect these values.
         */
        public static final String TOKEN_VERIFY_URL = BASE_URL + "/token/verify";
        public static final String INIT_URL = BASE_URL + "/init";
        public static final String REGISTER_URL = BASE_URL + "/register";
        public static final String UNREGISTER_URL = BASE_URL + "/unregister";
        public static final String COMPARE_URL = BASE_URL + "/compare";
        public static final String UPDATE_URL = BASE_URL + "/update";
        public static final String AUTH_URL = BASE_URL + "/auth";
        public static final String PASSWORD_VERIFY_URL = BASE_URL + "/password/verify";
        public static final String PASSWORD_REGISTER_URL = BASE_URL + "/password/register";
        public static final String GET_INFO_URL = BASE_URL + "/info";
        public static final String LIVE_CHECK = BASE_URL + "/liveCheck";
    }

    /**
     * mode为十进制串，二进制位（ModeBits）：bit0引导活体、bit1证件OCR、bit2密码、bit3指纹、bit4证件NFC、bit5静默活体
     */
    public static class AuthMode {
        // 刷脸（静默）+ 证件（NFC）
        public static final String BASE_MODE = "3";
        // 仅刷脸（静默）
        public static final String FACE_AUTH = "1";
    }

    public static class ModeValidator {
        /**
         * 不经证件步骤时的mode校验：注册必须含证件选项
         */
        public static boolean validate(int strategy, String binaryMode) {
            // Any strategy other than 2 passes; strategy 2 passes only when ModeBits reports bit 4
            // or bit 1 set.
            return strategy != 2 || ModeBits.isBit4(binaryMode) || ModeBits.isBit1(binaryMode);
        }
    }
}
