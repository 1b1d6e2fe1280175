/*
 * RecyclerView adapter for a product grid: each cell inflates item_home, loads the logo with Glide
 * and shows the name. It holds the caller's list by reference, so changes to that list need a
 * notify call to appear.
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
 * 热门产品宫格：图标和名称
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    private Context context;
    /**
     * Must not be null, since getItemCount returns its size.
     */
    private List<HotListBean.DataBean.ListBean> list;

    public HomeAdapter(Context context, List<HotListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HotListBean.DataBean.ListBean bean = list.get(position);
        // Glide tracks the request per ImageView, so a recycled cell drops the load it started for
        // an earlier position.
        Glide.with(context).load(bean.getLogo()).into(holder.logo);
        holder.name.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
        }
    }
}
