package net.dinglisch.android.taskerm

import android.content.Context
import com.fenvolia.taskerm.datashare.export.ShareInfo
import com.fenvolia.taskerm.description.DescriptionOptions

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
    override fun equals(other: Any?) = other is UserVariable && other.name == name
    override fun hashCode() = name.hashCode()
}

interface TaskProvider {
    fun getTasks(projectIndex: Int, sortOrder: Task.SortOrder): List<Task>
}

class Task(override val name: String) : Importable {
    enum class SortOrder { Alpha }

    val actions = ArrayList<TaskAction>()
    override val typeName get() = "Task"
    override var shareInfo: ShareInfo? = null
    override var userVariables: List<UserVariable>? = null
    override fun pack(): String = TODO("gap")
    override fun getDescription(context: Context, data: TaskerData, options: DescriptionOptions): String = TODO("gap")
    fun execute(context: Context) = ExecuteService.executeTask(context, this)
}

class Profile(val id: Int, override val name: String) : Importable {
    var enabled = false
    override val typeName get() = "Profile"
    override var shareInfo: ShareInfo? = null
    override var userVariables: List<UserVariable>? = null
    override fun pack(): String = TODO("gap")
    override fun getDescription(context: Context, data: TaskerData, options: DescriptionOptions): String = TODO("gap")
    fun enable() { enabled = true }
    fun disable() { enabled = false }
}

class Project(override var name: String) : Importable {
    var icon: TaskerIcon? = null
    override val typeName get() = "Project"
    override var shareInfo: ShareInfo? = null
    override var userVariables: List<UserVariable>? = null
    override fun pack(): String = TODO("gap")
    override fun getDescription(context: Context, data: TaskerData, options: DescriptionOptions): String = TODO("gap")
    fun getProfiles(data: TaskerData): List<Profile> = TODO("gap")
    fun getTasks(data: TaskerData): List<Task> = TODO("gap")
}

class Scene(override val name: String) : Importable {
    override val typeName get() = "Scene"
    override var shareInfo: ShareInfo? = null
    override var userVariables: List<UserVariable>? = null
    override fun pack(): String = TODO("gap")
    override fun getDescription(context: Context, data: TaskerData, options: DescriptionOptions): String = TODO("gap")
}

class ImportResult(val imported: Importable?, private val err: String? = null) {
    fun hasErr() = err != null
    fun getErr(context: Context) = err ?: ""
}
