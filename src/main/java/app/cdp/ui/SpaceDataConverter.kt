/*
 * Turns a space data response into one database entity per service content item. Each item's
 * content JSON is parsed with Gson, and its material type picks the space type. Text, image and
 * link details are gathered into a ContentInfo, which is serialised back to JSON and stored on the
 * entity. The response-level module id, timestamp and fillet settings are shared by every entity
 * built from the same response.
 */
package app.cdp.ui

import com.google.gson.Gson
import com.oplus.questionnaire.data.bean.Content
import com.oplus.questionnaire.data.bean.ContentInfo
import com.oplus.questionnaire.data.bean.ImageInfo
import com.oplus.questionnaire.data.bean.SpaceDataResponse
import com.oplus.questionnaire.data.bean.TextInfo
import com.oplus.questionnaire.data.entity.SpaceDataEntity

object SpaceDataConverter {

    fun toSpaceDataEntities(response: SpaceDataResponse): MutableList<SpaceDataEntity> {
        val moduleId = response.data?.moduleId
        val timestamp = response.data?.timestamp
        val spaceDataEntities = mutableListOf<SpaceDataEntity>()
        // Null data or a null item list yields an empty list.
        response.data?.serviceContentsInfos?.forEach { serviceContentsInfo ->
            val content = if (serviceContentsInfo?.content != null) {
                Gson().fromJson(serviceContentsInfo.content, Content::class.java)
            } else {
                null
            }
            // Only material types 1 and 3 map to a space type. For example, type 2 gives an empty
            // spaceType.
            val placeId = when (content?.materialType) {
                1 -> "card"
                3 -> "banner"
                else -> ""
            }
            // Priority comes from the first operate position's sort, or 0 when there is none.
            val sort = content?.operatePositions
                ?.firstOrNull()
                ?.sort ?: 0
            val textInfoList = mutableListOf<TextInfo>()
            // Text entries are added in a fixed order. Cards get title and desc from the content,
            // then the close and jump button texts. Banners get the button texts first, then title
            // and desc from the attributes with their font colours.
            content?.let { con ->
                // 卡片标题和描述
                if (placeId == "card") {
                    con.title?.let { title ->
                        textInfoList.add(TextInfo().apply {
                            this.text = title
                            this.type = "title"
                        })
                    }
                    con.desc?.let { desc ->
                        textInfoList.add(TextInfo().apply {
                            this.text = desc
                            this.type = "desc"
                        })
                    }
                }
                // convertAttributes is called again when the ContentInfo is filled in below, so
                // the two uses get their attributes from separate calls.
                con.convertAttributes()?.let { attr ->
                    // 关闭按钮
                    attr.closeBtnText?.let { closeBtnText ->
                        textInfoList.add(TextInfo().apply {
                            this.text = closeBtnText
                            this.type = "btnClose"
                        })
                    }
                    // 跳转按钮
                    attr.jumpText?.let { jumpBtnText ->
                        textInfoList.add(TextInfo().apply {
                            this.text = jumpBtnText
                            this.type = "btnJump"
                        })
                    }
                    if (placeId == "banner") {
                        attr.masterTitle?.let { masterTitle ->
                            textInfoList.add(TextInfo().apply {
                                this.text = masterTitle
                                this.color = attr.masterTitleFontColor
                                this.type = "title"
                            })
                        }
                        attr.slaveTitle?.let { slaveTitle ->
                            textInfoList.add(TextInfo().apply {
                                this.text = slaveTitle
                                this.color = attr.slaveTitleFontColor
                                this.type = "desc"
                            })
                        }
                    }
                }
            }

            val imageInfoList = mutableListOf<ImageInfo>()
            // The background image entry exists only when picUrl is set. darkPicUrl is copied even
            // if it is null.
            if (content?.picUrl != null) {
                imageInfoList.add(ImageInfo().apply {
                    this.picUrl = content.picUrl
                    this.darkPicUrl = content.darkPicUrl
                    this.type = "image_bg"
                })
            }

            val contentInfo: ContentInfo = ContentInfo().apply {
                this.textInfoList = textInfoList
                this.imageInfoList = imageInfoList
                content?.let { con ->
                    con.convertAttributes()?.let { attr ->
                        this.linkType = attr.linkType ?: 0
                        this.linkUrl = attr.linkUrl
                        this.linkTitle = attr.hLinkTitle
                        this.isContainTitle = attr.isContainTitle ?: false
                        this.bakLinkUrl = attr.bakLinkUrl
                        this.isCloseBtn = attr.isCloseBtn
                        // isBanner selects between the two type strings. Without attributes, the
                        // link fields and type are never assigned and keep whatever ContentInfo
                        // starts with.
                        this.type = if (attr.isBanner) "Banner1" else "Banner2"
                    }
                }
            }
            val serviceId = serviceContentsInfo?.serviceId ?: 0
            val version = serviceContentsInfo?.version ?: 0
            // The entity stores ContentInfo as this JSON string rather than as an object.
            val info = Gson().toJson(contentInfo)
            val contentRuleId = content?.contentTypeId ?: 0
            val exposureSumMax = content?.antifatigueExposureMax ?: 0
            val filletSizeConf = response.data?.filletSizeConf
            // The fillet size applies only when the response gives a size and lists this material
            // type in needCutTemplateTypes. With types [1] and size 12f, a card gets 12f, and a
            // banner or any other case gets 0f.
            val filletSize = if (filletSizeConf != null && content?.materialType != null) {
                val middleFilletSize = filletSizeConf.filletSize
                val templateTypes = filletSizeConf.needCutTemplateTypes
                if (templateTypes?.contains(content.materialType) == true && middleFilletSize != null) {
                    middleFilletSize
                } else 0f
            } else 0f
            // spaceCode is always empty, and a missing module id or timestamp becomes an empty
            // string.
            spaceDataEntities.add(
                SpaceDataEntity(
                    serviceId = serviceId,
                    moduleId = moduleId ?: "",
                    timestamp = timestamp ?: "",
                    version = version,
                    spaceType = placeId,
                    spaceCode = "",
                    priority = sort,
                    contentInfo = info,
                    contentTypeId = contentRuleId,
                    antifatigueExposureMax = exposureSumMax,
                    cornerRadius = filletSize
                )
            )
        }
        return spaceDataEntities
    }
}
