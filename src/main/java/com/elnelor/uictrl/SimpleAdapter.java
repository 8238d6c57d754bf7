/*
 * RecyclerView adapter that stores each row as one "title|page|index" string and inflates
 * simple_item for each row. On bind, the string is split into its three fields. The title and page
 * are shown, and the index string is put as the tag on both the title view and the row. This lets
 * the click listener given to the constructor recover the original index from the clicked view.
 */
package com.elnelor.uictrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.StrCls;
import com.elnelor.ulovelearn.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter
        extends RecyclerView.Adapter<SimpleViewHolder>
{
    private View.OnClickListener itemClickListener; // 接收點擊事件
    private List<String> items = new ArrayList<>(); // 資料來源
    private LayoutInflater inflater; // 子畫面

    public SimpleAdapter(Context ctx, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(ctx);
        this.itemClickListener = clickListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =inflater.inflate(R.layout.simple_item, parent, false);
        return new SimpleViewHolder(itemView);
    }

    // 填寫子畫面資料
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        String itemInfo = items.get(position);
        // Example: "Intro|12|3" shows title "Intro" and page "12", and tags the views with "3".
        String[] data = StrCls.splitPadded(itemInfo, "|", 3);
        holder.textTitle.setText(data[0]);
        holder.textTitle.setTag(data[2]);
        holder.textPage.setText(data[1]);
        holder.itemView.setTag(data[2]); //記錄原始索引

        if (itemClickListener != null) {
            // A new wrapper listener is attached on each bind and passes the row view, whose tag
            // holds the index, to the stored listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (itemClickListener != null) {
                      itemClickListener.onClick(v);
                  }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 加入資料列
    public void addItem(String title, String page, int index) {
        // Example: addItem("Intro", "", 3) stores "Intro||3", so the page field is empty.
        items.add(String.format("%s|%s|%d", title, page, index));
    }

    // 加入不含頁碼的資料列
   public void addItem(String itemTitle, int index) {
       addItem(itemTitle, "", index);
   }

    // 取得項目抬頭
    public String getItemTitle(int position) {
        String s = items.get(position);
        String[] data = StrCls.splitPadded(s, "|", 3);
        return data[0];
    }
}
