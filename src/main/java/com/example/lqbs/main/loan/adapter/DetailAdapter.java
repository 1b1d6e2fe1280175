/*
 * RecyclerView adapter for a product list: each row inflates item_detail, loads the logo with
 * Glide and shows name, limit and rate. The list is kept by reference, so the caller changes it
 * and then notifies the adapter.
 */
package com.example.lqbs.main.loan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lqbs.R;
import com.example.lqbs.main.loan.bean.HotListBean;

import java.util.List;

/**
 * 分类产品列表：图标、名称、额度和利率
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.MyViewHolder> {
    private Context context;
    /**
     * Must not be null; getItemCount reads its size.
     */
    private List<HotListBean.DataBean.ListBean> list;

    public DetailAdapter(Context context, List<HotListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HotListBean.DataBean.ListBean bean = list.get(position);
        // Glide loads asynchronously and, on a recycled holder, replaces the pending request for
        // that ImageView.
        Glide.with(context).load(bean.getLogo()).into(holder.logo);
        holder.name.setText(bean.getName());
        holder.money.setText("额度：" + bean.getMoney_str());
        // Rate type "年" and rate "1%" show "年利率 1%"; a null part is printed as "null".
        holder.rate.setText(bean.getRate_type() + "利率 " + bean.getRate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;
        private TextView money;
        private TextView rate;

        public MyViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            money = itemView.findViewById(R.id.money);
            rate = itemView.findViewById(R.id.rate);
        }
    }
}
