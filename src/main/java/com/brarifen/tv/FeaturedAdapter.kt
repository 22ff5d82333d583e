/*
 * Shows channels as clickable tiles in a RecyclerView. DiffUtil treats two items as the same tile
 * when their ids match, and redraws a tile only when the channels are not equal. The caller passes
 * in three functions: one runs when a tile is clicked, and two build the title and subtitle text,
 * so the adapter does no formatting of its own.
 */
package com.brarifen.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class FeaturedAdapter(
    private val play: (Channel) -> Unit,
    private val name: (Channel) -> String,
    private val group: (Channel) -> String
) : ListAdapter<Channel, FeaturedAdapter.Holder>(object : DiffUtil.ItemCallback<Channel>() {
    override fun areItemsTheSame(a: Channel, b: Channel) = a.id == b.id
    override fun areContentsTheSame(a: Channel, b: Channel) = a == b
}) {
    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val logo: ImageView = v.findViewById(R.id.tileLogo)
        val title: TextView = v.findViewById(R.id.tileTitle)
        val subtitle: TextView = v.findViewById(R.id.tileSubtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_featured, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = name(item)
        holder.subtitle.text = group(item)
        // A blank logo skips Glide and sets the app icon directly; otherwise that icon also stands
        // in while loading and on failure, so a reused tile shows the icon rather than an older
        // image.
        if (item.logo.isBlank()) {
            holder.logo.setImageResource(R.drawable.app_icon)
        } else {
            Glide.with(holder.logo).load(item.logo)
                .placeholder(R.drawable.app_icon).error(R.drawable.app_icon).fitCenter().into(holder.logo)
        }
        // The listener captures this bound item and is set again on each bind, so a recycled tile
        // always plays its current channel.
        holder.itemView.setOnClickListener { play(item) }
    }
}
