/*
 * Creates a ViewModel by scanning its initializers for an exact class match and running the
 * matching lambda with the given extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(vararg val initializers: Initializer<*>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        // 匹配到多个时以最后一个为准
        var viewModel: T? = null
        // Every matching lambda is invoked, not only the last, so each one's side effects happen.
        for (initializer in initializers) {
            if (initializer.viewModelClass == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as? T
            }
        }

        // No initializer with exactly this class means the request ends in this exception.
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }

        return viewModel
    }
}
