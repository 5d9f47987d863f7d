/*
 * Constant Facebook placement IDs grouped by ad kind: one native, three interference
 * interstitials, three content interstitials and two banners. Nothing in these files reads them.
 */
package tech.caldania.config

object FacebookKey {
    //native
    const val NATIVE = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID"

    //     干扰类型插页
    const val ORIENTATION = "YOUR_FACEBOOK_ORIENTATION_PLACEMENT_ID"
    const val INSTALL = "YOUR_FACEBOOK_INSTALL_PLACEMENT_ID"
    const val UNINSTALL = "YOUR_FACEBOOK_UNINSTALL_PLACEMENT_ID"

    //     内容类型插页
    const val BATTERY = "YOUR_FACEBOOK_BATTERY_PLACEMENT_ID"
    const val CLEAN = "YOUR_FACEBOOK_CLEAN_PLACEMENT_ID"
    const val FINGER = "YOUR_FACEBOOK_FINGER_PLACEMENT_ID"

    //banner
    const val BANNER = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"
    const val BANNER2 = "YOUR_FACEBOOK_BANNER2_PLACEMENT_ID"

}
