package loader

/** A loader of space data for the CDP engine; the engine reads the cache when none is given. */
interface CdpSpaceLoader
