/*
 * Produces trace ids and tags, and converts Parcelables to and from byte arrays and Base64 text.
 * The pid and its tag are each computed once, on first use, and then reused. A shared atomic
 * counter keeps apart ids made in the same millisecond.
 */
package app.trace

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.util.Base64
import java.util.concurrent.atomic.AtomicInteger

object TraceIds {

  fun prefixed(value: String?): String {
    // A null value falls back to the process tag; for example, pid 1234 gives "p_1234".
    return if (value == null) getTag() else "s_${value}"
  }

  /**
   * The counter is masked to 0..8191, so on the 8193rd call it wraps back to 0000.
   */
  fun generateId(): String {
    // Fixed prefix, then current time, a masked rolling counter and the zero-padded process id
    return String.format(
        "7f000001%013d%04d%05d",
        System.currentTimeMillis(),
        counter.getAndIncrement() and 0x1FFF,
        pid
    )
  }

  fun getTag(): String {
    return processTag
  }

  val counter = AtomicInteger(0)

  val pid by lazy { Process.myPid() }

  val processTag by lazy { "p_${pid}" }

  fun encodeBase64(bytes: ByteArray): String {
    return Base64.encodeToString(bytes, Base64.DEFAULT)
  }

  fun decodeBase64(s: String): ByteArray {
    return Base64.decode(s, Base64.DEFAULT)
  }

  fun marshal(parcelable: Parcelable): ByteArray {
    val parcel = Parcel.obtain()
    parcelable.writeToParcel(parcel, 0)
    val bytes = parcel.marshall()
    parcel.recycle()
    return bytes
  }

  fun <T> unmarshal(creator: Parcelable.Creator<T>, bytes: ByteArray): T {
    val parcel = Parcel.obtain()
    parcel.unmarshall(bytes, 0, bytes.size)
    // unmarshall leaves the position at the end of the data, so it is reset to 0 before the
    // creator reads.
    parcel.setDataPosition(0)
    val value = creator.createFromParcel(parcel)
    parcel.recycle()
    return value
  }
}
