/*
 * RecyclerView adapter with one row per string in the given list, and the list is used only for
 * the row count. Each row's image view gets a selected background when its position equals
 * defaultPosition and an unselected one otherwise. Callers move the highlight through
 * setRefDefaultPosition.
 */
package com.minozo.hefeisport.module.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minozo.hefeisport.R;

import java.util.List;

public class LookPhotoImageAdapter extends RecyclerView.Adapter<LookPhotoImageAdapter.ViewHolder> {

    private List<String> currentLookImage;
    private Activity activity;

    /**
     * Starts at 0, so the first row is highlighted until a caller sets another position.
     */
    private int defaultPosition = 0;

    public LookPhotoImageAdapter(Activity activity, List<String> currentLookImage) {
        this.currentLookImage = currentLookImage;
        this.activity = activity;
    }


    /**
     * Does nothing when the position is unchanged. Otherwise it rebinds every row, so both the old
     * and new highlighted rows are redrawn.
     */
    public void setRefDefaultPosition(int defaultPosition) {
        if (this.defaultPosition == defaultPosition) {
            return;
        }
        this.defaultPosition = defaultPosition;
        notifyDataSetChanged();
    }


    @Override
    public LookPhotoImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_look_photo_view, parent, false));
    }

    @Override
    public void onBindViewHolder(LookPhotoImageAdapter.ViewHolder holder, int position) {
        if (position == defaultPosition) {
            holder.tvContent.setBackgroundResource(R.drawable.share_look_photo_select);
        } else {
            holder.tvContent.setBackgroundResource(R.drawable.share_look_photo_unselect);
        }
    }


    @Override
    public int getItemCount() {
        // The row count follows the list's current size. If the caller changes the list, it has to
        // notify the adapter itself.
        return currentLookImage.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (ImageView) itemView.findViewById(R.id.tvView);
        }
    }
}
