package app.listener

/** Something told when the account state changes. */
interface LoginStateListener
