package com.coloros.operationManual.common.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the manual and service screens.
 */
open class BaseActivity : AppCompatActivity()
