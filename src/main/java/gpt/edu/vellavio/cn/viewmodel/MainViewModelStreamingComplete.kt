/*
 * Emits the StreamingComplete chat event into the _events flow.
 */
package gpt.edu.vellavio.cn.viewmodel

internal suspend fun MainViewModel.emitStreamingComplete() {
  _events.emit(gpt.edu.vellavio.cn.viewmodel.ChatEvent.StreamingComplete)
}
