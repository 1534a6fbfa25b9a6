/*
 * Shows list dialogs and hands the user's answer back as an RxJava Single, with each dialog built
 * on the main thread through singleOnMain. dialogSingleChoice wraps each item in a Row that keeps
 * its position in items and may sort the rows. Its adapter is backed by a mutable shown list that
 * the search box refilters. A click, long click or dismissal completes a SingleSubject.
 * dialogMultipleChoice emits the checked items on OK. A SingleSubject keeps only its first value,
 * so the empty result from a dismiss listener is dropped after a real choice.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.fenvolia.taskerm.rx.singleOnMain
import com.fenvolia.taskerm.util.TextGetter
import com.fenvolia.taskerm.util.TextGetterResource
import com.fenvolia.taskerm.util.TextGetterString
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.dinglisch.android.taskerm.R

/** With sorted, the rows are shown in the order of their labels; index stays the position in items. */
class ArgsDialogSingleChoice<T>(
    val activity: Activity,
    val title: TextGetter,
    val items: List<T>,
    val sorted: Boolean = false,
    val itemGetter: (T) -> DialogItem = { DialogItem(it.toString()) },
    val tipRes: Int? = null,
    val onLongClick: ((T) -> Unit)? = null,
    val searchable: Boolean = false,
    val showIcons: Boolean = true,
    val color: Int? = null,
    val selectedIndex: Int? = null
) {
    constructor(
        activity: Activity, title: Int, items: List<T>, sorted: Boolean = false, itemGetter: (T) -> DialogItem = { DialogItem(it.toString()) },
        tipRes: Int? = null, onLongClick: ((T) -> Unit)? = null, searchable: Boolean = false, showIcons: Boolean = true,
        color: Int? = null, selectedIndex: Int? = null
    ) : this(activity, TextGetterResource(activity, title), items, sorted, itemGetter, tipRes, onLongClick, searchable, showIcons, color, selectedIndex)

    constructor(
        activity: Activity, title: String, items: List<T>, sorted: Boolean = false, itemGetter: (T) -> DialogItem = { DialogItem(it.toString()) },
        tipRes: Int? = null, onLongClick: ((T) -> Unit)? = null, searchable: Boolean = false, showIcons: Boolean = true,
        color: Int? = null, selectedIndex: Int? = null
    ) : this(activity, TextGetterString(title), items, sorted, itemGetter, tipRes, onLongClick, searchable, showIcons, color, selectedIndex)
}

/**
 * Pairs an item with its position in items and its label. toString gives the label text, or an
 * empty string when there is none, and it is what the ArrayAdapter shows and what sorting and
 * search compare.
 */
private class Row<T>(val index: Int, val item: T, val label: DialogItem) {
    override fun toString() = label.text ?: ""
}

/**
 * A click emits the item with its index; a long click emits it with isLongClick, unless onLongClick
 * takes it; a dismissal emits an empty Selection.
 */
fun <T> dialogSingleChoice(args: ArgsDialogSingleChoice<T>): Single<Selection<T>> = singleOnMain {
    val activity = args.activity
    val subject = SingleSubject.create<Selection<T>>()
    val rows = args.items.mapIndexed { index, item -> Row(index, item, args.itemGetter(item)) }
        .let { if (args.sorted) it.sortedBy { row -> row.toString().lowercase() } else it }
    // The adapter holds this list itself, so search changes it in place, while rows keeps every
    // row for the next filter.
    val shown = rows.toMutableList()
    val list = ListView(activity)
    val adapter = object : ArrayAdapter<Row<T>>(activity, android.R.layout.simple_list_item_single_choice, shown) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            (super.getView(position, convertView, parent) as TextView).apply {
                // Passing null when icons are off or missing also clears a drawable left on a
                // recycled view.
                val icon = if (args.showIcons) shown[position].label.icon?.getDrawable(activity) else null
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            }
    }
    list.adapter = adapter
    list.choiceMode = ListView.CHOICE_MODE_SINGLE
    // The mark goes on the preselected item's row while it is shown.
    fun check() {
        // Filtering shifts positions, so the old mark is cleared before the new one is placed.
        list.clearChoices()
        // For items [b, a, c] sorted with selectedIndex 0, shown is a, b, c and the mark goes to
        // position 1; a null selectedIndex matches no row, giving -1.
        val checked = shown.indexOfFirst { it.index == args.selectedIndex }
        if (checked >= 0) list.setItemChecked(checked, true)
    }
    check()
    val layout = LinearLayout(activity)
    layout.orientation = LinearLayout.VERTICAL
    args.tipRes?.let { layout.addView(TextView(activity).apply { setText(it) }) }
    if (args.searchable) {
        layout.addView(EditText(activity).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    shown.clear()
                    // Keeps the rows whose label contains the typed text, ignoring case, in rows
                    // order; empty text brings back every row.
                    shown.addAll(rows.filter { it.toString().contains(s.toString(), true) })
                    adapter.notifyDataSetChanged()
                    // Runs after the adapter update so the preselected row is marked at its new
                    // position, or not at all when it is filtered out.
                    check()
                }
            })
        })
    }
    layout.addView(list)
    val dialog = AlertDialog.Builder(activity).setTitle(args.title.get()).setView(layout)
        .setOnDismissListener { subject.onSuccess(Selection()) }
        .create()
    // Reads the row from shown, the list on screen, so the emitted index is the item's position in
    // items even after sorting or search.
    fun emit(position: Int, isLongClick: Boolean) {
        val row = shown[position]
        subject.onSuccess(Selection(DialogMessageSingleChoice(0, isLongClick), row.item, row.index))
        // Dismissing after onSuccess lets the selection win; the dismiss listener's empty
        // Selection comes second and is dropped.
        dialog.dismiss()
    }
    list.setOnItemClickListener { _, _, position, _ -> emit(position, false) }
    list.setOnItemLongClickListener { _, _, position, _ ->
        val onLongClick = args.onLongClick
        // With onLongClick set, the dialog stays open and nothing is emitted; returning true
        // consumes the long press so no click follows.
        if (onLongClick != null) onLongClick(shown[position].item) else emit(position, true)
        true
    }
    args.color?.let { dialog.window?.setBackgroundDrawable(ColorDrawable(it)) }
    dialog.show()
    subject
}

class ArgsDialogMultipleChoice<T>(
    val activity: Activity,
    val title: TextGetter,
    val items: List<T>,
    val itemGetter: (T) -> DialogItem = { DialogItem(it.toString()) }
)

class MultipleSelection<T>(val items: List<T>)

/** OK gives the checked items; a dismissal gives none. */
fun <T> dialogMultipleChoice(args: ArgsDialogMultipleChoice<T>): Single<MultipleSelection<T>> = singleOnMain {
    val subject = SingleSubject.create<MultipleSelection<T>>()
    val checked = BooleanArray(args.items.size)
    AlertDialog.Builder(args.activity).setTitle(args.title.get())
        .setMultiChoiceItems(args.items.map { args.itemGetter(it).text }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
        .setPositiveButton(R.string.button_label_ok) { _, _ -> subject.onSuccess(MultipleSelection(args.items.filterIndexed { i, _ -> checked[i] })) }
        .setOnDismissListener { subject.onSuccess(MultipleSelection(emptyList())) }
        .show()
    subject
}

class SelectItemArgs<T>(
    val activity: Activity,
    val titleRes: Int,
    val items: List<T>,
    val sorted: Boolean,
    val mapper: (T) -> SelectionItem,
    val backgroundColor: Int? = null,
    val accentColor: Int? = null
)

fun <T> dialogSelectItem(args: SelectItemArgs<T>): Single<Selection<T>> =
    dialogSingleChoice(ArgsDialogSingleChoice(args.activity, args.titleRes, args.items, args.sorted, args.mapper, color = args.backgroundColor))
