package com.ixveza.teosmobile.ui.mirroring

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ixveza.teosmobile.R

/**
 * Adapter needed to show the 'channel' ListView in the mirroring fragment.
 */
class ChannelAdapter<T> (private val context: Context, private val channels: Array<Channel?>) : BaseAdapter() {

    /**
     * Tells how many Channel you can list!
     */
    override fun getCount(): Int {
        return channels.size
    }

    /**
     * Gives the Channel at the i position in the list
     */
    override fun getItem(i: Int): Any? {
        return if (channels.size > i)
            channels[i]
        else
            null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    /**
     * Puts a channel inside an item of the list inflating it with the XML.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        val v = LayoutInflater.from(context).inflate(R.layout.channel_list_item, null, false)
        val txtInputTitle = v.findViewById<TextView>(R.id.dropdown_item_text)
        txtInputTitle.text = channels[i]?.title
        return v
    }
}
