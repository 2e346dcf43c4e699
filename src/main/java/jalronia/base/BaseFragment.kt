/*
 * Fragment counterpart of the activity base: the binding and a fragment-scoped ViewModel are
 * created in onCreateView and dropped in onDestroyView, so both accessors are valid only while the
 * view exists.
 */
package jalronia.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * 基类。
 *
 * 减少重复代码。
 */
abstract class BaseFragment<VB : ViewBinding, VM : AndroidViewModel> : Fragment() {
    private var _binding: VB? = null
    protected val binding: VB
        get() = _binding!!

    private var _viewModel: VM? = null
    /**
     * Reading this outside the view's lifetime throws IllegalStateException with a message instead
     * of a bare null-pointer error.
     */
    protected val viewModel: VM
        get() = _viewModel
            ?: throw IllegalStateException("ViewModel should not be accessed when it's null.")

    abstract fun getViewModelClass(): Class<VM>

    abstract fun createBinding(): VB

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // createBinding receives neither the inflater nor the container, so the subclass must
        // inflate its layout by its own means.
        _binding = createBinding()
        _viewModel = ViewModelProvider(this).get(getViewModelClass())
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _viewModel = null
    }
}
