/*
 * Adapts two parallel lists, icon resource ids and label texts, to drawlayout_item rows for the
 * side menu. The row count and getItem come from texts, and icons is read at the same position, so
 * icons must be at least as long as texts. getView reuses recycled rows through a ViewHolder kept
 * in each row's tag.
 */
package com.example.lqbs.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lqbs.R;

import java.util.List;

/**
 * 侧滑菜单的各行：图标和文字
 */
public class DrawLayoutAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Integer> icons;
    private List<String> texts;

    public DrawLayoutAdapter(Context context, List<Integer> icons, List<String> texts) {
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // The count follows texts only. Every position below it must also exist in icons.
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views. A recycled convertView already
        // carries the holder that was set in its tag below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawlayout_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.text = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(icons.get(position));
        holder.text.setText(texts.get(position));
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
