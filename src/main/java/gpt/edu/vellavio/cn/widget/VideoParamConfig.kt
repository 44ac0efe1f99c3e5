/*
 * Turns server JSON that describes video or image generation settings into a map of ParamState
 * values plus the display order of their keys, using built-in option lists, defaults and bilingual
 * titles when the JSON gives none. parseSection picks the format: a non-empty "params" array is
 * read entry by entry, each parsed as a range or a select, and then its default is resolved.
 * Otherwise each key of the fallback map is looked up as its own object in the older format. JSON
 * numbers become Int and everything else becomes String, so defaults and icon keys only match
 * options of the same type.
 */
package gpt.edu.vellavio.cn.widget

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.Enum.ModelEnum

object VideoParamConfig {

    // Maps each resolution to (high_quality, fast); fast falls back to high_quality when absent.
    fun parseTokensByResolution(arr: JsonArray): MutableMap<String, Pair<Int, Int>> {
        val map = mutableMapOf<String, Pair<Int, Int>>()
        for (e in arr) {
            if (!e.isJsonObject) continue
            val o = e.asJsonObject
            // Entries without a resolution or high_quality value are skipped, and a repeated
            // resolution overwrites the earlier pair.
            val res = o.get("resolution")?.asString ?: continue
            val highQuality = o.get("high_quality")?.asInt ?: continue
            val fast = o.get("fast")?.asInt ?: highQuality
            map[res] = Pair(highQuality, fast)
        }
        return map
    }

    /**
     * mutableMapOf keeps insertion order, so in the old format this order becomes the returned key
     * order.
     */
    val fallbackVideoParams: Map<String, List<Any>> = mutableMapOf(
        "duration" to listOf(5, 10, 15),
        "ratio" to listOf("16:9", "9:16", "3:4", "4:3", "1:1"),
        "model" to listOf("happyhorse", ModelEnum.高质量.model),
        "resolution" to listOf("1080P", "720P", "480P")
    )



    /**
     * Looked up by key for the old format; a key missing here falls back to the first resolved
     * option.
     */
    val fallbackVideoDefaults: Map<String, Any> = mutableMapOf(
        "duration" to 5,
        "ratio" to "16:9",
        "model" to "happyhorse",
        "resolution" to "480P"
    )


    /**
     * Each pair is (base title, Chinese title) and is used when the JSON gives no title of its
     * own.
     */
    val fallbackVideoTitles: Map<String, Pair<String, String>> = mutableMapOf(
        "duration" to Pair("Duration", "时长"),
        "ratio" to Pair("Ratio", "比例"),
        "model" to Pair("Model", "模型"),
        "resolution" to Pair("Resolution", "分辨率")
    )


    val fallbackImageParams: Map<String, List<String>> = mutableMapOf(
        "ratio" to listOf("1:1", "16:9", "9:16", "4:3", "3:4"),
        "model" to listOf("qwen-image-2.0")
    )


    val fallbackImageDefaults: Map<String, String> = mutableMapOf(
        "ratio" to "1:1",
        "model" to "qwen-image-2.0"
    )


    val fallbackImageTitles: Map<String, Pair<String, String>> = mutableMapOf(
        "ratio" to Pair("Ratio", "比例"),
        "model" to Pair("Model", "模型")
    )


    fun parseSection(
        json: JsonObject,
        fallbackParams: Map<String, List<Any>>,
        fallbackDefaults: Map<String, Any>,
        fallbackTitles: Map<String, Pair<String, String>>
    ): Pair<MutableMap<String, ParamState>, MutableList<String>> {

        val params = mutableMapOf<String, ParamState>()
        val order = mutableListOf<String>()

        val paramsArray = json.getAsJsonArray("params")

        // A missing or empty "params" array switches to the old format, driven by the keys of
        // fallbackParams.
        if (paramsArray != null && paramsArray.size() > 0) {
            for (el in paramsArray) {
                val obj = el.asJsonObject
                val key = obj.get("key").asString

                val fb = fallbackTitles[key] ?: Pair(key, key)

                val titleBase = obj.get("title")?.asString ?: fb.first
                val titleZh = obj.get("title_zh")?.asString ?: fb.second

                // Any type other than "range" is parsed as a select.
                val type = obj.get("type")?.asString ?: "select"

                val (options, labelMap, iconMap) = when (type) {
                    "range" -> Triple(parseRangeOptions(obj), emptyMap<Any, Pair<String, String>>(), emptyMap<Any, String>())
                    else -> parseSelectOptions(obj)
                }

                val defaultVal = parseDefaultValue(obj, options)
                // With options [5, 10, 15], a default of 10 gives index 1, while a default of -1
                // is not found and is coerced to 0.
                val selectedIndex = options.indexOf(defaultVal).coerceAtLeast(0)

                // Kept separately when the default is not one of the options (e.g. -1).
                val thumbDefault: Any? = defaultVal.takeIf { options.indexOf(it) < 0 }

                params[key] = ParamState(
                    options,
                    defaultVal,
                    selectedIndex,
                    titleBase,
                    titleZh,
                    labelMap,
                    iconMap,
                    thumbDefault
                )

                // Order follows the JSON array, and a repeated key replaces its state but is
                // appended to the order again.
                order.add(key)
            }

        } else {

            for ((key, fallbackEntries) in fallbackParams) {

                val options = parseOldFormatOptions(json, key, fallbackEntries)
                // The default comes from the key's own JSON object, else from fallbackDefaults,
                // else from the first option.
                val defaultVal = parseOldFormatDefault(json, key, fallbackDefaults[key] ?: options.first())

                val titles = fallbackTitles[key] ?: Pair(key, key)
                val selectedIndex = options.indexOf(defaultVal).coerceAtLeast(0)

                // Old-format states carry no labels, icons or thumbDefault.
                params[key] = ParamState(
                    options,
                    defaultVal,
                    selectedIndex,
                    titles.first,
                    titles.second
                )

                order.add(key)
            }

        }

        return Pair(params, order)
    }

    /**
     * Returns the option values in JSON order, a (base, Chinese) label pair for each object
     * option, and icon strings keyed by matching option value.
     */
    fun parseSelectOptions(
        param: JsonObject
    ): Triple<List<Any>, Map<Any, Pair<String, String>>, Map<Any, String>> {

        val optionsArray = param.getAsJsonArray("options") ?: return Triple(
            emptyList(),
            emptyMap(),
            emptyMap()
        )

        val optionsList = mutableListOf<Any>()
        val labelMap = mutableMapOf<Any, Pair<String, String>>()

        for (el in optionsArray) {

            if (el.isJsonObject) {
                val o = el.asJsonObject

                val valEl = o.get("value")
                val value: Any = valEl?.let {
                    if (it.isJsonPrimitive && it.asJsonPrimitive.isNumber) it.asInt else it.asString
                } ?: el.asString

                // A "label" field overrides both names, and missing names fall back to the value's
                // text.
                val nameUg = o.get("nameUg")?.asString ?: value.toString()
                val nameZh = o.get("nameZh")?.asString ?: value.toString()

                val overrideLabel = o.get("label")?.asString

                optionsList.add(value)

                labelMap[value] = Pair(
                    overrideLabel ?: nameUg,
                    overrideLabel ?: nameZh
                )

            } else {

                // Bare primitive options get no labelMap entry.
                if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) {

                    optionsList.add(el.asInt)

                } else {

                    optionsList.add(el.asString)

                }

            }

        }

        val iconMap = mutableMapOf<Any, String>()
        val iconsObj = param.getAsJsonObject("icons")

        if (iconsObj != null) {

            for ((key, el) in iconsObj.entrySet()) {

                // Icon keys are JSON strings, so an Int option matches by parsing the key, for
                // example key "10" matches option 10. The first matching option wins, and
                // unmatched keys or non-primitive icon values are dropped.
                val matchedValue = optionsList.find { option ->

                    option?.let { option ->

                        when (option) {

                            is Int -> key.toIntOrNull() == option
                            is String -> option == key
                            else -> option.toString() == key

                        }

                    } ?: false

                }

                if (matchedValue != null && el.isJsonPrimitive) {

                    iconMap[matchedValue] = el.asString

                }

            }

        }

        return Triple(optionsList, labelMap, iconMap)
    }

    /**
     * An explicit options array wins. Otherwise the list is built from min, max and step, for
     * example min 5, max 15, step 5 gives [5, 10, 15].
     */
    fun parseRangeOptions(param: JsonObject): List<Any> {

        val optionsArray = param.getAsJsonArray("options")

        if (optionsArray != null && optionsArray.size() > 0) {

            return optionsArray.map { el ->

                if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) el.asInt else el.asString

            }

        }

        val min = param.get("min")?.asInt ?: 0
        val max = param.get("max")?.asInt ?: 0
        // With min and max both absent the result is [0], and a step of zero or less, or min above
        // max, yields an empty list.
        val step = param.get("step")?.asInt ?: 1

        return if (step > 0 && min <= max) {

            (min..max step step).toList()

        } else {

            emptyList()

        }

    }

    fun parseDefaultValue(
        param: JsonObject,
        options: List<Any>
    ): Any {

        // A numeric JSON "10" becomes Int 10, while the string "10" stays a String and would not
        // equal an Int option.
        val defEl = param.get("default")?.let { el ->

            if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) el.asInt else el.asString

        }

        // A default is kept when it is one of the options or equals -1. Otherwise the first option
        // is used, or an empty string when there are none: a default of 20 with options [5, 10,
        // 15] gives 5.
        return if (defEl != null && (options.contains(defEl) || defEl == -1)) defEl else (options.firstOrNull() ?: "")

    }

    fun parseOldFormatOptions(
        json: JsonObject,
        key: String,
        fallback: List<Any>
    ): List<Any> {

        // The options come from the key's object, either from its options array or from its
        // min/max/step range, and otherwise from the fallback list.
        val paramObj = json.getAsJsonObject(key) ?: return fallback

        if (paramObj.has("options")) {

            return paramObj.getAsJsonArray("options").map { el ->

                if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) el.asInt else el.asString

            }

        }

        if (paramObj.has("min") && paramObj.has("max")) {

            val min = paramObj.get("min").asInt
            val max = paramObj.get("max").asInt
            val step = paramObj.get("step")?.asInt ?: 1

            return (min..max step step).toList()

        }

        return fallback
    }

    fun parseOldFormatDefault(
        json: JsonObject,
        key: String,
        fallbackDefault: Any
    ): Any {

        // The default is not checked against the options here; parseSection's indexOf coerces an
        // unmatched default to index 0.
        val paramObj = json.getAsJsonObject(key) ?: return fallbackDefault

        return paramObj.get("default")?.let { el ->

            if (el.isJsonPrimitive && el.asJsonPrimitive.isNumber) el.asInt else el.asString

        } ?: fallbackDefault

    }

}
