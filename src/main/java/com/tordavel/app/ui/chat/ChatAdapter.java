/*
 * Shows chat messages in a RecyclerView, picking a left or right bubble layout from each message's
 * type, and shows a timestamp only on the first row bound for each distinct created time. The list
 * is the caller's own object, held by reference, so the owner changes it and calls notify. Which
 * positions show their time is remembered in headerStates, and every time already shown is kept in
 * dateTimes; both last as long as the adapter. A static helper loads a chat image with Glide into
 * an ImageView.
 */
package com.tordavel.app.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.tordavel.app.R;
import com.tordavel.app.WebSocket.ChatBean;
import com.tordavel.app.ui.circle.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /**
     * The caller's list itself, read live by every count and bind.
     */
    private List<ChatBean.ContentBean> list;
    private Context context;
    /**
     * Every created-time string that has been given a visible header so far; it only grows.
     */
    private ArrayList<String> dateTimes;
    /**
     * Per position, true when that row is the one showing its time.
     */
    private ArrayList<Boolean> headerStates;


    public ChatAdapter(Context context, List<ChatBean.ContentBean> list) {
        this.list = list;
        this.context = context;
        dateTimes = new ArrayList<>();
        headerStates = new ArrayList<>();
        // Pre-filled with false so setTimeState can set by position; it grows the list for positions
        // past 10000.
        for (int i = 0; i < 10000; i++) {
            headerStates.add(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, which onCreateViewHolder maps to a layout.
        return list.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RECEIVER gets the left layout; every other type gets the right one.
        int replId = viewType == ChatBean.MessageType.RECEIVER ? R.layout.view_chatting_left : R.layout.view_chatting_right;
        View view = LayoutInflater.from(parent.getContext()).inflate(replId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatBean.ContentBean data = list.get(position);
        String dateTime = data.getCreated();
        // The avatar is a fixed app drawable picked by side, not anything carried in the message.
        holder.avater.setImageResource(data.getType() == ChatBean.MessageType.RECEIVER ? R.mipmap.ic_launcher : R.mipmap.d_new_head);
        holder.content_text.setText(data.getContent());
        setTimeState(holder, position, dateTime);
        // Rows with empty text hide the text view, and the image view is always hidden here, so
        // its click handler below runs only if something else shows it.
        holder.content_text.setVisibility(TextUtils.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
        holder.contentImage.setVisibility(View.GONE);

        // Opens BigImageActivity without extras; the cast below requires the adapter's context to
        // be an Activity.
        holder.contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigImageActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
            }
        });
    }

    public static void loadChattingImage(Context context, ImageView image, String url, boolean isBigPic, String localLocation) {
        // Thumbnails are capped at 250 by 250 px, while big pictures load at their original size.
        int res = isBigPic ? Target.SIZE_ORIGINAL : 250;
        // The cache signature uses the local path when one is given and the url otherwise, but the
        // image always loads from url; localLocation must not be null.
        String localImage = localLocation.equals("") ? url : localLocation;
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.kefuchat_img)
                        .error(R.drawable.kefuchat_img)
                        .signature(new ObjectKey(localImage))
                )
                .into(new SimpleTarget<Bitmap>(res, res) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The target is not bound to the view, so the size given above decides the
                        // decoded bitmap size, and the bitmap is set on the view here.
                        image.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Nothing is set on the view on failure, so it keeps whatever it showed
                        // before.
                        super.onLoadFailed(errorDrawable);
                    }
                });
    }

    // 相同时间只在第一次出现的位置显示
    private void setTimeState(ViewHolder holder, int position, String dateTime) {
        // Pads with false so get and set by position stay in range past the preset 10000 entries.
        while (headerStates.size() <= position) {
            headerStates.add(false);
        }
        // A position marked earlier keeps its header on rebind, even though its time is already in
        // dateTimes.
        if (headerStates.get(position)) {
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
            // Example: rows 0 and 1 share created time T; row 0 binds first, adds T and shows it,
            // then row 1 finds T and hides it. Marks follow bind order, not list order, and stay
            // tied to positions when items are inserted at 0.
            if (dateTimes.contains(dateTime)) {
                holder.time.setVisibility(View.GONE);
                headerStates.set(position, false);
            } else {
                dateTimes.add(dateTime);
                holder.time.setVisibility(View.VISIBLE);
                headerStates.set(position, true);
            }
        }
        // The text is set even when hidden, so the row is ready if it is shown later.
        holder.time.setText(dateTime);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //定义ViewHolder处理机制，将元素缓存在ViewHolder中，提高效率
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item;
        TextView time;
        ImageView avater;
        TextView content_text;
        ImageView contentImage;

        /**
         * Looks up each view once per inflated row; both chat layouts must contain all five ids.
         */
        ViewHolder(View v) {
            super(v);
            item = v.findViewById(R.id.item);
            time = v.findViewById(R.id.time);
            avater = v.findViewById(R.id.avater);
            content_text = v.findViewById(R.id.content_text);
            contentImage = v.findViewById(R.id.content_image);
        }
    }
}
