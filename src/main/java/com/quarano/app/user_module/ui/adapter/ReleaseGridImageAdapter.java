/*
 * Shows a grid of picked media followed by an add tile, up to a configurable maximum. The add tile
 * always sits at the position equal to the media count, and the row count only includes it while
 * the list is below maxCount, so it disappears once the list is full. Tapping the add tile calls
 * OnAddClickListener, and the delete button removes the entry from the shared list and notifies
 * the view. Tapping a media tile reports its current position to OnItemClickListener.
 */
package com.quarano.app.user_module.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quarano.app.user_module.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ReleaseGridImageAdapter extends RecyclerView.Adapter<ReleaseGridImageAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * setMediaList replaces this with the caller's own list object, and the delete button removes
     * entries from that same object.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * This also drives the video badge: with the default of 9 the badge stays hidden, and with any
     * other value it shows on every media tile.
     */
    private int maxCount = 9;
    protected OnItemClickListener clickListener;
    private OnAddClickListener addListener;

    public ReleaseGridImageAdapter(Context context,OnAddClickListener addListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * No notification is sent here, so the view shows the new list only on its next refresh.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, 3 items give 4 rows, the last one being the add tile, while 9 items
        // give 9 rows and no add tile.
        return mediaList.size() < maxCount ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add tile and type 2 a media tile, and bindItem branches on the same
        // values.
        return isAddButtonPosition(position) ? 1 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout deleteLayout;
        ImageView videoIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.fiv);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_del);
            videoIcon = (ImageView) itemView.findViewById(R.id.img_video);

        }
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, so bindItem alone makes them look different.
        View view = inflater.inflate(R.layout.item_release_grid_image, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private boolean isAddButtonPosition(int position) {
        // Both branches yield mediaList.size(), so the add tile is the row right after the last
        // media item, for example position 0 on an empty list. When the list is full, that
        // position lies past getItemCount, so no add tile is bound.
        return position == (mediaList.size() == 0 ? 0 : mediaList.size());
    }

    public void bindItem(ViewHolder holder, final int position) {
        int viewType = this.getItemViewType(position);
        if (viewType == 1) {
            holder.image.setImageResource(R.mipmap.ic_fb_add_img);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addListener.onAddClick();
                }
            });
            // INVISIBLE still takes layout space, unlike the GONE video badge.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.videoIcon.setVisibility(View.GONE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            if (maxCount == 9) {
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);

            }

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because earlier deletions shift the rows. NO_POSITION means the holder no
                    // longer maps to an adapter position.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mediaList.remove(position);
                        notifyItemRemoved(position);
                        // This rebinds the rows from the removed index onward so their click
                        // handlers match the shortened list. For example, removing index 1 of 4
                        // moves the old items 2 and 3 down to 1 and 2.
                        notifyItemRangeChanged(position, mediaList.size());
                    }
                }
            });
            LocalMedia media = mediaList.get(position);
            int mimeType = media.getMimeType();
            String path = "";
            // A cropped, uncompressed item uses the crop path, any compressed item uses the
            // compress path, and otherwise the original path is used. For example, an item both
            // cropped and compressed loads the compress path.
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            if (media.isCompressed()) {
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }
            Log.i("原图地址::", media.getPath());
            PictureMimeType.isPictureType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }

                // Audio entries get a fixed placeholder, and all other types load from the chosen
                // path with center-crop, caching both source and resized images on disk.
                if (mimeType == PictureMimeType.ofAudio()) {
                    holder.image.setImageResource(R.drawable.audio_placeholder);
                }else{
                    RequestOptions options = new RequestOptions()
                            .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(holder.itemView.getContext())
                            .load(path)
                            .placeholder(R.drawable.ic_img_load_place)
                            .error(R.drawable.ic_img_load_error)
                            .apply(options)
                            .into(holder.image);
                }

            // The item listener is attached only if one is set when the row is bound, so rows
            // bound earlier get it on their next bind.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        clickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * item click event
         */
        void onItemClick(int position, View v);
    }

    public interface OnAddClickListener {
        /**
         * add icon click event
         */
        void onAddClick();
    }

}
