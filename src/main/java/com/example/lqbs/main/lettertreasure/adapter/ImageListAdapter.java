/*
 * Shows each list entry's thumbnail as an image row, and tapping an image opens a details screen
 * with a position number and that entry's url. The constructor keeps the list it is given rather
 * than a copy, so the owner can change that list and then call notifyDataSetChanged.
 */
package com.example.lqbs.main.lettertreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.lqbs.R;
import com.example.lqbs.main.information.activity.ItemDetailsActivitys;
import com.example.lqbs.main.lettertreasure.bean.ItemBean;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    private List<ItemBean.DataBean> item;

    public ImageListAdapter(Context context, List<ItemBean.DataBean> item) {
        this.context = context;
        this.item = item;
        // The inflater is fetched once here and reused by every onCreateViewHolder call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved.
        return new MyViewHodler(inflater.inflate(R.layout.a_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, int position) {
        Glide.with(context).load(item.get(position).getThumb()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    class MyViewHodler extends RecyclerView.ViewHolder {


        private ImageView imageView;

        public MyViewHodler(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image1);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, ItemDetailsActivitys.class);
                    // Both extras use the holder's current adapter position with fixed offsets, so
                    // at position 3 the extra is 9 and the url comes from item 1.
                    it.putExtra("position", getAdapterPosition() + 6);
                    it.putExtra("url", item.get(getAdapterPosition() - 2).getUrl());
                    context.startActivity(it);
                }
            });
        }
    }

}
