/*
 * Holds two process-wide provider references whose getters and setters are synchronized on the
 * holder object.
 */
package app.productdetails

import app.aftersales.HotlineModel
import app.aftersales.IndiaAfterModel

object ProviderHolder {

    @get:Synchronized
    @set:Synchronized
    var serviceProvider: IndiaAfterModel? = null

    @get:Synchronized
    @set:Synchronized
    var manualProvider: HotlineModel? = null


}
