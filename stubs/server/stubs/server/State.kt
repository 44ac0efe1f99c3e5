/*
 * What the stand-in server keeps between calls (see StandInServer.kt): users by phone, their
 * tokens, credits, tasks and conversations. Calls are answered one at a time, so plain maps do.
 */
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class State {
    val users = HashMap<String, User>()
    val tokens = HashMap<String, User>()
    /** The last code sent to each phone, until a login uses it. */
    val captchas = HashMap<String, String>()
    /** Devices (android_id/oaid) whose activation was reported. */
    val activations = HashSet<String>()
    /** Short dramas (MicroVideoRoutes.kt) and their WeChat pay orders by prepay id. */
    val kino = kinoCatalogue()
    val kinoOrders = LinkedHashMap<String, KinoOrder>()
    /** Feedback sent from the settings (client/feedback/add), oldest first. */
    val feedback = mutableListOf<Feedback>()
    /** The newest published version (client/conf/version); null: the running version is the newest. */
    var latestVersion: String? = null
    /** Audio the voice routes made or were sent, served at voice/{name}. */
    val voiceFiles = HashMap<String, ByteArray>()
    // Start and chat: devices (android_id/oaid) that came from a short-drama ad, to its
    // (video id, episode id); texts asked to be read aloud (v1/voice/smart_voice), oldest first.
    val adClicks = HashMap<String, Pair<Int, Int>>()
    val spoken = mutableListOf<String>()
    /** Media, creator programme, merchant centre: uploaded asset files by id, merchants' ad
     *  tasks (their client/task/save bodies plus id, owner and counters) and creators' submissions. */
    val assetFiles = HashMap<String, ByteArray>()
    val adTasks = mutableListOf<JsonObject>()
    val submissions = mutableListOf<MutableMap<String, Any?>>()
    private var lastId = 0

    fun nextId() = ++lastId

    fun newToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user }
}

class User(val id: Int, var phone: String) {
    var credits = 100
    /** Credit changes as client/token/log lists them; the first is the starting credits. */
    val creditLog = mutableListOf(CreditChange(1, "gift", credits, credits, "注册赠送"))
    /** Orders placed (client/token/pay/app); WeChat pay is not here, so none gets paid. */
    val orders = mutableListOf<Order>()
    /** Contracts started (client/token/contract/app): code to package id; none gets signed. */
    val contracts = HashMap<String, Int>()
    var vipExpire = ""
    var lastFreeClaim: LocalDate? = null
    /** Video/image tasks as the app reads them (UnreadTaskItem's keys). */
    val tasks = mutableListOf<MutableMap<String, Any?>>()
    val conversations = LinkedHashMap<String, Conversation>()
    /** Voice clones and synthesis records as the app reads them (CloneItem's, CloneRecord's keys). */
    val clones = mutableListOf<MutableMap<String, Any?>>()
    val synthRecords = mutableListOf<MutableMap<String, Any?>>()
    /** The material library (AssetItemData's keys); merchant and creator numbers (empty: not
     *  joined); the creator's earned tokens, claimed task ids, income and withdrawals (the app's keys). */
    val assets = mutableListOf<MutableMap<String, Any?>>()
    var merchantNo = ""
    var creatorNo = ""
    var creatorTokens = 0L
    val claimed = mutableSetOf<Int>()
    val incomes = mutableListOf<Map<String, Any?>>()
    val withdrawals = mutableListOf<Map<String, Any?>>()
}

class Order(val id: Int, val packageId: Int, val credits: Int, val fee: String) {
    val createdAt = now()
    /** When WeChat reported it paid; empty while unpaid. */
    var paidAt = ""
}

class CreditChange(val id: Int, val action: String, val credits: Int, val balanceAfter: Int, val description: String) {
    val createdAt = now()
}

/** [contact] is the chosen feedback type, [other] the device (FeedbackDialog's arguments). */
class Feedback(val id: Int, val userId: Int?, val content: String, val contact: String, val other: String)

class Conversation(val threadId: String, var title: String) {
    val createdAt = now()
    var updatedAt = createdAt
    val messages = mutableListOf<Message>()
}

class Message(val id: Int, val role: String, val content: String) {
    val createdAt = now()
}

fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
