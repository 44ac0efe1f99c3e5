/*
 * Stand-in server (StandInServer.kt): the material library — uploading an asset (api/v1/assets/upload,
 * multipart file + kind), the list by kind (api/v1/assets), deleting one, and the uploaded files
 * (asset/{id}). Creations (v1/video_gen/media_list) and OSS uploads are GenRoutes' and CircleRoutes'.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

internal fun mediaRoutes(s: StandInServer) {
    s.on("POST", "api/v1/assets/upload", login = true) { r ->
        val parts = multipart(r)
        val bytes = parts["file"]?.takeIf { it.isNotEmpty() } ?: return@on fail(400, "缺少文件")
        val kind = parts["kind"]?.decodeToString()?.takeIf { it in KINDS } ?: return@on fail(400, "不支持的素材类型")
        val id = "a${r.state.nextId()}"
        r.state.assetFiles[id] = bytes
        val url = "${r.base}asset/$id"
        val asset = mutableMapOf<String, Any?>(
            "id" to id, "kind" to kind, "name" to "$kind-$id", "url" to url, "previewUrl" to url, "downloadUrl" to url,
            "fileSize" to bytes.size, "createdAt" to now()
        )
        r.me.assets.add(0, asset)
        ok("data" to asset)
    }
    s.on("GET", "api/v1/assets", login = true) { r ->
        val kind = r.query("kind") ?: "all"
        val page = r.query("page")?.toIntOrNull() ?: 1
        val size = r.query("page_size")?.toIntOrNull() ?: 50
        val all = r.me.assets.filter { kind == "all" || it["kind"] == kind }
        ok("data" to mapOf("items" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "pageSize" to size))
    }
    s.on("DELETE", "api/v1/assets/{id}", login = true) { r ->
        if (!r.me.assets.removeIf { it["id"] == r.params["id"] }) return@on fail(404, "素材不存在")
        r.state.assetFiles.remove(r.params["id"])
        ok()
    }
    s.on("GET", "asset/{id}") { r ->
        val bytes = r.state.assetFiles[r.params["id"]] ?: return@on MockResponse().setResponseCode(404)
        MockResponse().setBody(Buffer().write(bytes))
    }
}

private val KINDS = setOf("image", "video", "audio", "file")
