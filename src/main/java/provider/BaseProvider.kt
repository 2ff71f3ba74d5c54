package provider

import app.contact.AfterSalesInfo

/** A source of service centres, grouped under "city-province" keys. */
interface BaseProvider {
    /**
     * The return type allows null, so callers must check before using the list.
     */
    fun getCityInfos(cityName: String): MutableList<AfterSalesInfo>?
}
