/*
 * Collects the app's fixed values: server endpoint addresses, keys for locally stored login data,
 * client identification, response codes and booking modes. Only the endpoint addresses change at
 * run time. Action starts with BASE_URL at its default and every other address not yet built, and
 * initByConfig reads the server address from a JVM system property and rebuilds all the addresses
 * from it. Because the addresses are plain mutable fields, initByConfig has to run before any
 * request reads one, and running it again replaces them all together. Several addresses carry
 * placeholders in braces, which callers fill in before sending.
 */
package com.minozo.hefeisport.core

/**
 * @describe 常量: 接口地址, 本地存储的键, 客户端标识, 返回码, 运动类型
 */
object GXConstants {

    /**
     * Endpoint addresses. They are var so that initByConfig can rewrite them, but assigning
     * BASE_URL alone recomputes nothing, so set the system property and call initByConfig rather
     * than writing BASE_URL directly.
     */
    object Action {
        /** 系统属性: 服务器地址, 缺省为本机的服务器 */
        const val KEY_BASE_URL = "gx.server.url"
        /**
         * Used both as the starting BASE_URL and as the fallback in initByConfig when the property
         * is absent, so changing it changes both.
         */
        const val DEFAULT_BASE_URL = "http://localhost:8080"

        /**
         * Holds the default even before initByConfig runs, while the addresses below exist only
         * after it runs, so a set BASE_URL is no sign that they are ready.
         */
        var BASE_URL = DEFAULT_BASE_URL

        /** 领券首页, 支付宝小程序首页, 信用付(场馆 {id}), 满减券页面 */
        var URL_GET_COUPON_HOME = ""
        var URL_ALI_MINI_HOME = ""
        /**
         * The {id} here, a venue id per the comment above, is left for the caller to replace,
         * because initByConfig only prefixes the server address.
         */
        var URL_CREDIT_PAY = ""
        var URL_GET_FULL_CUT_COUPON_HOME = ""

        /**
         * These are filled only by initByConfig. In its body, the path for each is the field name
         * without ACTION_, in lower case, plus any placeholders; for example, ACTION_USER_LOGIN
         * becomes BASE_URL followed by /user_login.
         */
        var ACTION_ASSOCIATION_GET_CATEGORY_LIST = ""
        var ACTION_ASSOCIATION_GET_DETAIL = ""
        var ACTION_ASSOCIATION_GET_LIST = ""
        var ACTION_COMMON_GET_CHECK_UPDATE = ""
        var ACTION_COMMON_GET_COUPON = ""
        var ACTION_COMMON_GET_COUPON_RANDOM = ""
        var ACTION_COMMON_GET_HFBANK_ADV = ""
        var ACTION_COMMON_GET_HFBANK_CARD = ""
        var ACTION_COMMON_GET_IMAGE_CODE_QRCODE = ""
        var ACTION_COMMON_GET_PLACE_CITY = ""
        var ACTION_COMMON_GET_PLACE_DETAIL = ""
        var ACTION_COMMON_GET_PLACE_FEED_BACK = ""
        var ACTION_COMMON_GET_PLACE_LIST = ""
        var ACTION_COMMON_GET_PLACE_SIGL_DG = ""
        var ACTION_COMMON_GET_PLACE_TYPE = ""
        var ACTION_EVENTS_GET_APPLY_QUERY_LIST = ""
        var ACTION_EVENTS_GET_CATEGORY_LIST = ""
        var ACTION_EVENTS_GET_DETAIL = ""
        var ACTION_EVENTS_GET_DETAIL_HTML = ""
        var ACTION_EVENTS_GET_FEICAI_LIST = ""
        var ACTION_EVENTS_GET_LIST = ""
        var ACTION_EVENTS_GET_QUERY_LIST = ""
        var ACTION_EVENTS_GET_SUBJECT_DETAIL = ""
        var ACTION_EVENTS_GET_SUBJECT_SUBMIT = ""
        var ACTION_FITNESS_SUBSIDES_ADD = ""
        var ACTION_FITNESS_SUBSIDES_CHANGE = ""
        var ACTION_FITNESS_SUBSIDES_QUERY = ""
        var ACTION_FITNESS_SUBSIDES_SORT = ""
        var ACTION_HOME_GET_ICON_LIST = ""
        var ACTION_HOME_GET_IS_SHOW_DIALOG = ""
        var ACTION_HOME_GET_STADIUM_CHOOSE_LIST = ""
        var ACTION_HOME_GET_STADIUM_COLLECT_ADD = ""
        var ACTION_HOME_GET_STADIUM_COLLECT_CANCEL = ""
        var ACTION_HOME_GET_STADIUM_COUPON = ""
        var ACTION_HOME_GET_STADIUM_COUPON_CONTENT = ""
        var ACTION_HOME_GET_STADIUM_INFO_DETAIL = ""
        var ACTION_HOME_GET_STADIUM_ITEM_DETAIL = ""
        var ACTION_HOME_GET_STADIUM_LIST = ""
        var ACTION_HOME_GET_STADIUM_TICKET = ""
        var ACTION_HOME_GET_SWIM_TRAIN_STADIUM_LIST = ""
        var ACTION_NEW_GET_ARTICLE_DETAIL = ""
        var ACTION_NEW_GET_ARTICLE_LIST = ""
        var ACTION_ORDER_GET_DETAIL = ""
        var ACTION_ORDER_GET_USER_STATUS_2 = ""
        var ACTION_ORDER_GET_USER_STATUS_CANCEL = ""
        var ACTION_ORDER_STADIUM_TICKET_CREATE = ""
        var ACTION_ORDER_STADIUM_TICKET_DO_PAY_ALIPAY = ""
        var ACTION_ORDER_STADIUM_TICKET_DO_PAY_WECHAT = ""
        var ACTION_ORDER_STADIUM_TICKET_DO_PAY_ZERO = ""
        var ACTION_ORDER_STADIUM_TICKET_DO_PAY_ZERO_CALLBACK = ""
        var ACTION_ORDER_STADIUM_TICKET_GET_COUPON = ""
        var ACTION_ORDER_STADIUM_TICKET_GET_DETAIL = ""
        var ACTION_ORDER_STADIUM_TICKET_GET_VOUCHERS = ""
        var ACTION_PLACE_GET_DETAIL = ""
        var ACTION_PLACE_GET_DETAIL_COMMENT = ""
        var ACTION_PLACE_GET_LIST = ""
        var ACTION_USER_CHECK_MOBILE = ""
        var ACTION_USER_FORGET_PWD = ""
        var ACTION_USER_GET_CARD_LIST = ""
        var ACTION_USER_GET_CHECK_IN = ""
        var ACTION_USER_GET_COLLECT_CANCEL = ""
        var ACTION_USER_GET_COLLECT_LIST = ""
        var ACTION_USER_GET_COUPON_ACCOUNT_LIST = ""
        var ACTION_USER_GET_COUPON_LIST = ""
        var ACTION_USER_GET_EVENTS_LIST = ""
        var ACTION_USER_GET_IMAGE_CODE = ""
        var ACTION_USER_GET_INT_SOURCE_ACCOUNT = ""
        var ACTION_USER_GET_INT_SOURCE_ACCOUNT_LIST = ""
        var ACTION_USER_GET_INT_SOURCE_HISTORY_LIST = ""
        var ACTION_USER_GET_MESSAGE_LIST = ""
        var ACTION_USER_GET_ME_HEALTH_MGR = ""
        var ACTION_USER_GET_ORDER_LIST = ""
        var ACTION_USER_GET_SEND_CODE = ""
        var ACTION_USER_GET_TOKEN = ""
        var ACTION_USER_GET_TO_INT_SOURCE_EXCHANGE = ""
        var ACTION_USER_GET_USER_INFO = ""
        var ACTION_USER_LOGIN = ""
        var ACTION_USER_LOGIN_OUT = ""
        var ACTION_USER_REGISTER = ""

        /**
         * 由服务器地址生成全部接口地址
         */
        fun initByConfig() {
            // Reads the server address from a system property, falls back to DEFAULT_BASE_URL, and
            // trims every trailing slash so the joins below yield exactly one; a configured
            // address ending in '//' loses both before '/user_login' is appended.
            BASE_URL = System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL).trimEnd('/')
            // Read once into a local, so every address below is built from the same value.
            val base = BASE_URL
            // Web pages sit under /page/, apart from the API paths that follow.
            URL_GET_COUPON_HOME = "$base/page/coupon_home"
            URL_ALI_MINI_HOME = "$base/page/ali_mini_home"
            URL_CREDIT_PAY = "$base/page/credit_pay/{id}"
            URL_GET_FULL_CUT_COUPON_HOME = "$base/page/full_cut_coupon_home"
            ACTION_ASSOCIATION_GET_CATEGORY_LIST = "$base/association_get_category_list"
            // Brace placeholders are kept as written, and callers must replace them before
            // sending.
            ACTION_ASSOCIATION_GET_DETAIL = "$base/association_get_detail/{id}"
            ACTION_ASSOCIATION_GET_LIST = "$base/association_get_list"
            ACTION_COMMON_GET_CHECK_UPDATE = "$base/common_get_check_update"
            ACTION_COMMON_GET_COUPON = "$base/common_get_coupon"
            ACTION_COMMON_GET_COUPON_RANDOM = "$base/common_get_coupon_random"
            ACTION_COMMON_GET_HFBANK_ADV = "$base/common_get_hfbank_adv"
            ACTION_COMMON_GET_HFBANK_CARD = "$base/common_get_hfbank_card"
            ACTION_COMMON_GET_IMAGE_CODE_QRCODE = "$base/common_get_image_code_qrcode"
            ACTION_COMMON_GET_PLACE_CITY = "$base/common_get_place_city"
            ACTION_COMMON_GET_PLACE_DETAIL = "$base/common_get_place_detail/{id}"
            ACTION_COMMON_GET_PLACE_FEED_BACK = "$base/common_get_place_feed_back"
            ACTION_COMMON_GET_PLACE_LIST = "$base/common_get_place_list"
            ACTION_COMMON_GET_PLACE_SIGL_DG = "$base/common_get_place_sigl_dg"
            ACTION_COMMON_GET_PLACE_TYPE = "$base/common_get_place_type"
            ACTION_EVENTS_GET_APPLY_QUERY_LIST = "$base/events_get_apply_query_list"
            ACTION_EVENTS_GET_CATEGORY_LIST = "$base/events_get_category_list"
            // No path placeholder, unlike the HTML detail address just below.
            ACTION_EVENTS_GET_DETAIL = "$base/events_get_detail"
            ACTION_EVENTS_GET_DETAIL_HTML = "$base/events_get_detail_html/{id}"
            ACTION_EVENTS_GET_FEICAI_LIST = "$base/events_get_feicai_list"
            ACTION_EVENTS_GET_LIST = "$base/events_get_list"
            ACTION_EVENTS_GET_QUERY_LIST = "$base/events_get_query_list"
            ACTION_EVENTS_GET_SUBJECT_DETAIL = "$base/events_get_subject_detail"
            ACTION_EVENTS_GET_SUBJECT_SUBMIT = "$base/events_get_subject_submit"
            ACTION_FITNESS_SUBSIDES_ADD = "$base/fitness_subsides_add"
            ACTION_FITNESS_SUBSIDES_CHANGE = "$base/fitness_subsides_change"
            ACTION_FITNESS_SUBSIDES_QUERY = "$base/fitness_subsides_query"
            ACTION_FITNESS_SUBSIDES_SORT = "$base/fitness_subsides_sort"
            ACTION_HOME_GET_ICON_LIST = "$base/home_get_icon_list"
            ACTION_HOME_GET_IS_SHOW_DIALOG = "$base/home_get_is_show_dialog"
            ACTION_HOME_GET_STADIUM_CHOOSE_LIST = "$base/home_get_stadium_choose_list/{id}"
            ACTION_HOME_GET_STADIUM_COLLECT_ADD = "$base/home_get_stadium_collect_add"
            ACTION_HOME_GET_STADIUM_COLLECT_CANCEL = "$base/home_get_stadium_collect_cancel"
            // Placeholder names differ between addresses ({stadiumId} here, {id} elsewhere), so a
            // caller that replaces only {id} leaves this one intact.
            ACTION_HOME_GET_STADIUM_COUPON = "$base/home_get_stadium_coupon/{stadiumId}"
            ACTION_HOME_GET_STADIUM_COUPON_CONTENT = "$base/home_get_stadium_coupon_content"
            ACTION_HOME_GET_STADIUM_INFO_DETAIL = "$base/home_get_stadium_info_detail/{id}"
            ACTION_HOME_GET_STADIUM_ITEM_DETAIL = "$base/home_get_stadium_item_detail/{id}"
            ACTION_HOME_GET_STADIUM_LIST = "$base/home_get_stadium_list"
            // Two placeholders, with the stadium first and the second id after it; both must be
            // replaced.
            ACTION_HOME_GET_STADIUM_TICKET = "$base/home_get_stadium_ticket/{stadiumId}/{id}"
            ACTION_HOME_GET_SWIM_TRAIN_STADIUM_LIST = "$base/home_get_swim_train_stadium_list"
            ACTION_NEW_GET_ARTICLE_DETAIL = "$base/new_get_article_detail/{id}"
            ACTION_NEW_GET_ARTICLE_LIST = "$base/new_get_article_list"
            ACTION_ORDER_GET_DETAIL = "$base/order_get_detail/{id}"
            ACTION_ORDER_GET_USER_STATUS_2 = "$base/order_get_user_status_2"
            // The order id comes before the user id in the path; swapped values still form a
            // valid-looking address, so keep the order.
            ACTION_ORDER_GET_USER_STATUS_CANCEL = "$base/order_get_user_status_cancel/{orderId}/{userId}"
            ACTION_ORDER_STADIUM_TICKET_CREATE = "$base/order_stadium_ticket_create"
            // Alipay, WeChat and zero-amount payment each have their own address, all taking the
            // same {id}.
            ACTION_ORDER_STADIUM_TICKET_DO_PAY_ALIPAY = "$base/order_stadium_ticket_do_pay_alipay/{id}"
            ACTION_ORDER_STADIUM_TICKET_DO_PAY_WECHAT = "$base/order_stadium_ticket_do_pay_wechat/{id}"
            ACTION_ORDER_STADIUM_TICKET_DO_PAY_ZERO = "$base/order_stadium_ticket_do_pay_zero/{id}"
            // The zero-amount callback takes no placeholder, unlike the zero-amount pay address
            // above.
            ACTION_ORDER_STADIUM_TICKET_DO_PAY_ZERO_CALLBACK = "$base/order_stadium_ticket_do_pay_zero_callback"
            ACTION_ORDER_STADIUM_TICKET_GET_COUPON = "$base/order_stadium_ticket_get_coupon"
            ACTION_ORDER_STADIUM_TICKET_GET_DETAIL = "$base/order_stadium_ticket_get_detail/{id}"
            ACTION_ORDER_STADIUM_TICKET_GET_VOUCHERS = "$base/order_stadium_ticket_get_vouchers"
            ACTION_PLACE_GET_DETAIL = "$base/place_get_detail"
            ACTION_PLACE_GET_DETAIL_COMMENT = "$base/place_get_detail_comment"
            ACTION_PLACE_GET_LIST = "$base/place_get_list"
            // The phone number goes into the path as {mobile}.
            ACTION_USER_CHECK_MOBILE = "$base/user_check_mobile/{mobile}"
            ACTION_USER_FORGET_PWD = "$base/user_forget_pwd"
            ACTION_USER_GET_CARD_LIST = "$base/user_get_card_list"
            ACTION_USER_GET_CHECK_IN = "$base/user_get_check_in"
            ACTION_USER_GET_COLLECT_CANCEL = "$base/user_get_collect_cancel"
            ACTION_USER_GET_COLLECT_LIST = "$base/user_get_collect_list"
            ACTION_USER_GET_COUPON_ACCOUNT_LIST = "$base/user_get_coupon_account_list"
            ACTION_USER_GET_COUPON_LIST = "$base/user_get_coupon_list"
            ACTION_USER_GET_EVENTS_LIST = "$base/user_get_events_list"
            // Ends in a query prefix instead of a brace placeholder, so the caller appends the
            // number to the end rather than replacing anything.
            ACTION_USER_GET_IMAGE_CODE = "$base/user_get_image_code?mobile="
            ACTION_USER_GET_INT_SOURCE_ACCOUNT = "$base/user_get_int_source_account"
            ACTION_USER_GET_INT_SOURCE_ACCOUNT_LIST = "$base/user_get_int_source_account_list"
            ACTION_USER_GET_INT_SOURCE_HISTORY_LIST = "$base/user_get_int_source_history_list"
            ACTION_USER_GET_MESSAGE_LIST = "$base/user_get_message_list"
            ACTION_USER_GET_ME_HEALTH_MGR = "$base/user_get_me_health_mgr"
            ACTION_USER_GET_ORDER_LIST = "$base/user_get_order_list"
            ACTION_USER_GET_SEND_CODE = "$base/user_get_send_code"
            ACTION_USER_GET_TOKEN = "$base/user_get_token"
            ACTION_USER_GET_TO_INT_SOURCE_EXCHANGE = "$base/user_get_to_int_source_exchange"
            ACTION_USER_GET_USER_INFO = "$base/user_get_user_info"
            ACTION_USER_LOGIN = "$base/user_login"
            ACTION_USER_LOGIN_OUT = "$base/user_login_out"
            ACTION_USER_REGISTER = "$base/user_register"
        }
    }

    /**
     * Keys of locally stored values; changing a key means values stored under the old key are no
     * longer found.
     */
    object Config {
        const val PRE_TAG_APP_USER_LOGIN = "pre_tag_app_user_login"
        const val PRE_TAG_APP_USER_MOBILE = "pre_tag_app_user_mobile"
        const val PRE_TAG_APP_USER_TOKEN = "pre_tag_app_user_token"
        const val PRE_TAG_APP_VERSION_CODE = "pre_tag_app_version_code"
    }

    /**
     * Values that identify this client; APP_DEVICE_TYPE is a String even though it holds digits,
     * so compare it as text.
     */
    object Global {
        const val APP_APP_CLIENT_ID = "gx_sport_app"
        const val APP_APP_CLIENT_SECRET = "gx_sport_app_secret"
        const val APP_DEVICE_TYPE = "24"
    }

    /**
     * Mixes types: SUCCESS is a String while the rest are Int codes, so the success flag is
     * matched as text and the codes as numbers.
     */
    object NetCode {
        /**
         * The text comparison is case-sensitive, so a value of "True" would not match.
         */
        const val SUCCESS = "true"
        /**
         * The codes carry no meaning here, and 501 is not listed, so it matches none of them.
         */
        const val CODE_SERVER_404 = 404
        const val CODE_SERVER_495 = 495
        const val CODE_SERVER_496 = 496
        const val CODE_SERVER_497 = 497
        const val CODE_SERVER_498 = 498
        const val CODE_SERVER_499 = 499
        const val CODE_SERVER_500 = 500
        const val CODE_SERVER_502 = 502
        const val CODE_SERVER_503 = 503
        const val CODE_SERVER_504 = 504
    }

    object Sport {
        /**
         * Only 1 and 2 are defined; any other mode number matches neither BM_STADIUM nor
         * BM_TICKET, so code that branches on them needs a fallback.
         */
        object BookMode {
            /** 1.分时 */
            const val BM_STADIUM = 1
            /** 2.整场 */
            const val BM_TICKET = 2
        }
    }
}
