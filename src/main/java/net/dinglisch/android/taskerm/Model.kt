/*
 * Models the four exportable kinds on ConfigItem, which provides the shared JSON form, the text
 * description and single-item packing. Each subclass extends toJson and read, calling super first,
 * so the common fields are written and read before its own. TaskerData.fromJson builds each item
 * from its name (and a profile's id) and then calls read, so read fills in everything except
 * these. Items link to their project only by its name string, and Project finds its members by
 * matching that string. The small JSONObject and JSONArray helpers smooth over null and missing
 * values.
 */
package net.dinglisch.android.taskerm

import android.content.Context
import com.fenvolia.taskerm.datashare.export.ShareInfo
import com.fenvolia.taskerm.description.DescriptionOptions
import org.json.JSONArray
import org.json.JSONObject

/** A task, profile, project or scene that can be exported and imported. */
interface Importable {
    val name: String
    val typeName: String
    val shareInfo: ShareInfo?
    val userVariables: List<UserVariable>?
    fun pack(): String
    fun getDescription(context: Context, data: TaskerData, options: DescriptionOptions): String
}

/** Two variables are the same variable when their names are. */
class UserVariable(val name: String, val typeCode: Int, val isAskOnImport: Boolean, val hint: String?, val description: String?, var value: String?) {
    /**
     * Type, value and hint are ignored, so set operations or distinct() treat same-named variables
     * as one.
     */
    override fun equals(other: Any?) = other is UserVariable && other.name == name
    override fun hashCode() = name.hashCode()
}

interface TaskProvider {
    fun getTasks(projectIndex: Int, sortOrder: Task.SortOrder): List<Task>
}

/**
 * isNull is true both for a missing key and for JSON null. Plain getString would throw on a
 * missing key and give the text "null" for JSON null.
 */
internal fun JSONObject.str(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * A null array gives an empty list. The !! runs only when the length is above 0, when this can't
 * be null.
 */
internal fun JSONArray?.objects(): List<JSONObject> = List(this?.length() ?: 0) { this!!.getJSONObject(it) }

internal fun JSONArray.strings(): List<String> = List(length()) { getString(it) }

/** What the four kinds share: the project an item lives in (null for a project or none), share info, variables, the packed form. */
abstract class ConfigItem : Importable {
    var project: String? = null
    override var shareInfo: ShareInfo? = null
    override var userVariables: List<UserVariable>? = null
    /**
     * The simple class name, for example "Task", is written as "type" in a packed item, and
     * importFromUrl matches on it.
     */
    override val typeName: String get() = javaClass.simpleName

    /** The item alone, in the packed form importFromUrl reads. */
    override fun pack() = TaskerData().also { it.put(this) }.getPacked(this).text

    /** A header line and the parts indented by four spaces, or the whole in backticks. */
    override fun getDescription(context: Context, data: TaskerData, options: DescriptionOptions): String {
        // For example, Task "T" with one action 375 "ls" gives "Task: T" followed by "    A1: 375
        // ls".
        val text = (listOf("$typeName: $name") + describe(data).map { "    $it" }).joinToString("\n")
        return if (options.useBackticks) "```\n$text\n```" else text
    }

    protected abstract fun describe(data: TaskerData): List<String>

    /**
     * org.json's put with a null value stores no key, so a null project, shareInfo or variable
     * list is simply absent. read then sees it as null.
     */
    open fun toJson(): JSONObject = JSONObject().put("name", name).put("project", project)
        .put("shareInfo", shareInfo?.run {
            JSONObject().put("description", description).put("tags", JSONArray(tags)).put("isPublic", isPublic)
                .put("skipPermissionCheck", skipPermissionCheck).put("launchTask", launchTask)
        })
        .put("variables", userVariables?.let { list ->
            JSONArray(list.map {
                JSONObject().put("name", it.name).put("typeCode", it.typeCode).put("isAskOnImport", it.isAskOnImport)
                    .put("hint", it.hint).put("description", it.description).put("value", it.value)
            })
        })

    open fun read(json: JSONObject) {
        project = json.str("project")
        shareInfo = json.optJSONObject("shareInfo")?.run {
            // When shareInfo is present, "tags", "isPublic" and "skipPermissionCheck" must be
            // present too, or getJSONArray and getBoolean throw JSONException.
            ShareInfo(str("description"), getJSONArray("tags").strings(), getBoolean("isPublic"), getBoolean("skipPermissionCheck"), str("launchTask"))
        }
        // An absent "variables" key leaves the list null rather than empty.
        userVariables = json.optJSONArray("variables")?.objects()?.map {
            UserVariable(it.getString("name"), it.getInt("typeCode"), it.getBoolean("isAskOnImport"), it.str("hint"), it.str("description"), it.str("value"))
        }
    }
}

class Task(override val name: String) : ConfigItem() {
    enum class SortOrder { Alpha }

    val actions = ArrayList<TaskAction>()

    /**
     * Actions are numbered from A1, with their args joined by ", ". A null arg prints as "null".
     */
    override fun describe(data: TaskerData) = actions.mapIndexed { i, it -> "A${i + 1}: ${it.code} ${it.args.joinToString(", ")}" }

    override fun toJson() = super.toJson().put("actions", JSONArray(actions.map { JSONObject().put("code", it.code).put("args", JSONArray(it.args)) }))

    override fun read(json: JSONObject) {
        super.read(json)
        // mapTo appends to actions, which is empty on the fresh Task that fromJson builds. A
        // missing "actions" key adds nothing.
        json.optJSONArray("actions").objects().mapTo(actions) { action ->
            val args = action.getJSONArray("args")
            // JSON null becomes null. Other args come back as whatever org.json type args.get
            // returns, spread into TaskAction's vararg.
            TaskAction(action.getInt("code"), *Array(args.length()) { if (args.isNull(it)) null else args.get(it) })
        }
    }

    fun execute(context: Context) = ExecuteService.executeTask(context, this)
}

/**
 * id is a var because importFromUrl gives imported profiles new ids.
 */
class Profile(var id: Int, override val name: String) : ConfigItem() {
    var enabled = false

    /** The names of the tasks it runs. */
    val tasks = ArrayList<String>()

    override fun describe(data: TaskerData) = tasks.map { "Task: $it" }

    override fun toJson() = super.toJson().put("id", id).put("enabled", enabled).put("tasks", JSONArray(tasks))

    override fun read(json: JSONObject) {
        super.read(json)
        // "enabled" and "tasks" are required, and getBoolean and getJSONArray throw if either is
        // missing.
        enabled = json.getBoolean("enabled")
        tasks.addAll(json.getJSONArray("tasks").strings())
    }

    fun enable() { enabled = true }
    fun disable() { enabled = false }
}

/**
 * The name is mutable, but members point at a project by the name string, so changing it detaches
 * them from getProfiles, getTasks and getScenes.
 */
class Project(override var name: String) : ConfigItem() {
    var icon: TaskerIcon? = null

    /**
     * Lists profiles, then tasks, then scenes, each as "Type: name".
     */
    override fun describe(data: TaskerData) = (getProfiles(data) + getTasks(data) + getScenes(data)).map { "${it.typeName}: ${it.name}" }

    /**
     * Only the icon's name is stored, so an icon read back has tint 0.
     */
    override fun toJson() = super.toJson().put("icon", icon?.name)

    override fun read(json: JSONObject) {
        super.read(json)
        icon = json.str("icon")?.let { TaskerIcon(it) }
    }

    fun getProfiles(data: TaskerData): List<Profile> = data.profiles.filter { it.project == name }
    fun getTasks(data: TaskerData): List<Task> = data.tasks.filter { it.project == name }
    fun getScenes(data: TaskerData): List<Scene> = data.scenes.filter { it.project == name }
}

class Scene(override val name: String) : ConfigItem() {
    /**
     * A scene describes as its header line alone.
     */
    override fun describe(data: TaskerData) = emptyList<String>()
}

/**
 * A null err means success, and getErr gives "" in that case.
 */
class ImportResult(val imported: Importable?, private val err: String? = null) {
    fun hasErr() = err != null
    fun getErr(context: Context) = err ?: ""
}
