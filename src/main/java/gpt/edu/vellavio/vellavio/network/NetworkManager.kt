package gpt.edu.vellavio.vellavio.network

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Network Manager - Singleton facade for easy access to network layer.
 * Can be called from anywhere in the app.
 */
object NetworkManager {

    private var repository: ImageRepository? = null
    private var appContext: Context? = null
    /**
     * Callbacks run on the main thread because of Dispatchers.Main. SupervisorJob keeps one failed
     * request from cancelling the scope or other requests. Nothing ever cancels this scope, not
     * even destroy().
     */
    private val networkScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * One slot shared by every upload, stream and search call. Starting any of them cancels
     * whichever one is running, whatever its kind.
     */
    private var currentUploadJob: Job? = null

    /**
     * Initialize the NetworkManager with application context.
     * Must be called before any network operations.
     */
    fun init(context: Context) {
        // Only the application context is kept, so this process-wide object never holds on to an
        // Activity.
        appContext = context.applicationContext
        CircleApiClient.init(context)
        // Calling init again replaces the repository but leaves any running job alone.
        repository = ImageRepository(Objects.requireNonNull(context.applicationContext))
    }

    /**
     * Upload two screenshot bitmaps to the API.
     * Automatically cancels any previous pending upload.
     *
     * @param fullScreenBitmap The fullscreen screenshot
     * @param inCircleBitmap The circle crop screenshot
     * @param onSuccess Callback with StreamResponse on success
     * @param onError Callback with error message on failure
     */
    fun uploadScreenshots(
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?,
        onSuccess: (StreamResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        // Cancel previous upload if any
        currentUploadJob?.cancel()

        currentUploadJob = networkScope.launch {
            // The local copy gives a stable non-null value for the rest of the coroutine. The
            // check runs when the coroutine starts, so an uninitialised call reports onError
            // asynchronously on the main thread.
            val repo = repository
            if (repo == null) {
                onError("NetworkManager not initialized")
                return@launch
            }

            val result = repo.uploadImages(fullScreenBitmap, inCircleBitmap)
            result.onSuccess { streamResponse ->
                onSuccess(streamResponse)
            }.onFailure { exception ->
                Log.e("NetworkManager", "Upload failed", exception)
                // An exception with no message still produces a non-null error string.
                onError(exception.message ?: "Unknown error")
            }
        }
    }

    fun uploadScreenshotsMessages(
        message: String?,
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?,
        onSuccess: (StreamResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        // Cancel previous upload if any
        currentUploadJob?.cancel()

        currentUploadJob = networkScope.launch {
            val repo = repository
            if (repo == null) {
                onError("NetworkManager not initialized")
                return@launch
            }

            val result = repo.uploadImagesMessages(message, fullScreenBitmap, inCircleBitmap)
            result.onSuccess { streamResponse ->
                Log.d("NetworkManager","Upload response: $streamResponse")
                onSuccess(streamResponse)
            }.onFailure { exception ->
                Log.e("NetworkManager", "Upload failed", exception)
                onError(exception.message ?: "Unknown error")
            }
        }
    }

    fun uploadScreenshotsMessagesStream(
        message: String?,
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?,
        onChunk: (StreamResponse) -> Unit,
        onEnd: () -> Unit,
        onError: (String) -> Unit
    ){
        // Cancel previous upload if any
        currentUploadJob?.cancel()

        currentUploadJob = networkScope.launch {
            val repo = repository
            if (repo == null) {
                onError("NetworkManager not initialized")
                return@launch
            }

            // The repository delivers chunk, end and error callbacks itself, so nothing is logged
            // here.
            repo.uploadImagesMessagesStream(message, fullScreenBitmap, inCircleBitmap, onChunk, onEnd, onError)
        }
    }

    /**
     * Upload an image URI to OSS and get the URL.
     * Automatically cancels any previous pending upload.
     *
     * @param imageUri The image URI to upload
     * @param onSuccess Callback with the OSS URL on success
     * @param onError Callback with error message on failure
     */
    fun uploadImageToOss(
        imageUri: Uri,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        // This check happens before the previous job is cancelled. When uninitialised, onError
        // fires synchronously on the caller's thread and the running job keeps going.
        val context = appContext
        if (context == null) {
            onError("NetworkManager not initialized")
            return
        }

        // Cancel previous upload if any
        currentUploadJob?.cancel()

        currentUploadJob = networkScope.launch {
            OssUploader.uploadImage(
                context = context,
                imageUri = imageUri,
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }

    /**
     * Cancel any pending uploads.
     * Call this to stop ongoing upload operations.
     */
    fun cancelCurrentRequest() {
        // Clearing the slot means a later cancel() call has nothing to act on.
        currentUploadJob?.cancel()
        currentUploadJob = null
        Log.d("NetworkManager", "Current request cancelled")
    }

    /**
     * Stream version for real-time responses.
     */
    fun aiTextSearch(
        userMessage: String,
        conversationId: String = "",
        imageUrl: String? = null,
        onChunk: (StreamResponse) -> Unit,
        onEnd: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Cancel previous upload if any
        currentUploadJob?.cancel()

        currentUploadJob = networkScope.launch {
            val repo = repository
            if (repo == null) {
                onError("NetworkManager not initialized")
                return@launch
            }

            repo.aiTextSearch(userMessage,conversationId,imageUrl, onChunk, onEnd, onError)
        }
    }

    /**
     * Get goods details by goodSign.
     *
     * @param goodSign The goodSign identifier
     * @param onSuccess Callback with GoodsUrlResponse on success
     * @param onError Callback with error message on failure
     */
    fun getGoodsUrl(
        goodSign: String,
        onSuccess: (GoodsUrlResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        // This job is not stored in currentUploadJob. It never cancels uploads, and
        // cancelCurrentRequest() and destroy() never cancel it.
        networkScope.launch {
            val repo = repository
            if (repo == null) {
                onError("NetworkManager not initialized")
                return@launch
            }

            val result = repo.getGoodsUrl(goodSign)
            result.onSuccess { response ->
                onSuccess(response)
            }.onFailure { exception ->
                Log.e("NetworkManager", "Get goods URL failed", exception)
                onError(exception.message ?: "Unknown error")
            }
        }
    }

    /**
     * Parse tool call result content from ToolMessage.
     *
     * @param content The content of the ToolMessage
     * @return ToolCallResult object, or null if not initialized
     */
    fun parseToolCallResultContent(content: String?): ToolCallResult? {
        // Returns null when the manager is not initialised, and also passes through any null from
        // the repository.
        return repository?.parseToolCallResultContent(content)
    }

    /**
     * Destroy the NetworkManager, cancel the current request and release the context and repository.
     */
    fun destroy() {
        // The scope stays alive, so init() can be called again afterwards. Untracked getGoodsUrl
        // jobs still finish.
        currentUploadJob?.cancel()
        currentUploadJob = null
        repository = null
        appContext = null
        Log.d("NetworkManager", "NetworkManager destroyed, all resources released")
    }
}
