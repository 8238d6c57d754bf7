/*
 * Shows a list of QuestionRecord rows in a RecyclerView. Each row has a title that can be numbered
 * and colored, an optional icon, an arrow, and a mark button with its own image and text. Callers
 * fill the list with the addItem overloads, and onBindViewHolder maps each record's fields onto a
 * SimViewHolder. A row tap first moves the single highlight through setSelectedPosition, which
 * rebinds every row, then forwards to the listener given at construction. A mark tap goes to the
 * listener from setMarkClickListener, and both taps carry the row position as the view's tag.
 */
package com.elnelor.ulovelearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;

import java.util.ArrayList;
import java.util.List;

public class SimListAdapter extends RecyclerView.Adapter<SimViewHolder> {

    /**
     * In each record, label is the title, value the icon name, name the color name, enabled the
     * arrow, code the mark image name and note the mark text.
     */
    private List<QuestionRecord> items = new ArrayList<>();
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener markClickListener = null;

    private int selectedPosition = -1;
    public boolean numbered = false;
    /**
     * INVISIBLE keeps the icon's space in the row; false uses GONE, so the title takes that space.
     */
    public boolean emptyIconInvisible = true;
    /** A tapped row is highlighted when set. */
    public boolean selectable = true;

    public SimListAdapter(Context context, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        itemClickListener = clickListener;
    }

    public void setMarkClickListener(View.OnClickListener clickListener) {
        markClickListener = clickListener;
    }

    @Override
    public SimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sim_item, parent, false);
        return new SimViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimViewHolder holder, int position) {
        QuestionRecord item = items.get(position);

        String titleText = numbered ?
                String.format("%d. %s", position + 1, item.label) :
                item.label;
        holder.textTitle.setText(titleText);

        if (!StrCls.isEmpty(item.name)) {
            int color = parseColor(item.name);
            holder.textTitle.setTextColor(color);
        } else {
            // A recycled row keeps its last color, so a row without one takes the layout's color.
            holder.textTitle.setTextColor(0xff212121);
        }

        if (StrCls.isEmpty(item.value)) {
            holder.imgIcon.setVisibility(emptyIconInvisible ? View.INVISIBLE : View.GONE);
        } else {
            // replaceAll below takes a regular expression, hence the escaped dot; e.g. "a.b" loads
            // "a_b".
            holder.imgIcon.setVisibility(View.VISIBLE);
            // 将名称中的"."替换为"_"后加载图片
            Bitmap icon = anUtils.loadBitmap(
                    item.value.replaceAll("\\.", "_"));
            holder.imgIcon.setImageBitmap(icon);
        }

        holder.imgArrow.setVisibility(item.enabled ? View.VISIBLE : View.INVISIBLE);

        // A recycled row keeps the mark of its last item, so an empty mark is set too.
        holder.btnMark.setText(item.note);
        holder.imgMark.setImageBitmap(StrCls.isEmpty(item.code) ? null : anUtils.loadBitmap(item.code));
        if (!StrCls.isEmpty(item.code)) {
            // The tag tells the mark listener which row was tapped, and markClickListener is read
            // at click time, so it can be set after binding.
            holder.btnMark.setTag(position);
            holder.btnMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) markClickListener.onClick(v);
                }
            });
        } else {
            // Rows without a mark image get no listener, which clears one a recycled view may
            // still hold.
            holder.btnMark.setOnClickListener(null);
        }

        holder.itemView.setTag(position);

        // Every row is rebound when the selection changes, so the previously highlighted row loses
        // its translucent blue here.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundColor(0x600000ff);
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setBackgroundColor(0);
            holder.itemView.setSelected(false);
        }

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) setSelectedPosition(position);
                    if (itemClickListener != null) itemClickListener.onClick(v);
                }
            });
        }
    }

    /**
     * Only "blue", "red" and "orange" get their own colors; any other non-empty name gives white.
     */
    private int parseColor(String colorName) {
        if (StrCls.isSameString(colorName, "blue")) {
            return 0xff007aff;
        } else if (StrCls.isSameString(colorName, "red")) {
            return 0xffff3b30;
        } else if (StrCls.isSameString(colorName, "orange")) {
            return 0xfff0a33d;
        } else {
            return 0xffffffff;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Like addItem, this changes only the list and doesn't notify; rows update after a notify such
     * as the one setSelectedPosition makes.
     */
    public void clear() {
        items.clear();
    }

    public void addItem(String label, String value, String name,
                        boolean enabled, String markCode, String markLabel) {
        QuestionRecord record = new QuestionRecord();
        record.label = label;
        record.value = value;
        record.name = name;
        record.enabled = enabled;
        record.code = markCode;
        record.note = markLabel;
        items.add(record);
    }

    /**
     * Leaves both mark fields empty, so the row shows no mark image and its mark button gets no
     * listener.
     */
    public void addItem(String label, String value, String name, boolean enabled) {
        QuestionRecord record = new QuestionRecord();
        record.label = label;
        record.value = value;
        record.name = name;
        record.enabled = enabled;
        record.code = "";
        record.note = "";
        items.add(record);
    }

    public void addItem(String label, String value, String name) {
        addItem(label, value, name, true);
    }

    /**
     * The row has no icon, the default title color, a hidden arrow and empty mark text, so only
     * the title and mark image show.
     */
    public void addItemWithMark(String label, String markCode) {
        addItem(label, "", "", false, markCode, "");
    }

    /**
     * A notify that throws is printed and dropped; the new position stays stored and shows on the
     * next rebind.
     */
    public void setSelectedPosition(int position) {
        try {
            selectedPosition = position;
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        selectedPosition = position;
    }

    /**
     * position must be inside the list or List.get throws, and the whole list is rebound, not just
     * this row.
     */
    public void setItemIcon(int position, String iconName) {
        items.get(position).value = iconName;
        notifyDataSetChanged();
    }

    public void setItemMark(int position, String markImage, String markText) {
        items.get(position).code = markImage;
        items.get(position).note = markText;
        notifyDataSetChanged();
    }
}
