/*
 * Shows a list of tickets in which each row has a count with plus and minus buttons, and reports
 * every change through OnNumClickListener. Counts live in a per-row array created with the
 * adapter, so a recycled row shows its own count again when rebound. Only one ticket type may hold
 * a nonzero count at a time; selectItem records which row that is and is released when its count
 * falls back to zero. The listener must be set before rows are clicked, because the click handlers
 * call it directly.
 */
package com.minozo.hefeisport.module.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minozo.hefeisport.R;
import com.minozo.hefeisport.bean.TicketInfo;

import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.ViewHolder> {


    private Activity activity;
    private List<TicketInfo> mTicketList;
    /**
     * Position of the row that holds the one allowed nonzero count, or -1 while no row has one.
     */
    int selectItem =  -1;
    /**
     * Each row's count, kept across binds so a rebound row shows the count it had.
     */
    private int[][] mTicketNums;

    /**
     * onJia and onJian receive the new count after an increment or decrement; onToast receives the
     * message shown when a second ticket type is picked.
     */
    public interface OnNumClickListener{
        void onJia(TicketInfo bean,int mTicketNum);
        void onJian(TicketInfo bean,int mTicketNum);
        void onToast(String message);
    }
    private  OnNumClickListener onNumClickListener;
    public void setOnNumClickListener(OnNumClickListener onNumClickListener){
        this.onNumClickListener= onNumClickListener;
    }

    public TicketListAdapter(Activity activity,List<TicketInfo> ticketList) {
        this.activity = activity;
        mTicketList = ticketList;
        // Sized once from the list here, with one slot per ticket and every count starting at 0.
        mTicketNums = new int[ticketList.size()][1];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_item_ticket_list,viewGroup,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The count sits in a one-element array so the click listeners below can change it. It is
        // the row's own, so a rebind shows the row's current count.
        int[] mTicketNum = mTicketNums[position];
        TicketInfo bean =mTicketList.get(position);
        viewHolder.tv_ticket_name.setText(bean.ticketName);
        viewHolder.tv_ticket_time.setText(bean.entranceBeginTime + "~" + bean.entranceEndTime);
        // The price is divided by 100.0 for display, so a price of 2550 shows as ￥25.5.
        viewHolder.tv_ticket_value.setText("￥" + bean.price/100.0);
        viewHolder.tv_ticket_num.setText(mTicketNum[0] + "");
        //初始化
        if (mTicketNum[0] == 0) {
            viewHolder.tv_ticket_jian.setTextColor(activity.getResources().getColor(R.color.color_cfcfcf));
            viewHolder.tv_ticket_jian.setEnabled(false);
        } else {
            viewHolder.tv_ticket_jian.setTextColor(activity.getResources().getColor(R.color.color_fa2400));
            viewHolder.tv_ticket_jian.setEnabled(true);
        }
        viewHolder.tv_ticket_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTicketNum[0]--;
                if (mTicketNum[0] == 0) {
                    // Reaching zero frees the selection so a different row can be chosen next.
                    selectItem = -1;
                }
                onNumClickListener.onJian(bean,mTicketNum[0]);
                viewHolder.tv_ticket_num.setText(mTicketNum[0] + "");
                if (mTicketNum[0] == 0) {
                    viewHolder.tv_ticket_jian.setTextColor(activity.getResources().getColor(R.color.color_cfcfcf));
                    viewHolder.tv_ticket_jian.setEnabled(false);
                } else {
                    viewHolder.tv_ticket_jian.setTextColor(activity.getResources().getColor(R.color.color_fa2400));
                    viewHolder.tv_ticket_jian.setEnabled(true);
                }
            }
        });
        viewHolder.tv_ticket_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the step from 0 to 1 is checked. The first row to leave zero claims
                // selectItem, and any other row still at zero is refused with a toast. Example:
                // row 2 has count 1 and selectItem is 2; tapping plus on row 0 finds selectItem !=
                // 0, shows the toast and leaves both counts unchanged.
                if (mTicketNum[0] == 0) {
                    //获取第一个选中的位置
                    if (selectItem == -1) {
                        selectItem = position;
                    }
                    if (selectItem != position) {
                        onNumClickListener.onToast("只能选一种票券哦!");
                        return;
                    }
                }
                mTicketNum[0]++;
                onNumClickListener.onJia(bean,mTicketNum[0]);
                viewHolder.tv_ticket_num.setText(mTicketNum[0] + "");
                // After an increment the count is at least 1, so the else branch runs and minus
                // becomes enabled.
                if (mTicketNum[0] == 0) {
                    viewHolder.tv_ticket_jian.setTextColor(activity.getResources().getColor(R.color.color_cfcfcf));
                    viewHolder.tv_ticket_jian.setEnabled(false);
                } else {
                    viewHolder.tv_ticket_jian.setTextColor(activity.getResources().getColor(R.color.color_fa2400));
                    viewHolder.tv_ticket_jian.setEnabled(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTicketList.size();
    }

    /**
     * Looks up the row's six text views once per inflated layout so binding does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_ticket_name,tv_ticket_time,tv_ticket_value;
        private TextView tv_ticket_num,tv_ticket_jian,tv_ticket_jia;
        public ViewHolder(View view) {
            super(view);
            tv_ticket_name = view.findViewById(R.id.tv_ticket_name);
            tv_ticket_time = view.findViewById(R.id.tv_ticket_time);
            tv_ticket_value = view.findViewById(R.id.tv_ticket_value);
            tv_ticket_num = view.findViewById(R.id.tv_ticket_num);
            tv_ticket_jian = view.findViewById(R.id.tv_ticket_jian);
            tv_ticket_jia = view.findViewById(R.id.tv_ticket_jia);
        }
    }
}
