/*
 * Supplies the rows of a receiver picker. getView builds the collapsed row and getDropDownView
 * builds each open-list row, and both inflate a new layout on every call instead of reusing
 * convertView. Both treat the last element of receivers as a special slot: its dropdown row uses
 * the add-custom layout, and its collapsed row is left without name, IP or image. getCount and
 * getItem read the same list, so the rows always match its current contents.
 */
package com.ixveza.teosmobile.ui.mirroring

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ixveza.teosmobile.R

class ReceiverAdapter<T>(
    private val context: Context,
    receiverListItem: Int,
    private val receivers: ArrayList<Receiver>
) : BaseAdapter() {

    override fun getCount(): Int {
        return receivers.size
    }

    override fun getItem(position: Int): Any? {
        // Any position at or past the end gives null. For example, with 3 receivers, position 3
        // returns null.
        if (receivers.size > position) {
            return receivers[position]
        }

        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val receiver = receivers[position]
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.receiver_list_selected_item, null, false)
        // The last position is the add-custom slot. For example, with 4 receivers, position 3
        // returns the inflated layout with nothing filled in.
        if (position == receivers.size - 1) {
            // do nothing
        } else {
            val image = view.findViewById<ImageView>(R.id.dropdown_item_image)
            val text = view.findViewById<TextView>(R.id.dropdown_item_text)
            val ip = view.findViewById<TextView>(R.id.dropdown_item_ip)

            text.text = receiver.name
            ip.text = receiver.ip

            // The image is set only when getDeviceTypeImage returns a resource for the type;
            // otherwise the layout's own image stays.
            MirroringFragment.getDeviceTypeImage(receiver.type)?.let {
                image.setImageResource(
                    it
                )
            }
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view: View
        // This is the same last-position test as in getView, so the collapsed row and the dropdown
        // row agree on which entry is the add-custom slot.
        if (position == receivers.size - 1) {
            view =
                LayoutInflater.from(context)
                    .inflate(R.layout.receiver_list_add_custom_item, null, false);
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.receiver_list_item, null, false)
            val text = view.findViewById<TextView>(R.id.dropdown_item_text)
            val ip = view.findViewById<TextView>(R.id.dropdown_item_ip)
            val receiver = receivers[position]

            text.text = receiver.name
            ip.text = receiver.ip
        }
        return view
    }
}
