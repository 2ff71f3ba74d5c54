package cdp

/** A caller's hook on a CDP card; the card keeps none. */
interface CdpCallback
