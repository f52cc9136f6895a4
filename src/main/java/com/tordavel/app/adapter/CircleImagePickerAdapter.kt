/*
 * Shows picked images as RecyclerView items, each a thumbnail with a delete button.
 * onCreateViewHolder inflates view_pick_image, and onBindViewHolder loads the TImage's
 * originalPath with Glide and wires the button. The owner learns of delete taps only through
 * DeleteButtonClickListener, set with setOnDeleteButtonClickListener.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordavel.app.R
import com.jph.takephoto.model.TImage

class CircleImagePickerAdapter(
    private val mContext: Activity,
    list: List<TImage>

) : RecyclerView.Adapter<CircleImagePickerAdapter.ViewHolder>() {
    /**
     * Nullable and internal, so code in the same module can replace the list; when it is null,
     * getItemCount reports zero.
     */
    internal var list: List<TImage>? = list

    interface DeleteButtonClickListener {
        fun OnDeleteButtonClick(position: Int)
    }

    fun setOnDeleteButtonClickListener(deleteButtonClickListener: DeleteButtonClickListener) {
        this.deleteButtonClickListener = deleteButtonClickListener
    }

    var deleteButtonClickListener: DeleteButtonClickListener? = null

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.image_view) as ImageView
        var btnDelete: ImageButton = view.findViewById(R.id.btn_delete) as ImageButton
        var imageLayout: RelativeLayout = view.findViewById(R.id.image_layout) as RelativeLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_pick_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tImage = list!![position]
        // The same placeholder drawable covers both the loading state and a failed load.
        Glide.with(holder.imageView.context).load(tImage.originalPath)
            .apply(
                RequestOptions().placeholder(R.drawable.bg_imageview_placeholder)
                    .error(R.drawable.bg_imageview_placeholder))
            .into(holder.imageView)
        // The position is captured at bind time and passed as is. The adapter removes nothing
        // itself, so updating the list and notifying the adapter is left to the listener.
        holder.btnDelete.setOnClickListener {
            deleteButtonClickListener?.OnDeleteButtonClick(position)
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0


}
