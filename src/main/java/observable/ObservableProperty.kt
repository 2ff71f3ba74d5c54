package observable

import kotlin.reflect.KProperty

/**
 * Base class for simplified implementations of observable properties. Also contains
 * the functionality for optionally define a vetoable mechanism for only allowing
 * validated changes to the value.
 */
abstract class ObservableProperty<V>(
    private var value: V
) : ReadWriteProperty<Any?, V> {
    /**
     * Sets the value of the property if [beforeChange] allows it, then calls [afterChange].
     *
     * @param property the handle for the property to be set. In short term usage,
     * it is the property name.
     * @param value the new value.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        // The old value is read before the veto check, so beforeChange and afterChange receive the
        // same oldValue.
        val oldValue = this.value
        // When beforeChange returns false, the stored value stays as it was and afterChange is
        // never called.
        if (!beforeChange(property, oldValue, value)) {
            return
        }

        // The new value is stored before afterChange runs, so reading the property inside
        // afterChange already returns newValue.
        this.value = value
        afterChange(property, oldValue, value)
    }

    /**
     * Get the value of the property.
     *
     * @param property the handle for the property to be read. In short term usage,
     * it is the property name.
     *
     * @return the value which was set to the property.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    /**
     * The callback which is called before a change to the component is made. Returning false, indicates previous value should be retained.
     *
     * @param property the handle for the property to be set. In short term usage,
     * it is the property name.
     * @param oldValue the value before the change took place. It is the same as the value which has been get.
     * @param newValue the value after the change took place.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    /**
     * The callback which is called after the change of the property is made.
     *
     * @param property the handle for the property to be set. In short term usage,
     * it is the property name.
     * @param oldValue the value before the change took place.
     * @param newValue the value after the change took place.
     */
    protected abstract fun afterChange(property: KProperty<*>, oldValue: V, newValue: V)

    /**
     * Includes the current value, so toString reflects the latest accepted set.
     */
    override fun toString(): String = "ObservableProperty(value=$value)"
}
