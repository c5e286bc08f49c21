/*
 * RecyclerView adapter that fills one row per TaskProgressModel with the date, the count strings
 * of each check, the abnormal count and an uploaded label. Taps are reported by position to an
 * OnItemClickListener. Data comes in through setData, which redraws the whole list. setListener
 * must be called before any row is tapped.
 */
package com.elsania.eyehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.common.database.TaskProgressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务进度列表: one row per examine date, columns in the order of the heads in activity_screen_task.
 */
public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setData. After setData it is the caller's own
     * list, not a copy, so the caller must call setData again after changing it.
     */
    private List<TaskProgressModel> dataList = new ArrayList<>();
    private OnItemClickListener listener;

    public TaskDetailAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<TaskProgressModel> dataList) {
        this.dataList = dataList;
        // Rebinds every row, because nothing tells which rows changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TaskProgressModel model = dataList.get(position);
        holder.tvDate.setText(model.getExamineDateSimple());
        holder.tvVision.setText(model.getVersionCountStr());
        holder.tvDiopter.setText(model.getDiopterCountStr());
        holder.tvSlitLamp.setText(model.getOcularCountStr());
        holder.tvBio.setText(model.getBioCountStr());
        holder.tvXsrs.setText(model.getXsrsCountStr());
        holder.tvAbnormal.setText(String.valueOf(model.getAbnormalCount()));
        // A row is uploaded when none of its checks is left at status 1 (saved, not sent).
        holder.tvUpload.setText(Boolean.TRUE.equals(model.getUpload()) ? R.string.task_uploaded : R.string.task_un_upload);
        // A new listener is made on each bind. The position is read at click time, because the row
        // may have moved since it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickDetail(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up each TextView once when the row is created, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvVision, tvDiopter, tvSlitLamp, tvBio, tvXsrs, tvAbnormal, tvUpload;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_item_date);
            tvVision = itemView.findViewById(R.id.tv_item_vision);
            tvDiopter = itemView.findViewById(R.id.tv_item_diopter);
            tvSlitLamp = itemView.findViewById(R.id.tv_item_slit_lamp);
            tvBio = itemView.findViewById(R.id.tv_item_bio);
            tvXsrs = itemView.findViewById(R.id.tv_item_xsrs);
            tvAbnormal = itemView.findViewById(R.id.tv_item_abnormal);
            tvUpload = itemView.findViewById(R.id.tv_item_upload);
        }
    }

    public interface OnItemClickListener {
        void onClickDetail(int position);
    }
}
