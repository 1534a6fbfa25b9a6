/*
 * Wraps the text-box dialog in simpler calls that give a ResultDialogResult or a DialogMessage as
 * a Single. It also provides a progress dialog that can be driven from background threads by
 * posting all view work to the main thread.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import com.fenvolia.taskerm.rx.runOnMain
import com.fenvolia.taskerm.util.TextGetter
import com.fenvolia.taskerm.util.TextGetterResource
import com.fenvolia.taskerm.util.TextGetterString
import io.reactivex.Single
import net.dinglisch.android.taskerm.R

/** Buttons are string resources, -1 for none. With isInput, initialText fills the box and extraText is its hint. */
class ResultDialog(
    val activity: Activity,
    val title: TextGetter,
    val text: String?,
    val positiveButton: Int = R.string.button_label_ok,
    val negativeButton: Int = -1,
    val neutralButton: Int = -1,
    val isInput: Boolean = false,
    val inputType: Int = 0,
    val extraText: String? = null,
    val initialText: String? = null
) {
    constructor(
        activity: Activity, title: Int, text: String?, positiveButton: Int = R.string.button_label_ok, negativeButton: Int = -1,
        neutralButton: Int = -1, isInput: Boolean = false, inputType: Int = 0, extraText: String? = null, initialText: String? = null
    ) : this(activity, TextGetterResource(activity, title), text, positiveButton, negativeButton, neutralButton, isInput, inputType, extraText, initialText)

    constructor(
        activity: Activity, title: String, text: String?, positiveButton: Int = R.string.button_label_ok, negativeButton: Int = -1,
        neutralButton: Int = -1, isInput: Boolean = false, inputType: Int = 0, extraText: String? = null, initialText: String? = null
    ) : this(activity, TextGetterString(title), text, positiveButton, negativeButton, neutralButton, isInput, inputType, extraText, initialText)
}

/** text is the input on a positive answer, null when empty. */
class ResultDialogResult(message: DialogMessage) {
    val isPositive = message.isPositive
    val isNegative = message.isNegative
    val isNeutral = message.isNeutral
    /**
     * Only what 3 counts as dismissed; a negative answer does not.
     */
    val isDismissed = message.what == 3
    /**
     * An empty input becomes null, the same as no answer.
     */
    val text = message.text?.ifEmpty { null }
}

fun dialog(resultDialog: ResultDialog): Single<ResultDialogResult> = with(resultDialog) {
    fun button(res: Int) = if (res == -1) null else TextGetterResource(activity, res)
    // In input mode, the body text and extraText move into the hint, joined by a blank line. For
    // example, text "A" and extraText "B" give "A\n\nB", while neither gives null.
    val shownText = if (isInput) listOfNotNull(text, extraText).joinToString("\n\n").ifEmpty { null } else null
    // In input mode, initialText fills the box in place of the body text.
    dialogTextBox(
        ArgsDialog(
            activity, title, (if (isInput) initialText else text)?.let { TextGetterString(it) }, button(positiveButton),
            button(negativeButton), button(neutralButton), isInput, hint = shownText, inputType = inputType
        )
    ).map { ResultDialogResult(it) }
}

/**
 * dialogMessage and dialogInfo both go to dialogOk, one with a string body and one with a resource
 * body.
 */
fun dialogMessage(activity: Activity, title: Int, text: String?): Single<DialogMessage> = dialogOk(activity, title, text)

fun dialogInfo(activity: Activity, title: Int, text: Int): Single<DialogMessage> = dialogOk(activity, title, text)

/**
 * A progress dialog that can be created and dismissed from any thread. Only one shows at a time:
 * creating one dismisses the one before. A second dismiss does nothing.
 */
class ProgressDialog private constructor(activity: Activity, messageRes: Int) {
    private var dialog: android.app.ProgressDialog? = null
    private var dismissed = false

    init {
        runOnMain {
            // The show is posted to the main thread, so if a dismiss set the flag before it ran,
            // the dialog never appears.
            if (!dismissed) {
                dialog = android.app.ProgressDialog(activity).apply {
                    setMessage(activity.getString(messageRes))
                    show()
                }
            }
        }
    }

    // Also posted to the main thread, so the flag and the dialog reference are changed only there.
    fun dismiss() = runOnMain {
        dismissed = true
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /**
         * Keeps only the latest dialog; once it is replaced, the older one is no longer tracked.
         */
        private var current: ProgressDialog? = null

        @JvmStatic
        fun create(activity: Activity, messageRes: Int): ProgressDialog {
            // The old dialog's dismiss is requested before the new one is built.
            current?.dismiss()
            return ProgressDialog(activity, messageRes).also { current = it }
        }
    }
}

object DialogProgress {
    fun show(activity: Activity, messageRes: Int) = ProgressDialog.create(activity, messageRes)
}
