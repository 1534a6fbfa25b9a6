package net.dinglisch.android.taskerm

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import com.fenvolia.taskerm.util.findTasks
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The configuration: projects, profiles, tasks and scenes. Its packed form is JSON; an exported item's
 * packed form also names the item's type and name.
 */
class TaskerData : TaskProvider {
    val projects = ArrayList<Project>()
    val profiles = ArrayList<Profile>()
    val tasks = ArrayList<Task>()
    val scenes = ArrayList<Scene>()

    /** The packed configuration. */
    class Packed(val text: String) {
        /** Writes the text to the file key in the app's cache dir. */
        fun saveToCache(context: Context, key: String, flags: Int) = File(context.cacheDir, key).writeText(text)
    }

    /** Adds item in place of a same-named item of its kind. */
    fun put(item: Importable) {
        fun <T : Importable> ArrayList<T>.replace(t: T) {
            removeAll { it.name == t.name }
            add(t)
        }
        when (item) {
            is Project -> projects.replace(item)
            is Profile -> profiles.replace(item)
            is Task -> tasks.replace(item)
            is Scene -> scenes.replace(item)
        }
    }

    fun getPacked(flags: Int) = Packed(toJson().toString())

    /** The item with what it uses (a profile's tasks; a project's profiles, tasks and scenes), packed. */
    fun getPacked(item: Importable): Packed {
        val part = TaskerData()
        part.put(item)
        when (item) {
            is Profile -> findTasks(item).forEach(part::put)
            is Project -> (item.getProfiles(this) + item.getTasks(this) + item.getScenes(this)).forEach(part::put)
        }
        return Packed(part.toJson().put("type", item.typeName).put("name", item.name).toString())
    }

    /** A plain data: URI of getPacked(importable), which importFromUrl reads. */
    fun getAsUrl(context: Context, importable: Importable, flags: Int) = "data:," + Uri.encode(getPacked(importable).text)

    fun importFromContentUri(context: Context, uri: Uri, projectIndex: Int) =
        importFromUrl(context, context.contentResolver.openInputStream(uri)!!.use { it.reader().readText() }, projectIndex)

    /**
     * Imports a packed item, or a data: URI of one. Tasks, profiles and scenes go to the project at
     * projectIndex (no project when there is none there); a project keeps its own. Each replaces a
     * same-named item of its kind; profiles get new ids.
     */
    fun importFromUrl(context: Context, data: String, projectIndex: Int): ImportResult {
        val json = JSONObject(if (data.startsWith("data:")) Uri.decode(data.substringAfter(',')) else data)
        val part = fromJson(json)
        val project = projects.getOrNull(projectIndex)?.name
        var id = profiles.maxOfOrNull { it.id } ?: 0
        part.profiles.forEach { it.id = ++id }
        val items = part.projects + part.profiles + part.tasks + part.scenes
        items.forEach {
            if (part.projects.isEmpty()) it.project = project
            put(it)
        }
        val imported = items.firstOrNull { it.typeName == json.optString("type") && it.name == json.optString("name") }
        return ImportResult(imported, if (imported == null) "No item to import" else null)
    }

    fun getTaskByName(name: String) = tasks.firstOrNull { it.name == name }
    fun getProfileByName(name: String) = profiles.firstOrNull { it.name == name }
    fun getProjectByName(name: String) = projects.firstOrNull { it.name == name }
    fun getSceneByName(name: String) = scenes.firstOrNull { it.name == name }

    /** The items in the project at projectIndex, or all for -2. */
    private fun <T : ConfigItem> inProject(items: List<T>, projectIndex: Int) =
        if (projectIndex == -2) items else items.filter { it.project == projects.getOrNull(projectIndex)?.name }

    fun getScenes(projectIndex: Int, sorted: Boolean) = inProject(scenes, projectIndex).let { if (sorted) it.sortedBy { s -> s.name.lowercase() } else it }
    override fun getTasks(projectIndex: Int, sortOrder: Task.SortOrder) = inProject(tasks, projectIndex).sortedBy { it.name.lowercase() }
    fun getProfilesInProject(projectIndex: Int) = inProject(profiles, projectIndex)
    fun getTasksInProject(projectIndex: Int) = inProject(tasks, projectIndex)

    fun deleteProfile(id: Int) {
        profiles.removeAll { it.id == id }
    }

    /** Removes the project and, with deleteChildren, its profiles, tasks and scenes. */
    fun deleteProject(packageManager: PackageManager, name: String, deleteChildren: Boolean) {
        projects.removeAll { it.name == name }
        if (deleteChildren) {
            profiles.removeAll { it.project == name }
            tasks.removeAll { it.project == name }
            scenes.removeAll { it.project == name }
        }
    }

    /**
     * No action or profile here needs a runtime permission, so these are the given permissions, only
     * the ones not granted yet when missingOnly.
     */
    fun getPermissions(context: Context, permissions: HashSet<String>, missingOnly: Boolean): Map<String, Any?> =
        permissions.filter { !missingOnly || context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }.associateWith { null }

    fun addProject(project: Project) {
        projects.add(project)
    }

    fun getProjectIndex(name: String) = projects.indexOfFirst { it.name == name }

    fun prepareForSave(context: Context) = this

    /** Writes the configuration to the app's files, where getCurrent reads it. */
    fun save(context: Context, prefs: SharedPreferences, resources: Resources, timeMs: Long, a: Boolean, b: Boolean) =
        file(context).writeText(getPacked(0).text)

    private fun toJson(): JSONObject =
        JSONObject().put("projects", json(projects)).put("profiles", json(profiles)).put("tasks", json(tasks)).put("scenes", json(scenes))

    private fun json(items: List<ConfigItem>) = JSONArray(items.map { it.toJson() })

    companion object {
        private fun file(context: Context) = File(context.filesDir, "config.json")

        internal fun fromJson(json: JSONObject) = TaskerData().apply {
            json.optJSONArray("projects").objects().mapTo(projects) { Project(it.getString("name")).apply { read(it) } }
            json.optJSONArray("profiles").objects().mapTo(profiles) { Profile(it.getInt("id"), it.getString("name")).apply { read(it) } }
            json.optJSONArray("tasks").objects().mapTo(tasks) { Task(it.getString("name")).apply { read(it) } }
            json.optJSONArray("scenes").objects().mapTo(scenes) { Scene(it.getString("name")).apply { read(it) } }
        }

        /** A copy with one empty project, at index 0. */
        @JvmStatic
        fun getNewWithEmptyProject(context: Context) = TaskerData().apply { projects.add(Project("Base")) }

        /** The saved configuration, or an empty one. */
        @JvmStatic
        fun getCurrent(context: Context) = file(context).let { if (it.exists()) fromJson(JSONObject(it.readText())) else TaskerData() }
    }
}
