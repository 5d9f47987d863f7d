package tech.caldania.sdk

/**
 * 广告的 type
 * 1. BANNER
 * 2. NATIVE
 *      a. 内容类型的插页
 *      b. 干扰类型插页
 * */
object AdType {
    /**
     * banner
     * */
    const val BANNER = "BANNER"

    /**
     * native 广告的种类
     * */
    const val NATIVE_FINGER = "NATIVE_FINGER"
    const val NATIVE_UNLOCK_CLEAN = "NATIVE_UNLOCK_CLEAN"
    const val NATIVE_ORIENTATION = "NATIVE_ORIENTATION"
    /**
     * The constant name differs from its value NATIVE_SET_SUCCESSFUL; request keys and logs carry
     * the value.
     */
    const val NATIVE_APP_INTER = "NATIVE_SET_SUCCESSFUL"

}
