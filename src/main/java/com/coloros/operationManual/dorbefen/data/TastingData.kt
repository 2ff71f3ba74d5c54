package com.coloros.operationManual.dorbefen.data

/**
 * @describe 为卡片准备的封装数据类
 */
data class TastingData(
    val dorbeFenOtaStateData: DorbeFenOtaStateData, //是否可以参与内测的相关数据
    val hasOtaPlan: Boolean,
    val card: OperationRecommendCard?, //推荐位数据
    val newsList: List<DorbeFenNews>? //资讯卡片数据
)
