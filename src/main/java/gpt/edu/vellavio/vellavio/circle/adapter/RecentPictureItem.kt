/*
 * Holds the URI of one recent picture for display in a list.
 */
package gpt.edu.vellavio.vellavio.circle.adapter

import android.net.Uri

data class RecentPictureItem(
    val uri: Uri
)
