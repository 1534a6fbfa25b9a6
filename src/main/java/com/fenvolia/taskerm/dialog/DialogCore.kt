/*
 * Holds the types shared by the dialog layer. A main-looper handler routes messages back together
 * with a payload, and DialogMessage and its variants decode which button closed a dialog. Small
 * holders carry picks. ArgsDialog turns resource ids and strings into TextGetters before a
 * TextBoxDialog shows it.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.hardware.Sensor
import com.fenvolia.taskerm.util.TextGetter
import com.fenvolia.taskerm.util.TextGetterResource
import com.fenvolia.taskerm.util.TextGetterString
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.TaskerIcon
import net.dinglisch.android.taskerm.TextBoxDialog

/** Passes each message it gets on the main looper to onMessage with its payload. */
class DialogHandler<T>(private val payload: T, private val onMessage: (T, Message) -> Unit) : Handler(Looper.getMainLooper()) {
    /**
     * Runs on the main thread, whatever thread sent the message.
     */
    override fun handleMessage(msg: Message) = onMessage(payload, msg)
}

/**
 * A dialog's answer. what is 0 for the positive button, 1 for the negative, 2 for the neutral and 3
 * for a dismissal with no button. The fields are copied, since the looper recycles the Message.
 */
open class DialogMessage(val what: Int, val arg1: Int = 0, val data: Bundle? = null) {
    /**
     * peekData gives the existing bundle without creating one, so a message with no data gives
     * null.
     */
    constructor(message: Message) : this(message.what, message.arg1, message.peekData())

    val isPositive get() = what == 0
    val isNegative get() = what == 1
    val isNeutral get() = what == 2
    /**
     * Cancelled covers both the negative button and a dismissal, so a neutral answer is neither
     * cancelled nor positive.
     */
    val isCancelled get() = what == 1 || what == 3

    /** The input box's text on a positive answer, else null. */
    val text: String? get() = if (isPositive) data?.getString(TEXT_KEY) else null

    companion object {
        const val TEXT_KEY = "text"
    }
}

/**
 * Carries only what; arg1 and data keep their defaults of 0 and null.
 */
class DialogMessageSingleChoice(what: Int = 0, val isLongClick: Boolean = false) : DialogMessage(what)

/**
 * The default message has what 3, so a Selection built without arguments reads as dismissed, with
 * no item or index.
 */
class Selection<T>(val message: DialogMessage = DialogMessageSingleChoice(3), val item: T? = null, val index: Int? = null)

class DialogItem(val text: String?, val icon: TaskerIcon? = null)

typealias SelectionItem = DialogItem

/** A list entry labelled by its resource that runs action when chosen. */
class DialogOption(private val context: Context, private val titleRes: Int, val action: () -> String?) {
    /**
     * The label is looked up each time toString is called, so any code that renders the option
     * through toString shows the resource text.
     */
    override fun toString(): String = context.getString(titleRes)
}

class SensorSelection(val sensor: Sensor, val key: String)

class PickedTime(val hour: Int, val minute: Int)

/** month is one-based. */
class PickedDate(val year: Int, val month: Int, val day: Int)

/**
 * -1 means no button and becomes a null getter.
 */
private fun getter(activity: Activity, res: Int): TextGetter? = if (res == -1) null else TextGetterResource(activity, res)

/**
 * inputFlags defaults to 1 when showInput is set and 0 otherwise. positiveButton defaults to OK,
 * while the other buttons default to none.
 */
class ArgsDialog(
    val activity: Activity,
    val title: TextGetter,
    val text: TextGetter? = null,
    val positiveButton: TextGetter? = TextGetterResource(activity, R.string.button_label_ok),
    val negativeButton: TextGetter? = null,
    val neutralButton: TextGetter? = null,
    val showInput: Boolean = false,
    val inputFlags: Int = if (showInput) 1 else 0,
    val hint: String? = null,
    val inputType: Int = 0,
    val color: Int? = null,
    val suggestions: List<String>? = null
) {
    /**
     * Takes title and text as resource ids; button ids of -1 become null getters.
     */
    constructor(
        activity: Activity, title: Int, text: Int, positiveButton: Int = R.string.button_label_ok, negativeButton: Int = -1,
        neutralButton: Int = -1, showInput: Boolean = false, inputFlags: Int = if (showInput) 1 else 0, hint: String? = null,
        inputType: Int = 0, color: Int? = null, suggestions: List<String>? = null
    ) : this(
        activity, TextGetterResource(activity, title), TextGetterResource(activity, text), getter(activity, positiveButton),
        getter(activity, negativeButton), getter(activity, neutralButton), showInput, inputFlags, hint, inputType, color, suggestions
    )

    /**
     * Resolves title to a string at once and passes everything on to the string-title constructor.
     */
    constructor(
        activity: Activity, title: Int, text: String?, positiveButton: Int = R.string.button_label_ok, negativeButton: Int = -1,
        neutralButton: Int = -1, showInput: Boolean = false, inputFlags: Int = if (showInput) 1 else 0, hint: String? = null,
        inputType: Int = 0, color: Int? = null, suggestions: List<String>? = null
    ) : this(activity, activity.getString(title), text, positiveButton, negativeButton, neutralButton, showInput, inputFlags, hint, inputType, color, suggestions)

    /**
     * A null text means no message; a non-null text is wrapped as a fixed string.
     */
    constructor(
        activity: Activity, title: String, text: String?, positiveButton: Int = R.string.button_label_ok, negativeButton: Int = -1,
        neutralButton: Int = -1, showInput: Boolean = false, inputFlags: Int = if (showInput) 1 else 0, hint: String? = null,
        inputType: Int = 0, color: Int? = null, suggestions: List<String>? = null
    ) : this(
        activity, TextGetterString(title), text?.let { TextGetterString(it) }, getter(activity, positiveButton),
        getter(activity, negativeButton), getter(activity, neutralButton), showInput, inputFlags, hint, inputType, color, suggestions
    )

    fun show(dialog: TextBoxDialog) = dialog.show(activity)
}
