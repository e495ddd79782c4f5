/*
 * Feeds a list of saved History scans to a RecyclerView, one inflated row per entry. Each bind
 * turns the entry's stored codeType name back into a QrCodeHelper.CodeType, picks a matching icon
 * glyph and title string from resources, and shows the entry's text beneath. Row clicks go to an
 * optional listener set through setAdapterListener, along with the holder and the bound position.
 * The list is held by reference, so the item count follows it as it changes.
 */
package com.garbevik.barcode.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevik.barcode.R;
import com.garbevik.barcode.model.History;
import com.garbevik.barcode.utils.QrCodeHelper;
import com.dorritec.andutils.java.StringUtils;
import com.dorritec.magicicon.IconView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<History> list;

    /**
     * Row layout inflated for every item; all rows share one view type.
     */
    private int resource = R.layout.row_history_item;
    /**
     * Null until setAdapterListener is called; clicks are ignored while it is null.
     */
    private HistoryAdapterListener mListener;

    public interface HistoryAdapterListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public HistoryAdapter(Context context, List<History> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(resource, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder parentViewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns the inner ViewHolder.
        ViewHolder holder = (ViewHolder) parentViewHolder;
        History history = list.get(position);

        updateViewHolder(holder, history);

        // A new click listener is set on every bind, replacing the one a recycled row carried for
        // its earlier item.
        parentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onItemClick(parentViewHolder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        IconView iconView;
        TextView tvTitle;
        TextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_view);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvText = itemView.findViewById(R.id.tv_text);
        }
    }

    private void updateViewHolder(ViewHolder holder, History history) {
        String text = history.text;
        String iconText = "";
        String title = "";
        // valueOf needs the exact name of an enum constant: a null codeType throws
        // NullPointerException and an unknown name throws IllegalArgumentException.
        QrCodeHelper.CodeType codeType = QrCodeHelper.CodeType.valueOf(history.codeType);

        switch (codeType) {
            case CODE_GEO:
                iconText = context.getString(R.string.icon_font_location);
                title = context.getString(R.string.type_location);
                break;
            case CODE_WIFI:
                iconText = context.getString(R.string.icon_font_wifi);
                title = context.getString(R.string.type_wifi);
                break;
            case CODE_SMS:
                iconText = context.getString(R.string.icon_font_message);
                title = context.getString(R.string.type_message);
                break;
            case CODE_VCARD:
                iconText = context.getString(R.string.icon_font_contact);
                title = context.getString(R.string.type_contact);
                break;
            case CODE_PHONE:
                iconText = context.getString(R.string.icon_font_phone);
                title = context.getString(R.string.type_phone);
                break;
            case CODE_URL:
                iconText = context.getString(R.string.icon_font_url);
                title = context.getString(R.string.type_url);
                break;
            case CODE_TEXT:
                iconText = context.getString(R.string.icon_font_text);
                title = context.getString(R.string.type_text);
                break;
            // Types without a case of their own, such as CODE_EMAIL, are shown with the text icon
            // and title.
            default:
                iconText = context.getString(R.string.icon_font_text);
                title = context.getString(R.string.type_text);
                break;
        }

        if (!StringUtils.isEmpty(iconText)) {
            holder.iconView.setFontText(iconText);
            holder.iconView.setTypeface(1002);
        }

        if (!StringUtils.isEmpty(title)) {
            holder.tvTitle.setText(title);
        }

        if (!StringUtils.isEmpty(text)) {
            holder.tvText.setText(text);
        }
    }

    /**
     * Passing null detaches the listener so row clicks do nothing.
     */
    public void setAdapterListener(@Nullable HistoryAdapterListener listener) {
        mListener = listener;
    }
}
