/*
 * Queries MediaStore for the newest images on external storage and returns at most limit of them.
 * Each item holds its content URI, DATA path, ID and DATE_ADDED value, in descending DATE_ADDED
 * order.
 */
package gpt.edu.vellavio.cn.utils

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore

import gpt.edu.vellavio.cn.model.RecentPhotoItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RecentPhotoLoader {

    suspend fun loadRecentPhotos(context: Context, limit: Int = 10): List<RecentPhotoItem> =
        withContext(Dispatchers.IO) {
            val items = mutableListOf<RecentPhotoItem>()
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
            )
            val sortOrder = "${MediaStore.Images.Media.DATE_ADDED} DESC"
            // A null cursor yields an empty list; use closes the cursor when reading ends.
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                sortOrder
            )?.use { cursor ->
                val idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                var count = 0
                // A limit of zero or less returns nothing; otherwise the loop stops once limit
                // rows are read.
                while (cursor.moveToNext() && count < limit) {
                    val id = cursor.getLong(idCol)
                    val path = cursor.getString(dataCol)
                    val date = cursor.getLong(dateCol)
                    // The URI is built from the row ID, not from the DATA path.
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    items.add(RecentPhotoItem(uri, path, id, date))
                    count++
                }
            }
            items
        }
}
