package app.upload.http

import com.oplus.log.uploader.IHttpDelegate

/**
 * 日志HTTP回调
 */
class LogHttpDelegate : IHttpDelegate
