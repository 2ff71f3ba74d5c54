/*
 * Holds one after-sales service center's contact record, meaning its state and city ids and names,
 * center name, address, hotline, email, work and rest times and location, all nullable and
 * defaulting to null.
 */
package app.contact

/**
 * Describe：印度售后联系信息实体类。
 **/
data class AfterSalesInfo(
    //状体Id
    var provinceId:String? = null,
    //州名
    var provinceName:String? = null,
    //市id
    var cityId:String? = null,
    //市名
    var cityName:String? = null,
    //点名
    var centerName:String? = null,
    //地址
    var address:String? = null,
    //热线
    var hotline:String? = null,
    //邮箱
    var email:String? = null,
    //工作时间
    var workTime:String? = null,
    //休息时间
    var restTime:String? = null,
    //位置
    var location:String? = null
) {
    /**
     * Returns provinceName as stored, so this is null when no name was set.
     */
    fun getProvinceDisplayName(): String? = provinceName

    fun getCityDisplayName(): String? = cityName

    override fun toString(): String {
        // Uses its own label and field spellings in place of the data class default, so log output
        // shows these names.
        return "IndiaAferInfo(provinceId=$provinceId, provinceName=$provinceName, cityId=$cityId, cityName=$cityName, centerName=$centerName, adress=$address, hotline=$hotline, email=$email, workTime=$workTime, restTime=$restTime, location=$location)"
    }
}
