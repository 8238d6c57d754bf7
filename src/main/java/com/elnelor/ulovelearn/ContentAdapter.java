/*
 * A RecyclerView adapter that shows AIFuncInfo entries as imglist_item rows, each with a title, a
 * subtitle and an optional rounded icon. Entries are added with either addItem overload or removed
 * with clear; neither calls a notify method, so the caller must tell the RecyclerView after
 * changing them. Row taps go to the one listener given to the constructor, with the row's position
 * stored as the view tag so the listener can find the entry.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.ai.AIFuncInfo;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {
    private LayoutInflater inflater;
    private static String defaultIconName = "transport.png";
    /**
     * Backing list; positions passed to onBindViewHolder index straight into it.
     */
    private List<AIFuncInfo> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    Context context;

    /**
     * itemClickListener may be null, in which case rows get no click handler.
     */
    public ContentAdapter(Context context,View.OnClickListener itemClickListener) {
        this.context =context;
        inflater = LayoutInflater.from(context);
        this.itemClickListener=itemClickListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = inflater.inflate(R.layout.imglist_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        AIFuncInfo model = items.get(position);
        // funcType is shown as the title, funcVersion as the subtitle, and funcDesc is read as the
        // icon path.
        holder.textTitle.setText(model.funcType);
        holder.textSubtitle.setText(model.funcVersion);
        // Visibility is set on both branches because holders are reused, so a view hidden for one
        // entry must be shown again for the next.
        if (StrCls.isEmpty(model.funcType)) {
            holder.textTitle.setVisibility(View.GONE);
        }
        else {
            holder.textTitle.setVisibility(View.VISIBLE);
        }
        if (StrCls.isEmpty(model.funcVersion)) {
            holder.textSubtitle.setVisibility(View.GONE);
        }
        else {
            holder.textSubtitle.setVisibility(View.VISIBLE);
        }
        if (StrCls.isEmpty(model.funcDesc)) {
            holder.imgIcon.setVisibility(View.GONE);
        }
        else {
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // The icon is loaded as a 160 by 160 thumbnail and only used when the load returns a
            // bitmap.
            Bitmap icon = anUtils.loadThumbnail(model.funcDesc, 160, 160);
            if (icon != null) {
                RoundedBitmapDrawable roundedIcon = RoundedBitmapDrawableFactory.create(context.getResources(), icon);
                // Corner radius is 20 pixels of the 160-pixel thumbnail.
                roundedIcon.setCornerRadius(20f);
                holder.imgIcon.setImageDrawable(roundedIcon);
            }
        }
        // The position tag is how the shared click listener tells which row was tapped.
        holder.itemView.setTag(position);
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onClick(v);
                    }
                }
            });
        }
    }

    // 加载图标
    private void loadIcon(ImageView imageView, String iconName) {
        Bitmap bitmap = anUtils.loadBitmap(iconName);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Follows the backing list, so it changes only after addItem or clear.
        return items.size();
    }

    // 添加单个项目
    public void addItem(AIFuncInfo item) {
        items.add(item);
    }

    // 清除所有项目
    public void clear() {
        items.clear();
    }

    // 重载addItem方法，支持直接传入属性
    public void addItem(String funcType, String funcVersion, String funcIcon, String funcTarget) {
        // The name is left empty; the icon goes in funcDesc, where onBindViewHolder reads it.
        AIFuncInfo item = new AIFuncInfo("", funcType, funcVersion, funcIcon, funcTarget);
        items.add(item);
    }
}
