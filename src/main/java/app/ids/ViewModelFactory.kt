/*
 * Builds ViewModels by running the initializer registered for the requested class with the
 * creation extras, and throws IllegalArgumentException when no initializer matches.
 */
package app.ids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    private val initializers = initializers;

    override fun <T : ViewModel> create(modelClass: Class<T>): T = super.create(modelClass) as T

    /**
     * Every initializer whose class matches runs, in list order, but only the last one's result is
     * returned.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // 多个初始化器匹配时，以最后一个为准
        return initializers.filter {
            it.clazz == modelClass
        }.fold(null as T?) { _, a ->
            a.initializer(extras) as? T
        } ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
