/*
 * Builds a multipart upload from up to two bitmaps, each passed through compressBitmapToUnder300KB
 * and labelled image/jpeg, sends it through apiService, and turns the reply into a Result. A
 * successful body is read whole as text and checked for an embedded 401 code. It is then parsed
 * into a single StreamResponse whose type and name choose success or failure. HTTP errors become
 * "Error <code>" failures, with notifyTokenExpired called on 401, and any thrown exception is
 * returned as a failure rather than rethrown.
 */
package gpt.edu.vellavio.vellavio.network

import android.graphics.Bitmap
import gpt.edu.vellavio.vellavio.circle.notifyTokenExpired
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Upload images for recognition with SSE stream response
 * Supports both full_screen_image and in_circle_image
 * At least one image must be provided
 * Images will be compressed to under 300 KB before upload
 */
@Suppress("LongMethod")
internal suspend fun ImageRepository.uploadImagesRequest(
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?
    ): Result<StreamResponse> {
        // Exceptions from compression, the network call, body reading or parsing are caught here
        // and returned as failures; the early returns inside leave the function directly.
        return try {
            // Validate: at least one image must be provided
            if (fullScreenBitmap == null && inCircleBitmap == null) {
                // This check runs before any compression or network work, so a call with two null
                // bitmaps never reaches the server.
                return Result.failure(Exception("At least one image must be provided"))
            }

            // Each part stays null when its bitmap is absent, and both are passed to uploadImages
            // either way.
            var fullScreenPart: MultipartBody.Part? = null
            var inCirclePart: MultipartBody.Part? = null

            // Compress and prepare full_screen_image if provided
            if (fullScreenBitmap != null) {
                val compressedBytes = compressBitmapToUnder300KB(fullScreenBitmap)
                val requestBody = compressedBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                fullScreenPart = MultipartBody.Part.createFormData(
                    "full_screen_image",
                    "full_screen_image.jpg",
                    requestBody
                )
            }

            // Compress and prepare in_circle_image if provided
            if (inCircleBitmap != null) {
                val compressedBytes = compressBitmapToUnder300KB(inCircleBitmap)
                val requestBody = compressedBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                inCirclePart = MultipartBody.Part.createFormData(
                    "in_circle_image",
                    "in_circle_image.jpg",
                    requestBody
                )
            }

            // Make API call
            val response = apiService.uploadImages(
                fullScreenImage = fullScreenPart,
                inCircleImage = inCirclePart
            )

            if (response.isSuccessful) {
                // string() reads the entire body into memory, so the whole event stream is
                // buffered before parsing and yields at most one StreamResponse.
                val responseBody = response.body()?.string()
                if (responseBody != null) {
                    // Check for 401 token expired in response body
                    if (responseBody.contains("\"code\":401") || responseBody.contains("\"code\": 401")) {
                        // Even on an HTTP success status the body can carry a 401; the raw text is
                        // matched with and without a space after the colon, e.g. {"code": 401},
                        // and parsing is skipped.
                        notifyTokenExpired()
                        return Result.failure(Exception("Token expired"))
                    }

                    val streamResponse = parseSSEStream(responseBody)
                    if (streamResponse != null) {
                        // The type and name pair decides the outcome: type CUSTOM with name
                        // text_ocr_result becomes a failure carrying its message, while CUSTOM
                        // with any unlisted name falls to the else branch.
                        when {
                            streamResponse.type == "CUSTOM" && streamResponse.name == "product_recognition_result" -> {
                                Result.success(streamResponse)
                            }
                            streamResponse.type == "CUSTOM" && streamResponse.name == "image_recognition_result" -> {
                                Result.success(streamResponse)
                            }
                            streamResponse.type == "CUSTOM" && streamResponse.name == "text_ocr_result" -> {
                                val errorMsg = streamResponse.message ?: "Unknown error"
                                Result.failure(Exception(errorMsg))
                            }
                            // A text chunk counts as success whatever its name.
                            streamResponse.type == "TEXT_MESSAGE_CHUNK" -> {
                                Result.success(streamResponse)
                            }
                            streamResponse.type == "RUN_ERROR" -> {
                                val errorMsg = streamResponse.message ?: "Unknown error"
                                Result.failure(Exception(errorMsg))
                            }
                            else -> {
                                // The failure text embeds the unexpected type value so the caller
                                // can see what arrived.
                                Result.failure(Exception("Unknown response type: ${streamResponse.type}"))
                            }
                        }
                    } else {
                        Result.failure(Exception("Failed to parse SSE stream"))
                    }
                } else {
                    Result.failure(Exception("Response body is null"))
                }
            } else {
                // Check for 401 in error response
                val errorBody = response.errorBody()?.string()
                if (errorBody != null) {
                    try {
                        // Check HTTP status code 401
                        if (response.code() == 401) {
                            notifyTokenExpired()
                        }
                        // The error body text is left out here; the message holds only the status
                        // code, e.g. "Error 500".
                        Result.failure(Exception("Error ${response.code()}"))
                    } catch (e: Exception) {
                        if (response.code() == 401) {
                            notifyTokenExpired()
                        }
                        Result.failure(Exception("Error ${response.code()}: $errorBody"))
                    }
                } else {
                    // A missing error body still triggers the token-expiry notification when the
                    // status is 401.
                    if (response.code() == 401) {
                        notifyTokenExpired()
                    }
                    Result.failure(Exception("Error ${response.code()}"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
}
