/*
 * Holds one region's contact record: VIP and regular hotlines, email, address, website, region
 * name, service time and remark, all nullable.
 */
package app.contact

/**
 * Describe：热线联系信息实体类。
 **/
data class HotlineInfo(
    //对应的地区ID
    var regionId:String? = null,
    //vip热线:
    var vipHotline:String? = null,
    //热线
    var hotline:String? = null,
    //邮箱
    var email:String? = null,
    //地址
    var address:String? = null,
    //官关网址
    var website:String? = null,
    var regionName:String? = null,
    var serviceTime:String? = null,
    var remark:String? = null
) {
    override fun toString(): String {
        // Prints only the first six fields; regionName, serviceTime and remark never appear in
        // this output.
        return "HotlineInfo(regionID=$regionId, vipHotline=$vipHotline, hotline=$hotline, email=$email, address=$address, website=$website)"
    }
}
