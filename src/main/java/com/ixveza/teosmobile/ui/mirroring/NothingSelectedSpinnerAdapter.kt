/*
 * Shifts every position by one around the wrapped adapter, so a spinner can show a placeholder row
 * that maps to no item. For example, position 3 reads the wrapped row 2.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.content.Context
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter

/**
 * Wraps a spinner's adapter: row 0 shows the given "nothing selected" layout, rows 1..n are the
 * wrapped adapter's rows 0..n-1.
 */
class NothingSelectedSpinnerAdapter(
    private val adapter: SpinnerAdapter,
    private val nothingSelectedLayout: Int,
    context: Context?
) : BaseAdapter() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * One more row than the wrapped adapter, for the placeholder.
     */
    override fun getCount(): Int = adapter.count + 1

    /**
     * The placeholder has no item and, below, id 0.
     */
    override fun getItem(position: Int): Any? = if (position == 0) null else adapter.getItem(position - 1)

    override fun getItemId(position: Int): Long = if (position == 0) 0 else adapter.getItemId(position - 1)

    /**
     * convertView is not passed on, because a recycled view may be the placeholder, which the
     * wrapped adapter cannot reuse; row 0 is inflated anew each time.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        if (position == 0) layoutInflater.inflate(nothingSelectedLayout, parent, false)
        else adapter.getView(position - 1, null, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        if (position == 0) layoutInflater.inflate(nothingSelectedLayout, parent, false)
        else adapter.getDropDownView(position - 1, null, parent)

    /**
     * Observers go to the wrapped adapter, so its change notices refresh the spinner.
     */
    override fun registerDataSetObserver(observer: DataSetObserver) = adapter.registerDataSetObserver(observer)

    override fun unregisterDataSetObserver(observer: DataSetObserver) = adapter.unregisterDataSetObserver(observer)
}
