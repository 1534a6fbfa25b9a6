package net.dinglisch.android.taskerm

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri

/** The configuration: projects, profiles, tasks and scenes. */
class TaskerData : TaskProvider {
    val projects = ArrayList<Project>()
    val profiles = ArrayList<Profile>()
    val tasks = ArrayList<Task>()
    val scenes = ArrayList<Scene>()

    /** The packed configuration. */
    class Packed(val text: String) {
        fun saveToCache(context: Context, key: String, flags: Int): Unit = TODO("gap")
    }

    fun getPacked(flags: Int): Packed = TODO("gap")
    fun getAsUrl(context: Context, importable: Importable, flags: Int): String = TODO("gap")
    fun importFromContentUri(context: Context, uri: Uri, projectIndex: Int): ImportResult = TODO("gap")
    fun importFromUrl(context: Context, data: String, projectIndex: Int): ImportResult = TODO("gap")
    fun getTaskByName(name: String): Task? = TODO("gap")
    fun getProfileByName(name: String): Profile? = TODO("gap")
    fun getProjectByName(name: String): Project? = TODO("gap")
    fun getSceneByName(name: String): Scene? = TODO("gap")
    fun getScenes(projectIndex: Int, sorted: Boolean): List<Scene> = TODO("gap")
    fun deleteProfile(id: Int): Unit = TODO("gap")
    fun deleteProject(packageManager: PackageManager, name: String, deleteChildren: Boolean): Unit = TODO("gap")
    fun getPermissions(context: Context, permissions: HashSet<String>, all: Boolean): Map<String, Any?> = TODO("gap")
    fun addProject(project: Project): Unit = TODO("gap")
    fun getProjectIndex(name: String): Int = TODO("gap")
    fun getProfilesInProject(projectIndex: Int): List<Profile> = TODO("gap")
    fun getTasksInProject(projectIndex: Int): List<Task> = TODO("gap")
    override fun getTasks(projectIndex: Int, sortOrder: Task.SortOrder): List<Task> = TODO("gap")
    fun prepareForSave(context: Context): TaskerData = TODO("gap")
    fun save(context: Context, prefs: SharedPreferences, resources: Resources, timeMs: Long, a: Boolean, b: Boolean): Unit = TODO("gap")

    companion object {
        @JvmStatic
        fun getNewWithEmptyProject(context: Context): TaskerData = TODO("gap")

        @JvmStatic
        fun getCurrent(context: Context): TaskerData = TODO("gap")
    }
}
