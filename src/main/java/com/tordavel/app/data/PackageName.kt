/*
 * Holds package-name strings used to refer to other installed apps.
 */
package com.tordavel.app.data

object PackageName {

    val JD = "com.jingdong.app.mall"
    val TB = "com.taobao.taobao"
    val PDD = "com.xunmeng.pinduoduo"

}
