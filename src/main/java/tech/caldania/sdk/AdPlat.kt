package tech.caldania.sdk

/**
 * 广告管理平台配置
 * */
object AdPlat {
    /**
     * adm
     * */
    const val ADMOB = "ADMOB"

    /**
     * fac
     * */
    const val FACEBOOK = "FACEBOOK"

}
