/*
 * Binds Channel items into RecyclerView rows, leaving the text, favorite state and click behaviour
 * to the lambdas the caller passes in. Submitted lists are compared by DiffUtil: a row is the same
 * item when both id and url match, and it is redrawn when any field differs. Each bind calls the
 * lambdas again, so favorite state lives outside the adapter. Tapping the star calls onFavorite
 * and then re-binds only that row, so isFavorite is asked again and the icon follows.
 */
package com.brarifen.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class ChannelAdapter(
    private val onPlay: (Channel) -> Unit,
    private val onFavorite: (Channel) -> Unit,
    private val isFavorite: (Channel) -> Boolean,
    private val showName: (Channel) -> String,
    private val secondaryName: (Channel) -> String,
    private val showGroup: (Channel) -> String,
    private val onLink: (Channel) -> Unit
) : ListAdapter<Channel, ChannelAdapter.Holder>(object : DiffUtil.ItemCallback<Channel>() {
    /**
     * Two channels that share an id but have different urls count as separate items, so a url
     * change shows as a removal plus an insertion rather than an update.
     */
    override fun areItemsTheSame(oldItem: Channel, newItem: Channel) = oldItem.id == newItem.id && oldItem.url == newItem.url
    override fun areContentsTheSame(oldItem: Channel, newItem: Channel) = oldItem == newItem
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.name.text = showName(item)
        val secondary = secondaryName(item)
        holder.alt.text = secondary
        // An empty secondary name hides the line completely, so it takes no space in the row.
        holder.alt.visibility = if (secondary.isEmpty()) View.GONE else View.VISIBLE
        holder.group.text = showGroup(item)
        // A blank logo skips Glide and sets the app icon directly, which also overwrites whatever
        // image a recycled row still held.
        if (item.logo.isNotBlank()) {
            Glide.with(holder.logo).load(item.logo)
                .placeholder(R.drawable.app_icon).error(R.drawable.app_icon).fitCenter().into(holder.logo)
        } else {
            holder.logo.setImageResource(R.drawable.app_icon)
        }
        holder.favorite.setImageResource(
            if (isFavorite(item)) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
        holder.itemView.setOnClickListener { onPlay(item) }
        holder.link.setOnClickListener { onLink(item) }
        holder.favorite.setOnClickListener {
            onFavorite(item)
            // The position is read again at click time because the bound position may be stale.
            // NO_POSITION means the row is gone, so nothing is refreshed.
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(::notifyItemChanged)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.channelLogo)
        val name: TextView = itemView.findViewById(R.id.channelName)
        val group: TextView = itemView.findViewById(R.id.channelGroup)
        val alt: TextView = itemView.findViewById(R.id.channelAltName)
        val favorite: ImageButton = itemView.findViewById(R.id.favoriteButton)
        val link: ImageButton = itemView.findViewById(R.id.channelLinkButton)
    }
}
