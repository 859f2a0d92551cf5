package com.ixveza.teosmobile.ui.mirroring

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixveza.teosmobile.R

/**
 * Adapter needed to show the 'source(input)' ListView in the mirroring fragment.
 */
class InputAdapter<T> (private val context: Context, private val inputs: Array<Input?>) : BaseAdapter() {

    /**
     * Tells how many Input you can list!
     */
    override fun getCount(): Int {
        return inputs.size
    }

    /**
     * Gives the Input at the i position in the list
     */
    override fun getItem(i: Int): Any? {
        return if (inputs.size > i)
            inputs[i]
        else
            null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * Puts an input inside an item of the list inflating it with the XML.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        val v = LayoutInflater.from(context).inflate(R.layout.source_list_item, null, false)
        val txtInputTitle = v.findViewById<TextView>(R.id.dropdown_item_text)
        txtInputTitle.text = inputs[i]?.title
        return v
    }
}
