package com.evvalor.ala.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 在给定的作用域（一般是viewModelScope，主线程）中启动协程，block中抛出的任何异常都交给errorBlock处理
 */
fun CoroutineScope.safeLaunch(
    block: suspend CoroutineScope.() -> Unit,
    errorBlock: (Throwable) -> Unit
): Job = launch {
    try {
        block()
    } catch (e: Throwable) {
        errorBlock(e)
    }
}
