// Stand-in for MVVMLin's com.aleyn.mvvm.base.BaseViewModel (the library is served by no registry here):
// a ViewModel whose launch { } runs in viewModelScope, so its work ends with the ViewModel.
package com.aleyn.mvvm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
